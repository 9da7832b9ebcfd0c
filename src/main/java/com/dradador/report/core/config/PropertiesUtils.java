package com.dradador.report.core.config;

import com.dradador.report.core.exception.BaskException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * 读写配置文件(UTF-8)
 */
public class PropertiesUtils {

    public static Properties readConfigFile(String path) {
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(path)) {
            properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (Exception ex) {
            throw new BaskException(ex);
        }
        return properties;
    }

    public static void writeConfigFile(String path, Properties properties) {
        File file = new File(path);
        if (file.getParentFile() != null && !file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            OutputStreamWriter writer = new OutputStreamWriter(out, StandardCharsets.UTF_8);
            properties.store(writer, "BaskReport");
            writer.flush();
        } catch (Exception ex) {
            throw new BaskException(ex);
        }
    }
}
