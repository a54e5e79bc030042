/*
 * Reads relation items within a tenant. The plain lookups put refRelationKey, parentId and
 * tenantId into a map and run statement "select" for RelationItem rows. The info lookups run
 * "select_relationItemInfo" through getEntityList, which yields RelationItemInfo instead of the
 * class's own entity type. An existence check and paging over table mibenex_sys_lead_relation_item
 * complete the set.
 */
package com.mibenex.process.org.strategy.impl.services;

import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.orm.mapper.MyBatisImpl;
import com.mibenex.process.org.api.strategy.iservices.IRelationItemService;
import com.mibenex.process.org.api.strategy.models.RelationItem;
import com.mibenex.process.org.api.strategy.models.RelationItemInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service("relationItemService")
public class RelationItemService extends MyBatisImpl<String, RelationItem> implements IRelationItemService
{
	public List<RelationItem> getListByRelationkeyTenantId(String relationKey, String tenantId)
	{
		Map<String, Object> param = new HashMap<>();
		param.put("refRelationKey", relationKey);
		param.put("tenantId", tenantId);
		return getList("select", param);
	}

	/**
	 * Passes parent, owner, owner type, relation key and tenant together to statement
	 * "isExistItemByParentId", so a match has to fit all five values given.
	 */
	public boolean isExistItemByParentId(String parentId, String ownerId, String ownerType, String relationKey, String tenantId)
	{
		Map<String, Object> param = new HashMap<>();
		param.put("parentId", parentId);
		param.put("ownerId", ownerId);
		param.put("refRelationKey", relationKey);
		param.put("tenantId", tenantId);
		param.put("ownerType", ownerType);
		return isExist("isExistItemByParentId", param);
	}

	@Override
	public List<RelationItemInfo> getListItemInfoByRelationkeyTenantId(String relationKey, String tenantId)
	{

		Map<String, Object> param = new HashMap<>();
		param.put("refRelationKey", relationKey);
		param.put("tenantId", tenantId);
		// Uses getEntityList, not getList, because the rows are mapped to RelationItemInfo rather
		// than RelationItem.
		return getEntityList("select_relationItemInfo", param);
	}

	@Override
	public List<RelationItemInfo> getListItemInfoByRelationkeyTenantId(String relationKey,
			String inTypeCode, String tenantId)
	{
		Map<String, Object> param = new HashMap<>();
		param.put("refRelationKey", relationKey);
		// This overload of the lookup above adds inTypeCode. Its value holds several type codes in
		// one string and is quoted by CollectionUtil.stringsToSinglequoteString before it reaches
		// the statement.
		param.put("inTypeCode", CollectionUtil.stringsToSinglequoteString(inTypeCode));
		param.put("tenantId", tenantId);
		return getEntityList("select_relationItemInfo", param);
	}

	@Override
	public List<RelationItem> getListByParentId(String parentId, String tenantId)
	{
		Map<String, Object> param = new HashMap<>();
		param.put("parentId", parentId);
		param.put("tenantId", tenantId);
		// Reuses "select" with parentId and tenantId as the only keys, so relationKey plays no
		// part in this match.
		return getList("select", param);
	}

	public List<RelationItem> getListByPage(String whereStr, String strOrderBy, int pageIndex, int pageSize,MyInteger recordCount, MyInteger pagesCount, Integer doCount)
	{
		// Paging passes "*" as columns and an empty third argument, with the order clause placed
		// ahead of the where clause.
		return MapperDbHelper.getListByProPageQuery("mibenex_sys_lead_relation_item",  "*","", strOrderBy, whereStr, pageIndex, pageSize, recordCount, pagesCount,doCount, RelationItem.class);
	}
	@Override
	public String getNamespace() {
			return RelationItem.class.getName();
	}
}
