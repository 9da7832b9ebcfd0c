package com.dradador.report.core.runtime.build.content;

import com.dradador.report.core.definition.cell.content.ContentType;
import com.dradador.report.core.runtime.build.ExecutionContext;

/**
 * 内容处理器接口。
 *
 * @param <T> 内容类型
 */
public interface ContentHandler<T> {
    /**
     * 处理内容。
     *
     * @param context 上下文
     * @return 结果
     */
    T handle(ExecutionContext context);

    /**
     * 内容类型。
     *
     * @return 类型
     */
    ContentType getContentType();
}
