/*
 * Builds an ImageData for the report from a source string and an optional width and height. The
 * source is resolved to Base64 data by one of three routes: a classpath: resource, a URL starting
 * with http, or a string that already passes the Base64 check; anything else raises InfoException.
 * Sizes given as arguments are parsed with Double.valueOf. A missing size is taken from the
 * decoded image's pixel size, converted by Tools.pxToPt. A null first argument short-circuits to
 * NullData.
 */
package com.dradador.report.core.expression.function.other;

import com.dradador.report.core.exception.InfoException;
import com.dradador.report.core.model.ImageData;
import com.dradador.report.core.util.Base64Util;
import com.dradador.report.core.util.ImageUtils;
import com.dradador.report.core.expression.function.Function;
import com.dradador.report.core.expression.model.data.ExpressionData;
import com.dradador.report.core.expression.model.data.NullData;
import com.dradador.report.core.expression.model.data.ObjectData;
import com.dradador.report.core.runtime.build.ExecutionContext;
import com.dradador.report.core.util.Tools;

import java.awt.image.BufferedImage;
import java.util.List;

/**
 * 返回指定的图片，图片可以是classpath下，也可以是从某个URL地址上返回
 */
public class ImageFunction extends Function {
    /**
     * This is a plain prefix match, so both http: and https: addresses take the URL route.
     */
    private static final String HTTP_PREFIX = "http";

    @Override
    public ExpressionData<?> execute(List<Object> args, ExecutionContext ctx) {
        int size = args.size();

        if (size < 1) {
            throw new InfoException("image函数参数至少要有一个");
        }

        Object obj = unwrapValue(args.get(0));

        if (obj == null) {
            return new NullData();
        }

        String src = obj.toString();
        String w = null;
        String h = null;

        // Width and height are positional, so giving only a height means passing null as the
        // width, which leaves w unset.
        if (size > 1) {
            obj = unwrapValue(args.get(1));
            if (obj != null) {
                w = obj.toString();
            }
        }

        if (size > 2) {
            obj = unwrapValue(args.get(2));
            if (obj != null) {
                h = obj.toString();
            }
        }

        ImageData imgData = new ImageData();

        // Double.valueOf throws NumberFormatException for a width or height that is not a number,
        // such as "auto".
        if (w != null) {
            imgData.setWidth(Double.valueOf(w));
        }

        if (h != null) {
            imgData.setHeight(Double.valueOf(h));
        }

        // The classpath: check runs first and the http prefix is tested before the Base64 test, so
        // a path is never taken as inline Base64 data.
        if (src.startsWith("classpath:")) {
            String base64Data = ImageUtils.getBase64ByClasspath(src);
            imgData.setBase64Data(base64Data);
        } else if (src.startsWith(HTTP_PREFIX)) {
            String base64Data = ImageUtils.getBase64ByUrl(src);
            imgData.setBase64Data(base64Data);
        } else if (Base64Util.isBase64String(src)) {
            imgData.setBase64Data(src);
        } else {
            throw new InfoException("image函数只支持以“classpath:”和“" + HTTP_PREFIX + "”开头的图片路径或者是Base64格式图片字符串");
        }

        // The image is decoded lazily and at most once: when both sizes are missing, the height
        // block reuses the BufferedImage that the width block decoded.
        BufferedImage image = null;

        if (imgData.getWidth() == null) {
            if (image == null) {
                image = ImageUtils.base64ToBufferedImage(imgData.getBase64Data());
            }
            imgData.setWidth(Tools.pxToPt(image.getWidth()));
        }

        if (imgData.getHeight() == null) {
            if (image == null) {
                image = ImageUtils.base64ToBufferedImage(imgData.getBase64Data());
            }
            imgData.setHeight(Tools.pxToPt(image.getHeight()));
        }

        return new ObjectData(imgData);
    }

    @Override
    public String name() {
        return "image";
    }

    @Override
    public String label() {
        return "加载指定路径上的图片";
    }

    @Override
    public String parametersCount() {
        return ">=1";
    }

    @Override
    public String category() {
        return "其它函数";
    }

    @Override
    public String desc() {
        return "image函数" +
                "用于加载指定路径上或Base64格式图片。" +
                "<br>格式为：image(path[,width,height])，" +
                "这里的path就是图片路径或Base64格式字符串，路径的话可以是以" + "classpath:" + "开头位于项目的classpath下的图片，" +
                "也可以是http开头的一个位于网络上的图片，第二个和第三个参数用于指定图片宽、高，可省略。" +
                "<br>如：image(\"http://www.images.example/asserts/logo.png\")，表示加载位于网络http://www.images.example/上路径asserts目录中名为logo.png的图片。" +
                "<br>如：image(\"" + "classpath:" + "asserts/logo.png\"，表示加载位于项目的classpath根目录下asserts目录中名为logo.png的图片。)";
    }
}
