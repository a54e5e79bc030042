/*
 * Serves the admin endpoints for positions: fetching one by key, deleting one or many, adding or
 * editing, importing rows from an .xlsx sheet, and listing by page. Each handler reads its input
 * through WebHelper, calls the injected services, and writes a JSON string straight to the
 * response instead of returning a view. Deletes share two guards: fixed positions and positions
 * that still have users are not removed. The import runs in one transaction and marks it
 * rollback-only on the first invalid row, so rows already saved from that file are undone.
 */
package com.mibenex.controller.admin;

import com.alibaba.fastjson.JSONObject;
import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.base.core.enums.CommonKeyEnum;
import com.mibenex.base.core.enums.FormAction;
import com.mibenex.base.core.utils.ExcelUtil;
import com.mibenex.base.core.utils.Guid;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.utils.time.DateUtil;
import com.mibenex.orm.entity.WhereParmItem;
import com.mibenex.orm.enums.PrendType;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.system.admin.impl.api.IOrganizationService;
import com.mibenex.system.admin.impl.api.IPositionService;
import com.mibenex.system.admin.impl.api.IPostJobService;
import com.mibenex.system.admin.impl.api.IUserInPositionService;
import com.mibenex.system.admin.impl.model.Position;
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
 * 岗位管理
 */
@Controller
@RequestMapping("/admin/position/")
public class PositionController extends BaseController {
	@Autowired
	IPositionService positionService;
	@Autowired
	IOrganizationService organizationService;
	
	@Autowired
	IPostJobService postJobService;
	
	@Autowired
	IUserInPositionService userInPositionService;
	
	
	/**
	 * Loads the position for the request's key id and replies with a failure message when none is
	 * found, otherwise with the entity as a JSON object.
	 */
	@RequestMapping("getModel")
	public void getModel(HttpServletRequest request, HttpServletResponse response) {
		Position entity = positionService.getPositionInfoById(WebHelper.getKeyId());
		JSONObject json = JsonHelper.objectToJSONObject(entity);
		String jsonResult = entity == null ? JsonHelper.outResult(false, "获取数据失败")
				: JsonHelper.outDataObjResult(true, "获取成功", json);
		JsonHelper.write(response, jsonResult);
	}
	
	@RequestMapping("delete")
	public void delete(HttpServletRequest request, HttpServletResponse response) throws Exception {
		String jsonResult = "";
		String id = WebHelper.getKeyId();
		Position entity = (Position)positionService.getModel(id);
		// The fixed check comes first and returns early, so a fixed position is refused even when
		// it has no users.
		if(entity.getIsFixed())
		{
			jsonResult = JsonHelper.outResult(false, entity.getPostName() + "为固定岗位不允许删除");
			 JsonHelper.write(response, jsonResult);
			 return;
		}
		
		//岗位下是否存在人
		String postCode = entity.getPostCode();
		// Occupancy is looked up by post code within the entity's tenant, not by the position id.
		boolean isExistUser = userInPositionService.isExisUserByPostCode(postCode,entity.getTenantId());
		if(isExistUser)
		{
			jsonResult = JsonHelper.outResult(false, entity.getPostName() + "此岗位下存在人员");
			 JsonHelper.write(response, jsonResult);
			 return;
		}
		
		positionService.delete(id);
		jsonResult = JsonHelper.outResult(true, "删除成功");
		JsonHelper.write(response, jsonResult);
	}
	
	@RequestMapping("deleteList")
	public void deleteList(HttpServletRequest request, HttpServletResponse response) throws Exception {
		String jsonResult = "";
		List<String> listIds = WebHelper.getKeyIds();
		// Each id is checked on its own; fixed or occupied positions are skipped without an error,
		// so the reply below reports success even when nothing was deleted.
		for(String id:listIds)
		{
			Position entity = (Position)positionService.getModel(id);
			if(entity.getIsFixed())
			{
				continue;
			}
			
			//岗位下是否存在人
			String postCode = entity.getPostCode();
			boolean isExistUser = userInPositionService.isExisUserByPostCode(postCode,entity.getTenantId());
			if(isExistUser)
			{
				continue;
			}
			
			positionService.delete(id);
		}
		jsonResult = JsonHelper.outResult(true, "删除成功（如果岗位下存在人员将不被删除）");
		JsonHelper.write(response, jsonResult);
	}

