/*
 * Turns text into a barcode or QR code picture with ZXing and returns the image file as a Base64
 * string. Both public methods build a UTF-8 hint map and turn the format name into a ZXing
 * BarcodeFormat. They then call encodeBarcodeImage, which encodes the bit matrix, may draw the
 * contents as a caption through composeLabelImage, writes the requested image type and
 * Base64-encodes it. A failure while encoding or writing returns the blank placeholder image from
 * ImageUtils, not an exception.
 */
package com.dradador.report.core.util;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.apache.commons.codec.binary.Base64;

public class BarcodeUtils {
    /**
     * 生成条形码
     *
     * @param contents      条码文字
     * @param label         标签位置
     * @param width         宽度
     * @param height        高度
     * @param format        格式
     * @param extension     扩展名
     * @param barcodeFormat 条码格式
     * @return
     */
    public static String createBarcode(String contents, String label, int width, int height, String format, String extension, String barcodeFormat) {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        // 设置编码字符集
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        // format must be a BarcodeFormat constant name such as CODE_128; an unknown name makes
        // valueOf throw before any encoding, and extension, not format, picks the image file type.
        BarcodeFormat barcodeformat = BarcodeFormat.valueOf(format);

        try {
            // label is passed as the caption position ("top", "bottom" or "none"); the caption
            // text drawn is contents itself.
            return encodeBarcodeImage(contents, label, width, height, barcodeformat, hints, extension, barcodeFormat);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 生成二维码
     *
     * @param contents    二维码文字
     * @param width       宽度
     * @param height      高度
     * @param format      格式
     * @param extension   扩展名
     * @param errCorr     纠错强度
     * @param qrVersion 二维码大小
     * @return
     */
    public static String createQRCode(String contents, int width, int height, String format, String extension, Integer errCorr,
                                      Integer qrVersion) {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        // 设置编码字符集
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        if (null != errCorr) {
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.forBits(errCorr));
        }

        // Null or 0 adds no version hint, so ZXing picks the version; any other value outside
        // 1..40, such as 45 or -2, becomes version 1.
        if (null != qrVersion && qrVersion != 0) {
            if (qrVersion < 1 || qrVersion > 40) {
                qrVersion = 1;
            }
            hints.put(EncodeHintType.QR_VERSION, qrVersion);
        }

        BarcodeFormat barcodeformat = BarcodeFormat.valueOf(format);

        try {
            // A null position and the "2D" tag keep the full height for the symbol and skip the
            // caption step.
            return encodeBarcodeImage(contents, null, width, height, barcodeformat, hints, extension, "2D");
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Paints a white width by height canvas, draws srcBuf on it and writes label centred in 16 pt
     * black text. With labelPos "top" the code moves down 30 px for 1D and 10 px otherwise, with
     * the text baseline at 20. "bottom" puts the baseline 10 px above the lower edge. Any other
     * value leaves the code at the top and the baseline at 20.
     */
    private static BufferedImage composeLabelImage(BufferedImage srcBuf, String label, int width, int height, String labelPos, String barcodeFormat) {
        BufferedImage destBuf = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);

        Graphics2D g = destBuf.createGraphics();

        int imageY = "top".equals(labelPos) ? (("1D".equals(barcodeFormat)) ? 30 : 10) : 0;
        g.setColor(Color.WHITE);
        g.setPaint(Color.WHITE);

        Rectangle2D.Double rec = new Rectangle2D.Double(0, 0, width, height);
        g.fill(rec);

        g.drawImage(srcBuf, 0, imageY, srcBuf.getWidth(), srcBuf.getHeight(), null);
        g.setColor(Color.BLACK);// 设置字体颜色
        g.setFont(new Font("微软雅黑", Font.PLAIN, 16));
        // 计算居中文字
        int x = (width - g.getFontMetrics().stringWidth(label)) / 2;
        int y = "bottom".equals(labelPos) ? height - 10 : 20;
        g.drawString(label, x, y);
        g.dispose();

        destBuf.flush();
        return destBuf;
    }

    private static String encodeBarcodeImage(String contents, String label, int width, int height, BarcodeFormat barcodeFormat, Map<EncodeHintType, Object> map,
                                             String format, String barcodeformat) throws IOException {
        String base64Img = "";

        // Empty contents give an empty string, while an encoding failure gives the placeholder
        // image.
        if (StringUtils.isEmpty(contents)) {
            return base64Img;
        }

        ByteArrayOutputStream os = new ByteArrayOutputStream();

        try {
            //采用约定方式：1维码会留出30px预留绘制文字
            BitMatrix bitMatrix = new MultiFormatWriter().encode(contents, barcodeFormat, width, ("1D".equals(barcodeformat) && !"none".equals(label)) && height > 30 ? height - 30 : height, map);
            BufferedImage bufImg = MatrixToImageWriter.toBufferedImage(bitMatrix);

            // A null or blank position skips the caption as "none" does, so the plain matrix image
            // is written.
            if (!"none".equals(label) && StringUtils.isNotBlank(label)) {
                bufImg = composeLabelImage(bufImg, contents, width, height, label, barcodeformat);
            }

            bufImg.flush();

            ImageIO.write(bufImg, format, os);
            base64Img = new String(Base64.encodeBase64String(os.toByteArray()));
        } catch (Exception e) {
            e.printStackTrace();
            base64Img = ImageUtils.getBlankImageBase64();
        }

        return base64Img;
    }

}
