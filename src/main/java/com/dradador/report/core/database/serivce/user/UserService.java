package com.dradador.report.core.database.serivce.user;

import com.dradador.report.core.database.model.User;

/**
 * 用户服务, 可通过ServiceLoader替换
 */
public interface UserService {

    /**
     * 校验账号和密码, 返回带角色的用户; 校验不通过时抛出InfoException
     */
    User validate(String userName, String password);

    /**
     * 按账号获取用户, 不存在时返回null
     */
    User get(String userName);
}
