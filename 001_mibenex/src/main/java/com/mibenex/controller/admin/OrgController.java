/*
 * Handles organization administration over JSON: a tenant's organization tree, a SQL export,
 * saving, and rebuilding the hierarchy fields. An organization's full code is its ancestors' org
 * ids joined by a configured separator and wrapped at both ends; its full name does the same with
 * names and "/". Creating an organization builds its full code from its parent's. Editing one
 * rebuilds the whole tenant when the parent or org id changes. The rebuild walks down from the
 * "Root" parent and passes each updated parent object to its children, which extend its new code
 * and name.
 */
package com.mibenex.controller.admin;

import com.mibenex.base.core.app.AppConfig;
import com.mibenex.base.core.enums.FormAction;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.EntityToSqlUtil;
import com.mibenex.base.core.utils.FileDownUtil;
import com.mibenex.base.core.utils.Guid;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.utils.time.DateUtil;
import com.mibenex.base.core.web.RequestUtil;
import com.mibenex.system.admin.impl.api.IOrganizationService;
import com.mibenex.system.admin.impl.model.Organization;
import com.mibenex.system.security.dataAction.DataMate;
import com.mibenex.system.security.utils.LogUtil;
import com.mibenex.system.security.web.WebHelper;
import com.mibenex.web.icontroller.BaseController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping(value ="/admin/org/")
public class OrgController extends BaseController {
	
	@Autowired
	IOrganizationService organizationService;
	
	@RequestMapping("orgTreeJson")
	public void orgTreeJson(HttpServletRequest request, HttpServletResponse response) {
		
		// An empty result from the service is replaced by "[]", so the client gets an empty JSON
		// array and not an empty body.
		String jsonTree = organizationService.getJsonNodes(false,WebHelper.getCurrentUser().getTenantId());
		if(StringUtil.isEmpty(jsonTree)) {
			jsonTree = "[]";
		}
		
		String jsonResult = jsonTree;
		JsonHelper.write(response, jsonResult);
	}
	
	
	@RequestMapping("downloadOrganizationSql")
	public void downloadOrganizationSql(HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		
		String ids = RequestUtil.getString("ids");//OrgId 多条以逗号分割
		DataMate action = new DataMate("sys_Organizations");
		String where = "";
		if(!StringUtil.isNullOrWhiteSpace(ids)) {
			//转义引号与反斜杠，防止SQL注入
			String safeIds = ids.replace("\\", "\\\\").replace("'", "''");
			where = StringUtil.format("OrgId in ({0})",CollectionUtil.stringsToSinglequoteString(safeIds));
		}
		
		List<Map<String, Object>> list = action.select(false,where);
		StringBuilder insertSql = new StringBuilder();
		// Both SQL builders get OrgId as the key-column list, and OleOrgId and Creator as the
		// removal list.
		List<String> listKey = new ArrayList<String>();
		listKey.add("OrgId");
		List<String> listRemove = new ArrayList<String>();
		listRemove.add("OleOrgId");
		listRemove.add("Creator");
		insertSql.append(EntityToSqlUtil.entityListConvertToInsertSql(list, listKey,listRemove,false ,"sys_",
				"Organizations",AppConfig.getDbType()));
		// Three blank lines separate the INSERT block from the UPDATE block in the downloaded
		// file.
		insertSql.append("\r\n");
		insertSql.append("\r\n");
		insertSql.append("\r\n");
		insertSql.append(EntityToSqlUtil.entityListConvertToUpdateSql(list, listKey,listRemove ,"sys_",
				"Organizations"));
		
		String filePathName = "Data_Organization.sql";
		FileDownUtil.downloadFileByContent(response, filePathName, insertSql.toString());
	}

