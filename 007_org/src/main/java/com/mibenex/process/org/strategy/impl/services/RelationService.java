/*
 * Reads Relation records by relation key and tenant. The single-record, tenant-list and category
 * lookups all run statement "select" and differ only in the keys put in the map.
 * isExistRelationKey uses its own statement, and getListByPage pages table
 * mibenex_sys_lead_relation through MapperDbHelper.
 */
package com.mibenex.process.org.strategy.impl.services;

import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.orm.mapper.MyBatisImpl;
import com.mibenex.process.org.api.strategy.iservices.IRelationService;
import com.mibenex.process.org.api.strategy.models.Relation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service("relationService")
public class RelationService extends MyBatisImpl<String, Relation> implements IRelationService
{
	public Relation getModelByRelationKey(String relationKey, String tenantId)
	{
		Map<String, Object> ht = new HashMap<String, Object>();
		ht.put("relationKey", relationKey);
		ht.put("tenantId", tenantId);
		// Reads through getUnique on the shared "select" statement, with relationKey and tenantId
		// as its two keys.
		return getUnique("select", ht);
	}

	public boolean isExistRelationKey(String relationKey, String tenantId)
	{

		Map<String, Object> ht = new HashMap<>();
		ht.put("relationKey", relationKey);
		ht.put("tenantId", tenantId);
		// Checks the same pair of keys as getModelByRelationKey, but through the separate
		// statement "isExistRelationKey", and gives back only a boolean.
		return isExist("isExistRelationKey", ht);
	}

	public List<Relation> getListByTenantId(String tenantId)
	{
		Map<String, Object> ht = new HashMap<>();
		ht.put("tenantId", tenantId);
		return getList("select", ht);
	}

	/**
	 * This overload adds categoryCode to the tenant filter on the same "select" statement.
	 */
	public List<Relation> getListByTenantId(String tenantId, String categoryCode)
	{
		Map<String, Object> ht = new HashMap<>();
		ht.put("tenantId", tenantId);
		ht.put("categoryCode", categoryCode);
		return getList("select", ht);
	}

	public List<Relation> getListByPage(String whereStr, String strOrderBy, int pageIndex, int pageSize,MyInteger recordCount, MyInteger pagesCount, Integer doCount)
	{
		// The order clause goes before the where clause in the helper call, along with "*" columns
		// and an empty third argument.
		return MapperDbHelper.getListByProPageQuery("mibenex_sys_lead_relation",  "*","", strOrderBy, whereStr, pageIndex, pageSize, recordCount, pagesCount,doCount, Relation.class);
	}
	@Override
	public String getNamespace() {
			return Relation.class.getName();
	}
}
