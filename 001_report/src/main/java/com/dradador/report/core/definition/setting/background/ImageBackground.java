/*
 * Background that describes an image by its data string, width, height, layout, size mode and
 * opacity, and reports the image type. Every field except opacity starts at its Java default, and
 * nothing here checks the fields against each other.
 */
package com.dradador.report.core.definition.setting.background;

public class ImageBackground extends Background {
    /**
     * 宽度
     */
    private int width;
    /**
     * 高度
     */
    private int height;
    /**
     * 布局
     */
    private ImageLayout imageLayout;
    /**
     * 尺寸
     */
    private ImageSize imageSize;
    /**
     * 透明度
     */
    private String opacity = "1";
    /**
     * 数据
     */
    private String imageData;

    /**
     * Only the print flag is set; imageData, imageLayout and imageSize stay null, and width and
     * height stay 0, until their setters run.
     */
    public ImageBackground(boolean enablePrint) {
        super(enablePrint);
    }

    @Override
    public BackgroundType getType() {
        return BackgroundType.image;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getOpacity() {
        return opacity;
    }

    /**
     * Opacity is kept as a string here, unlike the float in ColorBackground, and starts as the
     * text 1; it is stored without parsing or checking.
     */
    public void setOpacity(String opacity) {
        this.opacity = opacity;
    }

    public ImageLayout getImageLayout() {
        return imageLayout;
    }

    public void setImageLayout(ImageLayout imageLayout) {
        this.imageLayout = imageLayout;
    }

    public ImageSize getImageSize() {
        return imageSize;
    }

    public void setImageSize(ImageSize imageSize) {
        this.imageSize = imageSize;
    }

    public String getImageData() {
        return imageData;
    }

    /**
     * The data is stored as an opaque string, and its content is not checked here.
     */
    public void setImageData(String imageData) {
        this.imageData = imageData;
    }
}
