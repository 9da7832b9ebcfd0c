/*
 * Contract for components that hand out a JDBC Connection on request.
 */
package com.dradador.report.core.model.datasource;

import java.sql.Connection;

public interface ConnectionProvider {

    Connection getConnection();
}
