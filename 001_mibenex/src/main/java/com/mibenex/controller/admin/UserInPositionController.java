/*
 * Spring MVC admin controller that links users to positions (post codes) within the current tenant
 * and writes every reply as a JSON string to the response instead of returning a view.
 * Single-record reads, saves and deletes go straight to IUserInPositionService. The bulk
 * assignment endpoints and the Excel import insert a non-master link only when the pair is not
 * already in a preloaded list, and also add the user to the position's organization when missing.
 * The paged list checks sort and order before formatting them into an ORDER BY fragment.
 */
package com.mibenex.controller.admin;

import com.alibaba.fastjson.JSONObject;
import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.base.core.enums.CommonKeyEnum;
import com.mibenex.base.core.enums.FormAction;
import com.mibenex.base.core.utils.ArrayUtil;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.ExcelUtil;
import com.mibenex.base.core.utils.Guid;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.utils.time.DateUtil;
import com.mibenex.orm.entity.WhereParmItem;
import com.mibenex.orm.enums.PrendType;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.system.admin.impl.api.IPositionService;
import com.mibenex.system.admin.impl.api.IUserInOrgService;
import com.mibenex.system.admin.impl.api.IUserInPositionService;
import com.mibenex.system.admin.impl.api.IUsersService;
import com.mibenex.system.admin.impl.model.Position;
import com.mibenex.system.admin.impl.model.UserInOrg;
import com.mibenex.system.admin.impl.model.UserInPosition;
import com.mibenex.system.admin.impl.model.Users;
import com.mibenex.system.security.web.WebHelper;
import com.mibenex.web.icontroller.BaseController;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

/**    
 * 用户岗位关系
 */
@Controller
@RequestMapping(value = "/admin/userInPosition/")
public class UserInPositionController extends BaseController{

	/**
	 * Store of user-position links, used by every endpoint here.
	 */
	@Autowired
	IUserInPositionService userInPositionService;
	
	/**
	 * Resolves a post code within a tenant to a Position, whose orgId decides which organization
	 * membership gets added.
	 */
	@Autowired
	IPositionService positionService;
	
	/**
	 * Checks and creates user-organization links that accompany each position assignment.
	 */
	@Autowired
	IUserInOrgService userInOrgService;
	
	/**
	 * Used only by the import, to turn an account name into a user id.
	 */
	@Autowired
	IUsersService usersService;
	
	@RequestMapping(value = "getModel")
	public void getModel(HttpServletRequest request,HttpServletResponse response){
		
		// The entity is turned into JSON before the null test; a null entity makes the reply a
		// failure result instead of data.
		UserInPosition entity = (UserInPosition)userInPositionService.getModel(WebHelper.getKeyId());
		JSONObject json = JsonHelper.objectToJSONObject(entity);
		String jsonResult = entity == null ? JsonHelper.outResult(false, "获取数据失败"):
			JsonHelper.outDataObjResult(true, "获取成功", json);
		JsonHelper.write(response, jsonResult);		
	}
	
	@RequestMapping(value = "delete")
	public void delete(HttpServletRequest request,HttpServletResponse response)throws Exception{
		String jsonResult = "";
		// The reply is success even when no record has this id, because deleteUserInPosition skips
		// unknown ids without error.
		String id = WebHelper.getKeyId();
		deleteUserInPosition(id);
		jsonResult = JsonHelper.outResult(true, "删除成功");
		JsonHelper.write(response, jsonResult);
	}
	
	@RequestMapping(value = "deleteList")
	public void deleteList(HttpServletRequest request,HttpServletResponse response)throws Exception{
		String jsonResult = "";
		// Each id is deleted in turn; an empty id list deletes nothing and still answers success.
		List<String> listIds = WebHelper.getKeyIds();
		for (String id:listIds) {
			deleteUserInPosition(id);
        }
		jsonResult = JsonHelper.outResult(true, "删除成功");
		JsonHelper.write(response, jsonResult);
	}
	
	private void deleteUserInPosition(String id)
	{
		// Loading the record first turns an unknown id into a no-op rather than a delete call.
		UserInPosition entity = userInPositionService.getModelInfoById(id);
		if (entity != null) {
			userInPositionService.delete(id);
		}
	}
	
