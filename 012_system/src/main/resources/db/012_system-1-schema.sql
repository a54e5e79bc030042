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

-- the security records behind the security and workflow screens (Application ... SystemStatus)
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
    Remarks VARCHAR(500),
    PRIMARY KEY (Id)
);
ALTER TABLE mibenex_sys_solution ADD COLUMN IF NOT EXISTS Remarks VARCHAR(500);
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
-- end of the security records
-- users, organisations, roles, resources, posts, login locks and logs, portal, code generator, demo.
-- 007_org reads the org tables through mibenex_sys_organizationconfig: sys_Users, sys_Organizations, sys_UserInOrg,
-- sys_Roless, sys_UserInRole, sys_Position, sys_PostJob, sys_UserInPosition. Each field code names the column of the
-- same name after its prefix (User_UserName -> UserName, Org_OrgOrderNo -> OrgOrderNo, Post_postCode -> PostCode,
-- UP_userId -> UserId, UR_ur_RoleId -> RoleId), except Role_ParentRoleId -> ParentId and the post job's snake_case
-- columns (PostJob_jobCode -> job_code, jobName, jobLevel, jobDescription, parentCode likewise; PostJob_tenantId -> TenantId).
CREATE TABLE IF NOT EXISTS sys_Users (
  UserId VARCHAR(50) NOT NULL,
  TenantId VARCHAR(50),
  UserName VARCHAR(100),
  Password VARCHAR(100),
  RealName VARCHAR(100),
  Sex VARCHAR(50),
  Mobile VARCHAR(50),
  Tel VARCHAR(50),
  Email VARCHAR(100),
  Address VARCHAR(200),
  UserType VARCHAR(50),
  Status INT,
  BeginTime DATETIME,
  EndTime DATETIME,
  WeixinId VARCHAR(100),
  ImNo VARCHAR(100),
  OrderNo INT,
  EmployeeId VARCHAR(50),
  PostLevel VARCHAR(50),
  LastModPwdTime VARCHAR(30),
  Creator VARCHAR(100),
  CreatedTime DATETIME,
  LastModifier VARCHAR(100),
  LastModTime DATETIME,
  PRIMARY KEY (UserId),
  KEY ix_users_name (TenantId, UserName)
);
CREATE TABLE IF NOT EXISTS sys_Organizations (
  Id VARCHAR(50) NOT NULL,
  OrgId VARCHAR(50),
  OrgCode VARCHAR(50),
  OrgName VARCHAR(200),
  ParentOrgId VARCHAR(50),
  OrgFullCode VARCHAR(1000),
  OrgFullName VARCHAR(1000),
  OrgLevel VARCHAR(50),
  OrgOrderNo INT,
  Type VARCHAR(50),
  CompanyCode VARCHAR(50),
  TenantId VARCHAR(50),
  OleOrgId VARCHAR(50),
  Creator VARCHAR(100),
  CreatedTime DATETIME,
  LastModifier VARCHAR(100),
  LastModTime DATETIME,
  PRIMARY KEY (Id),
  KEY ix_org_code (TenantId, OrgId),
  KEY ix_org_parent (TenantId, ParentOrgId)
);
CREATE TABLE IF NOT EXISTS sys_Roless (
  Id VARCHAR(50) NOT NULL,
  RoleId VARCHAR(50),
  RoleCode VARCHAR(100),
  RoleName VARCHAR(100),
  RoleType VARCHAR(50),
  ParentId VARCHAR(50),
  SortOrder INT,
  TenantId VARCHAR(50),
  Remarks VARCHAR(200),
  Creator VARCHAR(100),
  CreatedTime DATETIME,
  LastModifier VARCHAR(100),
  LastModTime DATETIME,
  UpdateTime DATETIME,
  PRIMARY KEY (Id),
  KEY ix_roles_role (TenantId, RoleId)
);
CREATE TABLE IF NOT EXISTS sys_Resource (
  ID VARCHAR(50) NOT NULL,
  ResourceId VARCHAR(100),
  ParentId VARCHAR(100),
  Name VARCHAR(100),
  Alias VARCHAR(100),
  Type VARCHAR(50),
  InfoType VARCHAR(50),
  Url VARCHAR(200),
  MenuImg VARCHAR(50),
  Target VARCHAR(50),
  OrderNo INT,
  MultiInfo INT,
  Visible TINYINT(1),
  Enabled TINYINT(1),
  IsTenantMust INT,
  BusinessCode VARCHAR(100),
  TenantId VARCHAR(50),
  Remarks VARCHAR(200),
  Creator VARCHAR(100),
  CreatedTime DATETIME,
  PRIMARY KEY (ID),
  KEY ix_resource_res (TenantId, ResourceId)
);
CREATE TABLE IF NOT EXISTS sys_Position (
  Id VARCHAR(50) NOT NULL,
  PostCode VARCHAR(50),
  PostName VARCHAR(100),
  PostJobCode VARCHAR(50),
  OrgId VARCHAR(50),
  IsFixed TINYINT(1),
  PostStatus INT,
  PostDescription VARCHAR(200),
  CompanyCode VARCHAR(50),
  TenantId VARCHAR(50),
  CreatedTime DATETIME,
  PRIMARY KEY (Id),
  KEY ix_position_code (TenantId, PostCode)
);
CREATE TABLE IF NOT EXISTS sys_PostJob (
  Id VARCHAR(50) NOT NULL,
  job_code VARCHAR(50),
  job_name VARCHAR(100),
  job_level VARCHAR(50),
  job_description VARCHAR(200),
  parent_code VARCHAR(50),
  TenantId VARCHAR(50),
  created_time DATETIME,
  PRIMARY KEY (Id),
  KEY ix_postjob_code (TenantId, job_code)
);
CREATE TABLE IF NOT EXISTS sys_UserInOrg (
  Id VARCHAR(50) NOT NULL,
  UserId VARCHAR(50),
  OrgId VARCHAR(50),
  IsMaster INT,
  TenantId VARCHAR(50),
  PRIMARY KEY (Id),
  KEY ix_uio_user (TenantId, UserId),
  KEY ix_uio_org (TenantId, OrgId)
);
CREATE TABLE IF NOT EXISTS sys_UserInRole (
  Id VARCHAR(50) NOT NULL,
  UserId VARCHAR(50),
  RoleId VARCHAR(50),
  TenantId VARCHAR(50),
  Creator VARCHAR(100),
  CreatedTime DATETIME,
  PRIMARY KEY (Id),
  KEY ix_uir_user (TenantId, UserId),
  KEY ix_uir_role (TenantId, RoleId)
);
CREATE TABLE IF NOT EXISTS sys_UserInPosition (
  Id VARCHAR(50) NOT NULL,
  UserId VARCHAR(50),
  PostCode VARCHAR(50),
  IsMaster TINYINT(1),
  TenantId VARCHAR(50),
  CreatedTime DATETIME,
  PRIMARY KEY (Id),
  KEY ix_uip_user (TenantId, UserId),
  KEY ix_uip_post (TenantId, PostCode)
);
CREATE TABLE IF NOT EXISTS sys_RoleInResource (
  ID VARCHAR(50) NOT NULL,
  RoleId VARCHAR(50),
  RoleName VARCHAR(100),
  ResourceId VARCHAR(100),
  ResourceName VARCHAR(100),
  RresType VARCHAR(50),
  TenantId VARCHAR(50),
  Creator VARCHAR(100),
  CreatedTime DATETIME,
  PRIMARY KEY (ID),
  KEY ix_rir_role (TenantId, RoleId)
);
CREATE TABLE IF NOT EXISTS sys_LoginLock (
  Id VARCHAR(50) NOT NULL,
  Account VARCHAR(100),
  LockTime DATETIME,
  DeadlineTime DATETIME,
  Reasons VARCHAR(200),
  Status INT,
  TenantId VARCHAR(50),
  PRIMARY KEY (Id),
  KEY ix_lock_account (TenantId, Account)
);
CREATE TABLE IF NOT EXISTS sys_LoginLog (
  Id VARCHAR(50) NOT NULL,
  UserName VARCHAR(100),
  RealName VARCHAR(100),
  TenantId VARCHAR(50),
  LoginIP VARCHAR(50),
  LoginTime DATETIME,
  LoginType VARCHAR(50),
  Status TINYINT(1),
  LoginDate VARCHAR(30),
  Exception VARCHAR(200),
  SerialNumber VARCHAR(30),
  CreatedTime DATETIME,
  PRIMARY KEY (Id),
  KEY ix_log_user (TenantId, UserName, LoginDate)
);
CREATE TABLE IF NOT EXISTS mibenex_sys_app_portal (
  Id VARCHAR(50) NOT NULL,
  PortalKey VARCHAR(100),
  PortalName VARCHAR(100),
  PortalType VARCHAR(50),
  TemplateContent LONGTEXT,
  TemplateScript LONGTEXT,
  MobileContent LONGTEXT,
  MobileScript LONGTEXT,
  Adoptions LONGTEXT,
  TenantId VARCHAR(50),
  CreatorId VARCHAR(50),
  CreatedTime DATETIME,
  PRIMARY KEY (Id)
);
CREATE TABLE IF NOT EXISTS mibenex_sys_app_fence (
  Id VARCHAR(50) NOT NULL,
  FenceKey VARCHAR(100),
  FenceName VARCHAR(100),
  FenceType VARCHAR(50),
  PortalType VARCHAR(50),
  IsEnabled TINYINT(1),
  OrderNo INT,
  TenantId VARCHAR(50),
  CreatedTime DATETIME,
  PRIMARY KEY (Id)
);
CREATE TABLE IF NOT EXISTS sys_CodeGenerator (
  Id VARCHAR(50) NOT NULL,
  GenTitle VARCHAR(100),
  GenType VARCHAR(50),
  TableName VARCHAR(100),
  ModelName VARCHAR(100),
  ModelPackage VARCHAR(200),
  IservicePackage VARCHAR(200),
  ServicePackage VARCHAR(200),
  ControllerPackage VARCHAR(200),
  ViewFolder VARCHAR(200),
  Author VARCHAR(100),
  Copyright VARCHAR(200),
  Descriptions VARCHAR(1000),
  CreatorRealName VARCHAR(100),
  CreatedTime DATETIME,
  PRIMARY KEY (Id)
);
CREATE TABLE IF NOT EXISTS sys_CodeGenfield (
  FieldId VARCHAR(50) NOT NULL,
  RefGenId VARCHAR(50),
  FieldName VARCHAR(100),
  FieldTitle VARCHAR(100),
  DbColumnName VARCHAR(100),
  FieldDataType VARCHAR(50),
  PropertyType VARCHAR(50),
  InputCtrlType VARCHAR(50),
  InputCtrlOption VARCHAR(1000),
  FieldOptions VARCHAR(1000),
  FieldRemark VARCHAR(200),
  FieldDefaultValue VARCHAR(200),
  Formater VARCHAR(50),
  IsDbField TINYINT(1),
  IsPk TINYINT(1),
  IsRequired TINYINT(1),
  FieldOrderNo INT,
  FieldCreator VARCHAR(100),
  FieldCreatedTime DATETIME,
  PRIMARY KEY (FieldId),
  KEY ix_genfield_ref (RefGenId)
);
CREATE TABLE IF NOT EXISTS demo_UrlForm (
  Id VARCHAR(50) NOT NULL,
  Wiid VARCHAR(50),
  level_type VARCHAR(100),
  job_name VARCHAR(100),
  PRIMARY KEY (Id)
);
CREATE TABLE IF NOT EXISTS demo_Test (
  Id VARCHAR(50) NOT NULL,
  CreateId VARCHAR(50),
  UpdateId VARCHAR(50),
  CreateTime DATETIME,
  UpdateTime DATETIME,
  DelType INT,
  PRIMARY KEY (Id)
);
-- end of the users and organisations
