-- ---------------------------------------------------------------------------------------------
-- 012_system, security framework: the tenants BPM and System, and the calling apps that login
-- signs its tokens with (AppDefault) and the cluster cache uses (AppCache).
-- ---------------------------------------------------------------------------------------------
INSERT IGNORE INTO mibenex_sys_tenantor (id, tenant_code, tenant_name, tenant_alias_name, company_name, is_enabled, tenant_is_inital, begin_time, end_time, remarks, created_time, tenant_id)
VALUES ('tenant-system', 'System', 'System', 'System', 'System', 1, 1, '2020-01-01 00:00:00', NULL, 'system tenant', '2020-01-01 00:00:00', 'System');
INSERT IGNORE INTO mibenex_sys_tenantor (id, tenant_code, tenant_name, tenant_alias_name, company_name, is_enabled, tenant_is_inital, begin_time, end_time, remarks, created_time, tenant_id)
VALUES ('tenant-bpm', 'BPM', 'BPM', 'BPM', 'BPM', 1, 1, '2020-01-01 00:00:00', NULL, 'default tenant', '2020-01-01 00:00:00', 'BPM');
INSERT IGNORE INTO mibenex_sys_AppSystemConfig (Id, CorpId, CorpName, Corpsecret, IsEnable, Remark, TenantId, CreatedTime)
VALUES ('appsystemconfig-appdefault', 'AppDefault', 'mibenex', '', 1, 'login', 'BPM', '2020-01-01 00:00:00');
INSERT IGNORE INTO mibenex_sys_AppSystemConfig (Id, CorpId, CorpName, Corpsecret, IsEnable, Remark, TenantId, CreatedTime)
VALUES ('appsystemconfig-appcache', 'AppCache', 'cluster cache', '', 1, 'cluster', 'BPM', '2020-01-01 00:00:00');
-- --------------------------------- end of the security framework ------------------------------

-- issue 5: the system category groups; a new tenant gets a general category in each
INSERT IGNORE INTO mibenex_sys_categorygroup (Id, GroupKey, GroupName, IsSystem) VALUES ('WorkflowGroup', 'WorkflowGroup', '流程分类', 1);
-- end of issue 5
