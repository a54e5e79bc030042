/*
 * Reads, checks and deletes process application records for the workflow engine through MyBatis
 * statements. Each method packs its arguments into a new HashMap of named parameters. It then
 * passes that map with a statement id either to inherited MyBatisImpl helpers (isExist,
 * deleteByKey, getList) or to static MapperDbHelper calls, which get a full id built from
 * getNamespace(). No state is kept between calls, and most methods also put a TenantId into the
 * map.
 */
package com.mibenex.process.engine.impl.services;

import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.orm.mapper.MyBatisImpl;
import com.mibenex.process.engine.api.iservices.IProcessAppService;
import com.mibenex.process.engine.api.model.ProcessApp;
import com.mibenex.process.engine.api.model.ProcessAppInfo;
import com.mibenex.process.engine.api.model.ProcessAppWorkflowDefInfo;

import java.util.HashMap;
import java.util.List;

import org.springframework.stereotype.Service;

/** 流程执行引擎层工作流应用访问类	 
 */
@Service("ProcessAppService")
public class ProcessAppService extends MyBatisImpl<String, ProcessApp> implements IProcessAppService {

	/**
	 * 通过应用ID删除应用
	 *
	 * @param AppId 应用ID
	 * @param tenantId 租户
	 */
	@Override
	public boolean deleteByAppId(String tenantId, String AppId)
	{
		HashMap<String,Object> ht=new HashMap<String,Object>();

		ht.put("TenantId",tenantId);

		ht.put("AppId",AppId);
		
		// Returns true when the statement removed at least one row; an id that matches nothing
		// gives false.
		return deleteByKey("deleteByAppId",ht) > 0;
	}

	/**
	 * 通过应用ID删除应用列表
	 *
	 * @param appIds 应用ID的列表
	 * @param tenantId 租户
	 */
	 public boolean deleteByListAppId(String tenantId, List<String> appIds)
	{
		HashMap<String,Object> ht=new HashMap<String,Object>();
		
		ht.put("TenantId",tenantId);

		// The id list is passed as the single string that CollectionUtil.list2StringAndSinglequote
		// builds from it, under the name listStringID, which the deleteByListAppId statement must
		// read.
		ht.put("listStringID", CollectionUtil.list2StringAndSinglequote(appIds));
		
		return deleteByKey("deleteByListAppId",ht) > 0;
	}

	/**
	 * 判断指定的表单代码是否重复
	 *
	 * @param FormKey 表单代码
	 */
	 public boolean isExistFormKey(String FormKey)
	{
		HashMap<String,Object> ht=new HashMap<String,Object>();
		
		ht.put("FormKey",FormKey);

		// Only FormKey is passed here, so this check carries no tenant condition.
		return this.isExist("wf_ProcessApp_IsExistFormKey", ht);
	}

	/**
	 * 判断指定的流程代码及表单代码是否存在
	 *
	 * @param WorkflowKey 流程定义KEY
	 * @param FormKey 表单KEY
	 * @param tenantId 租户
	 */
	 public boolean isExistWorkflowKeyFormKey(String WorkflowKey, String FormKey, String tenantId)
	{
		HashMap<String,Object> ht=new HashMap<String,Object>();
		
		ht.put("FormKey",FormKey);

		ht.put("WorkflowKey",WorkflowKey);

		ht.put("TenantId",tenantId);

		return this.isExist("wf_ProcessApp_IsExistWorkflowKeyFormKey", ht);
	}

	/**
	 * 判断指定的应用ID在租户下是否重复
	 *
	 * @param Appid 应用ID
	 * @param tenantId 租户
	 */
	public boolean isExistAppId(String Appid, String tenantId)
	{
		HashMap<String,Object> ht=new HashMap<String,Object>();
		
		ht.put("AppId",Appid);

		ht.put("TenantId",tenantId);
		return this.isExist("wf_ProcessApp_isExistAppId", ht);
	}