	@RequestMapping("saveOrg")
	public void saveOrg(HttpServletRequest request, HttpServletResponse response) throws Exception {
		Organization entity=new Organization();
		
		// The configured separator wraps and joins org ids. With "." as the separator, a top-level
		// org A gets ".A." and its child B gets ".A.B.".
		String splitChart = AppConfig.getApp("orgFullCodeSeparator");
		String tenantId = super.getCurrentWfUser().getTenantId();
		
		String jsonResult = "";
		if (WebHelper.getFormAction().equals(FormAction.Add)) {
			entity = WebHelper.queryEntity(entity);
			entity.setTenantId(tenantId);
			
			String id = Guid.getNewGuid();
			entity.setId(id);
			
			// A parent of "root" in any case, or an empty parent, marks a top-level org. Otherwise
			// the parent's stored full code is looked up by its org id and extended.
			if(entity.getParentOrgId().equalsIgnoreCase("root") || entity.getParentOrgId().equalsIgnoreCase("")){
				entity.setOrgFullCode(splitChart + entity.getOrgId() + splitChart);
			}else{
				//parentId 为父Id
				String parentOrgFullCode = organizationService.getModelByOrgId(tenantId, entity.getParentOrgId()).getOrgFullCode();
				entity.setOrgFullCode(parentOrgFullCode+entity.getOrgId()+splitChart);
			}
			
			boolean isExist = organizationService.isExistOrgId(tenantId, entity.getOrgId());
			if (isExist) {
				jsonResult = JsonHelper.outResult(false, entity.getOrgId() + "组织编码已存在，请重新输入！");
				JsonHelper.write(response, jsonResult);
				return;
			}
			//Action Add
			this.organizationService.create(entity);
			jsonResult = JsonHelper.outResult(true, "保存成功");
			
		} else {
			entity = WebHelper.queryEntity(entity);
			// The stored record is read before the update so that its old parent and org id can be
			// compared afterwards.
			Organization oldOrganization = this.organizationService.getModelById(entity.getId());
			
			// For a non-root parent, the full code that queryEntity left on the entity is kept.
			// The rebuild below recomputes it when the parent or org id changed.
			if(entity.getParentOrgId().equalsIgnoreCase("root")){//顶级组织的编码以分隔符包裹自身编码
				entity.setOrgFullCode(splitChart + entity.getOrgId() + splitChart);
			}
			
			//判断Id变化时，是否变化值已存在于Id集合中
			if(!oldOrganization.getOrgId().equalsIgnoreCase(entity.getOrgId())){
				boolean isExist = this.organizationService.isExistOrgId(tenantId, entity.getOrgId());
				if (isExist) {
					jsonResult = JsonHelper.outResult(false, entity.getOrgId() + "：组织编码已存在，请重新输入！");
					JsonHelper.write(response, jsonResult);
					return;
				}
			}
			
			entity.setLastModTime(DateUtil.getCurrentDate());
			entity.setLastModifier(super.getCurrentWfUser().getRealName());
			
			//Action Edit
			this.organizationService.update(entity);
			
			//父级或编码不相等，重构一次
			if(!oldOrganization.getParentOrgId().equalsIgnoreCase(entity.getParentOrgId())
					|| !oldOrganization.getOrgId().equalsIgnoreCase(entity.getOrgId())){
				// A changed parent or org id alters the full codes of this org and its
				// descendants, so the tenant's tree is rebuilt from "Root".
				String rootId = "Root";
				rebuildOrgFullCodeByParentIdTenantId(rootId, tenantId);
			}
			
			jsonResult = JsonHelper.outResult(true, "保存成功");
		}
		JsonHelper.write(response, jsonResult);
	}
	
	/**
	 * Full names use this fixed separator, while full codes read theirs from the app config.
	 */
	String orgFullNameSplitChart = "/";//组织全称的分隔符
	@RequestMapping("rebuildOrgFullCode")
	public void rebuildOrgFullCode(HttpServletRequest request, HttpServletResponse response) throws Exception {
		try {
			String rootId = "Root";
			String tenantId = super.getCurrentWfUser().getTenantId();
			rebuildOrgFullCodeByParentIdTenantId(rootId,tenantId);
			String jsonResult = JsonHelper.outResult(true, "重构成功");
			JsonHelper.write(response, jsonResult);
		} catch (Exception e) {
			LogUtil.writeLog(e.toString(),this.getClass());
			String jsonResult = JsonHelper.outResult(false, "重构失败");
			JsonHelper.write(response, jsonResult);
		}
	}
	
	//从根节点开始，重构租户下所有组织的OrgFullCode与OrgFullName
	public boolean rebuildOrgFullCodeByParentIdTenantId(String rootId,String tenantId) throws Exception{
		String splitChart = AppConfig.getApp("orgFullCodeSeparator");
		List<Organization> listChilds = this.organizationService.getChilredDepartmentsByParentId(rootId,tenantId);
		
		// Top-level children get a newly wrapped code and name. Any other child keeps its stored
		// values, which become the base for its descendants.
		for(Organization org:listChilds){
			if(org.getParentOrgId().equalsIgnoreCase(rootId) || StringUtil.isEmpty(org.getParentOrgId())){
				org.setOrgFullCode(splitChart + org.getOrgId() + splitChart);
				org.setOrgFullName(orgFullNameSplitChart + org.getOrgName() + orgFullNameSplitChart);
			}
			// OleOrgId is set to the current org id on each rebuilt node, both here and in the
			// recursion.
			org.setOleOrgId(org.getOrgId());
			this.organizationService.update(org);
			List<Organization> listChilds2 = this.organizationService.getChilredDepartmentsByParentId(org.getOrgId(),tenantId);
			recursionBuildOrgFullCode(org,listChilds2,splitChart);
		}
		return true;
	}
	
	/**
	 * 递归重构子组织的OrgFullCode与OrgFullName
	 */
	private void recursionBuildOrgFullCode(Organization parentOrg ,List<Organization> listChilds,String splitChart){
		// Recursion stops at a null or empty child list. Children are fetched by the parent's org
		// id within the parent's tenant.
		if(CollectionUtil.isNullOrWhiteSpace(listChilds)) return;
		for(Organization child:listChilds){
			// With "." as the separator, a parent with code ".A." and name "/Head/" turns child B
			// named "Sales" into ".A.B." and "/Head/Sales/".
			child.setOrgFullCode(parentOrg.getOrgFullCode()+child.getOrgId()+splitChart);
			child.setOrgFullName(parentOrg.getOrgFullName()+child.getOrgName()+orgFullNameSplitChart);
			
			child.setOleOrgId(child.getOrgId());
			this.organizationService.update(child);
			
			List<Organization> list = this.organizationService.getChilredDepartmentsByParentId(child.getOrgId(),parentOrg.getTenantId());
			recursionBuildOrgFullCode(child,list,splitChart);
		}
	}
	
	
}
