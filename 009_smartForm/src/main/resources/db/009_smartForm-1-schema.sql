-- 009_smartForm: online-form definitions (tables, columns, business objects, form definitions and fields),
-- template backups, field transfers and form snapshots. The business tables (ct_*) are created by SmartTableHelper.

CREATE TABLE IF NOT EXISTS mibenex_form_TableDefinition (
    TableId VARCHAR(50) NOT NULL PRIMARY KEY,
    CategoryCode VARCHAR(100),
    TableName VARCHAR(100),
    DbTableName VARCHAR(100),
    TableTitle VARCHAR(200),
    Remark VARCHAR(1000),
    Status VARCHAR(50),
    InstanceDataType VARCHAR(50),
    IsCreateTable TINYINT(1) DEFAULT 0,
    IsOuterTable TINYINT(1) DEFAULT 0,
    IsManyToManyTable TINYINT(1) DEFAULT 0,
    IsMtMdelPhysicalData TINYINT(1) DEFAULT 0,
    RefFormDefId VARCHAR(50),
    DbSourceCode VARCHAR(100),
    CreatedTime DATETIME,
    Creator VARCHAR(100),
    TenantId VARCHAR(50)
);

CREATE TABLE IF NOT EXISTS mibenex_form_TableColumn (
    ColumnId VARCHAR(50) NOT NULL PRIMARY KEY,
    TableId VARCHAR(50),
    ColumnName VARCHAR(100),
    DbColumnName VARCHAR(100),
    ColumnTitle VARCHAR(200),
    ColumnRemark VARCHAR(1000),
    ColumnType VARCHAR(50),
    DataType VARCHAR(50),
    DefaultValue VARCHAR(200),
    AttrLength INT DEFAULT 0,
    DecimalLen INT DEFAULT 0,
    IsSysField TINYINT(1) DEFAULT 0,
    IsCreatedInDB TINYINT(1) DEFAULT 0,
    CreatedTime DATETIME,
    Creator VARCHAR(100),
    TenantId VARCHAR(50),
    INDEX ix_form_tablecolumn_table (TableId)
);

CREATE TABLE IF NOT EXISTS mibenex_form_FormDef (
    FormDefId VARCHAR(50) NOT NULL PRIMARY KEY,
    FormDefKey VARCHAR(100),
    FormDefName VARCHAR(200),
    CategoryCode VARCHAR(100),
    Remart VARCHAR(1000),
    CreatedTime DATETIME,
    CreatorId VARCHAR(50),
    CreatorRealName VARCHAR(100),
    LastUpdateTime DATETIME,
    LastUpdateActor VARCHAR(100),
    TenantId VARCHAR(50)
);

CREATE TABLE IF NOT EXISTS mibenex_form_FormDefField (
    FieldId VARCHAR(50) NOT NULL PRIMARY KEY,
    ColumnId VARCHAR(50),
    FormDefId VARCHAR(50),
    BusObjectId VARCHAR(50),
    FieldAlias VARCHAR(200),
    FieldAlias2 VARCHAR(200),
    FieldTitle VARCHAR(200),
    FieldRemark VARCHAR(1000),
    FieldDataType VARCHAR(50),
    EntertextType VARCHAR(50),
    FieldDefaultValue VARCHAR(500),
    Format VARCHAR(100),
    IsRequired TINYINT(1) DEFAULT 0,
    IsColumnCount TINYINT(1) DEFAULT 0,
    FieldLength INT DEFAULT 0,
    FieldDecimalLen INT DEFAULT -1,
    InputCtrlType VARCHAR(50),
    InputCtrlOption TEXT,
    FieldVerifyRule TEXT,
    RangeRule TEXT,
    Width INT DEFAULT 0,
    Height INT DEFAULT 0,
    CountRule TEXT,
    Attributes TEXT,
    FieldOrderNo INT DEFAULT 0,
    FieldCreator VARCHAR(100),
    FieldCreatedTime DATETIME,
    FieldLastUpdateTime DATETIME,
    FieldLastUpdateActor VARCHAR(100),
    FieldOptions TEXT,
    HelperArticle TEXT,
    FieldLinkages TEXT,
    TenantId VARCHAR(50),
    INDEX ix_form_formdeffield_def (FormDefId)
);

CREATE TABLE IF NOT EXISTS mibenex_form_formdeftablerel (
    Id VARCHAR(50) NOT NULL PRIMARY KEY,
    RefFormDefId VARCHAR(50),
    RefTableId VARCHAR(50),
    TenantId VARCHAR(50)
);