	@RequestMapping(value = "saveModel")
	public void saveModel(HttpServletRequest request,HttpServletResponse response)throws Exception{
		UserInPosition entity = new UserInPosition();
		String jsonResult = "";
		// Add mode binds the posted fields onto a fresh entity and gives it a new GUID; every
		// other form action is handled as an edit of an existing record.
		if (WebHelper.getFormAction().equals(FormAction.Add)) {
			entity = (UserInPosition)WebHelper.queryEntity(entity);
            entity.setId(Guid.getNewGuid());	
			userInPositionService.create(entity);
			jsonResult = JsonHelper.outResult(true, "保存成功");
		}
		else {
			String entityId = WebHelper.query("keyId");
			// Edit mode loads the stored record by the keyId parameter, binds the posted fields
			// onto it and then updates it.
			entity = (UserInPosition)userInPositionService.getModel(entityId);	
			entity = (UserInPosition)WebHelper.queryEntity(entity);
			userInPositionService.update(entity);
			jsonResult = JsonHelper.outResult(true, "保存成功");
		}
		JsonHelper.write(response, jsonResult);
	}
		 
	@RequestMapping(value = "setMasterPosition")
	public void setMasterPosition(HttpServletRequest request,HttpServletResponse response){
		String postCode = WebHelper.query("postCode");
		String userId = WebHelper.query("userId");
		// Two updates run in order: first the given post code is marked master for the user, then
		// the user's other links are marked non-master.
		String tenantId = WebHelper.getCurrentUser().getTenantId();
		
		//设置主岗
		boolean success =  this.userInPositionService.updateMasterByPostCodeUserId(postCode, userId, tenantId);
		
		//设置其它非主岗
		this.userInPositionService.updateUnMasterByPostCodeUserId(postCode, userId, tenantId);
    
       	// Only the result of the master update decides the reply; the non-master update's result
       	// is not checked.
       	String jsonResult = success ? JsonHelper.outResult(true, "设置成功") : JsonHelper.outResult(false, "设置失败");
       	JsonHelper.write(response, jsonResult);
	}
	
	
    /// <summary>
	/// 保存选择用户到岗位中
	/// </summary>
	@RequestMapping(value = "saveSelectUserToPosition")
	public void saveSelectUserToPosition(HttpServletRequest request,HttpServletResponse response)
    {
		String postCode = WebHelper.query("postCode");
		String userIds = WebHelper.query("userIds");

        String tenantId = WebHelper.getCurrentUser().getTenantId();

        // userIds is a comma-separated list, so "u1,u2" yields two ids handled one after another.
        List<String> idList =  ArrayUtil.convertList(userIds.split(","));
        // Existing links for this post code are loaded once and used to skip users already
        // assigned.
        List<UserInPosition> list =  this.userInPositionService.getListByPostCode(postCode,tenantId);

        String jsonResult = "";
        Position position = this.positionService.getModelByPostCode(postCode, tenantId);
        // An unknown post code ends the request with a failure before anything is written.
        if (position == null)
        {
            jsonResult = JsonHelper.outResult(false, "岗位不存在");
            JsonHelper.write(response, jsonResult);
            return; 
        }
        // Every selected user is also made a member of this organization if not one yet.
        String orgId = position.getOrgId();
        boolean isExist = false;
        boolean result = false;
        
        if (idList.size() > 0) 
        {
            for (String userId : idList)
            {
                UserInPosition up = new UserInPosition();
                up.setId(Guid.getNewGuid());
                up.setPostCode(postCode);
                up.setUserId(userId);
                up.setCreatedTime(DateUtil.getCurrentDate());
                up.setTenantId(super.getCurrentWfUser().getTenantId());
                up.setIsMaster(false);
                // Reset for each user; otherwise one match would suppress inserts for every later
                // user in the list.
                isExist = false;
                if (CollectionUtil.isNotNullOrWhiteSpace(list))
                {
                    for(UserInPosition u : list)
                    {
                        // User ids are compared after lowercasing both, so "ABC" and "abc" count
                        // as the same user.
                        if (u.getUserId().toLowerCase().equals(up.getUserId().toLowerCase()))
                            isExist = true;
                    }
                }
                if (!isExist)
                    this.userInPositionService.insert(up);
            
                // Checked independently of isExist, so a user already on the position but missing
                // from its organization still gets a non-master UserInOrg row (IsMaster 0).
                if(!this.userInOrgService.isExistOrgIdUserId(orgId, userId, tenantId))
                {
                    UserInOrg userInOrg = new UserInOrg();
                    userInOrg.setId(Guid.getNewGuid());
                    userInOrg.setUserId(userId);
                    userInOrg.setOrgId(orgId);
                    userInOrg.setIsMaster(0);
                    userInOrg.setTenantId(tenantId);
                    this.userInOrgService.create(userInOrg);
                }
            }
            // Set whenever at least one id was given, whatever happened to each one.
            result = true;
        }

        if (result)
        { 
        	jsonResult = JsonHelper.outResult(true, "分配人员保存成功");
        }
        else
        	jsonResult = JsonHelper.outResult(true, "分配人员保存部分失败");

        JsonHelper.write(response, jsonResult);
    }

