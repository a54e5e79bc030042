/*
 * Works on RelationTypeRel rows keyed by relation item id and relation type code. It offers a bulk
 * delete by item ids, a delete by type code and tenant, a lookup by item id, and paging over table
 * mibenex_sys_lead_relation_type_rel.
 */
package com.mibenex.process.org.strategy.impl.services;

import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.orm.mapper.MyBatisImpl;
import com.mibenex.process.org.api.strategy.iservices.IRelationTypeRelService;
import com.mibenex.process.org.api.strategy.models.RelationTypeRel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service("relationTypeRelService")
public class RelationTypeRelService extends MyBatisImpl<String, RelationTypeRel> implements IRelationTypeRelService
{
	public boolean deleteListByrelRelationItemIdList(List<String> ids)
	{
		Map<String, Object> param = new HashMap<>();
		// CollectionUtil.list2StringAndSinglequote joins the id list into one single-quoted
		// string, which is passed under listStringID.
		param.put("listStringID", CollectionUtil.list2StringAndSinglequote(ids) );
		// Any result of zero or more counts as success, so deleting nothing still returns true.
		// Only a negative result from deleteByKey gives false.
		if (deleteByKey("deleteListByrelRelationItemIdList", param) >= 0)
		{
			return true;
		}
		return false;
	}

	public List<RelationTypeRel> getListByRelRelationItemId(String relRelationItemId)
	{
		Map<String, Object> param = new HashMap<>();
		param.put("relRelationItemId", relRelationItemId);
		return getList("select", param);
	}

	public List<RelationTypeRel> deleteByRelTypeCode(String relTypeCode, String tenantId)
	{
		Map<String, Object> param = new HashMap<>();
		param.put("tenantId", tenantId);
		param.put("relTypeCode", relTypeCode);
		// The delete statement runs through getList, so the method returns whatever list that call
		// yields rather than a row count.
		return getList("deleteByTypeCodeAndTenantId", param);
	}

	public List<RelationTypeRel> getListByPage(String whereStr, String strOrderBy, int pageIndex, int pageSize,MyInteger recordCount, MyInteger pagesCount, Integer doCount) {
		// Paging passes "*" as columns, an empty third argument, and the order clause ahead of the
		// where clause.
		return MapperDbHelper.getListByProPageQuery("mibenex_sys_lead_relation_type_rel",  "*","", strOrderBy, whereStr, pageIndex, pageSize, recordCount, pagesCount,doCount, RelationTypeRel.class);
	}
	@Override
	public String getNamespace() {
			return RelationTypeRel.class.getName();
	}
}