CREATE TABLE IF NOT EXISTS mibenex_form_FormBusObject (
    Id VARCHAR(50) NOT NULL PRIMARY KEY,
    FormDefId VARCHAR(50),
    BusObjectId VARCHAR(50),
    BusObjectTitle VARCHAR(200),
    TenantId VARCHAR(50)
);

CREATE TABLE IF NOT EXISTS mibenex_form_BusObject (
    BusObjectId VARCHAR(50) NOT NULL PRIMARY KEY,
    ParentId VARCHAR(50),
    CategoryCode VARCHAR(100),
    BusObjectTitle VARCHAR(200),
    RefType VARCHAR(50),
    RefTableId VARCHAR(50),
    OrderNo INT DEFAULT 0,
    IsMain TINYINT(1) DEFAULT 0,
    Remark VARCHAR(1000),
    RuleOptions TEXT,
    CreatedTime DATETIME,
    Creator VARCHAR(100),
    UpdateTime DATETIME,
    TenantId VARCHAR(50),
    INDEX ix_form_busobject_parent (ParentId)
);

CREATE TABLE IF NOT EXISTS mibenex_form_templatebackup (
    Id VARCHAR(50) NOT NULL PRIMARY KEY,
    FormId VARCHAR(50),
    FormKey VARCHAR(100),
    FormName VARCHAR(200),
    TemplateContent LONGTEXT,
    TemplateContentJavaScript LONGTEXT,
    MobileTemplateContent LONGTEXT,
    MobileTemplateJavaScript LONGTEXT,
    FormAddress VARCHAR(500),
    MobileFormAddress VARCHAR(500),
    VersionNo INT DEFAULT 0,
    FormType VARCHAR(50),
    CreatorId VARCHAR(50),
    CreatorRealName VARCHAR(100),
    Remark VARCHAR(1000),
    CreatedTime DATETIME,
    TenantId VARCHAR(50)
);

CREATE TABLE IF NOT EXISTS mibenex_form_data_transfer (
    Id VARCHAR(50) NOT NULL PRIMARY KEY,
    AppId VARCHAR(50),
    FromFormTitle VARCHAR(200),
    FromFormDefId VARCHAR(50),
    FromTableId VARCHAR(50),
    FromTableName VARCHAR(100),
    FromTableTitle VARCHAR(200),
    ToFormTitle VARCHAR(200),
    ToFormDefId VARCHAR(50),
    ToTableName VARCHAR(100),
    ToTableId VARCHAR(50),
    ToTableTitle VARCHAR(200),
    LevelType VARCHAR(50),
    TransferCondition VARCHAR(2000),
    DefaultWhereOption TEXT,
    DefaultWhereIsJoinAssembly VARCHAR(50),
    DefaultWhereAssembly VARCHAR(500),
    CreatedTime DATETIME,
    TenantId VARCHAR(50)
);

CREATE TABLE IF NOT EXISTS mibenex_form_data_transfer_item (
    ItemId VARCHAR(50) NOT NULL PRIMARY KEY,
    TransferId VARCHAR(50),
    FromColId VARCHAR(50),
    FromColTitle VARCHAR(200),
    ToColId VARCHAR(50),
    ToColTitle VARCHAR(200),
    CreatedTime DATETIME,
    TenantId VARCHAR(50)
);

-- form snapshots (SnapshotData)
CREATE TABLE IF NOT EXISTS mibenex_form_data_trace (
    Id VARCHAR(50) NOT NULL PRIMARY KEY,
    Wiid VARCHAR(50),
    BusinessKey VARCHAR(100),
    FormId VARCHAR(50),
    JsonData LONGTEXT,
    ModifyDescription VARCHAR(1000),
    ActivityCode VARCHAR(100),
    ActivityName VARCHAR(200),
    CreatedTime DATETIME,
    CreatorId VARCHAR(50),
    CreatorRealName VARCHAR(100),
    Remarks VARCHAR(1000),
    TenantId VARCHAR(50),
    INDEX ix_form_data_trace_wiid (Wiid)
);

-- the snapshot table under the name (and tenant column) that the tenant cleanup uses
CREATE OR REPLACE VIEW mibenex_form_snapshot_data AS
    SELECT Id, Wiid, BusinessKey, FormId, JsonData, ModifyDescription, ActivityCode, ActivityName,
           CreatedTime, CreatorId, CreatorRealName, Remarks, TenantId AS Tenant_Id
    FROM mibenex_form_data_trace;