	@RequestMapping("saveModel")
	public void saveModel(HttpServletRequest request, HttpServletResponse response) throws Exception {
		Position entity = new Position();
		String jsonResult = "";
		// Only FormAction.Add creates; any other action is handled as an edit of the position
		// named by keyId.
		if (WebHelper.getFormAction().equals(FormAction.Add)) {
			entity = (Position) WebHelper.queryEntity(entity);
			entity.setId(Guid.getNewGuid());

			// Post codes must be unique per tenant before a new position is created.
			if (positionService.isExisPostCode(entity.getPostCode(),entity.getTenantId())) {
				jsonResult = JsonHelper.outResult(false, entity.getPostCode() + "岗位编码已存在");
				JsonHelper.write(response, jsonResult);
				return;
			}
			positionService.create(entity);
			jsonResult = JsonHelper.outResult(true, "保存成功");
		} else {
			// The stored entity is loaded first so queryEntity overlays only the submitted fields,
			// and the old code is kept before that overlay.
			String entityId = WebHelper.query("keyId");
			entity = (Position) positionService.getModel(entityId);
			
			String oldPostCode = entity.getPostCode();
			entity = (Position) WebHelper.queryEntity(entity);
			// Uniqueness is checked only when the code really changed, ignoring case; renaming
			// "ab01" to "AB01" skips the lookup and cannot clash with itself.
			if (!(oldPostCode.equalsIgnoreCase(entity.getPostCode())) && positionService.isExisPostCode(entity.getPostCode(),entity.getTenantId())) {
				jsonResult = JsonHelper.outResult(false, entity.getPostCode() + "已存在");
				JsonHelper.write(response, jsonResult);
				return;
			}
			positionService.update(entity);
			jsonResult = JsonHelper.outResult(true, "保存成功");
			
		}
		JsonHelper.write(response, jsonResult);
	}
	
	/**
	 * Spring's transaction spans the whole import, so a rollback-only mark or a rethrown runtime
	 * exception undoes every row saved by this request.
	 */
	@RequestMapping("saveImportPosition")
	@Transactional
	public void saveImportPosition(HttpServletRequest request, HttpServletResponse response) throws Exception {
		IUser currUser = WebHelper.getCurrentUser();
		// The current user's tenant is applied to every imported row and scopes the existing
		// positions loaded below.
		String tenantId = currUser.getTenantId();
		String result = "";
		String msg = "";
		int insertN = 0;
		int updateN = 0;
		try
		{
			MultipartHttpServletRequest mRequest = (MultipartHttpServletRequest) request;
			MultipartFile fileUpload = mRequest.getFile("fileUpload");

			if (fileUpload != null && !fileUpload.isEmpty()) {
				String uploadFileName = fileUpload.getOriginalFilename();
				// The extension is taken from the last dot and compared in lower case, so
				// "Posts.XLSX" passes and ".xls" is refused.
				String fileExtension = uploadFileName.substring(uploadFileName.lastIndexOf("."));
				if (!fileExtension.toLowerCase().equals(".xlsx")) {
					msg = "请使用模板进行上传导入";
					result = JsonHelper.outResult(false, msg);
					JsonHelper.write(response, result);
					return;
				}
				
				// Loaded once and searched in memory for every row; saved rows are appended below
				// so later rows of the same file can see them.
				List<Position> listAll = positionService.getAllByTenantId(tenantId);// 当前租户Id下所有岗位数据
				// 表头Map
				Map<Integer, String> headMap = new HashMap<Integer, String>();
				List<Map<String, Object>> dt;
				try (InputStream stream = fileUpload.getInputStream()) {
					// Reads the first sheet into maps keyed by header text; try-with-resources
					// closes the upload stream before the rows are processed.
					dt = ExcelUtil.excelToDataTable(stream, 0, headMap,false);
				}
				for (Map<String, Object> rw : dt) {
					// The five required columns are read by header name and trimmed; the
					// description and branch code columns are optional and default to empty.
					String orgId = rw.get("所属组织编码").toString().trim();
					String postName = rw.get("岗位名称").toString().trim();
					String postCode = rw.get("岗位编码").toString().trim();
					String postJobCode = rw.get("所属职务编码").toString().trim();
					String isFixed = rw.get("是否固定").toString().trim();
					String postDescription = (rw.get("岗位描述") != null && StringUtil.isNotEmpty(rw.get("岗位描述").toString())) ? rw.get("岗位描述").toString() : "";
					String companyCode = (rw.get("分公司编码") != null && StringUtil.isNotEmpty(rw.get("分公司编码").toString())) ? rw.get("分公司编码").toString() : "";
					

					//有些模板前几行是有值的，但是后面有空行的，需要过滤掉
					if(StringUtil.isEmpty(orgId) && StringUtil.isEmpty(postName) && StringUtil.isEmpty(postCode))
					{
						continue;
					}
					
					// On the first missing required field the transaction is marked rollback-only
					// and the error is written, so the response is sent but nothing from this file
					// is kept.
					if(StringUtil.isEmpty(orgId))
					{
						msg = "所属组织编码不能为空" ;
						TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
						result = JsonHelper.outResult(false, msg);
						JsonHelper.write(response, result);
						return;
					}
					if(StringUtil.isEmpty(postName))
					{
						msg = "岗位名称" ;
						TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
						result = JsonHelper.outResult(false, msg);
						JsonHelper.write(response, result);
						return;
					}
					if(StringUtil.isEmpty(postCode))
					{
						msg = "岗位编码" ;
						TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
						result = JsonHelper.outResult(false, msg);
						JsonHelper.write(response, result);
						return;
					}
					
					
					boolean isExist = false;
					Position model = new Position();
					// Matching runs in list order: a code match (ignoring case) selects that
					// position for update and stops the loop, while an earlier position with the
					// same name but another code aborts the import. With [A: P1/"Sales", B:
					// P2/"Ops"], a row P2/"Sales" hits A first and fails.
					for(Position item : listAll)
					{
						if(item.getPostCode().equalsIgnoreCase(postCode))
						{
							isExist = true;
							model = item;// 存在当前值
							break;
						}
						else if(!item.getPostCode().equalsIgnoreCase(postCode) &&  item.getPostName().equalsIgnoreCase(postName))
						{
							msg = "【"+postName+"】导入岗位编码与系统中同名岗位名称的编码不一致";
							TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
							result = JsonHelper.outResult(false, msg);
							JsonHelper.write(response, result);
							return;
						}
					}
					
					// Only new positions get a fresh GUID and created time; a matched one keeps
					// its id and creation time.
					if(!isExist)
					{
						model.setId(Guid.getNewGuid());
						model.setCreatedTime(DateUtil.getCurrentDate());
					}
					model.setPostCode(postCode);
					model.setPostName(postName);
					model.setPostJobCode(postJobCode);
					model.setOrgId(orgId);
					// The flag is true only when the cell equals "是" after trimming; any other
					// value, including empty, saves false.
					model.setIsFixed(isFixed.equalsIgnoreCase("是"));
					model.setPostDescription(postDescription);
					model.setCompanyCode(companyCode);
					model.setTenantId(tenantId);
					
					if(!isExist)
					{
						positionService.insert(model);
						insertN++;
					}
					else
					{
						positionService.update(model);
						updateN++;
					}
					// Appending makes a code repeated later in the file update this model instead
					// of inserting again.
					listAll.add(model);
				}
				// Reports how many rows were inserted and how many updated, e.g. 3 and 2.
				result = JsonHelper.outResult(true, StringUtil.format("成功导入：新增{0}条，更新{1}条",insertN,updateN));
				JsonHelper.write(response, result);
			} 
			else 
			{
				msg = "请使导入模板文件";
				result = JsonHelper.outResult(false, msg);
				JsonHelper.write(response, result);
			}
		}
		catch(RuntimeException ex)
		{

			// The message is written for the client, then the exception is rethrown so the
			// transaction rolls back.
			result = JsonHelper.outResult(false, ex.toString());
			JsonHelper.write(response, result);
			throw ex;
		}
		
	}

