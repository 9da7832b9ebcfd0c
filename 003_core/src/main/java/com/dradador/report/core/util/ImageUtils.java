/*
 * Loads report images from data strings, the classpath or HTTP URLs and converts them between
 * streams, Base64 text and BufferedImages. buildImageData chooses a source by prefix, gets Base64
 * text through getBase64ByClasspath or getBase64ByUrl, and decodes it to record the pixel size in
 * an ImageData. getPicType detects the file type from the first four bytes, and getResizedBase64
 * uses it to re-encode a scaled copy in the same type. Several loaders fall back to the blank
 * placeholder, cached in a static field on first use.
 */
package com.dradador.report.core.util;

import com.dradador.report.core.exception.BaskException;
import com.dradador.report.core.model.ImageData;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.imageio.ImageIO;

import org.apache.commons.io.IOUtils;

public class ImageUtils {
    public static final String CLASS_PATH = "classpath:";
    public static final String TYPE_JPG = "jpg";
    public static final String TYPE_JPEG = "jpeg";
    public static final String TYPE_GIF = "gif";
    public static final String TYPE_PNG = "png";
    public static final String TYPE_BMP = "bmp";
    public static final String TYPE_UNKNOWN = "unknown";
    /**
     * Cache for getBlankImageBase64, empty until its first call.
     */
    static String blankImageBase64;

    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder();
        // Each byte is masked to 0..255 and padded to two lower-case hex digits, e.g. 0x0A and -1
        // give "0a" and "ff"; a null or empty array returns null.
        if (src == null || src.length <= 0) {
            return null;
        } else {
            for (int i = 0; i < src.length; i++) {
                int v = src[i] & 0xFF;
                String hv = Integer.toHexString(v);
                if (hv.length() < 2) {
                    stringBuilder.append(0);
                }
                stringBuilder.append(hv);
            }
            return stringBuilder.toString();
        }
    }

    public static String getPicType(InputStream is) {
        byte[] b = new byte[4];
        try {
            // One read may fill fewer than four bytes; unfilled bytes stay zero and show as "00".
            // Upper-casing lets the hex match the signatures below.
            is.read(b, 0, b.length);
            String type = bytesToHexString(b).toUpperCase();
            // Signatures are tested with contains in this order, so a match anywhere in the eight
            // digits counts and the first matching type wins.
            if (type.contains("FFD8FF")) {
                return TYPE_JPG;
            } else if (type.contains("89504E47")) {
                return TYPE_PNG;
            } else if (type.contains("47494638")) {
                return TYPE_GIF;
            } else if (type.contains("424D")) {
                return TYPE_BMP;
            } else {
                return TYPE_UNKNOWN;
            }
        } catch (IOException e) {
            throw new BaskException(e);
        } finally {
            // The stream is always closed here, so callers cannot reuse it.
            IOUtils.closeQuietly(is);
        }
    }

    public static ImageData buildImageData(String imageFile) {
        // Blank input returns null; otherwise a data URI, a classpath: path or anything else,
        // treated as a URL, picks the branch.
        if (StringUtils.isNotBlank(imageFile)) {
            ImageData data = new ImageData();

            if (imageFile.startsWith("data:image")) {
                // The full string, prefix included, goes to decode and is stored unchanged as
                // base64Data.
                ByteArrayInputStream bteIn = new ByteArrayInputStream(Base64Util.decode(imageFile));
                try {
                    data.setBase64Data(imageFile);
                    BufferedImage image = ImageIO.read(bteIn);
                    // ImageIO.read returns null when no reader accepts the bytes; this turns that
                    // into an IOException so it surfaces as BaskException.
                    if (image == null) {
                        throw new IOException("Unsupported image format");
                    }
                    data.setWidth(image.getWidth() * 1.0d);
                    data.setHeight(image.getHeight() * 1.0d);
                    bteIn.close();
                } catch (IOException e) {
                    throw new BaskException(e);
                }
            } else {
                String base64 = "";
                if (imageFile.startsWith(CLASS_PATH)) {
                    // A missing resource yields the placeholder, so a wrong path gives the
                    // placeholder's size rather than an error.
                    base64 = getBase64ByClasspath(imageFile);
                    ByteArrayInputStream bteIn = new ByteArrayInputStream(Base64Util.decode(base64));
                    try {
                        data.setBase64Data(base64);
                        BufferedImage image = ImageIO.read(bteIn);
                        data.setWidth(image.getWidth() * 1.0d);
                        data.setHeight(image.getHeight() * 1.0d);
                        bteIn.close();
                    } catch (IOException e) {
                        throw new BaskException(e);
                    }
                } else {
                    // Any other string, a plain file path included, is fetched as a URL; a failed
                    // fetch also yields the placeholder.
                    base64 = getBase64ByUrl(imageFile);
                    ByteArrayInputStream bteIn = new ByteArrayInputStream(Base64Util.decode(base64));
                    try {
                        data.setBase64Data(base64);
                        BufferedImage image = ImageIO.read(bteIn);
                        data.setWidth(image.getWidth() * 1.0d);
                        data.setHeight(image.getHeight() * 1.0d);
                        bteIn.close();
                    } catch (IOException e) {
                        throw new BaskException(e);
                    }
                }
            }

            return data;
        } else {
            return null;
        }
    }

    public static String getPicType(String imageUrl) {
        try {
            // Any failure falls back to "jpg", while a readable but unrecognised header still
            // gives "unknown".
            InputStream is = returnBitMap(imageUrl);
            return getPicType(is);
        } catch (Exception e) {
            e.printStackTrace();
            return "jpg";
        }
    }

    public static String getBase64ByClasspath(String imagePath) {
        // The prefix is optional; the rest is resolved from the classpath root through the class
        // loader.
        if (imagePath.startsWith(CLASS_PATH)) {
            imagePath = imagePath.substring(CLASS_PATH.length());
        }

        InputStream is = null;
        try {
            is = ImageUtils.class.getClassLoader().getResourceAsStream(imagePath);
            if (is == null) {
                return getBlankImageBase64();
            }

            String data = inputStreamToBase64(is);
            is.close();
            return data;
        } catch (Exception e) {
            e.printStackTrace();
            return getBlankImageBase64();
        }
    }

    public static String getBase64ByUrl(String imageUrl) {
        try {
            InputStream is = returnBitMap(imageUrl);
            String data = inputStreamToBase64(is);
            is.close();
            return data;
        } catch (Exception e) {
            e.printStackTrace();
            return getBlankImageBase64();
        }
    }

    public static InputStream returnBitMap(String url) {
        URL myFileUrl = null;
        try {
            myFileUrl = new URL(url);
            // Because of the cast, a URL whose connection is not an HttpURLConnection fails; that
            // failure, a connect error or an error status all end up wrapped in BaskException. The
            // caller must close the returned stream.
            HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
            conn.setDoInput(true);
            conn.connect();
            return conn.getInputStream();
        } catch (Exception e) {
            throw new BaskException(e);
        }
    }

    public static String inputStreamToBase64(InputStream inputStream) {
        byte[] data = null;
        try {
            ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[100]; // 缓冲区
            int rc = 0;
            // Reads until read returns -1, e.g. 250 bytes arrive as 100, 100 and 50; the input is
            // closed even on failure.
            while ((rc = inputStream.read(buffer, 0, 100)) > 0) {
                swapStream.write(buffer, 0, rc);
            }
            data = swapStream.toByteArray();
        } catch (IOException e) {
            throw new BaskException(e);
        } finally {
            IOUtils.closeQuietly(inputStream);
        }

        return new String(Base64Util.encode(data));
    }

    public static InputStream base64ToInputStream(String base64) {
        InputStream inputStream = null;
        try {
            byte[] bytes = Base64Util.decode(base64);
            inputStream = new ByteArrayInputStream(bytes);
            return inputStream;
        } catch (Exception e) {
            throw new BaskException(e);
        }
    }

    public static String getBlankImageBase64() {
        // Read once from images/noimage.jpg on the classpath, then reused.
        if (StringUtils.isEmpty(blankImageBase64)) {
            blankImageBase64 = inputStreamToBase64(ImageUtils.class.getClassLoader().getResourceAsStream("images/noimage.jpg"));
        }

        return blankImageBase64;
    }

    public static BufferedImage base64ToBufferedImage(String base64) {
        InputStream inputStream = null;
        try {
            byte[] bytes = Base64Util.decode(base64);
            inputStream = new ByteArrayInputStream(bytes);
            // For an unsupported format ImageIO.read gives null, which is returned as is.
            return ImageIO.read(inputStream);
        } catch (IOException e) {
            throw new BaskException(e);
        }
    }

    public static String getResizedBase64(String base64, int w, int h) {
        return getResizedBase64(base64, w, h, true);
    }

    /**
     * @param base64 图片base64
     * @param w      宽度
     * @param h      高度
     * @return
     */
    public static String getResizedBase64(String base64, int w, int h, boolean smooth) {
        BufferedImage img = base64ToBufferedImage(base64);
        // The Base64 text is decoded twice, to pixels and for header sniffing, so the output keeps
        // the input's file type.
        String picType = getPicType(base64ToInputStream(base64));

        // 保存原图片的类型
        BufferedImage bi = new BufferedImage(w, h, img.getType());
        Graphics2D g2d = bi.createGraphics();

        if (smooth) {
            // 使用平滑缩放方式
            bi = g2d.getDeviceConfiguration().createCompatibleImage(w, h, Transparency.OPAQUE);
            g2d = bi.createGraphics();
            Image from = img.getScaledInstance(w, h, Image.SCALE_SMOOTH);
            g2d.drawImage(from, 0, 0, w, h, null);
        } else {
            // Fast mode draws straight into the w by h image of the original type.
            g2d.drawImage(img, 0, 0, w, h, null);
        }

        g2d.dispose();

        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try {
            ImageIO.write(bi, picType, os);
            return Base64Util.encode(os.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
            // A write error returns the placeholder, not partial output.
            return getBlankImageBase64();
        }
    }

    public static String bufferedImageToBase64(BufferedImage image, String format) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try {
            // Write errors are only printed, and whatever bytes were written, possibly none, are
            // still encoded and returned.
            ImageIO.write(image, format, os);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return Base64Util.encode(os.toByteArray());
    }

}
