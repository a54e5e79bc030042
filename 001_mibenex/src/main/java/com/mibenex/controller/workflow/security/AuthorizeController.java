/*
 * Manages authorizations keyed by an authorizeId: a definition (AuthorizeDef), its members with
 * power types (AuthorizeUser), and the entities it covers (AuthorizeSource). Members are saved as
 * a full replacement from a PermissionInfo JSON and read back in the same grouped shape, while
 * sources are only ever added. Deletion removes all three record kinds per id. For a process app,
 * the start-workflow authorization is looked up by entity key and name, or created with a matching
 * definition and source. Each handler writes a JSON result to the response.
 */
package com.mibenex.controller.workflow.security;

import com.mibenex.base.core.entity.TextValue;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.Guid;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.time.DateUtil;
import com.mibenex.process.engine.api.entity.PermissionInfo;
import com.mibenex.process.engine.api.entity.PowerTypeItem;
import com.mibenex.process.engine.api.enums.PowerType;
import com.mibenex.process.engine.api.iservices.IProcessAppService;
import com.mibenex.process.engine.api.model.ProcessApp;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.system.security.enums.AuthorizeType;
import com.mibenex.system.security.impl.iservices.IAuthorizeDefService;
import com.mibenex.system.security.impl.iservices.IAuthorizeSourceService;
import com.mibenex.system.security.impl.iservices.IAuthorizeUserService;
import com.mibenex.system.security.impl.model.AuthorizeDef;
import com.mibenex.system.security.impl.model.AuthorizeSource;
import com.mibenex.system.security.impl.model.AuthorizeUser;
import com.mibenex.system.security.web.WebHelper;
import com.mibenex.web.icontroller.BaseController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping(value = "/workflow/security/authorize/")
public class AuthorizeController extends BaseController 
{
	
	@Autowired
	IAuthorizeUserService authorizeUserService;
	@Autowired
	IProcessAppService processAppService;
	@Autowired
	IAuthorizeSourceService authorizeSourceService;
	@Autowired
	IAuthorizeDefService authorizeDefService;
	
	String viewPath="/workflow/security/authorize/";

/*针对用户的权限开始*/
	@RequestMapping(value = "saveAuthorizeUser")
	public void saveAuthorizeUser(HttpServletRequest request, HttpServletResponse response) 
	{		
		// Expected as a PermissionInfo JSON: read and write lists of PowerTypeItem, each with a
		// type and a value list of TextValue entries.
		String json = WebHelper.query("authorizeUserJson");
		String authorizeId = WebHelper.query("authorizeId");

		 
		try {
			// Tells the JSON converter which element class to use for the nested lists named read,
			// write and value.
			Map<String,Class> classMap=new HashMap<String,Class>();
			classMap.put("read", PowerTypeItem.class);
			classMap.put("write", PowerTypeItem.class);
			classMap.put("value", TextValue.class);
			
			PermissionInfo permissionInfo = (PermissionInfo)JsonHelper.jsonToObject(json,  PermissionInfo.class,classMap);
			
			// All existing members are removed first, so saving is a full replace; only the write
			// list is stored afterwards, and read entries are dropped.
			authorizeUserService.deleteByAuthorizeId(authorizeId);
			
			for(PowerTypeItem item : permissionInfo.getWrite())
			{
				String type  = item.getType();
				for(TextValue tv :item.getValue())
				{
					// One row per member per power type; for example write [{type:"t",
					// value:[{text:"A",value:"u1"},{text:"B",value:"u2"}]}] produces two rows with
					// power type "t" and member keys u1 and u2.
					AuthorizeUser model = new AuthorizeUser();
					model.setAuthorizeUserId(Guid.getNewGuid());
					model.setAuthorizeId(authorizeId);
					model.setTenantId(WebHelper.getCurrentUser().getTenantId());
					model.setMemberKey(tv.getValue());
					model.setPowerType(type);
					model.setMemName(tv.getText());
					authorizeUserService.insert(model);
				}
				
			}
		} catch (RuntimeException ex) {
			throw ex;
		}
		 
		String jsonResult = JsonHelper.outResult(true, "保存成功");
        JsonHelper.write(response,jsonResult);
	}
	
	@RequestMapping(value = "getAuthorizeUserJson")
	public void getAuthorizeUserJson(HttpServletRequest request, HttpServletResponse response) 
	{
		String authorizeId = WebHelper.query("authorizeId");
		List<AuthorizeUser> list= authorizeUserService.getListByAuthorizeId(authorizeId);
		
		PermissionInfo info=new PermissionInfo();
		List<PowerTypeItem> write=new ArrayList<PowerTypeItem>();
		// Every known power type is visited, even those with no saved members.
		List<String>powerTypeList= PowerType.everyone.getListName();
		for(String poewrType:powerTypeList)
		{
			PowerTypeItem powerTypeItem=new PowerTypeItem();
			powerTypeItem.setType(poewrType);
			List<AuthorizeUser> listType=new ArrayList<AuthorizeUser>();
			for(AuthorizeUser a:list)
			{
				if( poewrType.equals(a.getPowerType()))
				{
					listType.add(a);
				}
			}
			
			List<TextValue> litTV=new ArrayList<TextValue>();
			for(AuthorizeUser model:listType)
			{
				litTV.add(new TextValue(model.getMemName(),model.getMemberKey()));
			}
			powerTypeItem.setValue(litTV);
			// Types with no members are left out, so the response matches what saveAuthorizeUser
			// would accept; the read list is never filled.
			if(CollectionUtil.isNotNullOrWhiteSpace(litTV))
			{
				write.add(powerTypeItem);
			}
		}
		 
		info.setWrite(write); 
		
		String jsonResult = JsonHelper.objectToJSON(info);
        JsonHelper.write(response,jsonResult);
	}
	
