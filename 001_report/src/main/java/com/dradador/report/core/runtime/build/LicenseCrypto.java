/*
 * Supplies the cryptographic and console helpers used by the license code: RSA operations with one
 * embedded public key, AES in ECB mode with PKCS5 padding, reading the package version from the
 * Maven properties resource on the classpath, and printing trial or licensed notices. A single
 * shared object is exposed through INSTANCE, the private constructor keeps others from being made,
 * and the version read is cached on that object.
 */
package com.dradador.report.core.runtime.build;

import com.dradador.report.core.exception.BaskException;

import java.io.InputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.Properties;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class LicenseCrypto {

    protected final String CHARSET = "UTF-8";
    private final String KEY_ALGORITHM = "RSA";
    private final String AES_TRANSFORMATION = "AES/ECB/PKCS5Padding";
    /**
     * Base64 of an X.509-encoded RSA public key; both RSA methods decode and parse it on every
     * call.
     */
    protected final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCBtAN5LIKoOHbMmeMGusu8sOFdpc527o3rG1Ts1UHfIp3spQD3j+T8V0hhNCacw2n8fQXV2bLenhS0wkNsA1gdvguH0ANwN8a1YGC9R5jR5zfxB6/O5Sdy0FJJz/VnSmfkUr2+ST0QJWx86+oBbAtTufSqODwC8u8vSToxI7foFQIDAQAB";

    /**
     * Filled by the first getVersion call that finds a version property.
     */
    private String cachedVersion;

    private LicenseCrypto() {

    }

    /**
     * Encrypts the UTF-8 bytes of the string with the public key and returns the ciphertext as
     * Base64 text; Cipher.getInstance("RSA") uses the provider's default mode and padding, and any
     * failure is rethrown as BaskException.
     */
    protected String encryptRsa(String encryptedData) {
        try {
            KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
            byte[] keyBytes = Base64.getDecoder().decode(PUBLIC_KEY.getBytes(CHARSET));
            PublicKey publicKey = keyFactory.generatePublic(new X509EncodedKeySpec(keyBytes));
            Cipher cipher = Cipher.getInstance("RSA");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            byte[] data = cipher.doFinal(encryptedData.getBytes(CHARSET));
            return new String(Base64.getEncoder().encode(data));
        } catch (Exception e) {
            throw new BaskException(e);
        }
    }

    /**
     * Runs RSA in decrypt mode with the public key over raw bytes and returns raw bytes, so any
     * Base64 decoding is left to the caller.
     */
    protected byte[] decryptRsa(byte[] encryptedData) {
        try {
            KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
            byte[] keyBytes = Base64.getDecoder().decode(PUBLIC_KEY.getBytes(CHARSET));
            PublicKey publicKey = keyFactory.generatePublic(new X509EncodedKeySpec(keyBytes));

            Cipher cipher = Cipher.getInstance("RSA");
            cipher.init(Cipher.DECRYPT_MODE, publicKey);

            return cipher.doFinal(encryptedData);
        } catch (Exception e) {
            throw new BaskException(e);
        }
    }

    /**
     * The key string's bytes in the platform default charset become the AES key, so they must be
     * 16, 24 or 32 bytes long; a key from generateLicenseKey is 16 hex characters, giving a
     * 128-bit key.
     */
    protected String encryptAes(String secretKey, String encryptedData) {
        try {
            Cipher cipher = Cipher.getInstance(AES_TRANSFORMATION);
            SecretKeySpec secretKeySpec = new SecretKeySpec(secretKey.getBytes(), "AES");
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
            byte[] data = cipher.doFinal(encryptedData.getBytes(CHARSET));
            return new String(Base64.getEncoder().encode(data));
        } catch (Exception e) {
            throw new BaskException(e);
        }
    }

    /**
     * Counterpart of encryptAes on raw key and cipher bytes; a padding error from a wrong key is
     * wrapped in BaskException like any other failure.
     */
    protected byte[] decryptAes(byte[] secretKey, byte[] encryptedData) {
        try {
            Cipher cipher = Cipher.getInstance(AES_TRANSFORMATION);
            SecretKeySpec secretKeySpec = new SecretKeySpec(secretKey, "AES");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
            return cipher.doFinal(encryptedData);
        } catch (Exception e) {
            throw new BaskException(e);
        }
    }

    /**
     * Loads the version once and caches it; a missing resource raises BaskException with a
     * message, and if the property is absent null is returned and cached, so the next call reads
     * the resource again.
     */
    protected String getVersion() {
        if(cachedVersion != null) {
            return cachedVersion;
        }

        try{
            InputStream inputStream = this.getClass().getResourceAsStream("/META-INF/maven/com.dradador/baskreport/pom.properties");
            if (inputStream == null) {
                throw new BaskException("无法读取包信息");
            }

            Properties properties = new Properties();
            properties.load(inputStream);
            inputStream.close();
            cachedVersion = properties.getProperty("version");
            return cachedVersion;
        }catch (Exception e){
            throw new BaskException(e);
        }
    }

    protected void printTrialNotice() {
        String version = getVersion();
        System.out.println("You are using a trial version of BaskReport : "+version);
    }

    protected void printLicensedNotice(String licensee, String expireText) {
        String version = getVersion();
        System.out.println("-----------------------------");
        System.out.print("BaskReport["+version+"] Licensed to "+licensee+"");
        System.out.print(", Expire : "+expireText+"");
        System.out.println("");
        System.out.println("-----------------------------");
    }

    /**
     * A random UUID has 32 hex digits once the hyphens are removed; the first 16 are kept.
     */
    protected String generateLicenseKey(){
        return UUID.randomUUID().toString().replace("-", "").substring(0, 16);
    }

    protected void printLicenseKey(String licenseKey){
        System.out.println("License Key:"+licenseKey);
    }

    /**
     * Created once when the class is initialized; the version cache lives on this shared object.
     */
    protected final static LicenseCrypto INSTANCE=new LicenseCrypto();

}
