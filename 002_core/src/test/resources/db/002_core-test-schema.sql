CREATE TABLE IF NOT EXISTS orm_test_item (
    ItemId VARCHAR(50) NOT NULL PRIMARY KEY,
    TenantId VARCHAR(50),
    ItemName VARCHAR(100),
    OrderNo INT
);
