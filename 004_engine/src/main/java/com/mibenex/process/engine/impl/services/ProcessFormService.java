/*
 * Reads and updates process form records: master-version switching, deletion by key, id or with
 * sub-forms, single-column reads, option updates and version lookups. Methods build a parameter
 * map, or pass a raw string or the model itself, and call inherited MyBatisImpl statement helpers.
 * The dbType field is read from AppConfig when the service instance is created. It prefixes the
 * two statement ids of the master-switch method, so each database type has its own pair.
 */
package com.mibenex.process.engine.impl.services;

import com.mibenex.base.core.app.AppConfig;
import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.orm.mapper.MyBatisImpl;
import com.mibenex.process.engine.api.iservices.IProcessFormService;
import com.mibenex.process.engine.api.model.ProcessForm;

import java.util.HashMap;
import java.util.List;

import org.springframework.stereotype.Service;

/**
 * 流程表单操作类
 */
@Service("ProcessFormService")
public class ProcessFormService extends MyBatisImpl<String, ProcessForm> implements IProcessFormService {

	/**
	 * 获取数据库类型
	 */
	String dbType = AppConfig.getDbType();

	/**
	 * 设置指定表单KEY的表单为否主版本
	 *
	 * @param FormKey 表单KEY
	 */
	public boolean setNotIsMasterByFormKey(String FormKey)
	{
		int n=-1;
		// Passes FormKey as a bare string rather than a map; returns true only if at least one row
		// changed.
		n=this.updateByKey("wf_ProcessForm_SetNotIsMasterByFormKey", FormKey);
		return n>0;
	}

	/**
	 * 删除指定表单KEY的表单
	 *
	 * @param FormKey 表单KEY
	 */
	public boolean deleteProcessFormByFormKey(String FormKey)
	{
		int n=-1;
		HashMap<String,Object> ht=new HashMap<String,Object>();
		ht.put("FormKey",FormKey);
		n=this.updateByKey("deleteProcessFormByFormKey", ht); 
		return true;
	}

	/**
	 * 删除指定的流程表单
	 *
	 * @param FormId 表单ID
	 */
	public boolean deleteProcessFormByFormId(String FormId)
	{
		int n=-1;
		HashMap<String,Object> ht=new HashMap<String,Object>();
		ht.put("FormId",FormId);
		n=this.updateByKey("deleteProcessFormByFormId", ht);  
		return true;
	}

	/**
	 * 通过表单ID设置指定表单KEY为主版本，其它的表单设置为否主版本
	 *
	 * @param FormId 表单ID
	 * @param FormKey 表单KEY
	 */
	public boolean setIsMasterByFormIdAndOtherNotMaster(String FormId,String FormKey)
	{
		int n=-1;
		HashMap<String,Object> ht=new HashMap<String,Object>();
		ht.put("FormId",FormId);
		ht.put("FormKey",FormKey);
		
		// Both statements run in order with the same map and dbType-prefixed ids; their row counts
		// are not used for the result.
		n=this.updateByKey(dbType+"_wf_ProcessForm_SetIsMasterByFormIdAndOtherNotMaster", ht);  
		n=this.updateByKey(dbType+"_wf_ProcessForm_SetIsMasterByFormIdAndOtherNotMaster2", ht);  
		
		return true;
	}

	/**
	 * 获取指定的表单ID所在的列
	 *
	 * @param columnName 表单字段
	 * @param Formid 表单ID
	 */
	public String getSingleColumnByFormId(String columnName, String Formid)
	{
		HashMap<String,Object> ht=new HashMap<String,Object>();
		ht.put("FormId",Formid);
		ht.put("ColumnName",columnName);
		Object object = this.getOne("singleColumn", ht);
		// A null column value gives null; any other value is turned to text with toString.
		return object == null ? null : object.toString();
	}

	/**
	 * 更新批量的表单
	 *
	 * @param model 表单
	 */
	public int updateSample(ProcessForm model)
	{
		// The whole model is the statement parameter, and the affected row count is returned.
		return this.updateByKey("updateSample", model);
	}

	/**
	 * 删除指定ID的表单及子表单
	 *
	 * @param FormId 表单ID
	 */
	public int deleteFormAndSubForm(String FormId)
	{
		HashMap<String,Object> ht=new HashMap<String,Object>();
		ht.put("FormId", FormId);
		// Returns the row count reported by deleteByKey for the deleteFormAndSubForm statement.
		return deleteByKey("deleteFormAndSubForm", ht);
	}

	/**
	 * 更新表单的设置配置
	 *
	 * @param formid 表单ID
	 * @param formOptions 表单设置配置
	 */
	public int updateFormOptions(String formid, String formOptions)
	{
		HashMap<String,Object> ht=new HashMap<String,Object>();
		ht.put("FormId", formid);
		ht.put("FormOptions", formOptions);
		return updateByKey("updateFormOptions", ht);
	}