	/**
	 * 判断指定的应用代码在租户下是否重复
	 *
	 * @param appCode 应用代码
	 * @param tenantId 租户
	 */
	public boolean isExistAppCode(String appCode, String tenantId)
	{
		HashMap<String,Object> ht=new HashMap<String,Object>();
		
		ht.put("AppCode",appCode);

		ht.put("TenantId",tenantId);
		
		// This statement id has no wf_ProcessApp_ prefix, unlike the other existence checks, and
		// it must match the mapper entry exactly as written.
		return this.isExist("isExistAppCode", ht);
	}

	/**
	 * 判断指定的流程代码是否重复
	 *
	 * @param WorkflowKey 流程定义KEY
	 */
	 public boolean isExistWorkflowKey(String WorkflowKey)
	{
		HashMap<String,Object> ht=new HashMap<String,Object>();
		
		ht.put("WorkflowKey",WorkflowKey);

		// As in isExistFormKey, no TenantId is passed.
		return this.isExist("wf_ProcessApp_IsExistWorkflowKey", ht);
	}

	/**
	 * 获取指定ID的应用
	 *
	 * @param Appid 应用ID
	 * @param tenantId 租户
	 */
	@Override
	public ProcessApp getModelByAppId(String tenantId,String Appid)
	{
		HashMap<String,Object> ht=new HashMap<String,Object>();

		ht.put("AppId",Appid);
		ht.put("TenantId",tenantId);
		
		// MapperDbHelper needs the full statement id, so the namespace (the ProcessApp class name)
		// is prefixed and the result is cast to ProcessApp.
		return (ProcessApp) MapperDbHelper.getOne(getNamespace()+".select", ht);
	}

	/**
	 * 获取指定表单KEY的应用列表
	 *
	 * @param FormKey 表单KEY
	 * @param tenantId 租户ID
	 */
	 public List<ProcessApp> getListByFormKey(String FormKey, String tenantId)
	{
		HashMap<String,Object> ht=new HashMap<String,Object>();
		ht.put("FormKey",FormKey);
		ht.put("TenantId",tenantId);
		// Reuses the generic select statement with only FormKey and TenantId set.
		return this.getList("select", ht);
	}

	/**
	 * 获取指定流程定义Key的应用列表
	 *
	 * @param WorkflowKey 流程定义Key
	 */
	@Override
	public List<ProcessApp> getListByWorkflowKey(String WorkflowKey)
	{
		HashMap<String,Object> ht=new HashMap<String,Object>();
		
		ht.put("WorkflowKey",WorkflowKey);
		
		return this.getList("select", ht);
	}

	/**
	 * 获取指定流程定义ID的应用列表
	 *
	 * @param WorkflowId 流程定义ID
	 */
	@Override
	public List<ProcessApp> getListByWorkflowId(String WorkflowId)
	{
		HashMap<String,Object> ht=new HashMap<String,Object>();
		ht.put("WorkflowId",WorkflowId);
		// Uses the join statement select_innerjoinWorkflowKey rather than the plain select,
		// filtered by WorkflowId.
		return this.getList("select_innerjoinWorkflowKey", ht);
	}

	/**
	 * 获取指定的应用的流程版本信息
	 *
	 * @param tenantId 租户
	 * @param appId 应用ID
	 * @param isOnlyIsCurrentApp 是否只读当前启用的应用
	 */
	@Override
	public ProcessAppInfo getProcessAppInfo(String tenantId,String appId,boolean isOnlyIsCurrentApp)
	{
		HashMap<String,Object> ht=new HashMap<String,Object>();
		
		ht.put("AppId",appId);

		// IsMaster=1 is added only when the caller asks for the current app; otherwise the key is
		// absent from the map.
		if(isOnlyIsCurrentApp)
		{
			ht.put("IsMaster", 1);
		}
		ht.put("TenantId",tenantId);

		return (ProcessAppInfo) MapperDbHelper.getOne(getNamespace()+".wf_ProcessAppInfo_Select", ht);
	}

