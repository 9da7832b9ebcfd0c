package com.dradador.report.core.export.pdf.font;

import com.lowagie.text.Font;
import com.lowagie.text.pdf.BaseFont;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 字体构建器
 * <p>
 * 通过 {@link ServiceLoader} 加载已注册的字体（{@link FontRegister}），为 PDF 导出创建 iText 字体，
 * 为排版度量创建 AWT 字体。字体文件不在类路径中时，PDF 使用默认字体。
 */
public class FontBuilder {
    private static final Log log = LogFactory.getLog(FontBuilder.class);

    private static final int DEFAULT_FONT_SIZE = 10;

    // 字体名称 -> 字体文件路径，按注册顺序
    private static final Map<String, String> fontPaths = new LinkedHashMap<>();

    private static final Map<String, BaseFont> baseFonts = new ConcurrentHashMap<>();
    private static final Map<String, java.awt.Font> awtFonts = new ConcurrentHashMap<>();
    // 字体文件不存在或无法读取的字体
    private static final Map<String, Boolean> missingFonts = new ConcurrentHashMap<>();

    static {
        ServiceLoader<FontRegister> loader = ServiceLoader.load(FontRegister.class, FontBuilder.class.getClassLoader());
        for (FontRegister register : loader) {
            fontPaths.put(register.getFontName(), register.getFontPath());
        }
    }

    private FontBuilder() {
    }

    /**
     * @return 已注册的字体名称
     */
    public static List<String> getFontList() {
        return new ArrayList<>(fontPaths.keySet());
    }

    /**
     * 创建 PDF 字体，每次返回新的实例（调用方会修改颜色）。
     */
    public static Font getFont(String fontName, Integer fontSize, boolean bold, boolean italic, boolean underline, boolean strikethrough) {
        int style = Font.NORMAL;
        if (bold) {
            style |= Font.BOLD;
        }
        if (italic) {
            style |= Font.ITALIC;
        }
        if (underline) {
            style |= Font.UNDERLINE;
        }
        if (strikethrough) {
            style |= Font.STRIKETHRU;
        }
        float size = fontSize == null ? DEFAULT_FONT_SIZE : fontSize.floatValue();

        BaseFont baseFont = getBaseFont(fontName);
        if (baseFont == null) {
            // 默认字体
            return new Font(Font.HELVETICA, size, style);
        }
        return new Font(baseFont, size, style);
    }

    /**
     * @return 已注册字体的 AWT 字体，字体未注册或字体文件不存在时返回 null
     */
    public static java.awt.Font getAwtFont(String fontName) {
        if (fontName == null || !fontPaths.containsKey(fontName) || missingFonts.containsKey(fontName)) {
            return null;
        }
        java.awt.Font font = awtFonts.get(fontName);
        if (font != null) {
            return font;
        }
        byte[] bytes = readFontFile(fontName);
        if (bytes == null) {
            return null;
        }
        try {
            font = java.awt.Font.createFont(java.awt.Font.TRUETYPE_FONT, new java.io.ByteArrayInputStream(bytes));
            awtFonts.put(fontName, font);
            return font;
        } catch (Exception ex) {
            log.warn("字体【" + fontName + "】无法加载: " + ex.getMessage());
            return null;
        }
    }

    private static BaseFont getBaseFont(String fontName) {
        if (fontName == null || !fontPaths.containsKey(fontName) || missingFonts.containsKey(fontName)) {
            return null;
        }
        BaseFont baseFont = baseFonts.get(fontName);
        if (baseFont != null) {
            return baseFont;
        }
        byte[] bytes = readFontFile(fontName);
        if (bytes == null) {
            return null;
        }
        String path = fontPaths.get(fontName);
        // ttc 字体集合取第一个字体
        String name = path.toLowerCase().endsWith(".ttc") ? path + ",0" : path;
        try {
            baseFont = BaseFont.createFont(name, BaseFont.IDENTITY_H, BaseFont.EMBEDDED, true, bytes, null);
            baseFonts.put(fontName, baseFont);
            return baseFont;
        } catch (Exception ex) {
            log.warn("字体【" + fontName + "】无法加载: " + ex.getMessage());
            missingFonts.put(fontName, Boolean.TRUE);
            return null;
        }
    }

    private static byte[] readFontFile(String fontName) {
        String path = fontPaths.get(fontName);
        try (InputStream in = FontBuilder.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) {
                log.warn("字体【" + fontName + "】的字体文件不存在: " + path + "，使用默认字体");
                missingFonts.put(fontName, Boolean.TRUE);
                return null;
            }
            return IOUtils.toByteArray(in);
        } catch (Exception ex) {
            log.warn("字体【" + fontName + "】的字体文件无法读取: " + path);
            missingFonts.put(fontName, Boolean.TRUE);
            return null;
        }
    }
}
