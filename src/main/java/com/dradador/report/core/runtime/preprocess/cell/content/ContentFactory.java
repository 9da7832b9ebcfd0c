package com.dradador.report.core.runtime.preprocess.cell.content;

import com.dradador.report.core.definition.cell.content.ChartContentDefinition;
import com.dradador.report.core.definition.cell.content.ContentDefinition;
import com.dradador.report.core.definition.cell.content.ContentType;
import com.dradador.report.core.definition.cell.content.CrosstabContentDefinition;
import com.dradador.report.core.definition.cell.content.ExpressionContentDefinition;
import com.dradador.report.core.definition.cell.content.ImageContentDefinition;
import com.dradador.report.core.definition.cell.content.TextContentDefinition;
import com.dradador.report.core.exception.InfoException;
import com.dradador.report.core.model.cell.content.ChartContent;
import com.dradador.report.core.model.cell.content.Content;
import com.dradador.report.core.model.cell.content.CrosstabContent;
import com.dradador.report.core.model.cell.content.ExpressionContent;
import com.dradador.report.core.model.cell.content.ImageContent;
import com.dradador.report.core.model.cell.content.TextContent;

import java.util.EnumMap;
import java.util.Map;

/**
 * 按内容类型把单元格内容定义转为单元格内容
 */
public class ContentFactory {

    public static final ContentFactory instance = new ContentFactory();

    private final Map<ContentType, ContentBuilder> builders = new EnumMap<>(ContentType.class);

    private ContentFactory() {
        register(DatasetContentBuilder.INSTANCE);
        register(BarcodeContentBuilder.INSTANCE);
        register(QRCodeContentBuilder.INSTANCE);
    }

    private void register(ContentBuilder builder) {
        builders.put(builder.getContentType(), builder);
    }

    public Content build(ContentDefinition definition) {
        if (definition == null) {
            return new TextContent(null);
        }

        ContentType type = definition.getType();
        ContentBuilder builder = builders.get(type);
        if (builder != null) {
            return builder.toContent(definition);
        }

        switch (type) {
            case text:
                return new TextContent(((TextContentDefinition) definition).getText());
            case expression:
                ExpressionContentDefinition expressionDefinition = (ExpressionContentDefinition) definition;
                ExpressionContent expressionContent = new ExpressionContent(expressionDefinition.getExpression());
                expressionContent.setWordWrap(expressionDefinition.isWordWrap());
                return expressionContent;
            case image:
                ImageContentDefinition imageDefinition = (ImageContentDefinition) definition;
                ImageContent imageContent = new ImageContent();
                imageContent.setWidth(imageDefinition.getWidth());
                imageContent.setHeight(imageDefinition.getHeight());
                imageContent.setOpacity(imageDefinition.getOpacity());
                imageContent.setSource(imageDefinition.getSource());
                imageContent.setSrc(imageDefinition.getSrc());
                return imageContent;
            case chart:
                ChartContentDefinition chartDefinition = (ChartContentDefinition) definition;
                return new ChartContent(chartDefinition.getChartInfo(), chartDefinition.getWidth(), chartDefinition.getHeight());
            case crosstab:
                CrosstabContentDefinition crosstabDefinition = (CrosstabContentDefinition) definition;
                CrosstabContent crosstabContent = new CrosstabContent();
                crosstabContent.setImageData(crosstabDefinition.getImageData());
                crosstabContent.setWidth(crosstabDefinition.getWidth());
                crosstabContent.setHeight(crosstabDefinition.getHeight());
                return crosstabContent;
            default:
                throw new InfoException("不支持的单元格内容类型：" + type);
        }
    }
}