    /// <summary>
	/// 保存选择岗位到用户中
	/// </summary>
	@RequestMapping(value = "saveSelectPositionToUser")
	public void saveSelectPositionToUser(HttpServletRequest request,HttpServletResponse response)
    {
		String postCodes = WebHelper.query("postCodes");
		String userId = WebHelper.query("userId");
        String tenantId = WebHelper.getCurrentUser().getTenantId();

        // postCodes is comma-separated, e.g. "P1,P2" assigns both positions to the one user.
        List<String> postCodeList =  ArrayUtil.convertList(postCodes.split(","));
        // The user's current links; addUserInPosition appends each link it inserts, so "P1,P1"
        // inserts P1 once: the first pass inserts and adds it, the second finds it.
        List<UserInPosition> list = userInPositionService.getListByUserId(userId, tenantId);

        String jsonResult = "";
        String addMsg = addUserInPosition(list, postCodeList, userId, tenantId);
        // An empty message means every post code resolved; otherwise the reply is a failure
        // carrying the collected messages, while links for the valid codes are already inserted.
        boolean result = StringUtil.isEmpty(addMsg);

        if (result)
        {
        	jsonResult = JsonHelper.outResult(true, "分配岗位保存成功");
        }
        else
        	jsonResult = JsonHelper.outResult(false, "分配岗位保存失败" + addMsg);

        JsonHelper.write(response, jsonResult);

    }
    
    /**
     * Assigns the user to each post code in order and returns the concatenated "<br>【code】岗位不存在"
     * notes for codes with no position, or an empty string when all exist. The given list must be
     * mutable, since inserted links are added to it, and an unknown code does not stop the
     * remaining ones.
     */
    private String addUserInPosition(List<UserInPosition> list,List<String> postCodeList,String userId,String tenantId) 
    {
    	StringBuilder returnMsg = new StringBuilder();
        if (postCodeList.size() > 0)
        {
            for(String postCode : postCodeList)
            {
                Position position = positionService.getModelByPostCode(postCode, tenantId);
                if (position == null)
                {
                   returnMsg.append("<br>【" + postCode + "】岗位不存在");
                    continue;
                }
                String orgId = position.getOrgId();
                UserInPosition up = new UserInPosition();
                up.setId(Guid.getNewGuid());
                up.setPostCode(postCode);
                up.setUserId(userId);
                up.setCreatedTime(DateUtil.getCurrentDate());
                up.setTenantId(super.getCurrentWfUser().getTenantId());
                up.setIsMaster(false);
                boolean isExist = false;
                // With no existing links every post code is inserted.
                if (CollectionUtil.isNotNullOrWhiteSpace(list))
                {
                	for(UserInPosition u : list)
                    {
                        // Both post code and user id must match, ignoring case, because the import
                        // passes a tenant-wide list holding other users' links.
                        if (u.getPostCode().equalsIgnoreCase(up.getPostCode()) 
                            && u.getUserId().equalsIgnoreCase(userId))
                        {
                            isExist = true;
                            break;
                        }
                    }
                }
                if (!isExist)
                {
                	 this.userInPositionService.insert(up);
                     // Adding the new link keeps later codes or rows in the same request from
                     // inserting the same pair again.
                     list.add(up);
                }

                // The organization link is added even when the position link already existed, so a
                // partly assigned user is completed.
                if (!this.userInOrgService.isExistOrgIdUserId(orgId, userId, tenantId))
                {
                    UserInOrg userInOrg = new UserInOrg();
                    userInOrg.setId(Guid.getNewGuid());
                    userInOrg.setUserId(userId);
                    userInOrg.setOrgId(orgId);
                    userInOrg.setIsMaster(0);
                    userInOrg.setTenantId(tenantId);
                    this.userInOrgService.create(userInOrg);
                }
            }
        }

        return returnMsg.toString();
    }
    