	@RequestMapping("getListByPage")
	public void getListByPage(HttpServletRequest request, HttpServletResponse response) throws Exception {

		int pageIndex = super.getPageIndex();
		int pageSize = super.getPageSize();
		String order = super.getOrder();
		String sort = super.getSort();
		// The sort field must look like an identifier, dots allowed, e.g. "PostName" or
		// "t.PostCode"; anything else clears both sort and order because the value is put straight
		// into the ORDER BY text.
		if (sort == null || !sort.trim().matches("[A-Za-z_][A-Za-z0-9_.]*")) {
			sort = "";
			order = "";
		} else {
			sort = sort.trim();
		}
		// Order is kept only for "asc" or "desc" in any case, so a valid sort may still end up
		// with no direction.
		if (order == null || !(order.trim().equalsIgnoreCase("asc") || order.trim().equalsIgnoreCase("desc"))) {
			order = "";
		} else {
			order = order.trim();
		}
		// These holders are handed to the service and read after the call for the total record and
		// page counts.
		MyInteger recordCount = new MyInteger(0);
		MyInteger pageCount = new MyInteger(0);
		// Produces text such as " PostCode desc ", or only spaces when both parts were cleared.
		String orderBy = StringUtil.format(" {0} {1} ", sort, order);
		String whereStr = "";
		List<WhereParmItem> whereParm = new ArrayList<WhereParmItem>();
		String searchfields = "PostCode,PostName";
		// The search box text is matched with like on both code and name, while the postCode and
		// postName parameters each narrow their own column.
		whereParm.add(new WhereParmItem(CommonKeyEnum.searchtext.toString(), searchfields, PrendType.likeOrfields));
		whereParm.add(new WhereParmItem("postCode", "PostCode", PrendType.like));
		whereParm.add(new WhereParmItem("postName", "PostName", PrendType.like));
		whereStr = WebHelper.whereCreate(whereParm, false);

		List<Position> list = positionService.getListByPage(whereStr, orderBy, pageIndex, pageSize, recordCount,
				pageCount, 1);

		String jsonString = JsonHelper.listToJSON(list);
		// Wraps the list and the two counts in the layout expected by the LayUI table on the page.
		String jsonResult = com.mibenex.base.core.utils.JsonHelper.convertToLayUIJsonResult(jsonString,
				recordCount.getValue(), pageCount.getValue());

		JsonHelper.write(response, jsonResult);
	}


}
