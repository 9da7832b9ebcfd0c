package com.dradador.report.core.database.manager.log;

import com.dradador.report.core.database.model.OperationLog;
import com.dradador.report.core.database.model.Page;

import java.util.Date;
import java.util.List;

public interface OperationLogQuery {
    OperationLogQuery userId(String userId);

    OperationLogQuery userIdLike(String userIdLike);

    OperationLogQuery username(String username);

    OperationLogQuery ip(String ip);

    OperationLogQuery category(String category);

    OperationLogQuery categoryLike(String categoryLike);

    OperationLogQuery categoryIn(List<String> categoryIn);

    OperationLogQuery actionIn(List<String> actionIn);

    OperationLogQuery dateBegin(Date dateBegin);

    OperationLogQuery dateEnd(Date dateEnd);

    Page<OperationLog> paging(int pageNo, int pageSize);

    List<OperationLog> list();
}