	/**
	 * 获取指定的应用的流程版本信息
	 * 
	 * @param AppId 应用ID
	 * @param WorkflowId 版本ID
	 */
	public ProcessAppInfo getProcessAppInfo(String AppId,String WorkflowId)
	{
		HashMap<String,Object> ht=new HashMap<String,Object>();
		
		ht.put("AppId",AppId);
		
		ht.put("WorkflowId",WorkflowId);
		
		// This overload selects by AppId and WorkflowId with no TenantId, through the same
		// statement as the tenant overload above.
		return (ProcessAppInfo) MapperDbHelper.getOne(getNamespace()+".wf_ProcessAppInfo_Select", ht);
	}

	/**
	 * 获取指定条件的应用列表
	 *
	 * @param tenantId 租户ID
	 * @param isOnlyEnable 是否只读取启用的应用
	 * @param orderByStr 排序字段
	 */
	@Override
	public List<ProcessAppInfo> getList(String tenantId,boolean isOnlyEnable,String orderByStr)
	{
		HashMap<String,Object> ht=new HashMap<String,Object>();
		if(isOnlyEnable)
		{
			// Enable is passed as Boolean true here, while getProcessAppProcessDefList passes the
			// integer 1 under the same key name.
			ht.put("Enable", true);
		}
		// A null, empty or whitespace-only order string leaves OrderByStr out of the map.
		if(!StringUtil.isNullOrWhiteSpace(orderByStr))
		{
			ht.put("OrderByStr", orderByStr);
		}
		ht.put("TenantId",tenantId);
		
		// Calls the namespaced select statement directly and returns its rows typed as
		// ProcessAppInfo.
		return MapperDbHelper.getList(getNamespace()+".select", ht);
	}

	/**
	 * 获取指定租户的应用列表
	 *
	 * @param tenantId 租户ID
	 */
	@Override
	public List<ProcessAppInfo> getListByTenantId(String tenantId)
	{
		HashMap<String,Object> ht=new HashMap<String,Object>();

		ht.put("TenantId",tenantId);
		
		return MapperDbHelper.getList(getNamespace()+".select", ht);
	}

	/**
	 * 获取指定租户的应用列表
	 *
	 * @param tenantId 租户ID
	 * @param isOnlyEnable 是否只读取启用的应用
	 * @param isCurrent 是否只读取当前的应用
	 * @param orderByStr 排序
	 * @param appCategoryID 应用分类ID
	 */
	@Override
	public List<ProcessAppWorkflowDefInfo> getProcessAppProcessDefList(String tenantId, boolean isOnlyEnable, boolean isCurrent, String orderByStr, String appCategoryID)
	{
		HashMap<String,Object> ht=new HashMap<String,Object>();
		
		// Each optional filter is added only when requested: flags become 1, and strings are added
		// only when not blank. For example, isOnlyEnable true, isCurrent false and blank order and
		// category strings leave only Enable=1 and TenantId in the map.
		if(isOnlyEnable)
		{
			ht.put("Enable", 1);
		}
		if(isCurrent)
		{
			ht.put("IsCurrent", 1);
		}
		if(!StringUtil.isNullOrWhiteSpace(orderByStr))
		{
			ht.put("OrderByStr", orderByStr);
		}
		
		if(!StringUtil.isNullOrWhiteSpace(appCategoryID))
		{
			ht.put("AppCategoryID", appCategoryID);
		}
		ht.put("TenantId",tenantId);
		return MapperDbHelper.getList(getNamespace()+".wf_ProcessAppProcessDef_Select", ht);
	}


    	@Override
	public List<ProcessApp> getListByPage(String whereStr,String strOrderBy, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, Integer doCount) {

		// Paging runs against the table name mibenex_ProcessApp with all columns, and whereStr and
		// strOrderBy are passed through unchanged.
		return MapperDbHelper.getListEntityByProPageQuery("mibenex_ProcessApp","*",strOrderBy,whereStr, pageIndex, pageSize, recordCount, pagesCount,doCount,ProcessApp.class);
    }

    public String getNamespace() {
        // The fully qualified ProcessApp class name is the prefix this class puts on statement ids
        // it hands to MapperDbHelper.
        return ProcessApp.class.getName();
    }
}
