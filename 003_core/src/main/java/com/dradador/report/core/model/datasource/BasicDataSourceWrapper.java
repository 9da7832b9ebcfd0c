package com.dradador.report.core.model.datasource;

import org.apache.commons.dbcp2.BasicDataSource;

/**
 * 标记由本模块创建的连接池，销毁时据此识别
 *
 */
public class BasicDataSourceWrapper extends BasicDataSource {
}
