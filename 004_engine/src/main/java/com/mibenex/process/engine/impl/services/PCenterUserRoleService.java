/*
 * Reads links between roles and users for process permission points, either by role id or by user
 * id. Both lookups use the "select" statement with a one-key parameter map.
 */
package com.mibenex.process.engine.impl.services;

import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.orm.mapper.MyBatisImpl;
import com.mibenex.process.engine.api.iservices.IPCenterUserRoleService;
import com.mibenex.process.engine.api.model.PCenterUserRole;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * 流程权限点和角色
 *
 */
@SuppressWarnings({ "serial", "unchecked" })
@Service("pcenterUserRoleService")
public class PCenterUserRoleService extends
		MyBatisImpl<String, PCenterUserRole> implements IPCenterUserRoleService {

	public List<PCenterUserRole> getListByRoleId(String roleId) {
		Map ht = new HashMap();
		ht.put("RoleId", roleId);
        return this.getList( "select", ht);
	}

	// Keyed by UserId and read with getEntityList instead of getList, though the statement name is
	// the same.
	public List<PCenterUserRole> getRoleListByUserId(String userId) {
		Map ht = new HashMap();
		ht.put("UserId", userId);
        return this.getEntityList( "select", ht);
	}
	@Override
	public List<PCenterUserRole> getListByPage(String strWhere, String strOrder, int pageIndex, int pageSize,MyInteger recordCount, MyInteger pagesCount,Integer doCount) {
		return null;
	}

    // Gives the entity class's fully qualified name as this service's namespace.
    public String getNamespace() {
		return PCenterUserRole.class.getName();
	}
}
