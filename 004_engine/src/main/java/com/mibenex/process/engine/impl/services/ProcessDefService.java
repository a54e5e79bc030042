/*
 * Manages workflow definition rows: existence checks, name and current-flag updates, master
 * switching, version-number lookups and reads by id, key or app. Each method fills a new parameter
 * map and runs one or two MyBatis statements through inherited MyBatisImpl helpers or
 * MapperDbHelper. Where a method adds a tenant filter, TenantId goes into the map only when
 * TenantUtil.getIsMultiTenant() is true. In single-tenant mode the tenantId argument is therefore
 * ignored. Version reads (the max-version methods) and version writes (updateIsCurrent,
 * updateSmallVersionIsCurrent, setWorkflowMasterByWidAndOtherNotMaster) each run as separate
 * single calls.
 */
package com.mibenex.process.engine.impl.services;

import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.orm.mapper.MyBatisImpl;
import com.mibenex.process.engine.api.iservices.IProcessDefService;
import com.mibenex.process.engine.api.model.ProcessDef;
import com.mibenex.process.engine.api.model.WorkflowInfo;
import com.mibenex.system.security.utils.TenantUtil;

import java.util.HashMap;
import java.util.List;

import org.springframework.stereotype.Service;

/** 流程执行引擎层工作流定义服务类
 */
@Service("ProcessDefService")
public class ProcessDefService extends MyBatisImpl<String, ProcessDef> implements IProcessDefService  {

	/**
	 * 判断指定的流程代码是否重复
	 *
	 * @param WorkflowKey 流程代码
	 */
	@Override
	public boolean isExistWorkflowKey(String WorkflowKey)
	{
		HashMap<String,Object> ht=new HashMap<String, Object>();
		
		ht.put("WorkflowKey",WorkflowKey);
		
		return this.isExist("wf_ProcessDef_IsExistWorkflowKey", ht);		
	}

	/**
	 * 通过业务流程代码更新指定的流程定义名称
	 *
	 * @param tenantId 租户ID
	 * @param WorkflowKey 流程代码
	 * @param WorkflowName 流程名称
	 */
	public boolean updateWorkflowNameListByWorkflowKey(String tenantId,String WorkflowKey,String WorkflowName)
	{
		HashMap<String,Object> ht=new HashMap<String, Object>();
		
		ht.put("WorkflowKey",WorkflowKey);
		
		ht.put("WorkflowName",WorkflowName);
		// The tenant filter applies only in multi-tenant mode; otherwise no TenantId reaches the
		// update statement.
		if(TenantUtil.getIsMultiTenant())
		{
			ht.put("TenantId",tenantId);  
		}
		
		return this.updateByKey("updateWorkflowNameListByWorkflowKey", ht) > 0;
	}

	/**
	 * 判断指定的流程名称是否重复
	 *
	 * @param WorkflowName 流程名称
	 * @param tenantId 租户ID
	 */
	@Override
	public boolean isExistWorkflowName(String tenantId,String WorkflowName)
	{
		HashMap<String,Object> ht=new HashMap<String, Object>();
		
		ht.put("WorkflowName",WorkflowName);
		if(TenantUtil.getIsMultiTenant())
		{
			ht.put("TenantId",tenantId);  
		}
		
		return this.isExist("wf_ProcessDef_IsExistWorkflowName", ht);		
	}

	/**
	 * 删除流程定义及子活动
	 *
	 * @param WorkflowId 流程定义ID
	 */
	@Override
	public boolean deleteAndDelSubActivity(String WorkflowId)
	{
		HashMap<String,Object> ht=new HashMap<String, Object>();
		
		ht.put("WorkflowId",WorkflowId);
		
		// The statement id is prefixed with the database type from getDbType(), so each supported
		// database needs its own _deleteAndDelSubActivityDef entry.
		this.deleteByKey(getDbType()+"_deleteAndDelSubActivityDef", ht);
		
		return true;
	}

	/**
	 * 更新指定ID的流程定义当前版本
	 *
	 * @param WorkflowId 流程定义ID
	 * @param isCurrent 是否当前版本
	 */
	public int updateIsCurrent(String WorkflowId,boolean isCurrent)
	{
		HashMap<String,Object> ht=new HashMap<String, Object>();
		
		ht.put("WorkflowId",WorkflowId);		
		
		ht.put("IsCurrent",isCurrent);		
		
		int n=-1;
		
		// Returns the affected row count from updateByKey, which replaces the initial -1.
		n=this.updateByKey("wf_ProcessDef_UpdateIsCurrent", ht);
		
		return n;
	}

