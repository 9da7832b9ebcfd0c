-- BaskReport store database initial data, H2
-- the admin user and its user-role row (ID_ 1, role 1) are inserted by DBConfigManager.init

-- properties that Configure reads
insert into BASK_REPORT_PROPERTY (ID_, KEY_, VALUE_, LABEL_, TYPE_, CREATE_DATE_, UPDATE_DATE_) values (1, 'application.title', 'Bask Soft Console', '应用标题', 'system', current_timestamp, current_timestamp);
insert into BASK_REPORT_PROPERTY (ID_, KEY_, VALUE_, LABEL_, TYPE_, CREATE_DATE_, UPDATE_DATE_) values (2, 'application.loginpage', '/baskreport/login', '登录页面', 'system', current_timestamp, current_timestamp);
insert into BASK_REPORT_PROPERTY (ID_, KEY_, VALUE_, LABEL_, TYPE_, CREATE_DATE_, UPDATE_DATE_) values (3, 'application.showExceptionStackTrace', 'true', '错误页面显示异常堆栈', 'system', current_timestamp, current_timestamp);
insert into BASK_REPORT_PROPERTY (ID_, KEY_, VALUE_, LABEL_, TYPE_, CREATE_DATE_, UPDATE_DATE_) values (4, 'baskreport.errorpage', 'baskreport/html/error.html', '错误页面模板', 'system', current_timestamp, current_timestamp);
insert into BASK_REPORT_PROPERTY (ID_, KEY_, VALUE_, LABEL_, TYPE_, CREATE_DATE_, UPDATE_DATE_) values (5, 'baskserver.debug', 'false', '调试模式(不缓存资源)', 'system', current_timestamp, current_timestamp);

-- primary key counters of IDGenerator / AcquireDbidAction ({IDType}.dbid); ids below 100 are kept for this initial data
insert into BASK_REPORT_PROPERTY (ID_, KEY_, VALUE_, LABEL_, TYPE_, CREATE_DATE_, UPDATE_DATE_) values (50, 'BASK_REPORT_PROPERTY.dbid', '100', 'BASK_REPORT_PROPERTY 主键', 'system', current_timestamp, current_timestamp);
insert into BASK_REPORT_PROPERTY (ID_, KEY_, VALUE_, LABEL_, TYPE_, CREATE_DATE_, UPDATE_DATE_) values (51, 'BASK_REPORT_FILE.dbid', '100', 'BASK_REPORT_FILE 主键', 'system', current_timestamp, current_timestamp);
insert into BASK_REPORT_PROPERTY (ID_, KEY_, VALUE_, LABEL_, TYPE_, CREATE_DATE_, UPDATE_DATE_) values (52, 'BASK_REPORT_ROLE.dbid', '100', 'BASK_REPORT_ROLE 主键', 'system', current_timestamp, current_timestamp);
insert into BASK_REPORT_PROPERTY (ID_, KEY_, VALUE_, LABEL_, TYPE_, CREATE_DATE_, UPDATE_DATE_) values (53, 'BASK_REPORT_USERROLE.dbid', '100', 'BASK_REPORT_USERROLE 主键', 'system', current_timestamp, current_timestamp);
insert into BASK_REPORT_PROPERTY (ID_, KEY_, VALUE_, LABEL_, TYPE_, CREATE_DATE_, UPDATE_DATE_) values (54, 'BASK_REPORT_AUTHORITY.dbid', '100', 'BASK_REPORT_AUTHORITY 主键', 'system', current_timestamp, current_timestamp);
insert into BASK_REPORT_PROPERTY (ID_, KEY_, VALUE_, LABEL_, TYPE_, CREATE_DATE_, UPDATE_DATE_) values (55, 'BASK_REPORT_MENU.dbid', '100', 'BASK_REPORT_MENU 主键', 'system', current_timestamp, current_timestamp);
insert into BASK_REPORT_PROPERTY (ID_, KEY_, VALUE_, LABEL_, TYPE_, CREATE_DATE_, UPDATE_DATE_) values (56, 'BASK_REPORT_URL.dbid', '100', 'BASK_REPORT_URL 主键', 'system', current_timestamp, current_timestamp);
insert into BASK_REPORT_PROPERTY (ID_, KEY_, VALUE_, LABEL_, TYPE_, CREATE_DATE_, UPDATE_DATE_) values (57, 'BASK_REPORT_DEPLOYED_FILE.dbid', '100', 'BASK_REPORT_DEPLOYED_FILE 主键', 'system', current_timestamp, current_timestamp);
insert into BASK_REPORT_PROPERTY (ID_, KEY_, VALUE_, LABEL_, TYPE_, CREATE_DATE_, UPDATE_DATE_) values (58, 'BASK_REPORT_DEPLOYED_FILE_AUTH.dbid', '100', 'BASK_REPORT_DEPLOYED_FILE_AUTH 主键', 'system', current_timestamp, current_timestamp);
insert into BASK_REPORT_PROPERTY (ID_, KEY_, VALUE_, LABEL_, TYPE_, CREATE_DATE_, UPDATE_DATE_) values (59, 'BASK_REPORT_APPLY.dbid', '100', 'BASK_REPORT_APPLY 主键', 'system', current_timestamp, current_timestamp);
insert into BASK_REPORT_PROPERTY (ID_, KEY_, VALUE_, LABEL_, TYPE_, CREATE_DATE_, UPDATE_DATE_) values (60, 'BASK_REPORT_APPLY_DETAIL.dbid', '100', 'BASK_REPORT_APPLY_DETAIL 主键', 'system', current_timestamp, current_timestamp);
insert into BASK_REPORT_PROPERTY (ID_, KEY_, VALUE_, LABEL_, TYPE_, CREATE_DATE_, UPDATE_DATE_) values (61, 'BASK_REPORT_URL_CONFIG.dbid', '100', 'BASK_REPORT_URL_CONFIG 主键', 'system', current_timestamp, current_timestamp);
insert into BASK_REPORT_PROPERTY (ID_, KEY_, VALUE_, LABEL_, TYPE_, CREATE_DATE_, UPDATE_DATE_) values (62, 'BASK_REPORT_FILE_SHARE.dbid', '100', 'BASK_REPORT_FILE_SHARE 主键', 'system', current_timestamp, current_timestamp);
insert into BASK_REPORT_PROPERTY (ID_, KEY_, VALUE_, LABEL_, TYPE_, CREATE_DATE_, UPDATE_DATE_) values (63, 'BASK_REPORT_FILE_SHARE_USER.dbid', '100', 'BASK_REPORT_FILE_SHARE_USER 主键', 'system', current_timestamp, current_timestamp);
insert into BASK_REPORT_PROPERTY (ID_, KEY_, VALUE_, LABEL_, TYPE_, CREATE_DATE_, UPDATE_DATE_) values (64, 'BASK_REPORT_LOG_USERLOGIN.dbid', '100', 'BASK_REPORT_LOG_USERLOGIN 主键', 'system', current_timestamp, current_timestamp);
insert into BASK_REPORT_PROPERTY (ID_, KEY_, VALUE_, LABEL_, TYPE_, CREATE_DATE_, UPDATE_DATE_) values (65, 'BASK_REPORT_LOG_OPERATION.dbid', '100', 'BASK_REPORT_LOG_OPERATION 主键', 'system', current_timestamp, current_timestamp);
insert into BASK_REPORT_PROPERTY (ID_, KEY_, VALUE_, LABEL_, TYPE_, CREATE_DATE_, UPDATE_DATE_) values (66, 'BASK_REPORT_LOG_FILE.dbid', '100', 'BASK_REPORT_LOG_FILE 主键', 'system', current_timestamp, current_timestamp);
insert into BASK_REPORT_PROPERTY (ID_, KEY_, VALUE_, LABEL_, TYPE_, CREATE_DATE_, UPDATE_DATE_) values (67, 'BASK_ADAPT_ATTACHMENT_FILE.dbid', '100', 'BASK_ADAPT_ATTACHMENT_FILE 主键', 'system', current_timestamp, current_timestamp);
insert into BASK_REPORT_PROPERTY (ID_, KEY_, VALUE_, LABEL_, TYPE_, CREATE_DATE_, UPDATE_DATE_) values (68, 'DEFAULT.dbid', '100', 'DEFAULT 主键', 'system', current_timestamp, current_timestamp);

