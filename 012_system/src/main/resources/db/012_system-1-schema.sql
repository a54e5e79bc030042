-- ---------------------------------------------------------------------------------------------
-- 012_system, security framework (com.mibenex.system.security): dictionaries, grid config,
-- authorisation sources, data sources and services, jobs, integrations, calling apps, tenants.
-- ---------------------------------------------------------------------------------------------
CREATE TABLE IF NOT EXISTS mibenex_sys_DataDict (
    ConfigId VARCHAR(50) NOT NULL PRIMARY KEY,
    Id VARCHAR(50),
    ConfigType VARCHAR(200),
    ConfigKey VARCHAR(200),
    ConfigName VARCHAR(200),
    ConfigValue LONGTEXT,
    ParentId VARCHAR(50),
    OrderNo INT DEFAULT 0,
    Remark VARCHAR(500),
    TenantId VARCHAR(50),
    CreatedTime DATETIME
);

CREATE TABLE IF NOT EXISTS mibenex_sys_DataDictType (
    Id VARCHAR(50) NOT NULL PRIMARY KEY,
    ParentId VARCHAR(50),
    TypeName VARCHAR(200),
    OrderNo INT DEFAULT 0,
    Remark VARCHAR(500),
    TenantId VARCHAR(50),
    CreatedTime DATETIME
);

CREATE TABLE IF NOT EXISTS mibenex_sys_GridConfig (
    Id VARCHAR(50) NOT NULL PRIMARY KEY,
    TableName VARCHAR(200),
    field VARCHAR(200),
    Title VARCHAR(500),
    DbField VARCHAR(200),
    DataType VARCHAR(50),
    OrderNum INT DEFAULT 0,
    width INT DEFAULT 100,
    align VARCHAR(20),
    colspan INT DEFAULT 1,
    rowspan INT DEFAULT 1,
    resizable TINYINT(1) DEFAULT 1,
    hidden TINYINT(1) DEFAULT 0,
    formatter VARCHAR(200),
    Frozen INT DEFAULT 0,
    Export TINYINT(1) DEFAULT 0,
    Import TINYINT(1) DEFAULT 0,
    Required TINYINT(1) DEFAULT 0,
    QuerySelect TINYINT(1) DEFAULT 0,
    IsPK TINYINT(1) DEFAULT 0,
    IsIdentity TINYINT(1) DEFAULT 0,
    IsPhysicsField TINYINT(1) DEFAULT 1,
    FiledIsCreated TINYINT(1) DEFAULT 1,
    Creator VARCHAR(100),
    CreatedTime DATETIME,
    LastEditor VARCHAR(100),
    LastEditTime DATETIME,
    TenantId VARCHAR(50),
    KEY i_gridconfig_tablename (TableName)
);

CREATE TABLE IF NOT EXISTS mibenex_sys_authorizesource (
    AuthorizeSourceId VARCHAR(50) NOT NULL PRIMARY KEY,
    AuthorizeId VARCHAR(50),
    EntityKey VARCHAR(200),
    EntityName VARCHAR(500),
    TenantId VARCHAR(50)
);

CREATE TABLE IF NOT EXISTS mibenex_sys_dbversion (
    Id VARCHAR(50) NOT NULL PRIMARY KEY,
    Version VARCHAR(50),
    License LONGTEXT,
    IsCurrent TINYINT(1) DEFAULT 0,
    IsSuccess TINYINT(1) DEFAULT 0,
    ReleaseName VARCHAR(200),
    Remark VARCHAR(2000),
    TenantId VARCHAR(50),
    CreatedTime DATETIME
);

CREATE TABLE IF NOT EXISTS mibenex_sys_DataBaseSource (
    Id VARCHAR(50) NOT NULL PRIMARY KEY,
    DbCode VARCHAR(100),
    Title VARCHAR(200),
    DbType VARCHAR(50),
    Ip VARCHAR(100),
    Port VARCHAR(20),
    DbName VARCHAR(100),
    DbMode VARCHAR(100),
    UserName VARCHAR(100),
    Pwd VARCHAR(500),
    ValidationQuery VARCHAR(500),
    Remark VARCHAR(500),
    TenantId VARCHAR(50),
    CreatedTime DATETIME
);

CREATE TABLE IF NOT EXISTS mibenex_sys_dataservice (
    Id VARCHAR(50) NOT NULL PRIMARY KEY,
    Code VARCHAR(100),
    Name VARCHAR(200),
    Value LONGTEXT,
    ParentValue VARCHAR(200),
    AuthorParams TEXT,
    ResponseParms TEXT,
    ConfigProperty TEXT,
    Remark VARCHAR(500),
    TenantId VARCHAR(50),
    Creator VARCHAR(100),
    CreatedTime DATETIME,
    LastModifier VARCHAR(100),
    LastModTime DATETIME
);

CREATE TABLE IF NOT EXISTS mibenex_sys_TaskJob (
    JobId VARCHAR(50) NOT NULL PRIMARY KEY,
    JobName VARCHAR(100),
    JobTitle VARCHAR(200),
    Cron VARCHAR(100),
    AssemblyName VARCHAR(300),
    Params VARCHAR(2000),
    LastRunStatus VARCHAR(50),
    Remark VARCHAR(500),
    TenantId VARCHAR(50),
    CreatedTime DATETIME
);

CREATE TABLE IF NOT EXISTS mibenex_sys_Integration (
    Id VARCHAR(50) NOT NULL PRIMARY KEY,
    IntegrationType VARCHAR(50),
    CorpId VARCHAR(200),
    AgentId VARCHAR(100),
    AgentSecret VARCHAR(500),
    AgentUrl VARCHAR(500),
    State VARCHAR(200),
    IsEnabled TINYINT(1) DEFAULT 1,
    Remark VARCHAR(500),
    TenantId VARCHAR(50),
    CreatedTime DATETIME
);

CREATE TABLE IF NOT EXISTS mibenex_sys_AppSystemConfig (
    Id VARCHAR(50) NOT NULL PRIMARY KEY,
    CorpId VARCHAR(100),
    CorpName VARCHAR(200),
    Corpsecret VARCHAR(500),
    IsEnable INT DEFAULT 1,
    Remark VARCHAR(500),
    TenantId VARCHAR(50),
    CreatedTime DATETIME
);

CREATE TABLE IF NOT EXISTS mibenex_sys_tenantor (
    id VARCHAR(50) NOT NULL PRIMARY KEY,
    tenant_code VARCHAR(50),
    tenant_name VARCHAR(200),
    tenant_alias_name VARCHAR(200),
    company_name VARCHAR(200),
    is_enabled TINYINT(1) DEFAULT 1,
    tenant_is_inital TINYINT(1) DEFAULT 0,
    begin_time DATETIME,
    end_time DATETIME,
    remarks VARCHAR(500),
    created_time DATETIME,
    tenant_id VARCHAR(50)
);
-- --------------------------------- end of the security framework ------------------------------
