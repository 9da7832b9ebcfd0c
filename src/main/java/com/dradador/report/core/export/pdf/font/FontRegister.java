package com.dradador.report.core.export.pdf.font;

/**
 * 字体注册接口，实现类通过 META-INF/services 注册，由 {@link FontBuilder} 加载。
 */
public interface FontRegister {

    /**
     * @return 字体名称（报表样式中的 fontFamily）
     */
    String getFontName();

    /**
     * @return 字体文件在类路径中的位置
     */
    String getFontPath();
}
