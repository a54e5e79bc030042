/*
 * Manages form permissions together with their attached field permissions. The getFormRight
 * readers each load one FormPermissionInfo through "select_emptyInfo". They then fetch the
 * FieldPermissionService bean from AppUtil, attach that right's field rows, and join the rows'
 * item permissions into a JSON array string. The delete methods run the field-row delete before
 * the form-row delete, using one key map. Depending on the method, the tenant id is sent always,
 * only in multi-tenant mode, or not at all.
 */
package com.mibenex.process.engine.impl.services;

import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.base.core.utils.AppUtil;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.orm.mapper.MyBatisImpl;
import com.mibenex.process.engine.api.enums.PermissionRightType;
import com.mibenex.process.engine.api.iservices.IFormPermissionService;
import com.mibenex.process.engine.api.model.FieldPermission;
import com.mibenex.process.engine.api.model.FormPermission;
import com.mibenex.process.engine.api.model.FormPermissionInfo;
import com.mibenex.system.security.utils.TenantUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * 表单权限服务
 * 
 */
@SuppressWarnings({  "rawtypes" })
@Service("formPermissionService")
public class FormPermissionService extends
		MyBatisImpl<String, FormPermission> implements IFormPermissionService {
    
	// Issues two deletes with the same map, field permissions first and then the form rows;
	// returns true whenever no exception escapes.
	public boolean deleteAllByRightId(String rightId)
	{
		Map ht = new HashMap();
		ht.put("RightId", rightId);
		this.deleteByKey("deleteAllFormFieldpermissionByRightId",ht);
		this.deleteByKey("deleteByRightId",ht);
        return true;
        
	}
	// All four keys go into one map shared by both deletes, so field rows and form rows are
	// matched by the same app, form key, right type and tenant.
	public boolean deleteFormAndFieldpermissionByAppIdFormKey(String appId,String formKey, String rightType,String tenantId) {
		Map ht = new HashMap();
		ht.put("AppId", appId);
		ht.put("TenantId", tenantId);
		ht.put("FormKey", formKey);
		ht.put("RightType", rightType);
		this.deleteByKey("deleteFieldpermissionByAppIdFormKey",ht);
		this.deleteByKey("deleteByAppIdFormKey",ht);
        return true;
	}
	@Override
	public boolean deleteAllFormFieldpermissionByAppId(String appId,String tenantId)
	{
		Map ht = new HashMap();
		ht.put("AppId", appId);
		ht.put("TenantId", tenantId);
		// A failure in the field delete is rethrown as a RuntimeException, so the form delete
		// below does not run in that case.
		try{
			this.deleteByKey("deleteAllFormFieldpermissionByAppId",ht);
		}catch(Exception e){
			throw new RuntimeException(e);
		}
		
		this.deleteByKey("deleteAllByAppId",ht);
        return true;
	}
	@Override
	public FormPermissionInfo getGlobalFormRightByAppId(String tenantId,String appId) {

		 // Passes a null activity code, so the lookup below leaves ActivityCode out of the map.
		 return this.getFormRightByAppIdActivityCode(tenantId,appId, null, PermissionRightType.globalWfForm.toString());

	}
	@Override
	public FormPermissionInfo getActivityFormRightByAppId(String tenantId,String appId, String activityCode) {
		
		return this.getFormRightByAppIdActivityCode(tenantId,appId, activityCode, PermissionRightType.activityForm.toString());
	}
	public FormPermissionInfo getFormRightByAppIdActivityCode(String tenantId,String appId, String activityCode, String rightType) {
		Map ht = new HashMap();
		ht.put("AppId", appId);
		ht.put("RightType", rightType);
		// ActivityCode is added only when non-empty; the global variant, which passes null, relies
		// on this.
		if(StringUtil.isNotEmpty(activityCode)){
			ht.put("ActivityCode", activityCode);
		}
		ht.put("TenantId", tenantId);
		FormPermissionInfo info = (FormPermissionInfo) this.getOne("select_emptyInfo", ht);
		if (null == info) {
			return null;
		}
		String rightId = info.getRightId();
		// The field service is fetched from AppUtil on each call rather than held in a field.
		FieldPermissionService service = AppUtil.getBean(FieldPermissionService.class);
		List<FieldPermission> itemList = service.getListByRightId(rightId);
		info.setFieldPermissionList(itemList);
		StringBuilder json = new StringBuilder();
		// Each item's permission text is followed by a comma, and trimEnd then strips the last
		// one. Items "{a}" and "{b}" build "{a},{b}," and become "[{a},{b}]"; with no items the
		// brackets enclose nothing.
		for (FieldPermission item : itemList){
			 json.append(item.getItemPermission());
			 json.append(",");
		}
		info.setRightJson(StringUtil.format("[{0}]",StringUtil.trimEnd(json.toString(), ",")));
		return info;
	}

	public FormPermissionInfo getFormRightByRightId(String rightId) {
		Map ht = new HashMap();
		ht.put("RightId", rightId);
		FormPermissionInfo info = (FormPermissionInfo) this.getOne("select_emptyInfo", ht);
		if (info == null) {
			return null;
		}

		// Same steps as getFormRightByAppIdActivityCode, but the field rows are keyed by the
		// caller's rightId rather than one read from the loaded info.
		FieldPermissionService service = AppUtil.getBean(FieldPermissionService.class);
		List<FieldPermission> itemList = service.getListByRightId(rightId);

		info.setFieldPermissionList(itemList);
		StringBuilder json = new StringBuilder();
		for (FieldPermission item : itemList) {
			json.append(item.getItemPermission());
			json.append(",");
		}
		info.setRightJson(StringUtil.format("[{0}]", StringUtil.trimEnd(json.toString(), ",")));

		return info;
	}

	public FormPermissionInfo getFormRightByFormKey(String formKey, String rightType, String tenantId) {
		 
		Map ht = new HashMap();
		ht.put("FormKey", formKey);
		ht.put("RightType", rightType);
		// TenantId is put in only in multi-tenant mode; otherwise the tenantId argument is
		// ignored.
		if (TenantUtil.getIsMultiTenant()) {
			ht.put("TenantId", tenantId);
		}	
		FormPermissionInfo info = (FormPermissionInfo) this.getOne("select_emptyInfo", ht);
		if (info == null) {
			return null;
		}
		FieldPermissionService service = AppUtil.getBean(FieldPermissionService.class);
		List<FieldPermission> itemList = service.getListByRightId(info.getRightId());
		info.setFieldPermissionList(itemList);
		StringBuilder json = new StringBuilder();
		for (FieldPermission item : itemList) {
			json.append(item.getItemPermission());
			json.append(",");
		}
		info.setRightJson(StringUtil.format("[{0}]",StringUtil.trimEnd(json.toString(), ",")));
		
		return info;
	}
	public String getSingleColumnByRightId(String columnName,String Rightid)
	{
		 Map ht = new HashMap();
	     ht.put("RightId", Rightid); 
	     ht.put("ColumnName", columnName);
	   
	     // The result is cast to String directly instead of converted with toString; a null result
	     // comes back as null.
	     return (String) this.getOne( "singleColumn", ht);
	}
	
	public FormPermission getModelByRightId(String Rightid)
	{
		 Map ht = new HashMap();
	     ht.put("RightId", Rightid); 
	   
	     return this.getUnique( "select", ht);
	}
	 public FormPermission getModelByGlobalAppId(String appId,String tenantId)
	 {
	        Map ht = new HashMap();
		     ht.put("AppId", appId); 
		     // Follows the same tenant rule as getFormRightByFormKey; RightType is fixed to the
		     // global workflow-form value.
		     if(TenantUtil.getIsMultiTenant()){
		    	 ht.put("TenantId", tenantId); 
		     }
		     ht.put("RightType", PermissionRightType.globalWfForm.toString()); 
		     
		     return this.getUnique( "select", ht);
	      
	}
	 public FormPermission getModelByAppIdactivityCode(String appId,String activityCode,String tenantId)
	 {
		    Map ht = new HashMap();
		     ht.put("AppId", appId); 
		     // No RightType is set here, only the app, the activity code and, in multi-tenant
		     // mode, the tenant.
		     ht.put("ActivityCode", activityCode);
		     if(TenantUtil.getIsMultiTenant()){
		    	 ht.put("TenantId", tenantId); 
		     }
		     
		     return this.getUnique( "select", ht);
	              
	}
	 public FormPermission getModelByFormKeyRightType(String formKey,String rightType)
	 {
		 Map ht = new HashMap();
		 // Looks up by form key and right type only; no tenant key is added in either mode.
		 ht.put("FormKey", formKey); 
		 ht.put("RightType", rightType);
		 return this.getUnique( "select", ht);          
	}
	
	@Override
    public List<FormPermission> getListByPage(String whereStr, String strOrderBy, int pageIndex, int pageSize,MyInteger recordCount, MyInteger pagesCount, Integer doCount)
    {
                // Pages through all columns of mibenex_FormPermission and writes the totals into
                // the passed holders.
                return MapperDbHelper.getListEntityByProPageQuery("mibenex_FormPermission",	
                        "*",
                        strOrderBy,
                        whereStr,
                        pageIndex,
                        pageSize,
                        recordCount,
                        pagesCount,
                        doCount, FormPermission.class);
                 
        }
	@Override
	public String getNamespace() {
		return FormPermission.class.getName();
	}
}
