package com.dradador.report.core.config.script;

import com.dradador.report.core.config.exception.SetupException;
import com.dradador.report.core.util.StringUtils;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 执行存储库的建表脚本与初始数据脚本,脚本按数据库平台存放在
 * com/dradador/report/core/config/script/{platform}/schema.sql 与 data.sql
 */
public class DataSourceInitializer {
    private static final Log log = LogFactory.getLog(DataSourceInitializer.class);
    private static final String SCRIPT_PATH = "com/dradador/report/core/config/script/";

    public static void executeSchema(Connection connection, String platform) throws SQLException {
        executeScript(connection, platform, "schema.sql");
    }

    public static void executeInitData(Connection connection, String platform) throws SQLException {
        executeScript(connection, platform, "data.sql");
    }

    private static void executeScript(Connection connection, String platform, String name) throws SQLException {
        if (StringUtils.isBlank(platform)) {
            throw new SetupException("The store database platform is not set.");
        }
        String path = SCRIPT_PATH + platform.trim().toLowerCase() + "/" + name;
        String script;
        try (InputStream in = DataSourceInitializer.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) {
                throw new SetupException("Unsupported store database platform [" + platform + "]: no script " + path + ".");
            }
            script = IOUtils.toString(in, StandardCharsets.UTF_8);
        } catch (SetupException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new SetupException(ex);
        }

        Statement statement = connection.createStatement();
        try {
            for (String sql : splitStatements(script)) {
                log.debug(sql);
                statement.execute(sql);
            }
        } finally {
            statement.close();
        }
    }

    /**
     * 按行尾的分号拆分语句,忽略 -- 注释行
     */
    static List<String> splitStatements(String script) {
        List<String> statements = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (String line : script.split("\r?\n")) {
            String trimmed = line.trim();
            if (trimmed.isEmpty() || trimmed.startsWith("--")) {
                continue;
            }
            if (trimmed.endsWith(";")) {
                current.append(trimmed, 0, trimmed.length() - 1);
                statements.add(current.toString().trim());
                current.setLength(0);
            } else {
                current.append(trimmed).append('\n');
            }
        }
        if (current.toString().trim().length() > 0) {
            statements.add(current.toString().trim());
        }
        return statements;
    }
}
