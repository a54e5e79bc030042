/*
 * Reads RelationType records within a tenant: one by type code, or a list by info type. Both go
 * through statement "select" with different keys. Paging over table mibenex_sys_lead_relation_type
 * goes through MapperDbHelper.
 */
package com.mibenex.process.org.strategy.impl.services;

import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.orm.mapper.MyBatisImpl;
import com.mibenex.process.org.api.strategy.iservices.IRelationTypeService;
import com.mibenex.process.org.api.strategy.models.RelationType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service("relationTypeService")
public class RelationTypeService extends MyBatisImpl<String, RelationType> implements IRelationTypeService
{
	public RelationType getModelByCode(String typeCode, String tenantId)
	{

		java.util.Map<String, Object> ht = new java.util.HashMap<String, Object>();
		ht.put("typeCode", typeCode);
		ht.put("tenantId", tenantId);
		// Same statement as getListByInfoType, but read through getUnique to yield a single
		// RelationType for typeCode and tenantId.
		return getUnique("select", ht);
	}

	public List<RelationType> getListByInfoType(String infoType, String tenantId)
	{
		Map<String, Object> ht = new HashMap<String, Object>();
		ht.put("infoType", infoType);
		ht.put("tenantId", tenantId);
		return getList("select", ht);
	}

	public List<RelationType> getListByPage(String whereStr, String strOrderBy, int pageIndex, int pageSize,MyInteger recordCount, MyInteger pagesCount, Integer doCount) {
		// Paging passes "*" as columns, an empty third argument, and the order clause ahead of the
		// where clause.
		return MapperDbHelper.getListByProPageQuery("mibenex_sys_lead_relation_type",  "*","", strOrderBy, whereStr, pageIndex, pageSize, recordCount, pagesCount,doCount, RelationType.class);
	}
	@Override
	public String getNamespace() {
			return RelationType.class.getName();
	}
}
