CREATE TABLE IF NOT EXISTS mibenex_sys_organizationconfig (
    Id VARCHAR(50) NOT NULL PRIMARY KEY,
    FieldCode VARCHAR(100) NOT NULL,
    TargetFileCode VARCHAR(100),
    FieldName VARCHAR(200),
    FieldType VARCHAR(50),
    ParentId VARCHAR(100),
    CreatedTime DATETIME,
    UNIQUE KEY UX_OrganizationConfig_FieldCode (FieldCode)
);

CREATE TABLE IF NOT EXISTS mibenex_sys_lead_relation (
    Id VARCHAR(50) NOT NULL PRIMARY KEY,
    RelationTitle VARCHAR(200),
    RelationKey VARCHAR(100),
    CategoryCode VARCHAR(100),
    LostedWhatToFind VARCHAR(200),
    RelationPriority VARCHAR(200),
    Remarks VARCHAR(500),
    TenantId VARCHAR(50),
    CreatedTime DATETIME
);

CREATE TABLE IF NOT EXISTS mibenex_sys_lead_relation_item (
    Id VARCHAR(50) NOT NULL PRIMARY KEY,
    OwnerTitle VARCHAR(200),
    OwnerId VARCHAR(50),
    OwnerType VARCHAR(50),
    OwnerFlag VARCHAR(200),
    IsHigherPriority TINYINT(1) DEFAULT 0,
    ParentId VARCHAR(50),
    RefRelationKey VARCHAR(100),
    Remarks VARCHAR(500),
    TenantId VARCHAR(50),
    CreatedTime DATETIME,
    KEY IX_RelationItem_Key (RefRelationKey, TenantId)
);

CREATE TABLE IF NOT EXISTS mibenex_sys_lead_relation_type (
    Id VARCHAR(50) NOT NULL PRIMARY KEY,
    TypeCode VARCHAR(100),
    TypeTitle VARCHAR(200),
    InfoType VARCHAR(50),
    TenantId VARCHAR(50),
    CreatedTime DATETIME
);

CREATE TABLE IF NOT EXISTS mibenex_sys_lead_relation_type_rel (
    Id VARCHAR(50) NOT NULL PRIMARY KEY,
    RelTypeCode VARCHAR(100),
    RelItemId VARCHAR(50),
    Remarks VARCHAR(500),
    TenantId VARCHAR(50),
    CreatedTime DATETIME,
    KEY IX_RelationTypeRel_Item (RelItemId)
);

CREATE TABLE IF NOT EXISTS mibenex_sys_userrelation (
    RelId VARCHAR(50) NOT NULL PRIMARY KEY,
    FromUserId VARCHAR(50),
    FromAccount VARCHAR(100),
    FromRealName VARCHAR(100),
    ToUserId VARCHAR(50),
    ToAccount VARCHAR(100),
    ToRealName VARCHAR(100),
    RelTypeId VARCHAR(50),
    RelTypeName VARCHAR(200),
    TenantId VARCHAR(50),
    CreatedTime DATETIME
);

CREATE TABLE IF NOT EXISTS mibenex_sys_departassignleader (
    Id VARCHAR(50) NOT NULL PRIMARY KEY,
    AssignOrgId VARCHAR(50),
    AssignOrgName VARCHAR(200),
    LeaderType VARCHAR(100),
    LeaderTypeTitle VARCHAR(200),
    UserAccount VARCHAR(100),
    UserRealName VARCHAR(100),
    Creator VARCHAR(100),
    TenantId VARCHAR(50),
    CreatedTime DATETIME,
    KEY IX_DepartAssignLeader_Org (AssignOrgId)
);
