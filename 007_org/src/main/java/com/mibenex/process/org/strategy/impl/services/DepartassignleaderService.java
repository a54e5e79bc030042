/*
 * Reads DepartAssignLeader records. The three lookups each fill a parameter map with different
 * filter keys and run the same mapper statement "select" through the inherited getList.
 * getListByPage pages table mibenex_sys_departassignleader through MapperDbHelper. Which rows come
 * back depends only on which keys each lookup puts in the map.
 */
package com.mibenex.process.org.strategy.impl.services;

import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.orm.mapper.MyBatisImpl;
import com.mibenex.process.org.api.strategy.iservices.IDepartAssignLeaderService;
import com.mibenex.process.org.api.strategy.models.DepartAssignLeader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service("departassignleaderService")
public class DepartassignleaderService extends MyBatisImpl<String, DepartAssignLeader> implements IDepartAssignLeaderService
{
	public List<DepartAssignLeader> getListByPage(String whereStr, String strOrderBy, int pageIndex, int pageSize,MyInteger recordCount, MyInteger pagesCount, Integer doCount)
	{
		// The helper receives "*" as the column list and an empty third argument. It takes the
		// order clause before the where clause, the reverse of this method's parameter order.
		return MapperDbHelper.getListByProPageQuery("mibenex_sys_departassignleader",  "*","", strOrderBy, whereStr, pageIndex, pageSize, recordCount, pagesCount,doCount, DepartAssignLeader.class);
	}
    @Override
	public String getNamespace() {
			return DepartAssignLeader.class.getName();
	}
	@Override
	public List<DepartAssignLeader> getListByOrgId(String assignOrgId)
	{
		Map<String, Object> ht = new HashMap<String, Object>();
		ht.put("AssignOrgId", assignOrgId);
		return getList("select", ht);
	}
	@Override
	public List<DepartAssignLeader> getListByOrgIdLeaderType(String orgId, String leaderType)
	{
		Map<String, Object> ht = new HashMap<String, Object>();
		// Runs the same statement as getListByOrgId, with LeaderType added as a second filter key
		// beside AssignOrgId.
		ht.put("AssignOrgId", orgId);
		ht.put("LeaderType", leaderType);
		return getList("select", ht);
	}
	@Override
	public List<DepartAssignLeader> getListByInOrgIdInLeaderType(String orgIds, String leaderTypes)
	{
		Map<String, Object> ht = new HashMap<String, Object>();
		// Each argument holds several values in one string. Each one goes through
		// CollectionUtil.stringsToSinglequoteString and is stored under an In-prefixed key, kept
		// apart from the single-value keys AssignOrgId and LeaderType used above.
		ht.put("InAssignOrgId", CollectionUtil.stringsToSinglequoteString(orgIds));
		ht.put("InLeaderType", CollectionUtil.stringsToSinglequoteString(leaderTypes));
		return getList("select", ht);
	}
}
