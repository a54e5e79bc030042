-- sys3 (issue 6): users, organisations, roles, resources, posts, login locks and logs, portal, code generator, demo.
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
CREATE TABLE IF NOT EXISTS sys_AppPortal (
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
CREATE TABLE IF NOT EXISTS sys_AppFence (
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
-- end sys3
