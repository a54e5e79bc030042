/*
 * Serves the serial number counter pages and the endpoints that hand out or refresh serial numbers
 * for a counter code within the current user's tenant. When clusterDeploy is on, getSerialNumber
 * and refreshAndGenerateSerialNumber leave local counters alone: they sign a JWT for the current
 * user with the corp id of the configured cluster config. They then pass the counter code and the
 * name of getMainSiteSerialNumber or refreshMainSiteAndGenerateSerialNumberOn to
 * WebHelper.getClusterSerialNumber. Those two main-site actions, like the non-cluster branches,
 * call serialNumberImpl directly. An empty counterCode yields a failure result on every local
 * path, while the cluster path forwards it unchecked.
 */
package com.mibenex.controller.workflow.security;

import com.mibenex.base.core.app.AppConfig;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.system.security.impl.iservices.ISerialNumService;
import com.mibenex.system.security.impl.model.AppSystemConfig;
import com.mibenex.system.security.impl.services.SerialNumberImpl;
import com.mibenex.system.security.utils.AppSystemConfigUtil;
import com.mibenex.system.security.web.WebHelper;
import com.mibenex.web.icontroller.BaseController;
import com.mibenex.web.interceptors.SecurityOAuth;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

/**
 * 
 * @ClassName: SerialNumController
 * @Description: 流水号计数器
 *
 */
@Controller
@RequestMapping("/workflow/security/serialNum/")
public class SerialNumController extends BaseController {

	/**
	 * Prefix for the view names returned here; each view action appends its own name.
	 */
	private String viewPath = "/workflow/security/serialNum/";

	@Autowired
	public ISerialNumService serialNumService;
	@Autowired
	public SerialNumberImpl serialNumberImpl;

	@RequestMapping("serialNumEdit")
	public ModelAndView serialNumEdit(HttpServletRequest request, HttpServletResponse response) {
		String url = StringUtil.format("{0}{1}", this.viewPath, "serialNumEdit");
		return new ModelAndView(url).addObject("currentUser", super.getCurrentWfUser());
	}

	@RequestMapping("serialNumList")
	public ModelAndView serialNumList(HttpServletRequest request, HttpServletResponse response) {
		String url = StringUtil.format("{0}{1}", this.viewPath, "serialNumList");
		return new ModelAndView(url).addObject("currentUser", super.getCurrentWfUser());
	}

	/**
	 * 
	 * @Description: 主站点刷新和获取流水号
	 * @param request
	 * @param response
	 * @throws Exception
	 *             void
	 *
	 */
	@RequestMapping("refreshMainSiteAndGenerateSerialNumberOn")
	public void refreshMainSiteAndGenerateSerialNumberOn(HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		// This is the refresh target of the cluster forward, and it always works on this node's
		// counters whatever clusterDeploy is set to.
		String counterCode = WebHelper.query("counterCode");
		String jsonResult = "";
		String tenantId = super.getCurrentWfUser().getTenantId();
		if (StringUtil.isEmpty(counterCode)) {
			jsonResult = JsonHelper.outResult(false, "刷新主站点预制流水号失败,流水号计数器编码不能为空");
		} else {
			this.serialNumberImpl.refreshAndGenerateSerialNumber(tenantId, counterCode);
			jsonResult = JsonHelper.outResult(true, "刷新主站点预制流水号成功");
		}
		JsonHelper.write(response, jsonResult);
	}

