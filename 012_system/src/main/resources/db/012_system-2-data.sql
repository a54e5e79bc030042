-- issue 5: the system category groups; a new tenant gets a general category in each
INSERT IGNORE INTO mibenex_sys_categorygroup (Id, GroupKey, GroupName, IsSystem) VALUES ('WorkflowGroup', 'WorkflowGroup', '流程分类', 1);
-- end of issue 5
