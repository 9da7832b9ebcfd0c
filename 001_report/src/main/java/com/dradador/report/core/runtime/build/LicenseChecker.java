/*
 * Builds a license request from the host's OS and Java details and publishes it through
 * LicenseState and LicenseCrypto. It then checks the bundled license file against that host.
 * Construction runs writeSignedLicense before loadLicense, because loadLicense compares the file
 * against the keyHash that writeSignedLicense sets. A valid file records the licensee name and
 * expiry in LicenseState. A missing, mismatched or unreadable file only prints a notice and does
 * not throw.
 */
package com.dradador.report.core.runtime.build;

import com.dradador.report.core.exception.BaskException;
import com.dradador.report.core.util.Base64Util;
import com.dradador.report.core.util.FileUtils;
import com.dradador.report.core.util.JacksonUtils;
import com.dradador.report.core.util.MD5Utils;
import com.dradador.report.core.util.StringUtils;
import org.apache.commons.lang3.SystemUtils;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Base64;
import java.util.HashMap;

import org.apache.commons.io.IOUtils;

/**
 * 许可证检查器。
 */
public class LicenseChecker {

    /**
     * MD5 of the current host's system-info JSON; set in writeSignedLicense and read in
     * loadLicense.
     */
    private String keyHash;

    protected LicenseChecker() {
        writeSignedLicense();
        loadLicense();
    }

    private void writeSignedLicense() {
        String licenseKey = LicenseCrypto.INSTANCE.generateLicenseKey();
        String sysInfo = getSystemInfo();
        this.keyHash = MD5Utils.stringToMD5(sysInfo);

        // The fresh license key is RSA-encrypted and also used as the AES key for the system info,
        // so a reader can decrypt the data only after recovering the key.
        String signedKey = LicenseCrypto.INSTANCE.encryptRsa(licenseKey);
        String signedSysInfo = LicenseCrypto.INSTANCE.encryptAes(licenseKey, sysInfo);

        StringBuilder licenseJson = new StringBuilder();
        licenseJson.append("{");
        licenseJson.append("\"key\":\"" + signedKey + "\",");
        licenseJson.append("\"data\":\"" + signedSysInfo + "\"");
        licenseJson.append("}");

        try {
            String licensee = licenseJson.toString();
            // The JSON holding key and data is Base64-encoded as a whole; loadLicense decodes the
            // same two-level layout from the file.
            licensee = Base64Util.encode(licensee.getBytes("UTF-8"));

            LicenseState.INSTANCE.setLicensee(licensee);
            LicenseCrypto.INSTANCE.printLicenseKey(licensee);
        } catch (UnsupportedEncodingException e) {
            throw new BaskException(e);
        }
    }

    private String getSystemInfo() {
        String osName = SystemUtils.OS_NAME;
        // Environment variables named os.name and os.version, if non-blank, replace the JVM's
        // reported values, and so change the hash.
        String systemOsName = System.getenv("os.name");
        if (StringUtils.isNotBlank(systemOsName)) {
            osName = systemOsName;
        }

        String osVersion = SystemUtils.OS_VERSION;
        String systemOsVersion = System.getenv("os.version");
        if (StringUtils.isNotBlank(systemOsVersion)) {
            osVersion = systemOsVersion;
        }

        return buildSystemInfoJson(osName, osVersion, SystemUtils.JAVA_VENDOR, SystemUtils.JAVA_VERSION);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private void loadLicense() {
        InputStream is = FileUtils.loadClasspathFile("/dradador-license.txt");
        // With no license file on the classpath, only a trial notice is printed and LicenseState
        // keeps no licensee or expiry.
        if (is == null) {
            LicenseCrypto.INSTANCE.printTrialNotice();
            return;
        }

        try {
            byte[] content = IOUtils.toByteArray(is);
            byte[] licenseBuf = Base64.getDecoder().decode(content);

            ObjectMapper objectMapper = JacksonUtils.getObjectMapper();
            HashMap licenseObj = objectMapper.readValue(licenseBuf, HashMap.class);

            String key = (String) licenseObj.get("key");
            byte[] keyContent = Base64.getDecoder().decode(key);
            // The RSA-decrypted key then AES-decrypts the data field, which must itself be JSON
            // with the system-info and license fields.
            byte[] cryptKey = LicenseCrypto.INSTANCE.decryptRsa(keyContent);

            String data = (String) licenseObj.get("data");
            byte[] dataContent = Base64.getDecoder().decode(data);
            byte[] plainContent = LicenseCrypto.INSTANCE.decryptAes(cryptKey, dataContent);

            licenseObj = objectMapper.readValue(plainContent, HashMap.class);
            // The hash is rebuilt from the decrypted fields with the same JSON builder, so it
            // matches only when all four values equal this host's.
            String hashValue = computeHash(licenseObj);
            if (!this.keyHash.contentEquals(hashValue)) {
                System.err.println("License file is invalid");
                return;
            }

            String to = (String) licenseObj.get("to");
            boolean hasValidLicense = false;
            Object product = licenseObj.get("product");
            // Only the products report and adapt count as valid; the licensee name is stored
            // before this is acted on.
            if (product.equals("report") || product.equals("adapt")) {
                hasValidLicense = true;
            }
            LicenseState.INSTANCE.setLicenseKey(to);

            Object limitObj = licenseObj.get("limit");

            if (hasValidLicense) {
                // limit must be a number in text or numeric form; anything else throws and is
                // reported as a broken file.
                long limitValue = Long.valueOf(limitObj.toString());

                LicenseState.INSTANCE.setExpireTime(limitValue);
                String expire = LicenseState.INSTANCE.getExpireText();

                LicenseCrypto.INSTANCE.printLicensedNotice(to, expire);
            } else {
                System.err.println("License file is not contains BaskReport");
            }
        } catch (Exception e) {
            System.err.println("License file is broken");
        } finally {
            IOUtils.closeQuietly(is);
        }
    }

    private String computeHash(HashMap licenseObj) {
        String osName = (String) licenseObj.get("osName");
        String osVersion = (String) licenseObj.get("osVersion");
        String javaVender = (String) licenseObj.get("javaVender");
        String javaVersion = (String) licenseObj.get("javaVersion");

        String sysInfo = buildSystemInfoJson(osName, osVersion, javaVender, javaVersion);
        return MD5Utils.stringToMD5(sysInfo);
    }

    /**
     * Values are inserted without escaping, so both sides of the hash must build the string
     * through this same method.
     */
    private String buildSystemInfoJson(String osName, String osVersion, String javaVender, String javaVersion) {
        StringBuilder systemInfo = new StringBuilder();
        systemInfo.append("{");
        systemInfo.append("\"osName\":\"" + osName + "\",");
        systemInfo.append("\"osVersion\":\"" + osVersion + "\",");
        systemInfo.append("\"javaVender\":\"" + javaVender + "\",");
        systemInfo.append("\"javaVersion\":\"" + javaVersion + "\"");
        systemInfo.append("}");

        return systemInfo.toString();
    }

}