        /**
         * 更新指定流程定义名称的小版本号的流程定义当前版本
         * @param tenantId 租户ID
         * @param WorkflowName 流程定义名称
         * @param maxVersion 小版本
         * @param isCurrent 是否当前版本
         */
	@Override
	public int updateSmallVersionIsCurrent(String tenantId,String WorkflowName,int maxVersion,boolean isCurrent)
	{
		HashMap<String,Object> ht=new HashMap<String, Object>();
		
		ht.put("WorkflowName",WorkflowName);
		ht.put("IsCurrent",isCurrent);
		// MaxVersion goes in as the given int, alongside IsCurrent as a Boolean, and TenantId
		// follows the multi-tenant rule.
		ht.put("MaxVersion",maxVersion);
		if(TenantUtil.getIsMultiTenant())
		{
			ht.put("TenantId",tenantId);
		}
		
		int n=-1;
		
		n=this.updateByKey("wf_ProcessDef_UpdateSmallVersionIsCurrent", ht);
		
		return n;
	}

	/**
	 * 获取指定ID的流程定义
	 *
	 * @param WorkflowId 流程定义ID
	 * @param AppId 应用ID
	 */
	public WorkflowInfo getWorkflowInfoById(String AppId,String WorkflowId)
	{
		HashMap<String,Object> ht=new HashMap<String, Object>();
		
		ht.put("WorkflowId",WorkflowId);	
		ht.put("AppId",AppId);
		// The id wf_WorkflowInfo_Select is passed bare, with no getNamespace() prefix, and the
		// result is cast to WorkflowInfo.
		return (WorkflowInfo) MapperDbHelper.getOne("wf_WorkflowInfo_Select", ht);
	}

	/**
	 * 获取当前的流程定义
	 *
	 * @param AppId 应用ID
	 * @param tenantId 租户ID
	 */
	public WorkflowInfo getCurrentWorkflowInfoByAppId(String tenantId,String AppId)
	{
		HashMap<String,Object> ht=new HashMap<String, Object>();
		
		ht.put("AppId",AppId);		
		
		// Adds IsCurrent=1 alongside AppId so the same statement as getWorkflowInfoById returns
		// the current definition.
		ht.put("IsCurrent",1);	
		if(TenantUtil.getIsMultiTenant())
		{
			ht.put("TenantId",tenantId);
		}
		return (WorkflowInfo) MapperDbHelper.getOne("wf_WorkflowInfo_Select", ht);
	}

	/**
	 * 获取指定ID的流程定义
	 *
	 * @param WorkflowId 流程定义ID
	 */
	@Override
	public ProcessDef getModelByWorkflowId(String WorkflowId)
	{
		HashMap<String,Object> ht=new HashMap<String, Object>();
		
		ht.put("WorkflowId",WorkflowId);	
		
		// getUnique on the generic select, with WorkflowId as the only parameter.
		return this.getUnique("select", ht);
	}

	/**
	 * 获取指定流程代码的流程定义列表
	 *
	 * @param WorkflowKey 流程代码
	 * @param tenantId 租户ID
	 */
	@Override
	public List<ProcessDef> getListByWorkflowKey(String WorkflowKey,String tenantId)
	{
		HashMap<String,Object> ht=new HashMap<String, Object>();
		
		ht.put("WorkflowKey",WorkflowKey);		
		if(TenantUtil.getIsMultiTenant())
		{
			ht.put("TenantId",tenantId);
		}
		
		return this.getList("select", ht);
	}

	/**
	 * 获取当前版本的流程定义列表
	 *
	 * @param tenantId 租户ID
	 */
	public List<ProcessDef> getAllCurrentList(String tenantId)
	{
		HashMap<String,Object> ht=new HashMap<String, Object>();
		
		ht.put("IsCurrent",1);		
		if(TenantUtil.getIsMultiTenant())
		{
			ht.put("TenantId",tenantId);
		}
		
		return this.getList("select", ht);
	}

	/**
	 * 获取指定流程代码的主施版本的流程定义
	 *
	 * @param WorkflowKey 流程代码
	 */
	@Override
	public ProcessDef getMasterByWorkflowKey(String WorkflowKey)
	{
		HashMap<String,Object> ht=new HashMap<String, Object>();
		
		ht.put("WorkflowKey",WorkflowKey);			
		
		// The master version is looked up through IsCurrent=1 next to WorkflowKey; no tenant is
		// passed.
		ht.put("IsCurrent",1);
		
		return this.getUnique("select", ht);
	}

