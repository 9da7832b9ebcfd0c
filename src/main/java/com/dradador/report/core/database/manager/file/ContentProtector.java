package com.dradador.report.core.database.manager.file;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 文件内容在库中的保护: 以保护码导出的AES密钥加密, 存为Base64文本
 */
public class ContentProtector {

    public static final ContentProtector instance = new ContentProtector();

    public static final ContentProtector ins = instance;

    private static final String ALGORITHM = "AES";

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    public String protect(String code, String content) {
        if (content == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key(code));
            return Base64.getEncoder().encodeToString(cipher.doFinal(content.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public String unprotect(String code, String content) {
        if (content == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key(code));
            return new String(cipher.doFinal(Base64.getDecoder().decode(content.trim())), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public String encrypt(String code, String content) {
        return protect(code, content);
    }

    public String decrypt(String code, String content) {
        return unprotect(code, content);
    }

    private SecretKeySpec key(String code) throws Exception {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(code.getBytes(StandardCharsets.UTF_8));
        byte[] key = new byte[16];
        System.arraycopy(hash, 0, key, 0, key.length);
        return new SecretKeySpec(key, ALGORITHM);
    }
}
