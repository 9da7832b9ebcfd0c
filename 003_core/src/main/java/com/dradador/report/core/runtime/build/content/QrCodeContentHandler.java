package com.dradador.report.core.runtime.build.content;

import com.dradador.report.core.definition.cell.content.BarcodeValueType;
import com.dradador.report.core.definition.cell.content.ContentType;
import com.dradador.report.core.expression.ExpressionUtils;
import com.dradador.report.core.expression.model.Expression;
import com.dradador.report.core.expression.model.data.ExpressionData;
import com.dradador.report.core.model.ImageData;
import com.dradador.report.core.model.RecordSet;
import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.model.cell.content.QRCodeContent;
import com.dradador.report.core.runtime.build.ExecutionContext;
import com.dradador.report.core.runtime.build.IndependentCreateResult;
import com.dradador.report.core.util.BarcodeUtils;
import com.dradador.report.core.util.ImageUtils;
import com.dradador.report.core.util.StringUtils;
import com.dradador.report.core.util.Tools;
import com.google.zxing.BarcodeFormat;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class QrCodeContentHandler implements ContentBuilder<Object> {
    public static QrCodeContentHandler INSTANCE = new QrCodeContentHandler();

    private QrCodeContentHandler() {
    }

    @Override
    public Object build(ExecutionContext context) {
        RealCell cell = context.getCell();
        if (cell.isIndependentCreateCell()) {
            return new IndependentCreateResult();
        }
        QRCodeContent content = (QRCodeContent) cell.getContent();
        BarcodeValueType value_type = content.getValueType();
        String val = content.getContent();

        if (BarcodeValueType.dataset == value_type) {
            String field = content.getFieldName();

            RealCell leftCell = cell.getLeftCell();
            RealCell topCell = cell.getTopCell();

            Object bindingData_left = null;
            if (leftCell != null) {
                bindingData_left = leftCell.getBindingData();
            }

            Object bindingData_top = null;
            if (topCell != null) {
                bindingData_top = topCell.getBindingData();
            }

            if (bindingData_left == null && bindingData_top == null) {
                String datasetName = content.getDatasetName();
                RecordSet recordSet = context.getDataset(datasetName);
                cell.setBindingData(recordSet.getData());

                val = extractFieldValue(recordSet.getData(), field, cell);
            } else if (bindingData_left == null) {
                val = extractFieldValue(bindingData_top, field, cell);
            } else if (bindingData_top == null) {
                val = extractFieldValue(bindingData_left, field, cell);
            } else {
                // both parents are bound: only the cell's binding data is set, no image is produced
                Collection<Map<String, Object>> leftList = null;
                Collection<Map<String, Object>> topList = null;

                if (bindingData_left instanceof Collection && bindingData_top instanceof Collection) {
                    leftList = (Collection<Map<String, Object>>) bindingData_left;
                    topList = (Collection<Map<String, Object>>) bindingData_top;

                    Collection<Map<String, Object>> maxList = null;
                    Collection<Map<String, Object>> minList = null;
                    if (leftList.size() > topList.size()) {
                        maxList = leftList;
                        minList = topList;
                    } else {
                        maxList = topList;
                        minList = leftList;
                    }

                    List<Map<String, Object>> list = new ArrayList<>();
                    for (Map<String, Object> data : minList) {
                        if (maxList.contains(data)) {
                            list.add(data);
                        }
                    }
                    val = extractFieldValue(list, field, cell);
                } else if (bindingData_left instanceof Collection) {
                    leftList = (Collection<Map<String, Object>>) bindingData_left;
                    if (leftList.contains(bindingData_top)) {
                        val = extractFieldValue(bindingData_top, field, cell);
                    }
                } else if (bindingData_top instanceof Collection) {
                    topList = (Collection<Map<String, Object>>) bindingData_top;
                    if (topList.contains(bindingData_left)) {
                        val = extractFieldValue(bindingData_left, field, cell);
                    }
                } else {
                    if (bindingData_left == bindingData_top) {
                        val = extractFieldValue(bindingData_left, field, cell);
                    }
                }

                return null;
            }
        } else if (BarcodeValueType.expression == value_type) {
            Expression expression = content.getContentExpr();
            val = evaluateExpression(context, expression);
        }

        if (StringUtils.isNotBlank(val)) {
            String mediaData_result = null;

            double userWidth = 0;
            double userHeight = 0;
            try {
                // QR code image width
                userWidth = Tools.ptToPx(content.getWidth());
                // QR code image height
                userHeight = Tools.ptToPx(content.getHeight());

                // qr code printing requires a valid value
                if (StringUtils.isNotBlank(val))
                    mediaData_result = generateImage(val, content, (int) userWidth, (int) userHeight);
            } catch (Exception e) {
                mediaData_result = ImageUtils.getBlankImageBase64();
            }

            ImageData content_result = new ImageData();
            content_result.setBase64Data(mediaData_result);
            content_result.setHeight(content.getHeight());
            content_result.setWidth(content.getWidth());

            return content_result;
        } else {
            return null;
        }
    }

    private String extractFieldValue(Object data, String field, RealCell cell) {
        if (data instanceof List) {
            if (((List) data).isEmpty()) {
                return null;
            }
            Map<String, Object> tempZero = (Map<String, Object>) ((List) data).get(0);
            cell.setBindingData(tempZero);

            return toText(tempZero.get(field));
        } else if (data instanceof Map) {
            Map<String, Object> tempZero = (Map<String, Object>) data;
            cell.setBindingData(tempZero);

            return toText(tempZero.get(field));
        }

        return null;
    }

    private String toText(Object value) {
        return value == null ? null : value.toString();
    }

    protected String generateImage(String content, QRCodeContent qrCodeContent, int width, int height) {
        String result = "";
        // determine the image type
        if (BarcodeFormat.valueOf(qrCodeContent.getFormat()) == BarcodeFormat.QR_CODE) {
            result = BarcodeUtils.createQRCode(content, width, height, qrCodeContent.getFormat(), "jpg",
                    qrCodeContent.getErrorCorrectionLevel(), qrCodeContent.getQrVersion());
        } else {
            result = BarcodeUtils.createBarcode(content, qrCodeContent.getContentPosition(), width, height,
                    qrCodeContent.getFormat(), "jpg", qrCodeContent.getBarType());
        }

        return result;
    }

    private String evaluateExpression(ExecutionContext context, Expression expression) {
        Object result = ExpressionUtils.runExpression(expression, context);
        if (result instanceof ExpressionData) {
            result = ExpressionUtils.buildExpressionData((ExpressionData) result);
        }
        if (result == null) {
            return null;
        }

        return result.toString();
    }

    @Override
    public ContentType getContentType() {
        return ContentType.qrcode;
    }
}