    /**
     * Accepts sort and order only in a restricted form, because both are formatted straight into
     * the ORDER BY text. For example, "p.PostName" with "DESC" passes, "name;x" fails on the
     * semicolon, and null or blank values count as valid.
     */
    private static boolean isOrderByPart(String sort, String order)
    {
        String s = sort == null ? "" : sort.trim();
        String o = order == null ? "" : order.trim();
        // The field must start with a letter or underscore and continue with letters, digits,
        // underscores or dots, which allows alias prefixes like "up.".
        boolean sortValid = s.isEmpty() || s.matches("[A-Za-z_][A-Za-z0-9_.]*");
        boolean orderValid = o.isEmpty() || o.equalsIgnoreCase("asc") || o.equalsIgnoreCase("desc");
        return sortValid && orderValid;
    }
    
    @RequestMapping(value = "getListByPage")
	public void getListByPage(HttpServletRequest request,HttpServletResponse response)throws Exception{
		
		int pageIndex = super.getPageIndex();//获取当前页号		
		int pageSize = super.getPageSize();//每页记录数
		String order = super.getOrder();//获取排序方向
		String sort = super.getSort();//获取排序字段
		if (!isOrderByPart(sort, order)) {
			JsonHelper.write(response, JsonHelper.outResult(false, "排序参数无效"));
			return;
		}
		
		// Holders that getListByPage fills with the total row count and page count, later passed
		// to the LayUI result.
		MyInteger recordCount = new MyInteger(0);
		MyInteger pageCount = new MyInteger(0);
		// For sort "up.PostCode" and order "asc" this gives " up.PostCode asc ".
		String orderBy = StringUtil.format(" {0} {1} ", new Object[]{sort, order});
		String whereStr  = "";
		List<WhereParmItem> whereParm = new ArrayList<WhereParmItem>();
		// The free search text is matched against both columns at once; postCode and postName
		// filter their own columns with like. The up. and p. prefixes name the query's table
		// aliases.
		String searchfields = "up.PostCode,p.PostName";
		whereParm.add(new WhereParmItem(CommonKeyEnum.searchtext.toString(),searchfields,PrendType.likeOrfields));		
		whereParm.add(new WhereParmItem("postCode","up.PostCode",PrendType.like));
		whereParm.add(new WhereParmItem("postName","p.PostName",PrendType.like));
		
		whereStr = WebHelper.whereCreate(whereParm, false);
		List<UserInPosition> list = this.userInPositionService.getListByPage(whereStr, orderBy,pageIndex,pageSize, recordCount, pageCount,1);
		String jsonString = JsonHelper.listToJSON(list);
		String jsonResult = JsonHelper.convertToLayUIJsonResult(jsonString,recordCount.getValue(), pageCount.getValue());	
		JsonHelper.write(response, jsonResult);
	}
    
