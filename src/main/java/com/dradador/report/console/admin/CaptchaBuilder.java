package com.dradador.report.console.admin;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletRequest;

/**
 * 生成验证码图片，并把验证码保存在会话中，供登录时校验
 */
public class CaptchaBuilder {

    public static final CaptchaBuilder ins = new CaptchaBuilder();

    public static final String CAPTCHA_SESSION_KEY = "_baskreport_captcha";

    private static final String CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    private final SecureRandom random = new SecureRandom();

    public ByteArrayInputStream build(HttpServletRequest request, int width, int height) throws IOException {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 4; i++)
            code.append(CHARS.charAt(random.nextInt(CHARS.length())));
        request.getSession().setAttribute(CAPTCHA_SESSION_KEY, code.toString());

        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, width, height);
        for (int i = 0; i < 8; i++) {
            g.setColor(new Color(random.nextInt(200), random.nextInt(200), random.nextInt(200)));
            g.drawLine(random.nextInt(width), random.nextInt(height), random.nextInt(width), random.nextInt(height));
        }
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, Math.max(10, height * 3 / 4)));
        int step = width / (code.length() + 1);
        for (int i = 0; i < code.length(); i++) {
            g.setColor(new Color(random.nextInt(120), random.nextInt(120), random.nextInt(120)));
            g.drawString(String.valueOf(code.charAt(i)), step * i + step / 2, height * 3 / 4);
        }
        g.dispose();

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpeg", out);
        return new ByteArrayInputStream(out.toByteArray());
    }

    /**
     * 校验并作废会话中的验证码；会话中没有验证码（未请求验证码图片）时不校验
     */
    public boolean verify(HttpServletRequest request, String input) {
        Object code = request.getSession().getAttribute(CAPTCHA_SESSION_KEY);
        if (code == null)
            return true;
        request.getSession().removeAttribute(CAPTCHA_SESSION_KEY);
        return input != null && code.toString().equalsIgnoreCase(input.trim());
    }
}
