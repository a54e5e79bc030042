/*
 * Manages sharing settings for an entity key through an edit page, a JSON read of the current
 * shares, and a save that replaces them. Reading groups the stored PublicAuthor rows by power type
 * into a PermissionInfo whose read list holds PowerTypeItems of member text and value pairs.
 * Saving accepts that same JSON shape and builds a row per member, stamped with the current user's
 * tenant. It then deletes the entity key's old rows and inserts the new ones.
 */
package com.mibenex.controller.workflow.security;

import com.mibenex.base.core.entity.TextValue;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.Guid;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.process.engine.api.entity.PermissionInfo;
import com.mibenex.process.engine.api.entity.PowerTypeItem;
import com.mibenex.process.engine.api.enums.PowerType;
import com.mibenex.system.security.impl.iservices.IPublicAuthorService;
import com.mibenex.system.security.impl.model.PublicAuthor;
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
import org.springframework.web.servlet.ModelAndView;

/**
 * 共享设置相关控制器
 */
@Controller
@RequestMapping("/workflow/security/publicAuthor/")
public class PublicAuthorController extends BaseController {
	String path = "/workflow/security/publicAuthor/";
	
	@Autowired
	IPublicAuthorService publicAuthorService;
	
	@RequestMapping("publicAuthorEdit")
	public ModelAndView publicAuthorEdit() {
		return new ModelAndView(path + "publicAuthorEdit")
					.addObject("currentUser", getCurrentWfUser());//当前用户
	}
	
	@RequestMapping("getPublicAuthorJson")
	public void getPublicAuthorJson(HttpServletRequest request,HttpServletResponse response) {
		
		
		String entityKey = WebHelper.query("entityKey");
		List<PublicAuthor> list=publicAuthorService.getListByEntityKey(entityKey);
		
		PermissionInfo info = new PermissionInfo();

		List<PowerTypeItem> read = new ArrayList<PowerTypeItem>();
		// Groups follow the order PowerType.everyone.getListName() returns. An author whose power
		// type is not in that list lands in no group.
		List<String> powerTypeList=PowerType.everyone.getListName();
		for(String poewrType:powerTypeList) {
			PowerTypeItem powerTypeItem=new PowerTypeItem();
		    powerTypeItem.setType(poewrType);
			
		    List<PublicAuthor> listType=new ArrayList<PublicAuthor>();
		    for(PublicAuthor author:list) {
		    	if (poewrType.equals(author.getPowerType())) {
		    		listType.add(author);
				}
		    	
		    }
		    
		   // Member name becomes the text and member key the value, the same pairing
		   // savePublicAuthor reads back.
		   List<TextValue> litTV=new ArrayList<TextValue>();
		    for (PublicAuthor model : listType) {
		    	litTV.add(new TextValue(model.getMemName(), model.getMemberKey()));
		    }
		    powerTypeItem.setValue(litTV);
		    
		    // Only lists that CollectionUtil.isNotNullOrWhiteSpace accepts are added, so types
		    // without matching members can be left out.
		    if(CollectionUtil.isNotNullOrWhiteSpace( litTV)) {
		    	read.add(powerTypeItem);
		    }
		    
		}
		
		info.setRead(read);

		String jsonResult = JsonHelper.objectToJSON(info);
		JsonHelper.write(response, jsonResult);
		
	}
	
			
	@RequestMapping("savePublicAuthor")
	public void savePublicAuthor(HttpServletRequest request,
			HttpServletResponse response) {		
		
		String entityKey = WebHelper.query("entityKey");
		String authorizeType = WebHelper.query("authorizeType");
		String json=WebHelper.query("authorizeUserJson");
		
		// The class map makes the JSON conversion build nested read entries as PowerTypeItem and
		// their value entries as TextValue.
		Map<String, Class> classMap = new HashMap<String, Class>();
		classMap.put("read", PowerTypeItem.class);
		classMap.put("value", TextValue.class);
		PermissionInfo permissionInfo = JsonHelper.jsonToObject(json,PermissionInfo.class,classMap);
		
		
		List<PublicAuthor> models = new ArrayList<PublicAuthor>();
		
		// Each member of each type becomes its own row with a new GUID. For example, two types
		// with two and one members give three rows.
		for(PowerTypeItem item:permissionInfo.getRead()) {			
			String type=item.getType();
			
			for(TextValue tv:item.getValue()) {
				PublicAuthor model = new PublicAuthor();
				model.setPublicAuthorId(Guid.getNewGuid());
				model.setAuthorizeType(authorizeType);
				model.setEntityKey(entityKey);
				model.setTenantId(super.getCurrentWfUser().getTenantId());// 添加租户Id				
				model.setMemberKey(tv.getValue());
				model.setPowerType(type);								
				model.setMemName(tv.getText());
				models.add(model);
			}			
			
		}	
		
		// All rows are built before the delete, which runs for the entity key regardless of
		// content, so an empty read list clears every share for it.
		publicAuthorService.deleteByEntityKey(entityKey);
		for(PublicAuthor model:models) {
			publicAuthorService.insert(model);
		}
		
		String jsonResult = JsonHelper.outResult(true, "保存成功");

		JsonHelper.write(response, jsonResult);		
				
		
	}
	

}
