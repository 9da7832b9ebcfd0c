package com.dradador.report.core.config.dialect;

import com.dradador.report.core.exception.BaskException;
import com.dradador.report.core.exception.InfoException;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 按数据库产品名称(DatabaseMetaData.getDatabaseProductName)确定分页方言
 */
public class DialectResolver {
    private static final Map<String, Dialect> dialects = new ConcurrentHashMap<>();

    public static Dialect resolveDialect(Connection connection) {
        String productName;
        try {
            productName = connection.getMetaData().getDatabaseProductName();
        } catch (SQLException ex) {
            throw new BaskException(ex);
        }
        return dialects.computeIfAbsent(productName, DialectResolver::createDialect);
    }

    private static Dialect createDialect(String productName) {
        String name = productName.toLowerCase();
        if (name.equals("h2")) {
            return new H2Dialect();
        } else if (name.contains("mysql") || name.contains("mariadb")) {
            return new MySQLDialect();
        } else if (name.contains("postgresql") || name.contains("kingbase") || name.contains("highgo")) {
            return new PostgreSQLDialect();
        } else if (name.contains("oracle")) {
            return new Oracle10gDialect();
        } else if (name.contains("sql server")) {
            return new SQLServerDialect();
        } else if (name.startsWith("db2")) {
            return new DB2Dialect();
        } else if (name.startsWith("dm")) {
            return new DmDialect();
        } else if (name.contains("hsql")) {
            return new HSQLDialect();
        } else if (name.contains("informix")) {
            return new InformixDialect();
        } else if (name.contains("sqlite")) {
            return new SQLLiteDialect();
        }
        throw new InfoException("Unsupported database [" + productName + "]: no paging dialect.");
    }
}
