package com.dradador.report.core.util;

import com.dradador.report.core.model.dataset.impl.FieldType;

import java.sql.Types;

/**
 * 字段类型工具
 */
public class FieldTypeUtils {

    private FieldTypeUtils() {
    }

    /**
     * JDBC类型(java.sql.Types)对应的字段类型
     */
    public static FieldType buildJdbcFieldType(int type) {
        switch (type) {
            case Types.CHAR:
            case Types.VARCHAR:
            case Types.LONGVARCHAR:
            case Types.NCHAR:
            case Types.NVARCHAR:
            case Types.LONGNVARCHAR:
            case Types.CLOB:
            case Types.NCLOB:
                return FieldType.String;
            case Types.INTEGER:
                return FieldType.Integer;
            case Types.SMALLINT:
            case Types.TINYINT:
                return FieldType.Short;
            case Types.BIGINT:
                return FieldType.Long;
            case Types.FLOAT:
            case Types.REAL:
                return FieldType.Float;
            case Types.DOUBLE:
                return FieldType.Double;
            case Types.NUMERIC:
            case Types.DECIMAL:
                return FieldType.BigDecimal;
            case Types.BIT:
            case Types.BOOLEAN:
                return FieldType.Boolean;
            case Types.DATE:
            case Types.TIME:
            case Types.TIMESTAMP:
            case Types.TIME_WITH_TIMEZONE:
            case Types.TIMESTAMP_WITH_TIMEZONE:
                return FieldType.Date;
            default:
                return FieldType.Other;
        }
    }
}
