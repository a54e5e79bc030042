CREATE TABLE IF NOT EXISTS mibenex_ns_Message (
    MessageId VARCHAR(50) NOT NULL PRIMARY KEY,
    TenantId VARCHAR(50),
    ChannelType VARCHAR(50),
    Title VARCHAR(500),
    MessageContent LONGTEXT,
    Sender VARCHAR(200),
    TargetUser VARCHAR(200),
    TargetUserId VARCHAR(50),
    ToAddress TEXT,
    FromSource VARCHAR(200),
    EntityId VARCHAR(50),
    MessageStatus INT DEFAULT 0,
    RetriedTimes INT DEFAULT 0,
    Remark TEXT,
    MessageSignature VARCHAR(200),
    MsgVarKeyValue TEXT,
    ExtStr2 VARCHAR(500),
    ExtStr3 VARCHAR(500),
    IssuedTime DATETIME,
    SendTime DATETIME,
    CreatedTime DATETIME,
    KEY IX_Message_TargetUserId (TargetUserId)
);

CREATE TABLE IF NOT EXISTS mibenex_ns_MessageCompleted LIKE mibenex_ns_Message;
