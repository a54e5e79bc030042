/*
 * Serves the user-relation edit and list pages and their JSON endpoints. Saving takes one target
 * user and a comma-separated list of source users, creates one relation per valid source, and
 * reports how many entries were created and how many were skipped. Listing builds a filtered,
 * paged query from request fields and maps each field to a name through the organization config
 * map. It limits rows to the current user's tenant and returns grid JSON with record and page
 * counts.
 */
package com.mibenex.controller.workflow.security;

import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.base.core.utils.Guid;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.orm.entity.WhereParmItem;
import com.mibenex.orm.enums.PrendType;
import com.mibenex.process.engine.helper.WfWebHelper;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.process.org.api.integrate.iservice.IUserService;
import com.mibenex.process.org.api.strategy.iservices.IUserRelationService;
import com.mibenex.process.org.api.strategy.models.UserRelation;
import com.mibenex.process.org.factory.OrganizationConfigFactory;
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
import org.springframework.web.servlet.ModelAndView;

/**
 * 用户关系控制器
 */
@Controller
@RequestMapping("/workflow/security/userRelation/")
public class UserRelationController extends BaseController {

	/**
	 * Prefix for the view names returned by the two page handlers.
	 */
	String viewPath = "/workflow/security/userRelation/";

	@Autowired
	IUserRelationService userRelationService;

	@Autowired
	IUserService userService;

	@RequestMapping("userRelationEdit")
	public ModelAndView userRelationEdit() {
		// The current workflow user is passed to the view as currentUser.
		return new ModelAndView(viewPath + "userRelationEdit").addObject("currentUser", getCurrentWfUser());
	}

	@RequestMapping("userRelationList")
	public ModelAndView userRelationList() {
		return new ModelAndView(viewPath + "userRelationList").addObject("currentUser", getCurrentWfUser());
	}


	@RequestMapping("saveUserRelation")
	public void saveUserRelation(HttpServletRequest request, HttpServletResponse response) {

		UserRelation model = new UserRelation();
		// Binds the request onto model; fromUserId holds a comma-separated list of source user
		// ids, while toUserId and relTypeId apply to every relation created.
		WebHelper.queryEntity(model);

		String toUserId = model.getToUserId();
		String fromUserIds = model.getFromUserId();
		String relTypeId = model.getRelTypeId();

		// For example, "a,b,c" with toUserId "b" gives three passes: b is counted in failN as a
		// self-relation, and a and c each create a relation if they pass the checks below.
		String[] arrFromUser = fromUserIds.split(",");
		int successN = 0;
		int failN = 0;
		for(String fromUserId : arrFromUser){

			if(fromUserId.equals(toUserId)){ //不能给自己添加关系。
				failN++;
				continue;
			}

			// An entry is skipped and counted in failN when the relation already exists or either
			// user cannot be found, so failN counts self, duplicate and missing-user cases
			// together.
			boolean isExist = userRelationService.isExist(fromUserId, toUserId, relTypeId);
			IUser iuser = userService.getUserById(fromUserId);
			IUser toUser = userService.getUserById(toUserId);
			if(isExist || iuser ==null || toUser == null ){
				failN++;
				continue;
			}
			// The same model object is reused for every entry, so a fresh relId and the per-entry
			// source fields are set before each create, while relTypeId carries over from the
			// binding.
			model.setRelId(com.mibenex.base.core.utils.Guid.getNewGuid());
			model.setFromUserId(fromUserId);
			model.setFromAccount(iuser.getAccount());
			model.setFromRealName(iuser.getRealName());

			model.setToUserId(toUserId);
			model.setToAccount(toUser.getAccount());
			model.setToRealName(toUser.getRealName());
			// Each relation is stamped with the current user's tenant, which the list query later
			// filters on.
			model.setTenantId(super.getCurrentWfUser().getTenantId()); // 多租户贴源。
			userRelationService.create(model);
			successN++;
		}

		// The reply is always marked successful, even when every entry was skipped; the two counts
		// carry the outcome.
		String resultJson = JsonHelper.outResult(true,
				com.mibenex.base.core.utils.string.StringUtil.format("新增直线关系{0}条，忽略已存在的{1}条",successN,failN));
		JsonHelper.write(response, resultJson);
	}

