/*
 * Reads OrganizationConfig records in two ways: one at a time by field code through statement
 * "sys_OrganizationConfig_Select", or as pages of table mibenex_sys_OrganizationConfig through
 * MapperDbHelper. GetListByPager only swaps its first two arguments and delegates to
 * getListByPage.
 */
package com.mibenex.process.org.strategy.impl.services;

import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.orm.mapper.MyBatisImpl;
import com.mibenex.process.org.api.strategy.iservices.IOrganizationConfigService;
import com.mibenex.process.org.api.strategy.models.OrganizationConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service("organizationConfigService")
public class OrganizationConfigService  extends MyBatisImpl<String, OrganizationConfig> implements IOrganizationConfigService
{
	public OrganizationConfig getModelByFieldCode(String fieldcode)
	{
		Map<String, Object> ht = new HashMap<String, Object>();
		ht.put("fieldCode", fieldcode);
		return getUnique("sys_OrganizationConfig_Select", ht);
	}

	@Override
	public final List<OrganizationConfig> GetListByPager(String strOrderBy, String whereStr, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, int doCount)
	{

		// The int doCount is boxed to Integer here. The order and where arguments swap places to
		// match the parameter order of getListByPage.
		return getListByPage(whereStr, strOrderBy, pageIndex, pageSize, recordCount, pagesCount, doCount);

	}
	@Override
	public String getNamespace() {
			return OrganizationConfig.class.getName();
	}

	@Override
	public List<OrganizationConfig> getListByPage(String whereStr, String strOrderBy, int pageIndex, int pageSize,MyInteger recordCount, MyInteger pagesCount, Integer doCount) {
		// doCount.intValue() unboxes, so a null doCount throws NullPointerException before any
		// query runs. This helper takes no empty third argument, unlike the getListByProPageQuery
		// calls in the sibling services.
		return MapperDbHelper.getListEntityByProPageQuery("mibenex_sys_OrganizationConfig", "*", strOrderBy, whereStr, pageIndex, pageSize, recordCount, pagesCount,doCount.intValue(), OrganizationConfig.class);
	}

}
