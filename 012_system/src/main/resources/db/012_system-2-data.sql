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

-- the system category groups; a new tenant gets a general category in each
INSERT IGNORE INTO mibenex_sys_categorygroup (Id, GroupKey, GroupName, IsSystem) VALUES ('WorkflowGroup', 'WorkflowGroup', '流程分类', 1);
-- end of the category groups
-- tenant BPM's root organisation, the admin user in it, the superadmin role holding every BPM menu,
-- the trial users' organisation TemOrg. admin's password is BPM123, stored as EncryptUtil.encryptMd5ByFactor("BPM123", userId).
INSERT IGNORE INTO sys_Organizations (Id, OrgId, OrgCode, OrgName, ParentOrgId, OrgFullCode, OrgFullName, OrgLevel, OrgOrderNo, Type, TenantId, Creator, CreatedTime) VALUES
('bpmRoot', 'bpmRoot', 'bpmRoot', '集团总部', 'Root', '.bpmRoot.', '/集团总部/', '1', 1, '0', 'BPM', 'system', NOW()),
('TemOrg', 'TemOrg', 'TemOrg', '体验用户', 'bpmRoot', '.bpmRoot.TemOrg.', '/集团总部/体验用户/', '2', 100, '0', 'BPM', 'system', NOW());
INSERT IGNORE INTO sys_Users (UserId, TenantId, UserName, Password, RealName, Sex, UserType, Status, BeginTime, OrderNo, Creator, CreatedTime) VALUES
('3c1df0b3-a4d9-4731-b143-02e81bce17ce', 'BPM', 'admin', '05251a28a5bf93c21166c6fc3f13a462', '系统管理员', '男', '0', 1, NOW(), 1, 'system', NOW());
INSERT IGNORE INTO sys_UserInOrg (Id, UserId, OrgId, IsMaster, TenantId) VALUES ('bpm-admin-root', '3c1df0b3-a4d9-4731-b143-02e81bce17ce', 'bpmRoot', 1, 'BPM');
INSERT IGNORE INTO sys_Roless (Id, RoleId, RoleCode, RoleName, RoleType, ParentId, SortOrder, TenantId, Creator, CreatedTime) VALUES
('superadmin', 'superadmin', 'superadmin', '系统管理员', 'role', 'Root', 1, 'BPM', 'system', NOW());
INSERT IGNORE INTO sys_UserInRole (Id, UserId, RoleId, TenantId, Creator, CreatedTime) VALUES ('bpm-admin-superadmin', '3c1df0b3-a4d9-4731-b143-02e81bce17ce', 'superadmin', 'BPM', 'system', NOW());
INSERT IGNORE INTO sys_Resource (ID, ResourceId, ParentId, Name, Alias, Type, InfoType, Url, MenuImg, Target, OrderNo, MultiInfo, Visible, Enabled, IsTenantMust, TenantId, Creator, CreatedTime) VALUES
('wf_PersonalTodoList', 'wf_PersonalTodoList', 'Root', '个人事务', '个人事务', 'menu', 'Navigation', '', 'fa-user', '_default', 1, 2, 1, 1, 1, 'BPM', 'system', NOW()),
('wf_TodoList', 'wf_TodoList', 'wf_PersonalTodoList', '待办事项', '待办事项', 'menu', 'Navigation', 'workflow/workflowBusiness/todoList', 'fa-list', '_default', 1, 2, 1, 1, 1, 'BPM', 'system', NOW()),
('wf_DoneList', 'wf_DoneList', 'wf_PersonalTodoList', '已办事项', '已办事项', 'menu', 'Navigation', 'workflow/workflowBusiness/doneList', 'fa-check', '_default', 2, 2, 1, 1, 1, 'BPM', 'system', NOW()),
('wf_MyWorkItem', 'wf_MyWorkItem', 'wf_PersonalTodoList', '我发起的', '我发起的', 'menu', 'Navigation', 'workflow/workflowBusiness/myWorkItemList', 'fa-send', '_default', 3, 2, 1, 1, 1, 'BPM', 'system', NOW()),
('wf_MyDraft', 'wf_MyDraft', 'wf_PersonalTodoList', '我的草稿', '我的草稿', 'menu', 'Navigation', 'workflow/workflowBusiness/myDraftList', 'fa-pencil', '_default', 4, 2, 1, 1, 1, 'BPM', 'system', NOW()),
('wf_WorkflowInstanceItem', 'wf_WorkflowInstanceItem', 'Root', '流程实例', '流程实例', 'menu', 'Navigation', '', 'fa-sitemap', '_default', 2, 2, 1, 1, 1, 'BPM', 'system', NOW()),
('wf_InstanceSearch', 'wf_InstanceSearch', 'wf_WorkflowInstanceItem', '流程查询', '流程查询', 'menu', 'Navigation', 'workflow/workflowBusiness/instanceSearch', 'fa-search', '_default', 1, 2, 1, 1, 1, 'BPM', 'system', NOW()),
('wf_InstanceMonitor', 'wf_InstanceMonitor', 'wf_WorkflowInstanceItem', '流程监控', '流程监控', 'menu', 'Navigation', 'workflow/workflowMonitor/monitor', 'fa-eye', '_default', 2, 2, 1, 1, 1, 'BPM', 'system', NOW()),
('wf_ProcessManage', 'wf_ProcessManage', 'Root', '流程管理', '流程管理', 'menu', 'Navigation', '', 'fa-cogs', '_default', 3, 2, 1, 1, 1, 'BPM', 'system', NOW()),
('wf_ProcessDef', 'wf_ProcessDef', 'wf_ProcessManage', '流程定义', '流程定义', 'menu', 'Navigation', 'workflow/workflowManage/processDefList', 'fa-code-fork', '_default', 1, 2, 1, 1, 1, 'BPM', 'system', NOW()),
('wf_ProcessApp', 'wf_ProcessApp', 'wf_ProcessManage', '流程应用', '流程应用', 'menu', 'Navigation', 'workflow/workflowManage/processAppList', 'fa-th', '_default', 2, 2, 1, 1, 1, 'BPM', 'system', NOW()),
('wf_SmartForm', 'wf_SmartForm', 'wf_ProcessManage', '智能表单', '智能表单', 'menu', 'Navigation', 'workflow/smartForm/formDefList', 'fa-wpforms', '_default', 3, 2, 1, 1, 1, 'BPM', 'system', NOW()),
('sys_SystemManage', 'sys_SystemManage', 'Root', '系统管理', '系统管理', 'menu', 'Navigation', '', 'fa-gear', '_default', 4, 2, 1, 1, 1, 'BPM', 'system', NOW()),
('sys_OrgManage', 'sys_OrgManage', 'sys_SystemManage', '组织管理', '组织管理', 'menu', 'Navigation', 'admin/org/orgList', 'fa-building', '_default', 1, 2, 1, 1, 1, 'BPM', 'system', NOW()),
('sys_UserManage', 'sys_UserManage', 'sys_SystemManage', '用户管理', '用户管理', 'menu', 'Navigation', 'admin/user/userList', 'fa-users', '_default', 2, 2, 1, 1, 1, 'BPM', 'system', NOW()),
('sys_RoleManage', 'sys_RoleManage', 'sys_SystemManage', '角色管理', '角色管理', 'menu', 'Navigation', 'admin/role/roleList', 'fa-user-secret', '_default', 3, 2, 1, 1, 1, 'BPM', 'system', NOW()),
('sys_ResourceManage', 'sys_ResourceManage', 'sys_SystemManage', '菜单管理', '菜单管理', 'menu', 'Navigation', 'admin/resource/resourceList', 'fa-bars', '_default', 4, 2, 1, 1, 1, 'BPM', 'system', NOW()),
('sys_PositionManage', 'sys_PositionManage', 'sys_SystemManage', '岗位管理', '岗位管理', 'menu', 'Navigation', 'admin/position/positionList', 'fa-id-badge', '_default', 5, 2, 1, 1, 1, 'BPM', 'system', NOW()),
('sys_PostJobManage', 'sys_PostJobManage', 'sys_SystemManage', '职务管理', '职务管理', 'menu', 'Navigation', 'admin/postJob/postJobList', 'fa-briefcase', '_default', 6, 2, 1, 1, 1, 'BPM', 'system', NOW()),
('sys_UserPermission', 'sys_UserPermission', 'sys_SystemManage', '权限查看', '权限查看', 'menu', 'Navigation', 'admin/userPermission/userPermissionList', 'fa-key', '_default', 7, 2, 1, 1, 1, 'BPM', 'system', NOW()),
('sys_LoginLock', 'sys_LoginLock', 'sys_SystemManage', '登录锁定', '登录锁定', 'menu', 'Navigation', 'frame/loginLock/loginLockList', 'fa-lock', '_default', 8, 2, 1, 1, 1, 'BPM', 'system', NOW()),
('sys_CodeGenerator', 'sys_CodeGenerator', 'sys_SystemManage', '代码生成', '代码生成', 'menu', 'Navigation', 'admin/codeGenerator/codeGeneratorList', 'fa-file-code-o', '_default', 9, 2, 1, 1, 1, 'BPM', 'system', NOW()),
('sys_Tenantor', 'sys_Tenantor', 'sys_SystemManage', '租户管理', '租户管理', 'menu', 'Navigation', 'workflow/security/tenantor/tenantorList', 'fa-institution', '_default', 10, 2, 1, 1, 0, 'BPM', 'system', NOW());
INSERT IGNORE INTO sys_RoleInResource (ID, RoleId, RoleName, ResourceId, ResourceName, RresType, TenantId, Creator, CreatedTime) VALUES
('superadmin-wf_PersonalTodoList', 'superadmin', '系统管理员', 'wf_PersonalTodoList', '个人事务', '', 'BPM', 'system', NOW()),
('superadmin-wf_TodoList', 'superadmin', '系统管理员', 'wf_TodoList', '待办事项', '', 'BPM', 'system', NOW()),
('superadmin-wf_DoneList', 'superadmin', '系统管理员', 'wf_DoneList', '已办事项', '', 'BPM', 'system', NOW()),
('superadmin-wf_MyWorkItem', 'superadmin', '系统管理员', 'wf_MyWorkItem', '我发起的', '', 'BPM', 'system', NOW()),
('superadmin-wf_MyDraft', 'superadmin', '系统管理员', 'wf_MyDraft', '我的草稿', '', 'BPM', 'system', NOW()),
('superadmin-wf_WorkflowInstanceItem', 'superadmin', '系统管理员', 'wf_WorkflowInstanceItem', '流程实例', '', 'BPM', 'system', NOW()),
('superadmin-wf_InstanceSearch', 'superadmin', '系统管理员', 'wf_InstanceSearch', '流程查询', '', 'BPM', 'system', NOW()),
('superadmin-wf_InstanceMonitor', 'superadmin', '系统管理员', 'wf_InstanceMonitor', '流程监控', '', 'BPM', 'system', NOW()),
('superadmin-wf_ProcessManage', 'superadmin', '系统管理员', 'wf_ProcessManage', '流程管理', '', 'BPM', 'system', NOW()),
('superadmin-wf_ProcessDef', 'superadmin', '系统管理员', 'wf_ProcessDef', '流程定义', '', 'BPM', 'system', NOW()),
('superadmin-wf_ProcessApp', 'superadmin', '系统管理员', 'wf_ProcessApp', '流程应用', '', 'BPM', 'system', NOW()),
('superadmin-wf_SmartForm', 'superadmin', '系统管理员', 'wf_SmartForm', '智能表单', '', 'BPM', 'system', NOW()),
('superadmin-sys_SystemManage', 'superadmin', '系统管理员', 'sys_SystemManage', '系统管理', '', 'BPM', 'system', NOW()),
('superadmin-sys_OrgManage', 'superadmin', '系统管理员', 'sys_OrgManage', '组织管理', '', 'BPM', 'system', NOW()),
('superadmin-sys_UserManage', 'superadmin', '系统管理员', 'sys_UserManage', '用户管理', '', 'BPM', 'system', NOW()),
('superadmin-sys_RoleManage', 'superadmin', '系统管理员', 'sys_RoleManage', '角色管理', '', 'BPM', 'system', NOW()),
('superadmin-sys_ResourceManage', 'superadmin', '系统管理员', 'sys_ResourceManage', '菜单管理', '', 'BPM', 'system', NOW()),
('superadmin-sys_PositionManage', 'superadmin', '系统管理员', 'sys_PositionManage', '岗位管理', '', 'BPM', 'system', NOW()),
('superadmin-sys_PostJobManage', 'superadmin', '系统管理员', 'sys_PostJobManage', '职务管理', '', 'BPM', 'system', NOW()),
('superadmin-sys_UserPermission', 'superadmin', '系统管理员', 'sys_UserPermission', '权限查看', '', 'BPM', 'system', NOW()),
('superadmin-sys_LoginLock', 'superadmin', '系统管理员', 'sys_LoginLock', '登录锁定', '', 'BPM', 'system', NOW()),
('superadmin-sys_CodeGenerator', 'superadmin', '系统管理员', 'sys_CodeGenerator', '代码生成', '', 'BPM', 'system', NOW()),
('superadmin-sys_Tenantor', 'superadmin', '系统管理员', 'sys_Tenantor', '租户管理', '', 'BPM', 'system', NOW());
-- end of the tenant BPM seed
