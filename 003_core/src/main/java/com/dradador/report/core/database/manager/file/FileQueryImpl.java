/*
 * Builds and runs a filtered, paged query over the BASK_REPORT_FILE table. The setter-style
 * methods each store one filter value and return this, so calls can be chained before page is
 * called. page builds a WHERE clause from the filters that are set, then runs a paged select and a
 * count over that same clause, and writes the rows and the total into the given Page.
 * bindParameters fills each named placeholder from the same fields by position.
 */
package com.dradador.report.core.database.manager.file;

import com.dradador.report.core.database.model.File;
import com.dradador.report.core.database.model.FileStatus;
import com.dradador.report.core.database.model.FileType;
import com.dradador.report.core.database.model.Page;
import com.dradador.report.core.database.util.JdbcUtils;
import com.dradador.report.core.database.util.NamedSQLUtils;
import com.dradador.report.core.database.util.ParsedSql;
import com.dradador.report.core.exception.BaskException;
import com.dradador.report.core.util.StringUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class FileQueryImpl implements FileQuery {
    /**
     * Filter values. A null field adds no condition, and neither does a blank string. name and
     * updateUser are matched with like and wrapped in % when bound, while state and createUser
     * must match exactly.
     */
    private String name;
    private String state;
    private Long id;
    private String createUser;
    private String updateUser;
    private FileType fileType;

    @Override
    public FileQuery nameLike(String name) {
        this.name = name;
        return this;
    }

    @Override
    public FileQuery id(Long id) {
        this.id = id;
        return this;
    }

    @Override
    public FileQuery updateUserLike(String updateUser) {
        this.updateUser = updateUser;
        return this;
    }

    @Override
    public FileQuery createUser(String createUser) {
        this.createUser = createUser;
        return this;
    }

    @Override
    public FileQuery state(String state) {
        this.state = state;
        return this;
    }

    @Override
    public void page(Page<File> page) {
        Connection connection = JdbcUtils.getConnection();

        try {
            //sql查询所有文件
            String baseSql = "select ID_, NAME_, TYPE_, PACKAGE_ID_, DIGEST_, LATEST_VERSION_, CHECKOUT_, STATE_, " +
                    "DELETED_, CREATE_USER_, CREATE_DATE_, UPDATE_USER_, UPDATE_DATE_ from BASK_REPORT_FILE";

            //查询条件
            String query = "";
            // Each condition gets an and prefix only when an earlier one was added, so the clause
            // never starts with and. For example, nameLike("rep") plus id(5) gives NAME_ like
            // :name  and ID_ = :id, and name is bound as %rep%.
            if (StringUtils.isNotBlank(name)) {
                if (StringUtils.isNotBlank(query)) {
                    query += " and ";
                }
                query += "NAME_ like :name ";
            }
            if (null != id) {
                if (StringUtils.isNotBlank(query)) {
                    query += " and ";
                }
                query += "ID_ = :id ";
            }
            if (StringUtils.isNotBlank(updateUser)) {
                if (StringUtils.isNotBlank(query)) {
                    query += " and ";
                }
                query += "UPDATE_USER_ like :updateUser ";
            }
            if (StringUtils.isNotBlank(state)) {
                if (StringUtils.isNotBlank(query)) {
                    query += " and ";
                }
                query += "STATE_ = :state ";
            }
            if (StringUtils.isNotBlank(createUser)) {
                if (StringUtils.isNotBlank(query)) {
                    query += " and ";
                }
                query += "CREATE_USER_ = :createUser ";
            }
            if (null != fileType) {
                if (StringUtils.isNotBlank(query)) {
                    query += " and ";
                }
                query += "TYPE_ = :fileType ";
            }

            // With no filters the where keyword is left out, and every row of the table is
            // selected, limited only by the page.
            if (StringUtils.isNotBlank(query)) {
                query = " where " + query;
            }

            //解析sql参数
            ParsedSql parse = NamedSQLUtils.parseSql(JdbcUtils.getPageSql(baseSql + query, page.getStartRow(), page.getPageSize()));
            //预编译sql
            PreparedStatement ps = connection.prepareStatement(JdbcUtils.getOriginSql(parse.getOriginalSql()));
            //绑定sql参数
            bindParameters(ps, parse);

            // Rows come from the paged SQL built from page.getStartRow() and page.getPageSize().
            // Each column is read by position, so the indexes below must follow the order of the
            // select list.
            List<File> files = new ArrayList<>();
            //执行查询
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                File file = new File();
                file.setId(rs.getLong(1));
                file.setName(rs.getString(2));
                // valueOf throws when TYPE_ or STATE_ holds text that names no enum constant, and
                // the catch below turns that into a BaskException.
                file.setType(FileType.valueOf(rs.getString(3)));
                // getLong returns 0 for a SQL NULL, so a row without PACKAGE_ID_ gets parentId 0.
                file.setParentId(rs.getLong(4));
                file.setDigest(rs.getString(5));
                file.setVersion(rs.getString(6));
                file.setCheckout(rs.getString(7));
                file.setState(FileStatus.valueOf(rs.getString(8)));
                file.setDeleted(rs.getBoolean(9));
                file.setCreateUser(rs.getString(10));
                file.setCreateDate(rs.getTimestamp(11));
                file.setUpdateUser(rs.getString(12));
                file.setModifyDate(rs.getTimestamp(13));
                files.add(file);
            }
            JdbcUtils.closeResultSet(rs);
            page.setData(files);

            // The count reuses the same filtered SQL without the paging wrapper. totalRows is
            // therefore the number of all matches, not the size of this page.
            ParsedSql countParsedSql = NamedSQLUtils.parseSql(JdbcUtils.getCountSql(baseSql + query));
            PreparedStatement countPs = connection.prepareStatement(JdbcUtils.getOriginSql(countParsedSql.getOriginalSql()));
            bindParameters(countPs, countParsedSql);
            ResultSet countRs = countPs.executeQuery();
            // If the count returns no row, totalRows keeps whatever value the Page already had.
            if (countRs.next()) {
                page.setTotalRows(countRs.getLong(1));
            }
            JdbcUtils.closeStatement(countPs);
        } catch (Exception ex) {
            // Any SQL or mapping failure is rethrown as BaskException, and the finally block
            // closes the connection either way.
            throw new BaskException(ex);
        } finally {
            JdbcUtils.closeConnection(connection);
        }
    }

    /**
     * Binds values by position, in the order the parser listed the names, so a name used twice is
     * bound at both positions. Placeholders exist only for filters that passed the checks in page,
     * so id and fileType are non-null when they are read here.
     */
    private void bindParameters(PreparedStatement ps, ParsedSql parse) throws SQLException {
        for (int i = 0; i < parse.getParameterNames().size(); i++) {
            String parameterName = parse.getParameterNames().get(i);
            int index = i + 1;
            if ("name".equals(parameterName)) {
                ps.setString(index, "%" + name + "%");
            }
            if ("state".equals(parameterName)) {
                ps.setString(index, state);
            }
            if ("createUser".equals(parameterName)) {
                ps.setString(index, createUser);
            }
            if ("updateUser".equals(parameterName)) {
                ps.setString(index, "%" + updateUser + "%");
            }
            if ("id".equals(parameterName)) {
                ps.setLong(index, id);
            }
            if ("fileType".equals(parameterName)) {
                ps.setString(index, fileType.name());
            }
        }
    }

    @Override
    public FileQuery fileType(FileType fileType) {
        this.fileType = fileType;

        return this;
    }
}