	/**
	 * 通过流程ID设定指定ID的流程定义主施版本的，并将其它版本的流程定义设为否
	 *
	 * @param WorkflowId 流程ID
	 * @param WorkflowKey 流程代码
	 */
	public boolean setWorkflowMasterByWidAndOtherNotMaster(String WorkflowId,String WorkflowKey)
	{
		HashMap<String,Object> ht=new HashMap<String, Object>();
		// These keys are lower-case workflowId and workflowKey, unlike the capitalised keys
		// elsewhere, and both statements below read this same map.
		ht.put("workflowId",WorkflowId);
		ht.put("workflowKey",WorkflowKey);
		// The key-wide statement runs first and its count is discarded; only the count from
		// setWorkflowMasterByWid decides the boolean result.
		this.updateByKey("setWorkflowIsNotMasterByWorkflowKey", ht);
		return this.updateByKey("setWorkflowMasterByWid", ht) > 0;
	}

	/**
	 * 获取指定ID的流程定义
	 *
	 * @param WorkflowId 流程ID
	 */
	public WorkflowInfo getDefinitionByWorkflowId(String WorkflowId)
	{
		HashMap<String,Object> ht=new HashMap<String, Object>();
		
		ht.put("WorkflowId",WorkflowId);			
		
		// Reads through select_EmptyWorkfowInfo and casts the result to WorkflowInfo.
		return (WorkflowInfo) this.getOne("select_EmptyWorkfowInfo", ht);
	}

	/**
	 * 获取指定的流程定义名称的最大版本号
	 *
	 * @param tenantId 租户编码
	 * @param WorkflowName 流程名称
	 */
	@Override
	public int getMaxVersionByWorkflowName(String tenantId,String WorkflowName)
	{
		HashMap<String,Object> ht=new HashMap<String, Object>();
		
		ht.put("WorkflowName",WorkflowName);	
		if(TenantUtil.getIsMultiTenant())
		{
			ht.put("TenantId",tenantId);	
		}
		
		// The result is cast to Integer and unboxed to int, so a null result from the statement
		// throws NullPointerException.
		return  (Integer)this.getOne("wf_ProcessDef_MaxVersion", ht);	
	}

	/**
	 * 获取指定的流程定义代码的最大版本号
	 *
	 * @param tenantId 租户编码
	 * @param WorkflowKey 流程代码
	 */
	@Override
	public int getMaxVersionByWorkflowKey(String tenantId,String WorkflowKey)
	{
		HashMap<String,Object> ht=new HashMap<String, Object>();
		
		ht.put("WorkflowKey",WorkflowKey);	
		if(TenantUtil.getIsMultiTenant())
		{
			ht.put("TenantId",tenantId);	
		}
		 // Follows the same unboxing rule as getMaxVersionByWorkflowName, with the lookup keyed on
		 // WorkflowKey.
		 return (Integer)this.getOne("wf_ProcessDef_MaxVersionByWorkflowKey", ht);		
	}

	/**
	 * 获取流程定义列表
	 *
	 * @param isOnlyCurrent 是否只获取当前版本的流程定义
	 */
	@Override
	public List<ProcessDef> getList(boolean isOnlyCurrent)
	{
		HashMap<String,Object> ht=new HashMap<String, Object>();
		
		// With false, no IsCurrent key is added and the select runs with an empty map; with true,
		// IsCurrent is the Boolean true rather than the 1 used elsewhere.
		if(isOnlyCurrent)
		{
			ht.put("IsCurrent",isOnlyCurrent);	
		}
		return this.getList("select", ht);	
	}


	@Override
    public List<ProcessDef> getListByPage(String whereStr,String strOrderBy, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, Integer doCount) {

        // Paging runs against the table name mibenex_ProcessDef with all columns, passing whereStr
        // and strOrderBy unchanged.
        return MapperDbHelper.getListEntityByProPageQuery("mibenex_ProcessDef","*",strOrderBy,whereStr, pageIndex, pageSize, recordCount, pagesCount,doCount,ProcessDef.class);
    }

    public String getNamespace() {
        // The ProcessDef class name serves as this service's statement namespace.
        return ProcessDef.class.getName();
    }
	

	
}