-- the admin role that DBConfigManager.insertUserRole points at
insert into BASK_REPORT_ROLE (ID_, NAME_, ENABLE_, DESC_, CREATE_DATE_, UPDATE_DATE_) values (1, '管理员', true, '系统管理员角色', current_timestamp, current_timestamp);

-- menus of the console (root PARENT_ID_ 0) and the admin role's authorities on them
insert into BASK_REPORT_MENU (ID_, NAME_, PARENT_ID_, PATH_, TARGET_, DESC_, ICON_, COLLAPSED_ICON_, ORDER_NUM_, TYPE_, CREATE_DATE_, UPDATE_DATE_) values (1, '报表管理', 0, null, null, null, null, null, 1, 'package', current_timestamp, current_timestamp);
insert into BASK_REPORT_MENU (ID_, NAME_, PARENT_ID_, PATH_, TARGET_, DESC_, ICON_, COLLAPSED_ICON_, ORDER_NUM_, TYPE_, CREATE_DATE_, UPDATE_DATE_) values (2, '报表设计', 1, '/baskreport/designer', null, null, null, null, 1, 'menu', current_timestamp, current_timestamp);
insert into BASK_REPORT_MENU (ID_, NAME_, PARENT_ID_, PATH_, TARGET_, DESC_, ICON_, COLLAPSED_ICON_, ORDER_NUM_, TYPE_, CREATE_DATE_, UPDATE_DATE_) values (3, '仪表盘设计', 1, '/baskreport/dashboard-designer', null, null, null, null, 2, 'menu', current_timestamp, current_timestamp);
insert into BASK_REPORT_MENU (ID_, NAME_, PARENT_ID_, PATH_, TARGET_, DESC_, ICON_, COLLAPSED_ICON_, ORDER_NUM_, TYPE_, CREATE_DATE_, UPDATE_DATE_) values (4, '系统管理', 0, null, null, null, null, null, 2, 'package', current_timestamp, current_timestamp);
insert into BASK_REPORT_MENU (ID_, NAME_, PARENT_ID_, PATH_, TARGET_, DESC_, ICON_, COLLAPSED_ICON_, ORDER_NUM_, TYPE_, CREATE_DATE_, UPDATE_DATE_) values (5, '系统管理', 4, '/baskreport/admin', null, null, null, null, 1, 'menu', current_timestamp, current_timestamp);
insert into BASK_REPORT_AUTHORITY (ID_, ROLE_ID_, MENU_ID_, AUTH_) values (1, 1, 1, 1);
insert into BASK_REPORT_AUTHORITY (ID_, ROLE_ID_, MENU_ID_, AUTH_) values (2, 1, 2, 1);
insert into BASK_REPORT_AUTHORITY (ID_, ROLE_ID_, MENU_ID_, AUTH_) values (3, 1, 3, 1);
insert into BASK_REPORT_AUTHORITY (ID_, ROLE_ID_, MENU_ID_, AUTH_) values (4, 1, 4, 1);
insert into BASK_REPORT_AUTHORITY (ID_, ROLE_ID_, MENU_ID_, AUTH_) values (5, 1, 5, 1);
