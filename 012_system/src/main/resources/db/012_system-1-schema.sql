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

-- issue 5: the security records behind the security and workflow screens (Application ... SystemStatus)
CREATE TABLE IF NOT EXISTS mibenex_sys_application (
    ApplicationId VARCHAR(50) NOT NULL,
    ApplicationName VARCHAR(200),
    ApplicationGroupKey VARCHAR(50),
    Remarks VARCHAR(500),
    IsEnabled TINYINT(1),
    IsMobile TINYINT(1),
    OrderNo INT,
    CreatorId VARCHAR(50),
    TenantId VARCHAR(50),
    PRIMARY KEY (ApplicationId)
);
CREATE TABLE IF NOT EXISTS mibenex_sys_application_group (
    GroupId VARCHAR(50) NOT NULL,
    GroupKey VARCHAR(50),
    GroupName VARCHAR(200),
    TenantId VARCHAR(50),
    PRIMARY KEY (GroupId)
);
CREATE TABLE IF NOT EXISTS mibenex_sys_application_item (
    ItemId VARCHAR(50) NOT NULL,
    ItemKey VARCHAR(50),
    ItemName VARCHAR(200),
    ParentId VARCHAR(50),
    RefApplicationId VARCHAR(50),
    ItemBusinessType VARCHAR(50),
    IsEnabled TINYINT(1),
    OrderNo INT,
    TenantId VARCHAR(50),
    PRIMARY KEY (ItemId)
);
CREATE TABLE IF NOT EXISTS mibenex_sys_article (
    ArticleId VARCHAR(50) NOT NULL,
    ArticleCode VARCHAR(50),
    ArticleTitle VARCHAR(500),
    ArticleContent LONGTEXT,
    ArticlePhotoPath VARCHAR(500),
    InfoType VARCHAR(50),
    FunctionID VARCHAR(50),
    IsAudited INT,
    OrderNo INT,
    Creator VARCHAR(200),
    CreatedTime DATETIME,
    ArticleUpdateTime DATETIME,
    TenantId VARCHAR(50),
    PRIMARY KEY (ArticleId)
);
CREATE TABLE IF NOT EXISTS mibenex_sys_authorizedef (
    AuthorizeId VARCHAR(50) NOT NULL,
    AuthTitle VARCHAR(500),
    AuthorizeType INT,
    CreatorId VARCHAR(50),
    CreatorRealName VARCHAR(200),
    CreatedTime DATETIME,
    TenantId VARCHAR(50),
    PRIMARY KEY (AuthorizeId)
);
CREATE TABLE IF NOT EXISTS mibenex_sys_authorizeuser (
    AuthorizeUserId VARCHAR(50) NOT NULL,
    AuthorizeId VARCHAR(50),
    PowerType VARCHAR(50),
    MemberKey VARCHAR(200),
    MemName VARCHAR(200),
    TenantId VARCHAR(50),
    PRIMARY KEY (AuthorizeUserId)
);
CREATE TABLE IF NOT EXISTS mibenex_sys_category (
    Id VARCHAR(50) NOT NULL,
    GroupKey VARCHAR(50),
    CategoryCode VARCHAR(200),
    CategoryName VARCHAR(200),
    ParentId VARCHAR(200),
    OrderNo INT,
    CreatorId VARCHAR(50),
    CreatorRealName VARCHAR(200),
    CreatedTime DATETIME,
    LastUpdateTime DATETIME,
    TenantId VARCHAR(50),
    PRIMARY KEY (Id)
);
CREATE TABLE IF NOT EXISTS mibenex_sys_categorygroup (
    Id VARCHAR(50) NOT NULL,
    GroupKey VARCHAR(50),
    GroupName VARCHAR(200),
    IsSystem TINYINT(1),
    PRIMARY KEY (Id)
);
CREATE TABLE IF NOT EXISTS mibenex_sys_clusterwebsite (
    Id VARCHAR(50) NOT NULL,
    WebSiteCode VARCHAR(50),
    WebSiteUrl VARCHAR(500),
    SiteType VARCHAR(50),
    CreatorRealName VARCHAR(200),
    CreatedTime DATETIME,
    LastUpdateTime DATETIME,
    PRIMARY KEY (Id)
);
CREATE TABLE IF NOT EXISTS mibenex_sys_customdatagrid (
    Id VARCHAR(50) NOT NULL,
    ConfigTableName VARCHAR(200),
    GridType VARCHAR(50),
    FormKey VARCHAR(200),
    FormTitle VARCHAR(200),
    AppId VARCHAR(50),
    DbSourceCode VARCHAR(50),
    ViewTableName VARCHAR(200),
    DataMainTableName VARCHAR(200),
    SubTableName VARCHAR(200),
    DataSourceName VARCHAR(200),
    IsEnableStartFlow INT,
    DefaultWhereAssembly VARCHAR(500),
    DefaultWhereIsJoinAssembly VARCHAR(500),
    DataGridTitle TEXT,
    Remark TEXT,
    ColManageField TEXT,
    HidColumn TEXT,
    ColumnsTitle TEXT,
    Options TEXT,
    ToolBarCustomButton TEXT,
    OperationCustomButton TEXT,
    SearchAreaCustomInputJsonArray TEXT,
    SearchAreaCustomInputHtml TEXT,
    OperationAction TEXT,
    OperationDeleteEvent TEXT,
    OperationBeforeDeleteEvent TEXT,
    OperationAfterDeleteEvent TEXT,
    OperationViewEvent TEXT,
    OperationEditeEvent TEXT,
    HeadContent TEXT,
    JsContent TEXT,
    DefaultWhere TEXT,
    DefaultWhereOption TEXT,
    ToolBarDefaultButtons TEXT,
    ToolBarBeforeDeleteEvent TEXT,
    ToolBarDeleteEvent TEXT,
    ToolBarAddEvent TEXT,
    LeftTreeDef TEXT,
    Creator VARCHAR(200),
    CreatedTime DATETIME,
    TenantId VARCHAR(50),
    PRIMARY KEY (Id)
);
CREATE TABLE IF NOT EXISTS mibenex_sys_customdialog (
    Id VARCHAR(50) NOT NULL,
    Code VARCHAR(200),
    Name VARCHAR(200),
    ObjName VARCHAR(500),
    SourceType VARCHAR(50),
    ConditionField TEXT,
    ResultField TEXT,
    DivideSql TEXT,
    Remark TEXT,
    AuthorParams TEXT,
    UrlParamsOption TEXT,
    DefaultWhereAssembly VARCHAR(500),
    DefaultWhereIsJoinAssembly VARCHAR(500),
    Creator VARCHAR(200),
    CreatedTime DATETIME,
    TenantId VARCHAR(50),
    PRIMARY KEY (Id)
);
CREATE TABLE IF NOT EXISTS mibenex_sys_selectordailog (
    Id VARCHAR(50) NOT NULL,
    JsMethod VARCHAR(200),
    ConfKey LONGTEXT,
    TenantId VARCHAR(50),
    PRIMARY KEY (Id)
);
CREATE TABLE IF NOT EXISTS mibenex_sys_generalfield (
    Id VARCHAR(50) NOT NULL,
    CategoryCode VARCHAR(200),
    FieldName VARCHAR(200),
    FieldTitle VARCHAR(200),
    DataType VARCHAR(50),
    IsEnable INT,
    CreatedTime DATETIME,
    LastModifyTime DATETIME,
    TenantId VARCHAR(50),
    PRIMARY KEY (Id)
);
CREATE TABLE IF NOT EXISTS mibenex_sys_handsign (
    SignId VARCHAR(50) NOT NULL,
    ImgData LONGTEXT,
    IsLock TINYINT(1),
    LinkEntityId VARCHAR(50),
    LinkType VARCHAR(50),
    CreatorId VARCHAR(50),
    CreatedTime DATETIME,
    TenantId VARCHAR(50),
    PRIMARY KEY (SignId)
);
CREATE TABLE IF NOT EXISTS mibenex_sys_logchange (
    Id VARCHAR(50) NOT NULL,
    LogTitle VARCHAR(200),
    BeforeContent TEXT,
    AfterContent TEXT,
    Wiid VARCHAR(50),
    SheetId VARCHAR(50),
    Remarks TEXT,
    CreatorId VARCHAR(50),
    CreatorRealName VARCHAR(200),
    CreatedTime DATETIME,
    TenantId VARCHAR(50),
    PRIMARY KEY (Id)
);
CREATE TABLE IF NOT EXISTS mibenex_sys_publicauthor (
    PublicAuthorId VARCHAR(50) NOT NULL,
    AuthorizeType VARCHAR(50),
    EntityKey VARCHAR(50),
    PowerType VARCHAR(50),
    MemberKey VARCHAR(200),
    MemName VARCHAR(200),
    TenantId VARCHAR(50),
    PRIMARY KEY (PublicAuthorId)
);
CREATE TABLE IF NOT EXISTS mibenex_sys_report (
    Id VARCHAR(50) NOT NULL,
    ReportCode VARCHAR(200),
    ReportName VARCHAR(200),
    DataSorceType VARCHAR(50),
    DataSorceOpt TEXT,
    Options LONGTEXT,
    AdOptions TEXT,
    Jscript LONGTEXT,
    ChartSql TEXT,
    GridSql TEXT,
    Creator VARCHAR(50),
    CreatedTime DATETIME,
    LastModifier VARCHAR(200),
    LastModTime DATETIME,
    TenantId VARCHAR(50),
    PRIMARY KEY (Id)
);
CREATE TABLE IF NOT EXISTS mibenex_sys_seal (
    SealId VARCHAR(50) NOT NULL,
    SealTitle VARCHAR(200),
    SealPhoto LONGTEXT,
    CreatorId VARCHAR(50),
    CreatedTime DATETIME,
    TenantId VARCHAR(50),
    PRIMARY KEY (SealId)
);
CREATE TABLE IF NOT EXISTS mibenex_sys_SealInstance (
    SealInstanceId VARCHAR(50) NOT NULL,
    EntityId VARCHAR(50),
    ActivityCode VARCHAR(200),
    CheckCode VARCHAR(50),
    SealImgpath LONGTEXT,
    StampImg LONGTEXT,
    IPAddress VARCHAR(50),
    LogType VARCHAR(50),
    LogTime DATETIME,
    ValidEndTime DATETIME,
    SealUseTime DATETIME,
    StampIsEnable TINYINT(1),
    OperatorId VARCHAR(50),
    OperatorRealName VARCHAR(200),
    Operatype VARCHAR(50),
    TenantId VARCHAR(50),
    PRIMARY KEY (SealInstanceId)
);
CREATE TABLE IF NOT EXISTS mibenex_sys_serialnum (
    Id VARCHAR(50) NOT NULL,
    CounterCode VARCHAR(200),
    CounterName VARCHAR(200),
    Prefix VARCHAR(200),
    DateFormat VARCHAR(50),
    NumLength INT,
    CurrentValue INT,
    LastGenerateTime DATETIME,
    TenantId VARCHAR(50),
    PRIMARY KEY (Id)
);
CREATE TABLE IF NOT EXISTS mibenex_sys_solution (
    Id VARCHAR(50) NOT NULL,
    SolutionKey VARCHAR(50),
    SolutionTitle VARCHAR(200),
    SolutionType VARCHAR(50),
    FormKey VARCHAR(200),
    RefAppId VARCHAR(50),
    RefFormDefId VARCHAR(50),
    TenantId VARCHAR(50),
    PRIMARY KEY (Id)
);
CREATE TABLE IF NOT EXISTS mibenex_sys_systemstatus (
    Id VARCHAR(50) NOT NULL,
    obj_code VARCHAR(200),
    obj_title VARCHAR(200),
    obj_type VARCHAR(50),
    is_global TINYINT(1),
    Remarks VARCHAR(500),
    created_time DATETIME,
    update_time DATETIME,
    tenant_id VARCHAR(50),
    PRIMARY KEY (Id)
);
-- end of issue 5