   /// <summary>
	/// 用户岗位导入
	/// </summary>
	@RequestMapping(value = "saveImportUserPosition")
	@Transactional
	public void saveImportUserPosition(HttpServletRequest request,HttpServletResponse response)  throws Exception
    {
        // @Transactional makes the whole import one transaction: a row with a blank name or
        // account marks it rollback-only, undoing links inserted for earlier rows, and a
        // RuntimeException is rethrown after replying so the transaction rolls back too.
        IUser currUser = super.getCurrentWfUser();
        String tenantId = currUser.getTenantId();
		StringBuilder returnMsg = new StringBuilder();
       
        String result = "";
        String msg = "";
		int insertN = 0;
		try
        {
            MultipartHttpServletRequest mRequest = (MultipartHttpServletRequest) request;
            MultipartFile fileUpload = mRequest.getFile("fileUpload");
            if (fileUpload != null && !fileUpload.isEmpty())
            {
                String uploadFileName = fileUpload.getOriginalFilename();
                // The extension is taken from the last dot, so "users.XLSX" gives ".XLSX", which
                // passes the lowercase comparison below.
                String fileExtension = uploadFileName.substring(uploadFileName.lastIndexOf("."));
                
                if (!fileExtension.toLowerCase().equals(".xlsx"))
                {
                    msg = "请使用模板进行上传导入";
                    result = JsonHelper.outResult(false, msg);
                    JsonHelper.write(response, result);
                    return;
                }
                
                // All links of the tenant are loaded once so addUserInPosition can skip duplicates
                // across rows; the list grows as rows insert.
                List<UserInPosition> listAll =  userInPositionService.getAllByTenantId(tenantId);
                
                Map<Integer,String> headMap = new HashMap<Integer,String>();
                List<Map<String,Object>> dt;
                try (InputStream stream = fileUpload.getInputStream()) {
                    // The first sheet is read into row maps that are looked up below by the header
                    // texts 姓名, 用户账号 and 岗位编码; the stream is closed when reading ends.
                    dt = ExcelUtil.excelToDataTable(stream, 0, headMap,false);
                }
                for (Map<String,Object> rw : dt)
                {
                	String realName = rw.get("姓名").toString().trim();
                	String userName = rw.get("用户账号").toString().trim();
                	String postCode = rw.get("岗位编码").toString().trim();
            	
                    // A row with both name and account blank counts as empty and is skipped.
                    if (StringUtil.isEmpty(realName) && StringUtil.isEmpty(userName))
                    {
                        continue;
                    }
                    // A row with only one of the two filled aborts the whole import with a failure
                    // and rollback.
                    if (StringUtil.isEmpty(realName))
                    {
                        msg = "姓名不能为空";
                        TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
                        result = JsonHelper.outResult(false, msg);
                        JsonHelper.write(response, result);
                    	return;
                    }
                    if (StringUtil.isEmpty(userName))
                    {
                        msg = "用户账号";
                        TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
                        result = JsonHelper.outResult(false, msg);
                        JsonHelper.write(response, result);
                    	return;
                    }

                    Users user = usersService.getUserByUserName(userName, tenantId);
                    // An unknown account adds a note and moves on to the next row without
                    // assigning anything.
                    if (user == null)
                    {
                    	returnMsg.append("<br>【" + userName + "】用户账号不存在");
                        continue;
                    }
                    
                    String userId = user.getUserId();
                    List<String> postCodeList = new ArrayList<String>();
                    postCodeList.add(postCode);
                    // Each row carries one post code; an unknown code only adds a note, and the
                    // row is still counted.
                    String msgString = addUserInPosition(listAll, postCodeList, userId, tenantId);
                    if(StringUtil.isNotEmpty(msgString.toString()))
                    {
                    	returnMsg.append(msgString);
                    }
                    insertN = insertN + 1;
                }
                
                String other = "";
                // Collected notes are appended to the success text, e.g.
                // "导入执行完成<br>其他信息：<br>【u01】用户账号不存在".
                if(StringUtil.isNotEmpty(returnMsg.toString()))
                {
                	other = other + "<br>其他信息：" + returnMsg.toString();
                }
                result = JsonHelper.outResult(true, StringUtil.format("导入执行完成{0}", new Object[]{other}));
                JsonHelper.write(response, result);
            	return;
            	
            }
            else
            {
                // Reached when no file part named fileUpload was sent or the file is empty.
                msg = "请使导入模板文件";
                result = JsonHelper.outResult(false, msg);
                JsonHelper.write(response, result);
            	return;
            }

        }
        catch (RuntimeException ex)
        {
            // The reply carries the exception text before the exception is rethrown.
            result = JsonHelper.outResult(false, ex.toString());
            JsonHelper.write(response, result);
            throw ex;
        }       
    }


}
