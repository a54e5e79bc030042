/*
 * Reads the activities of free-flow process instances. Single-row and per-instance reads go
 * through inherited helpers with parameter maps. getListByPage pages through the
 * mibenex_FreeflowActivity table. getFreeflowInstanceListByPage returns the process instances that
 * own at least one such activity, built from a join passed to MapperDbHelper as the table
 * expression.
 */
package com.mibenex.process.engine.impl.services;

import com.mibenex.base.core.app.AppConfig;
import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.orm.mapper.MyBatisImpl;
import com.mibenex.process.engine.api.iservices.IFreeflowActivityService;
import com.mibenex.process.engine.api.model.FreeflowActivity;
import com.mibenex.process.engine.api.model.ProcessInstance;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * 自由流程活动实例服务
 *
 */
@SuppressWarnings({ "serial", "rawtypes" })
@Service("freeflowActivityService")
public class FreeflowActivityService
		extends
		MyBatisImpl<String, FreeflowActivity> implements IFreeflowActivityService
{
	// Read from AppConfig once, when the instance is created.
	String dbType = AppConfig.getDbType();

	public String getSingleColumnByActId(String columnName, String actid) {
        Map ht = new HashMap();
        // Here the id is keyed "PK", while getModelByActId keys it "ActId".
        ht.put("PK", actid);
        
        ht.put("ColumnName", columnName);
        Object object = this.getOne("singleColumn",ht);
        return object == null ? null : object.toString();
   }
	/**
	 * 主键查询
	 * @param actId 主键
	 * @return
	 */
	public FreeflowActivity getModelByActId( String actId)
	{
		Map ht = new HashMap();
        ht.put("ActId", actId);

        return (FreeflowActivity)this.getUnique( "select", ht);
	}

	@Override
	public List<FreeflowActivity> getListByWiid(String workflowInstanceId) {
		Map ht = new HashMap();
		// Every activity row of the instance comes back through the same "select" statement used
		// for single lookups.
		ht.put("WorkflowInstanceId", workflowInstanceId);
        return this.getList( "select", ht);
	}

	 
	@Override
	public List<FreeflowActivity> getListByPage(String whereStr, String strOrderBy, int pageIndex, int pageSize,MyInteger recordCount, MyInteger pagesCount, Integer doCount)
	{
	 
	                
		return MapperDbHelper.getListEntityByProPageQuery("mibenex_FreeflowActivity",	
				"*",	
		                strOrderBy,
		                whereStr,
		                pageIndex,
		                pageSize,
		                recordCount,
		                pagesCount,
		                doCount, FreeflowActivity.class);
	}
	
	 @Override
	 public List<ProcessInstance> getFreeflowInstanceListByPage( String whereStr, String strOrderBy,  int pageIndex,  int pageSize, MyInteger recordCount, MyInteger pagesCount ,Integer doCount) {
			 
			// The inner select reduces activities to distinct TenantId and WorkflowInstanceId
			// pairs, so an instance with three activities appears once. That result is joined to
			// mibenex_processinstance and mibenex_ProcessDef on tenant and ids, selecting
			// def.WorkflowName plus all instance columns. whereStr and strOrderBy can refer to the
			// aliases fa, wf and def.
			return MapperDbHelper.getListEntityByProPageQuery(" (select DISTINCT TenantId, WorkflowInstanceId from mibenex_freeflowactivity ) fa "
								+ " inner join mibenex_processinstance wf on fa.TenantId=wf.TenantId and "
								+ "  fa.WorkflowInstanceId=wf.WorkflowInstanceId inner JOIN mibenex_ProcessDef def on wf.TenantId=def.TenantId and wf.WorkflowId = def.WorkflowId", "def.WorkflowName,wf.* ", strOrderBy,
						    		whereStr,
						    		pageIndex,
						    		pageSize,
						    		recordCount,
						    		pagesCount,
						    		doCount,  ProcessInstance.class);
							}
	
	
    public String getNamespace() {
		return FreeflowActivity.class.getName();
	}
}
