package com.mibenex.process.engine.api.iservices;

import com.mibenex.orm.mapper.IMyBatis;
import com.mibenex.process.engine.api.model.PCenterUserRole;

import java.util.List;

/**
 流程引擎数据访问接口类
 */
public interface IPCenterUserRoleService  extends IMyBatis<String,PCenterUserRole> {
	/**
	 * 根据角色Id获取角色用户集合
	 * @param roleId 角色主键
	 * @return
	 */
	List<PCenterUserRole> getListByRoleId(String roleId);

	/**
	 * 根据人员Id获取角色用户集合
	 * @param userId 
	 * @return
	 */
	List<PCenterUserRole> getRoleListByUserId(String userId);
}