	/**
	 * 
	 * @Description: 获取流水号,集群部署时从主站点获取
	 * @param request
	 * @param response
	 * @throws Exception
	 *             void
	 *
	 */
	@RequestMapping("getSerialNumber")
	public void getSerialNumber(HttpServletRequest request, HttpServletResponse response) throws Exception {
		String counterCode = WebHelper.query("counterCode");
		String jsonResult = "";
		// The cluster branch forwards without checking counterCode, so that check happens in the
		// main site's action.
		boolean isClusterDeploy = AppConfig.getBoolApp("clusterDeploy");
		if (isClusterDeploy) {
			String cacheCorpid = AppConfig.getApp("clusterCorpId");
			AppSystemConfig config = AppSystemConfigUtil.getCacheModelByCorpId(cacheCorpid);
			IUser currIUser = WebHelper.getCurrentUser();
			// The token carries the caller's tenant, user and org ids plus the cluster corp id,
			// which gives the forwarded call the caller's identity.
			String token = SecurityOAuth.createJWTToken(currIUser.getTenantId(), currIUser.getUserId(),
					currIUser.getOrgId(), config.getCorpId());
			jsonResult = WebHelper.getClusterSerialNumber(counterCode, "getMainSiteSerialNumber", token);
		} else {
			String tenantId = super.getCurrentWfUser().getTenantId();
			if (StringUtil.isEmpty(counterCode)) {
				jsonResult = JsonHelper.outResult(false, "流水号计数器编码不能为空");
			} else {
				// The generated number is returned as the message of a success result.
				String sn = this.serialNumberImpl.getGenerateSerialNumberByModelCode(tenantId, counterCode);
				jsonResult = JsonHelper.outResult(true, sn);
			}
		}
		JsonHelper.write(response, jsonResult);
	}

	/**
	 * 
	 * @Description: 刷新所有和获取流水号
	 * @param request
	 * @param response
	 * @throws Exception
	 *             void
	 *
	 */
	@RequestMapping("refreshAndGenerateSerialNumber")
	public void refreshAndGenerateSerialNumber(HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		String counterCode = WebHelper.query("counterCode");
		boolean isClusterDeploy = AppConfig.getBoolApp("clusterDeploy");
		String jsonResult = "";
		if (isClusterDeploy) {
			String cacheCorpid = AppConfig.getApp("clusterCorpId");
			AppSystemConfig config = AppSystemConfigUtil.getCacheModelByCorpId(cacheCorpid);
			IUser currIUser = WebHelper.getCurrentUser();
			String authorJson = SecurityOAuth.createJWTToken(currIUser.getTenantId(), currIUser.getUserId(),
					currIUser.getOrgId(), config.getCorpId());
			// Forwards to the main site's refresh action instead of refreshing local counters.
			jsonResult = WebHelper.getClusterSerialNumber(counterCode, "refreshMainSiteAndGenerateSerialNumberOn",
					authorJson);
		} else {
			String tenantId = super.getCurrentWfUser().getTenantId();
			if (StringUtil.isEmpty(counterCode)) {
				jsonResult = JsonHelper.outResult(false, "刷新预制流水号失败,流水号计数器编码不能为空");
			} else {
				this.serialNumberImpl.refreshAndGenerateSerialNumber(tenantId, counterCode);
				jsonResult = JsonHelper.outResult(true, "刷新预制流水号成功");
			}
		}
		JsonHelper.write(response, jsonResult);
	}

	/**
	 * 
	 * @Description: 获取主站流水号
	 * @param request
	 * @param response
	 * @throws Exception
	 *             void
	 *
	 */
	@RequestMapping("getMainSiteSerialNumber")
	public void getMainSiteSerialNumber(HttpServletRequest request, HttpServletResponse response) throws Exception {
		// This is the local-only target of the cluster forward; it never checks clusterDeploy, so
		// a direct call is also served from this node's counters.
		String counterCode = WebHelper.query("counterCode");
		String jsonResult = "";
		String tenantId = super.getCurrentWfUser().getTenantId();
		if (StringUtil.isEmpty(counterCode)) {
			jsonResult = JsonHelper.outResult(false, "流水号计数器编码不能为空");
		} else {
			String sn = this.serialNumberImpl.getGenerateSerialNumberByModelCode(tenantId, counterCode);
			jsonResult = JsonHelper.outResult(true, sn);
		}
		JsonHelper.write(response, jsonResult);

	}

}