	/**
	 * 取获取用户的直系关系列表
	 * <table><caption>【字段说明】</caption>
	 * <tr><td>类型</td>  <td>名称</td>  <td>代码</td> <td>备注</td> </tr>
	 * <tr><td>String</td> <td>用户真实姓名 </td>  <td> fromRealName</td> <td> 检索条件</td> </tr>
	 * <tr><td>String</td> <td>用户账号</td>  <td> fromAccount</td> <td> 检索条件</td> </tr>
	 * <tr><td>String</td> <td>关系类型名称</td>  <td> relTypeName</td> <td> 检索条件</td> </tr>
	 * </table>
	 * @param request
	 * @param response
	 */
	@RequestMapping("getListUserRelationJson")
	public void getListUserRelationJson(HttpServletRequest request, HttpServletResponse response) {

		// Keys of the form UR_rel_* map each relation field to the name used in the generated
		// where and order clauses.
		Map<String,Object> ht = OrganizationConfigFactory.getAllConfigMap();

		String orderBy = super.getSort();
		String order = super.getOrder();
		// Only an order of "desc", trimmed and in any letter case, sorts descending; null or any
		// other value sorts ascending.
		String direction = (order != null && "desc".equalsIgnoreCase(order.trim())) ? "desc" : "asc";
		// The order clause is built on the relation-type-name entry from the config, with the
		// direction chosen above.
		orderBy = StringUtil.format(" {0} {1} ",ht.get("UR_rel_RelTypeName").toString(), direction);

		StringBuilder whereStr = new StringBuilder();

		List<WhereParmItem> whereParm = new ArrayList<WhereParmItem>();
		// Each item pairs a request field with its configured name and a match type: like for
		// names and accounts, equal for the relation type id.
		whereParm.add(new WhereParmItem("fromRealName", ht.get("UR_rel_FromRealName").toString(), PrendType.like));
		whereParm.add(new WhereParmItem("fromAccount", ht.get("UR_rel_FromAccount").toString(), PrendType.like));
		whereParm.add(new WhereParmItem("relTypeName", ht.get("UR_rel_RelTypeName").toString(), PrendType.like));
		whereParm.add(new WhereParmItem("relTypeId", ht.get("UR_rel_RelTypeId").toString(), PrendType.equal));
		whereParm.add(new WhereParmItem("toRealName", ht.get("UR_rel_ToRealName").toString(), PrendType.like));
		whereParm.add(new WhereParmItem("toAccount", ht.get("UR_rel_ToAccount").toString(), PrendType.like));
		// This item takes its value from the current user rather than from the request, so results
		// stay within that user's tenant.
		whereParm.add(new WhereParmItem("TenantId", ht.get("UR_rel_TenantId").toString(), super.getCurrentWfUser().getTenantId(), PrendType.equal));

		whereStr.append(WfWebHelper.whereCreate(whereParm, false));
		// getListByPage fills recordCount and pageCount, which are then passed with the page of
		// rows into the EasyUI grid result.
		MyInteger recordCount = new MyInteger(0);
		MyInteger pageCount = new MyInteger(0);
		List<UserRelation> list = userRelationService.getListByPage(whereStr.toString(), orderBy.toString(), super.getPageIndex(), super.getPageSize(), recordCount, pageCount, 1);
		String jsonString = JsonHelper.listToJSON(list);
		String jsonResult = JsonHelper.convertToEasyUIJsonResult(jsonString, recordCount.getValue(), pageCount.getValue());
		JsonHelper.write(response, jsonResult);
	}

}