	/**
	 * 获取指定KEY的最大版本好
	 *
	 * @param FormKey 表单KEY
	 */
	public int getMaxVersionNoByFormKey(String FormKey)
	{
		HashMap<String,Object> ht=new HashMap<String,Object>();
		ht.put("FormKey", FormKey);
		// Unboxing the Integer result throws NullPointerException when the statement returns null.
		return (Integer)this.getOne("wf_ProcessForm_GetMaxVersionNoByFormKey", ht);
	}

	/**
	 * 获取指定ID的表单的实体
	 *
	 * @param FormId 表单ID
	 */
	@Override
	public ProcessForm getModelByFormId(String FormId)
	{
		HashMap<String,Object> ht=new HashMap<String,Object>();
		ht.put("FormId", FormId);
		// getUnique on the generic select, with FormId as the only filter.
		return (ProcessForm) this.getUnique("select", ht);
	}

	/**
	 * 获取指定父表单ID的实体
	 *
	 * @param ParentFormId 表单ID
	 */
	public List<ProcessForm> getListByParentFormId(String ParentFormId)
	{
		HashMap<String,Object> ht=new HashMap<String,Object>();
		ht.put("ParentFormId", ParentFormId);
		return this.getList("select", ht);
	}
	
	/**
	 * 获取指定表单内容模板的实体
	 *
	 * @param LikeTemplateContent 表单内容模板
	 * @param TenantId 租户ID
	 */
	public List<ProcessForm> getListByLikeTemplateContent(String LikeTemplateContent, String TenantId)
	{
		HashMap<String,Object> ht=new HashMap<String,Object>();
		
		ht.put("LikeTemplateContent", LikeTemplateContent); 
		ht.put("TenantId", TenantId);
	
		// Passes the template text under LikeTemplateContent together with TenantId to the generic
		// select.
		return this.getList("select", ht);
	}

	/**
	 * 获取指定字表单的实体
	 *
	 * @param ParentFormId 父表单ID
	 * @param FormType 表单类型
	 */
	public ProcessForm getModelByParentFormId(String ParentFormId,String FormType)
	{
		HashMap<String,Object> ht=new HashMap<String,Object>();
		ht.put("ParentFormId", ParentFormId);
		ht.put("FormType", FormType);
		// Both ParentFormId and FormType are passed, so getUnique picks one child form of that
		// type.
		return (ProcessForm) this.getUnique("select", ht);
	}

	/**
	 * 获取指定表单KEY的主施版本的流程表单
	 *
	 * @param FormKey 表单KEY
	 */
	@Override
	public ProcessForm getMasterProcessFormByFormKey(String FormKey)
	{
		HashMap<String,Object> ht=new HashMap<String,Object>();
		ht.put("FormKey", FormKey);
		// IsMaster=1 is added next to FormKey to read the master version.
		ht.put("IsMaster", 1);
		return (ProcessForm) this.getUnique("select", ht);
	}

	/**
	 * 获取指定表单类型的流程表单列表
	 *
	 * @param FormDefId 表单类型
	 */
	public List<ProcessForm> getListByFormDefId(String FormDefId)
	{
		HashMap<String,Object> ht=new HashMap<String,Object>();
		ht.put("FormDefId", FormDefId);
		return this.getList("select", ht);
	}

	/**
	 * 获取指定流程KEY的流程表单列表
	 *
	 * @param WorkflowKey 流程KEY
	 */
	@Override
	public List<ProcessForm> getListByWorkflowKey(String WorkflowKey)
	{
		HashMap<String,Object> ht=new HashMap<String,Object>();
		ht.put("WorkflowKey", WorkflowKey);
		// Uses the dedicated wf_ProcessForm_SelectListByWorkflowKey statement rather than the
		// generic select.
		return this.getList("wf_ProcessForm_SelectListByWorkflowKey", ht);
	}


	/**
	 * 获取指定表单KEY的流程表单列表
	 *
	 * @param FormKey 表单KEY
	 */
	public List<ProcessForm> getListByFormKey(String FormKey)
	{
		HashMap<String,Object> ht=new HashMap<String,Object>();
		ht.put("FormKey", FormKey);
		return this.getList("select", ht);
	}


    	@Override
	public List<ProcessForm> getListByPage(String whereStr,String strOrderBy, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, Integer doCount) {

		// Paging runs against the table name mibenex_ProcessForm with all columns.
		return MapperDbHelper.getListEntityByProPageQuery("mibenex_ProcessForm","*",strOrderBy,whereStr, pageIndex, pageSize, recordCount, pagesCount,doCount, ProcessForm.class);
    }

    public String getNamespace() {
        // The ProcessForm class name serves as this service's statement namespace.
        return ProcessForm.class.getName();
    }
}
