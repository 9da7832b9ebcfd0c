/*
 * Turns a barcode cell's content into image data during report building. The text comes from one
 * of three places: a field of the first record of a named dataset, the result of an expression, or
 * the stored content string when neither binding type is set. Non-blank text is handed to the
 * subclass's renderBarcode at pixel size, and the result is wrapped in an ImageData sized in
 * points. In dataset and expression modes the resolved text overwrites the content field, so it
 * stays on the object after the call.
 */
package com.dradador.report.core.model.cell.facade;

import com.dradador.report.core.definition.cell.content.BarcodeValueType;
import com.dradador.report.core.expression.ExpressionUtils;
import com.dradador.report.core.expression.model.Expression;
import com.dradador.report.core.expression.model.data.ExpressionData;
import com.dradador.report.core.model.ImageData;
import com.dradador.report.core.model.RecordSet;
import com.dradador.report.core.runtime.build.ExecutionContext;
import com.dradador.report.core.util.ImageUtils;
import com.dradador.report.core.util.StringUtils;
import com.dradador.report.core.util.Tools;

import java.util.List;
import java.util.Map;

/**
 * 抽象条形码生成装饰器类，实现 Facade 接口。
 * 提供条形码生成的通用逻辑和参数管理。
 */
public abstract class AbstractBarcodeFacade implements Facade {
	/**
	 * 条形码图片的宽度
	 */
	private int width;
	
	/**
	 * 条形码图片的高度
	 */
	private int height;
	
	/**
	 * 条形码类型
	 */
	private String barType;
	
	/**
	 * 条形码的显示格式
	 */
	private String format;
	
	/**
	 * 图片类型
	 */
	private String imageType;
	
	/**
	 * 条形码内容字符串
	 */
	private String content;
	
	/**
	 * 内容显示位置
	 */
	private String contentPosition;
	
	/**
	 * 值类型定义
	 */
	private BarcodeValueType valueType;
	
	/**
	 * 数据集绑定时，数据集名称
	 */
	private String datasetName;
	
	/**
	 * 数据集字段名
	 */
	private String fieldName;
	
	/**
	 * 表达式绑定时的表达式对象
	 */
	private Expression contentExpr;

	/**
	 * 获取图片宽度
	 * @return 图片宽度
	 */
	public int getWidth() {
		return width;
	}

	/**
	 * Width and height are held in points; getFacadeValue converts them to pixels only for
	 * rendering.
	 */
	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String getBarType() {
		return barType;
	}

	public void setBarType(String barType) {
		this.barType = barType;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public String getImageType() {
		return imageType;
	}

	public void setImageType(String imageType) {
		this.imageType = imageType;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContentPosition() {
		return contentPosition;
	}

	public void setContentPosition(String contentPosition) {
		this.contentPosition = contentPosition;
	}

	public BarcodeValueType getValueType() {
		return valueType;
	}

	public void setValueType(BarcodeValueType valueType) {
		this.valueType = valueType;
	}

	public String getDatasetName() {
		return datasetName;
	}

	public void setDatasetName(String datasetName) {
		this.datasetName = datasetName;
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public Expression getContentExpr() {
		return contentExpr;
	}

	public void setContentExpr(Expression contentExpr) {
		this.contentExpr = contentExpr;
	}

	/**
	 * Returns an ImageData for non-blank content, otherwise null.
	 */
	public Object getFacadeValue(ExecutionContext context) {
        BarcodeValueType valueType = getValueType();

        if(BarcodeValueType.dataset.equals(valueType)){
            RecordSet dataset = context.getDataset(getDatasetName());

            String fieldName = getFieldName();

            List<?> data = dataset.getData();
            // Only the first record is read; an empty dataset gives null content, and the method
            // then returns null.
            Map record = data.isEmpty() ? null : (Map) data.get(0);

            Object value = record == null ? null : record.get(fieldName);

            // Assigning to the field rather than a local keeps the value in content after the
            // call.
            content = value == null ? null : value.toString();
        }else if(BarcodeValueType.expression.equals(valueType)){
            content = evaluateContent(context, getContentExpr());
        }
		// A null, empty or whitespace-only value produces no image at all.
		if(StringUtils.isNotBlank(content)) {
			String base64Data = null;

			try {
				// 将磅值宽度/高度转换为像素
				double widthPx = Tools.ptToPx(getWidth());
				// The int conversion truncates fractions, so a converted width of 10.7 px is
				// rendered at 10 px.
				double heightPx = Tools.ptToPx(getHeight());

				// 调用子类实现的条形码生成逻辑
				base64Data = renderBarcode(content, Double.valueOf(widthPx).intValue(), Double.valueOf(heightPx).intValue());
			}catch (Exception e){
				// Any rendering exception is replaced by a blank image, so the cell still gets an
				// ImageData instead of the error propagating.
				base64Data = ImageUtils.getBlankImageBase64();
			}

			ImageData imageData = new ImageData();
			imageData.setBase64Data(base64Data);
			// The point sizes are stored, not the pixel sizes given to the renderer.
			imageData.setHeight((double) getHeight());
			imageData.setWidth((double) getWidth());
			return imageData;
		}
		return null;
	}

	/**
	 * Subclasses return base64 image data for content at the given pixel width and height.
	 */
	protected abstract String renderBarcode(String content, int width, int height);

    private String evaluateContent(ExecutionContext context, Expression expression) {
        Object value = ExpressionUtils.runExpression(expression, context);

        if(value instanceof ExpressionData){
            // ExpressionData results are first converted with buildExpressionData, and that result
            // is what gets stringified.
            value = ExpressionUtils.buildExpressionData((ExpressionData) value);
        }

        if(value == null){
            return null;
        }

        return value.toString();
    }
}
