/*
 * Enumerates error categories, each with a numeric code grouped by range: low values for general
 * and license errors, 1000s for URL, access and file errors, 1200s for keys, 1300 for parsing.
 */
package com.dradador.report.core.exception;

public enum ErrorCode {
    //未知错误码
    Unknown(1),
    //普通异常错误码
    Common(2),
    //重复初始化
    RepeatInitialization(3),
    //非法操作
    IllegalOperation(4),
    /**
     * Codes need not be consecutive; 5 and 6 are unassigned.
     */
    IDGeneratorError(7),

    //序列号不存在
    LicenseNotExist(100),
    //序列号无效
    LicenseInvalid(101),

    //错误的Url地址
    BadUrl(1000),
    //需要进行身份验证（未登录）
    AuthenticationRequired(1011),
    //访问被拒绝（未授权）
    AccessDenied(1012),
    //文件被（他人或本人）锁定
    FileLocked(1013),
    //没有管理文件权限
    NoPermissionsToManagerFile(1014),
    //文件不存在
    FileDoesNotExist(1100),
    //文件夹不存在
    DirectoryDoesNotExist(1101),

    //密钥无效（参数解析失败）
    ShareKeyInvalid(1200),
    //密钥过期
    ShareKeyOverdue(1201),
    //秘钥无效
    SecretKeyInvalid(1202),
    //秘钥过期
    SecretKeyOverdue(1203),

    //文件解析失败
    FileParseError(1300);

    private int code;
    ErrorCode(int code) {
        this.code = code;
    }
    public int getCode() {
        return code;
    }
    /**
     * Each constant is one shared instance, so this changes the code for every user of it.
     */
    public void setCode(int code) {
        this.code = code;
    }
}
