-- The demo form's business tables (main table dxjyzb, detail table dxjydetail of tenant BPM) that the Excel
-- import and export demo of /workflow/security/CommonImport/ reads and writes.
CREATE TABLE IF NOT EXISTS cust_BPM_dxjyzb (
    MyId VARCHAR(50) NOT NULL PRIMARY KEY,
    xingMing VARCHAR(100),
    buMen VARCHAR(100),
    laiYuan VARCHAR(100),
    shuLiang VARCHAR(50),
    zongJinE DECIMAL(18,2),
    beiZhu VARCHAR(500)
);
CREATE TABLE IF NOT EXISTS cust_BPM_dxjydetail (
    MyId VARCHAR(50) NOT NULL PRIMARY KEY,
    xiangMuMingChen VARCHAR(200),
    guiGe VARCHAR(100),
    danJia DECIMAL(18,2),
    shuLiang DECIMAL(18,2),
    jinE DECIMAL(18,2),
    beiZhu VARCHAR(500)
);
