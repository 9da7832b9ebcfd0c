-- BaskReport store database, H2
-- tables and columns as the SQL of core/database/manager/**, core/config/** and the console use them

create table BASK_REPORT_PROPERTY (
  ID_ bigint not null primary key,
  KEY_ varchar(255) not null,
  VALUE_ varchar(4000),
  LABEL_ varchar(255),
  TYPE_ varchar(50),
  CREATE_DATE_ timestamp,
  UPDATE_DATE_ timestamp,
  constraint UK_BASK_REPORT_PROPERTY_KEY unique (KEY_)
);

create table BASK_REPORT_USER (
  ACCOUNT_ varchar(100) not null primary key,
  USERNAME_ varchar(100),
  PASSWORD_ varchar(255),
  ENABLE_ boolean default true,
  ADMIN_ boolean default false,
  EMAIL_ varchar(255),
  SECRET_KEY_ varchar(255),
  EXPIR_DATE_ timestamp,
  DESC_ varchar(500),
  CREATE_USER_ varchar(100),
  UPDATE_USER_ varchar(100),
  CREATE_DATE_ timestamp,
  UPDATE_DATE_ timestamp
);

create table BASK_REPORT_ROLE (
  ID_ bigint not null primary key,
  NAME_ varchar(100) not null,
  ENABLE_ boolean default true,
  DESC_ varchar(500),
  CREATE_DATE_ timestamp,
  UPDATE_DATE_ timestamp
);

create table BASK_REPORT_USER_ROLE (
  ID_ bigint not null primary key,
  USER_ID_ varchar(100) not null,
  ROLE_ID_ bigint not null
);

create table BASK_REPORT_MENU (
  ID_ bigint not null primary key,
  NAME_ varchar(100),
  PARENT_ID_ bigint default 0,
  PATH_ varchar(500),
  TARGET_ varchar(50),
  DESC_ varchar(500),
  ICON_ varchar(255),
  COLLAPSED_ICON_ varchar(255),
  ORDER_NUM_ int default 0,
  TYPE_ varchar(50),
  CREATE_DATE_ timestamp,
  UPDATE_DATE_ timestamp
);

create table BASK_REPORT_AUTHORITY (
  ID_ bigint not null primary key,
  ROLE_ID_ bigint,
  MENU_ID_ bigint,
  AUTH_ int default 0
);

create table BASK_REPORT_PACKAGE (
  ID_ bigint not null primary key,
  NAME_ varchar(255),
  PARENT_ID_ bigint default 0,
  CREATE_USER_ varchar(100),
  CREATE_DATE_ timestamp,
  UPDATE_USER_ varchar(100),
  UPDATE_DATE_ timestamp
);

create table BASK_REPORT_FILE (
  ID_ bigint not null primary key,
  NAME_ varchar(255),
  TYPE_ varchar(50),
  PACKAGE_ID_ bigint default 0,
  CONTENT_ clob,
  DIGEST_ varchar(100),
  LATEST_VERSION_ varchar(50),
  CHECKOUT_ varchar(100),
  STATE_ varchar(50),
  DELETED_ boolean default false,
  CREATE_USER_ varchar(100),
  CREATE_DATE_ timestamp,
  UPDATE_USER_ varchar(100),
  UPDATE_DATE_ timestamp default current_timestamp
);

create table BASK_REPORT_VERSION_FILE (
  ID_ bigint not null primary key,
  FILE_ID_ bigint,
  NAME_ varchar(255),
  VERSION_ varchar(50),
  NOTE_ varchar(1000),
  CONTENT_ clob,
  DIGEST_ varchar(100),
  CREATE_USER_ varchar(100),
  CREATE_DATE_ timestamp
);

create table BASK_REPORT_FILE_APPLY (
  ID_ bigint not null primary key,
  FILE_ID_ bigint,
  TITLE_ varchar(255),
  DESC_ varchar(1000),
  TYPE_ varchar(50),
  STATUS_ varchar(50),
  CREATE_USER_ varchar(100),
  CREATE_DATE_ timestamp,
  UPDATE_USER_ varchar(100),
  UPDATE_DATE_ timestamp
);

create table BASK_REPORT_FILE_APPLY_DETAIL (
  ID_ bigint not null primary key,
  APPLY_ID_ bigint,
  DESC_ varchar(1000),
  CREATE_USER_ varchar(100),
  CREATE_DATE_ timestamp
);

create table BASK_REPORT_FILE_DEPLOY (
  ID_ bigint not null primary key,
  FILE_ID_ bigint,
  APPLY_ID_ bigint,
  VERSION_ varchar(50),
  CREATE_USER_ varchar(100),
  CREATE_DATE_ timestamp,
  UPDATE_USER_ varchar(100),
  UPDATE_DATE_ timestamp
);

create table BASK_REPORT_FILE_DEPLOY_AUTH (
  ID_ bigint not null primary key,
  DEPLOY_ID_ bigint,
  USER_ID_ varchar(100),
  USER_TYPE_ varchar(50),
  EXPORT_PDF_ boolean default false,
  EXPORT_CSV_ boolean default false,
  EXPORT_EXCEL_ boolean default false,
  EXPORT_WORD_ boolean default false,
  PRINT_ boolean default false,
  CREATE_USER_ varchar(100),
  CREATE_DATE_ timestamp,
  UPDATE_USER_ varchar(100),
  UPDATE_DATE_ timestamp
);

create table BASK_REPORT_FILE_SHARE (
  ID_ varchar(100) not null primary key,
  FILE_ID_ bigint,
  ANONYMOUS_ boolean default false,
  EDITABLE_ boolean default false,
  EXPIRY_DATE_ timestamp,
  CREATE_USER_ varchar(100),
  CREATE_DATE_ timestamp,
  UPDATE_USER_ varchar(100),
  UPDATE_DATE_ timestamp
);

create table BASK_REPORT_FILE_SHARE_USER (
  ID_ bigint not null primary key,
  SHARE_ID_ varchar(100),
  USER_ID_ varchar(100),
  USER_TYPE_ varchar(50),
  CREATE_USER_ varchar(100),
  CREATE_DATE_ timestamp
);

create table BASK_REPORT_LOG_USERLOGIN (
  ID_ bigint not null primary key,
  USER_ID_ varchar(100),
  USER_NAME_ varchar(100),
  IP_ varchar(100),
  USER_AGENT_ varchar(255),
  CREATE_DATE_ timestamp
);

create table BASK_REPORT_LOG_OPERATION (
  ID_ bigint not null primary key,
  USER_ID_ varchar(100),
  USER_NAME_ varchar(100),
  IP_ varchar(100),
  USER_AGENT_ varchar(255),
  CATEGORY_ varchar(100),
  ACTION_ varchar(100),
  ITEM_ID_ varchar(100),
  CONTENT_ varchar(255),
  CREATE_DATE_ timestamp
);

create table BASK_REPORT_LOG_FILE (
  ID_ bigint not null primary key,
  USER_ID_ varchar(100),
  USER_NAME_ varchar(100),
  FILE_ID_ bigint,
  FILE_NAME_ varchar(255),
  VERSION_ varchar(50),
  IN_PARAMS_ clob,
  LOGS_ clob,
  TIME_ bigint,
  IP_ varchar(100),
  USER_AGENT_ varchar(255),
  START_TIME_ timestamp,
  END_TIME_ timestamp,
  CREATE_DATE_ timestamp
);

create table BASK_TEMP_STORE (
  ID_ bigint not null primary key,
  FILE_ID_ bigint,
  PAGE_ int,
  CREATE_USER_ varchar(100),
  EXPIRY_DATE_ timestamp,
  CONTENT_ clob
);

create table BASK_TEMP_CHART_STORE (
  ID_ bigint not null primary key,
  TENANT_ID_ varchar(100),
  CHART_ID_ varchar(100),
  CREATE_USER_ varchar(100),
  EXPIRY_DATE_ timestamp,
  CONTENT_ clob
);

create table BASK_REPORT_DATASOURCE (
  ID_ varchar(100) not null primary key,
  NAME_ varchar(255),
  TYPE_ varchar(50),
  DRIVER_ varchar(255),
  URL_ varchar(1000),
  USERNAME_ varchar(100),
  PASSWORD_ varchar(255),
  JNDI_NAME_ varchar(255),
  BUILDIN_DATASOURCE_ varchar(255)
);

create table BASK_REPORT_DATASET (
  ID_ varchar(100) not null primary key,
  NAME_ varchar(255),
  DATASOURCE_ID_ varchar(100),
  SQL_ clob
);
