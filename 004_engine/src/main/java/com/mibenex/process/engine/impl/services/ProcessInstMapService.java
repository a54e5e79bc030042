/*
 * Looks up ProcessInstMap rows by filling a small parameter map and passing it to the inherited
 * MyBatis helpers. Most lookups share the "select" statement, so the keys put into the map decide
 * the filter. Single rows come from getUnique and lists from getList, while paging calls
 * MapperDbHelper directly against the mibenex_processinstmap table.
 */
package com.mibenex.process.engine.impl.services;

import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.orm.mapper.MyBatisImpl;
import com.mibenex.process.engine.api.iservices.IProcessInstMapService;
import com.mibenex.process.engine.api.model.ProcessInstMap;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service("processInstMapService")
public class ProcessInstMapService extends MyBatisImpl<String, ProcessInstMap> implements IProcessInstMapService {

	@Override
	public List<ProcessInstMap> getListByWiid(String wiid)
	{
		Map<String, Object> ht = new HashMap<String, Object>();
		ht.put("wiid",wiid);
		// Only wiid is set, so every mapping row of that instance is returned.
		return this.getList("select",ht);
	}

	@Override
	public List<ProcessInstMap> getListByWorkflowKey(String workflowKey, String tenantId)
	{
		Map<String, Object> ht = new HashMap<String, Object>();
		ht.put("workflowKey",workflowKey);
		ht.put("tenantId",tenantId);
		return this.getList("select",ht);
	}

	/**
	 * Sets both keys on the shared "select" statement and reads the result as one model through
	 * getUnique; the cast only narrows the type.
	 */
	public ProcessInstMap getModelByWorkflowKeyActivityName(String workflowKey, String activityName)
	{
		ProcessInstMap wfIM = null;
		Map<String, Object> ht = new HashMap<String, Object>();
		ht.put("activityName", activityName);
		ht.put("workflowKey", workflowKey); 
		wfIM = (ProcessInstMap)this.getUnique("select", ht);
		return wfIM;
	}
	
	/**
	 * Instance-level twin of the lookup above: wiid takes the place of workflowKey as the second
	 * filter.
	 */
	public ProcessInstMap getModelByActivityName(String  wiid,String activityName) 
	{
		ProcessInstMap wfIM = null;
		Map<String, Object> ht = new HashMap<String, Object>();
		ht.put("activityName", activityName);
		ht.put("wiid", wiid);
		wfIM = (ProcessInstMap)this.getUnique("select", ht);
		return wfIM;
	}

	public List<ProcessInstMap> getListByPage(String whereStr,String strOrderBy,int pageIndex,int pageSize, MyInteger recordCount,
			MyInteger pagesCount, Integer doCount) {
		// Reads all columns of mibenex_processinstmap with an empty third argument; whereStr and
		// strOrderBy are handed over unchanged, together with the paging and count arguments.
		return MapperDbHelper.getListByProPageQuery("mibenex_processinstmap", "*", "", strOrderBy, whereStr,
				pageIndex, pageSize, recordCount, pagesCount, doCount, ProcessInstMap.class);
	}

	/**
	 * Returns the model's fully qualified class name as the namespace string the base class asks
	 * for.
	 */
	public String getNamespace() {
		return ProcessInstMap.class.getName();
	}
}
