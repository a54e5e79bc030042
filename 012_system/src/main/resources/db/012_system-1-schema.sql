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