	@RequestMapping(value = "saveAuthorizeSource")
	public void saveAuthorizeSource(HttpServletRequest request, HttpServletResponse response) 
	{
		
		String jsonResult="";
		String authorizeId = WebHelper.query("authorizeId");
		try
		{
			 
			String sourceJson = WebHelper.query("sourceJson");
			 
			List<AuthorizeSource> list = JsonHelper.jsonArrToObject(sourceJson,AuthorizeSource.class);
			
			 // Existing sources are read once, before any insert.
			 List<AuthorizeSource> listOld = authorizeSourceService.getListByAuthorizeId(authorizeId);
			 
			 // Incoming items whose entity key already exists are skipped, and stored sources
			 // missing from the request are kept. Two new items with the same key in one request
			 // are both inserted, since listOld is not refreshed inside the loop.
			 for(AuthorizeSource item:list)
			 {
				 boolean isExist=false;
				 for(AuthorizeSource a:listOld)
				 {
					 if(a.getEntityKey().equals(item.getEntityKey()))
					 {
						 isExist=true;
					 }
				 }
				 if(isExist==false)
				 {
					 // Id, tenant and a new key are set on the parsed item itself, overwriting any
					 // values sent for them.
					 item.setAuthorizeId(authorizeId);
					 item.setTenantId(WebHelper.getCurrentUser().getTenantId());
					 item.setAuthorizeSourceId(Guid.getNewGuid());
					 authorizeSourceService.insert(item);
				 }
			 }
			 
		     jsonResult = JsonHelper.outResult(true, "保存成功");
		}
		catch(Exception e)
		{
			 // Any failure, including a malformed sourceJson, is reported with the exception text
			 // rather than thrown.
			 jsonResult = JsonHelper.outResult(false, "保存失败"+e.toString());
		}
		
		JsonHelper.write(response,jsonResult);
	}
	
	@RequestMapping(value = "deleteAuthorizeSource")
	public void deleteListAuthorizeSource(HttpServletRequest request, HttpServletResponse response) 
	{
		String jsonResult="";
		String authorizeIds = WebHelper.query("authorizeIds");
		try
		{
			List<String> list = CollectionUtil.stringToIList(authorizeIds);
			for(String id:list)
			{
				// For each id, its sources and members are removed before its definition. An
				// exception stops the loop and reports failure for the whole request.
				authorizeSourceService.deleteByAuthorizeId(id);
				authorizeUserService.deleteByAuthorizeId(id);
				authorizeDefService.delete(id);
			}
		        jsonResult = JsonHelper.outResult(true, "删除成功");
		}
		catch(Exception e)
		{
			 jsonResult = JsonHelper.outResult(false, "删除失败"+e.toString());
		}
		
		JsonHelper.write(response,jsonResult);
	}
	
	@RequestMapping(value = "getOrCreateAuthorizeIdByAppId")
	public void getOrCreateAuthorizeIdByAppId(HttpServletRequest request, HttpServletResponse response) 
	{
		String jsonResult="";
		String appId = WebHelper.query("appId");
		String authorizeId="";
		try
		{
			String tenantId=WebHelper.getCurrentUser().getTenantId();

			String entityKey=appId;
			// A null result throws when the app name is read below; the catch then reports
			// failure.
			ProcessApp processApp = processAppService.getModelByAppId(tenantId, appId);
			// The key-and-name pair identifies this app's start-workflow binding, so repeated
			// calls find the same authorization.
			String entityName=appId+"_发起权限";
			String des=appId+processApp.getAppName()+"_发起权限";
			AuthorizeSource mode=authorizeSourceService.getModelByEntityKeyEntityName(entityKey,entityName ,tenantId);
			if(mode!=null)
			{
				authorizeId=mode.getAuthorizeId();
			}
			else
			{
			    IUser iUser=WebHelper.getCurrentUser();
			    // The same new id is used for the definition and its source, which lets the lookup
			    // above find it on later calls.
			    authorizeId=Guid.getNewGuid();
		      //创建权限
               AuthorizeDef def=new AuthorizeDef();
               def.setAuthorizeId(authorizeId);
               def.setAuthTitle(des);
               def.setAuthorizeType(AuthorizeType.StartWorkflow.getValue());
               def.setCreatedTime(DateUtil.getCurrentDate());
               def.setTenantId(iUser.getTenantId());
               def.setCreatorRealName(iUser.getRealName());
               def.setCreatorId(iUser.getUserId());
               authorizeDefService.create(def);
               //重新绑定
               AuthorizeSource source=new AuthorizeSource();
               source.setAuthorizeId(authorizeId);
               source.setAuthorizeSourceId(Guid.getNewGuid());
               source.setEntityKey(entityKey);
               source.setEntityName(entityName);
               source.setTenantId(iUser.getTenantId());
               authorizeSourceService.create(source);
			}
						
		    // The authorize id, found or new, is returned as the result data.
		    jsonResult = JsonHelper.outDataStrResult(true,"",authorizeId);
		}
		catch(Exception e)
		{
			 jsonResult = JsonHelper.outResult(false,e.toString());
		}
		
		JsonHelper.write(response,jsonResult);
	}
	 
 
}
