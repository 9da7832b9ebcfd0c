package com.dradador.report.core.runtime.preprocess.cell.content;

import com.dradador.report.core.definition.cell.content.ContentDefinition;
import com.dradador.report.core.definition.cell.content.ContentType;
import com.dradador.report.core.model.cell.content.Content;

/**
 * 单元格内容定义转为单元格内容
 */
public interface ContentBuilder {

    ContentType getContentType();

    Content toContent(ContentDefinition definition);
}
