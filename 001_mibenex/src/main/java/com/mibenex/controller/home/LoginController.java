/*
 * Serves the login endpoints: image verification codes, password login, URL-token login and
 * WeChat-user login. Each login path runs a LoginService call that fills a result map and returns
 * a LoginStatus. Any non-success status becomes a JSON failure message. On success, the corpId's
 * cached configuration must exist, and SecurityOAuth builds the author JSON returned to the
 * client. Password login also enforces the cached verification code, the per-day failed-login lock
 * and, for PC clients, a single-place-login token kept in the tokens cache. The controller
 * registers its own loginSuccess and loginFailure methods with LoginService so that login attempts
 * are written through loginLogService.
 */
package com.mibenex.controller.home;

import com.alibaba.fastjson.JSONObject;
import com.mibenex.base.core.app.AppConfig;
import com.mibenex.base.core.cache.CacheManagePool;
import com.mibenex.base.core.cache.CachePrefixEnum;
import com.mibenex.base.core.cache.MemoryCache;
import com.mibenex.base.core.crypto.AESUtils;
import com.mibenex.base.core.entity.AuthorEntity;
import com.mibenex.base.core.enums.CodeEnum;
import com.mibenex.base.core.utils.DebugUtil;
import com.mibenex.base.core.utils.Guid;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.SqlUtil;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.utils.time.DateUtil;
import com.mibenex.base.core.web.RequestContext;
import com.mibenex.base.core.web.RequestUtil;
import com.mibenex.demo.workflowApidemo;
import com.mibenex.process.notification.api.interfaces.IWorkflowNotify;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.system.admin.impl.api.ILoginLockService;
import com.mibenex.system.admin.impl.api.ILoginLogService;
import com.mibenex.system.admin.impl.api.IResourceService;
import com.mibenex.system.admin.impl.api.IUsersService;
import com.mibenex.system.admin.impl.model.LoginLock;
import com.mibenex.system.admin.impl.model.LoginLog;
import com.mibenex.system.admin.impl.model.Users;
import com.mibenex.system.admin.login.LoginEventArgs;
import com.mibenex.system.admin.login.LoginService;
import com.mibenex.system.admin.login.LoginStatus;
import com.mibenex.system.security.cache.SecurityCacheUtil;
import com.mibenex.system.security.entity.SystemConfiguration;
import com.mibenex.system.security.impl.iservices.IArticlessService;
import com.mibenex.system.security.impl.iservices.ITenantorService;
import com.mibenex.system.security.impl.model.AppSystemConfig;
import com.mibenex.system.security.oauthor.LoginUserCacheHelper;
import com.mibenex.system.security.utils.AppSystemConfigUtil;
import com.mibenex.system.security.utils.images.ValidateCode;
import com.mibenex.system.security.web.WebHelper;
import com.mibenex.web.icontroller.BaseController;
import com.mibenex.web.interceptors.SecurityOAuth;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

@Controller
@RequestMapping({ "/login/" })
public class LoginController extends BaseController {

	// Read once when the class loads; a missing key gives false, because Boolean.valueOf(null)
	// returns false.
	protected static boolean isMultiTenant = Boolean.valueOf(AppConfig.getApp("mibenex.multiTenant"));

 	@Autowired
	ITenantorService tenantorService;
 	@Autowired
	IResourceService resourceService;
 	@Autowired
	IArticlessService articlessService;
 	@Autowired
	ILoginLogService loginLogService;
 	@Autowired
	IUsersService usersService;
 	@Autowired
    IWorkflowNotify workflowNotify;
 	@Autowired
    ILoginLockService loginLockService;

   	/**
	 * 加载用户使用手册页面
	 */
	@RequestMapping("userNote")
	public ModelAndView userNote() {
		return new ModelAndView("/home/userNote");
	}

	// Writes the verification-code image for the caller-chosen vCodeKey with a lifetime in seconds
	// (120 unless configured). Password login later looks the code up under ValidateCode_ plus
	// that same key.
	@RequestMapping("validateCode")
	public void validateCode(HttpServletRequest request, HttpServletResponse response) throws IOException {
		String codeKey = WebHelper.query("vCodeKey");
		int defaultValue = 120;
		int second = AppConfig.getIntApp("loginValidateCodeSecond", defaultValue);
		ValidateCode.wirteOutImgCode(codeKey,second, response);
	}

	/**
	 * 微信用户登录系统.
	 * @param request
	 * @param response
	 * @throws Exception
	 */
	@RequestMapping("loginByWeixin")
	public void loginByWeixin(HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Looks up the user by WeChat id and logs in simulated by user id with no org. No success
		// or failure handlers are registered here, unlike the other login paths, so no login log
		// rows come from this controller. Only uid and corpId affect the outcome.
		String uid = WebHelper.query("uid");
		String sessionKey = WebHelper.query("sessionKey");
		String token = WebHelper.query("token");
		String corpId = WebHelper.query("corpId");
		IUser user = null;

		Users userByWeixinID = null;
		// Any lookup error is rethrown as a generic "user not found" exception, which drops the
		// original cause.
		try{
			userByWeixinID = usersService.getUserByWeixinID(uid);
		}catch (Exception e){
			throw  new Exception("登录失败，找不到用户");
		}

		// An id with no match is answered as JSON rather than thrown, so the client gets a normal
		// failure response.
		if(userByWeixinID == null){
			String jsonResult =  JsonHelper.outResult(false,"登录失败，微信用户不存在!");
			JsonHelper.write(response,jsonResult);
			return;
		}

		Map<String , Object> returnMap =new HashMap();
		LoginStatus loginStatus = LoginStatus.Unknown;
		LoginService login = new LoginService();
		String userName = userByWeixinID.getAccount();
		String password = userByWeixinID.getPassword();
		String tenantId = userByWeixinID.getTenantId();

		// The stored account and password above are not passed on; the login is keyed only by
		// tenant and user id, and on success it fills returnMap.
		loginStatus = login.orgEngineSimulatedLoginByUserId(tenantId, userByWeixinID.getUserId(), "", returnMap, request, response);
		if (loginStatus != LoginStatus.Success) {
			if (loginStatus.equals(LoginStatus.AccountDisabled)) {
				String jsonResult =  JsonHelper.outResult(false,"登录失败，用户被禁用!");
				JsonHelper.write(response,jsonResult);
			}else if (loginStatus.equals(LoginStatus.AccountExpired)){
				String jsonResult =  JsonHelper.outResult(false,"登录失败，用户账号已过期!");
				JsonHelper.write(response,jsonResult);
			}else if (loginStatus.equals(LoginStatus.AccountDeleted)){
				String jsonResult =  JsonHelper.outResult(false,"登录失败，用户账号已被删除!");
				JsonHelper.write(response,jsonResult);
			}
			else {
				String jsonResult =  JsonHelper.outResult(false,"登录失败，用户名或者密码错误!");
				JsonHelper.write(response,jsonResult);
			}
			return;
		}

		// The corpId must have a cached AppSystemConfig even after a successful login; otherwise
		// the request fails with the corpId in the message.
		AppSystemConfig m = AppSystemConfigUtil.getCacheModelByCorpId(corpId);
		if (m == null) {
			String jsonResult =  JsonHelper.outResult(false,"登录失败corpId错误："+corpId);
			JsonHelper.write(response,jsonResult);
			return;
		}

		// These keys are expected to be present in returnMap after a Success status; a missing key
		// would throw on toString.
		String loginUserId = returnMap.get("userId").toString();

		String realName = returnMap.get("realName").toString();
		String loginOrgId = returnMap.get("orgId").toString();
		String orgName = returnMap.get("orgName").toString();

		JSONObject jsonObj = SecurityOAuth.getMibenexAuthor(tenantId,loginUserId,loginOrgId,realName,orgName,corpId);
		String jsonResult = JsonHelper.outResult(true, "登录成功",jsonObj, CodeEnum.success);

		JsonHelper.write(response, jsonResult);
	}


	// URL-token login, gated by the urltokenType setting. An empty value or "none" disables it.
	// "test" lets a short token act as a plain user id. Any other value, or a token of 64 or more
	// characters, goes through SecurityOAuth certification.
	@RequestMapping("loginByToken")
	public void loginByToken(HttpServletRequest request, HttpServletResponse response) throws Exception {
		String urltokenType = AppConfig.getApp("urltokenType");
		if(StringUtil.isEmpty(urltokenType) || urltokenType.equalsIgnoreCase("none")){//不允许token集成
			String jsonResult =  JsonHelper.outResult(false,"不允许Url Token集成接入，如有疑问请联系IT运维管理员。");
			JsonHelper.write(response, jsonResult);
			return;
		}


		//测试用，传用户ID
		String token = WebHelper.query("token");
		String corpId = "";
		String tenantId = "";
		String userId = "";
		String loginOrgId = "";

		// Example: with urltokenType "test" and token "u123" (4 chars), userId becomes "u123",
		// corpId "AppDefault", and tenantId stays empty.
		if(StringUtil.isNotEmpty(token) && token.length() < 64 && urltokenType.equalsIgnoreCase("test")){
			userId = token;
			corpId = "AppDefault";
		}
		else{
			StringBuilder msg = new StringBuilder();
			// The tenant is taken from the token before certification, so it is available to the
			// login call only when certification passes.
			AuthorEntity authorEntity = SecurityOAuth.getHeaderAuthorEntity(token);
			tenantId = authorEntity.getTenantId();
			boolean success = SecurityOAuth.certification(authorEntity, msg);
			if (!success) {
				String jsonResult =  JsonHelper.outResult(false,"token验证不通过："+msg.toString());
				JsonHelper.write(response, jsonResult);
				return;
			}
			corpId = authorEntity.getCorpId();
			userId = authorEntity.getLoginUserId();
			loginOrgId = authorEntity.getLoginOrgId();
		}

		LoginService login = new LoginService();
		login.addLoginSuccessEvent(this, "loginSuccess");
		login.addLoginFailureEvent(this, "loginFailure");
		Map<String , Object> returnMap =new HashMap();
		LoginStatus loginStatus = LoginStatus.Unknown;
		// Unlike the WeChat path, the org id from the token is passed through, so the login can
		// target a specific org.
		loginStatus = login.orgEngineSimulatedLoginByUserId(tenantId, userId, loginOrgId,returnMap,request,response);

		 if (loginStatus != LoginStatus.Success) {
			if (loginStatus.equals(LoginStatus.AccountDisabled)) {
				String jsonResult =  JsonHelper.outResult(false,"登录失败，用户被禁用!");
				JsonHelper.write(response, jsonResult);
			}else if (loginStatus.equals(LoginStatus.AccountExpired)){
				String jsonResult =  JsonHelper.outResult(false,"登录失败，用户账号已过期!");
				JsonHelper.write(response, jsonResult);
			}else if (loginStatus.equals(LoginStatus.AccountDeleted)){
				String jsonResult =  JsonHelper.outResult(false,"登录失败，用户账号已被删除!");
				JsonHelper.write(response,jsonResult);
			}
			else	 if (loginStatus.equals(LoginStatus.AccountNotFound)){
				String jsonResult =  JsonHelper.outResult(false,"登录失败，用户不存在!");
				JsonHelper.write(response,jsonResult);
			}
			else {
				 if(loginStatus.equals(LoginStatus.TenantExpired)){
					 String jsonResult =  JsonHelper.outResult(false,"登录失败，租户已过期!");
					 JsonHelper.write(response,jsonResult);
				 }
				 else {
					 String jsonResult =  JsonHelper.outResult(false,"登录失败，用户名或者密码错误!");
					 JsonHelper.write(response,jsonResult);
				 }
			}
			return;
		}

		AppSystemConfig m = AppSystemConfigUtil.getCacheModelByCorpId(corpId);
		if (m == null) {
			String jsonResult =  JsonHelper.outResult(false,"登录失败corpId错误："+corpId);
			JsonHelper.write(response,jsonResult);
			return;
		}

		String loginUserId = returnMap.get("userId").toString();

		String realName = returnMap.get("realName").toString();
		loginOrgId = returnMap.get("orgId").toString();
		String orgName = returnMap.get("orgName").toString();

		// The tenant is read back from returnMap rather than reused from above, because in test
		// mode the local tenantId is still empty.
		String tenantId_ = returnMap.get("tenantId").toString();
		JSONObject jsonObj = SecurityOAuth.getMibenexAuthor(tenantId_,loginUserId,loginOrgId,realName,orgName,corpId);
		String jsonResult = JsonHelper.outResult(true, "登录成功",jsonObj, CodeEnum.success);
		JsonHelper.write(response, jsonResult);
	}

	// Calls the workflow draft demo, then counts calls in the static n and sleeps one second
	// before answering, so each request takes at least that long.
	@RequestMapping("test")
	public void test(HttpServletRequest request, HttpServletResponse response) throws Exception {

		workflowApidemo.saveNewWorkflowDraft();
		// In debug mode, the start time and URL are put on the request for DebugUtil's cost
		// timing.
		if (DebugUtil.isDebug) {//调试模式，执行性能测试
			Map<String, String> printMap = new LinkedHashMap<String, String>();
			printMap.put("url", request.getServletPath());
			request.setAttribute("startRequestTime", DateUtil.getCurrentDate());
			request.setAttribute("printMap", printMap);
		}
		String userId = "";

		String jsonResult = JsonHelper.outResult(true, "直接返回!");
		n++;
		System.out.println(StringUtil.format("第{0}次,当前时间：{1}",n,DateUtil.getCurrentDateTime("yyyy-MM-dd HH:mm:ss:SSS")));
		Thread.sleep(1000);
		JsonHelper.write(response, jsonResult);
	}
	// Shared by all requests and incremented without synchronization, so concurrent calls may
	// print repeated numbers.
	static int n = 0;
	
	/**
	 * 普通用户登录
	 * @param request
	 * @param response
	 * @throws Exception 
	 */
	@RequestMapping("loginByAndPassword")
	public void loginByAndPassword(HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Stores the request start time and a print map as request attributes;
		// DebugUtil.addHereCostTime below reads them to report step costs.
		if (DebugUtil.isDebug) {//调试模式，执行性能测试
			Map<String, String> printMap = new LinkedHashMap<String, String>();
			printMap.put("url", request.getServletPath());
			request.setAttribute("startRequestTime", DateUtil.getCurrentDate());
			request.setAttribute("printMap", printMap);
		}
		// Chooses between simulated login by account and the regular login call below.
		boolean isIsOrgEngineSimulatedLogin = AppConfig.getBoolApp("mibenex.orgimpl.isOrgEngineSimulatedLogin");
		String userName = WebHelper.query("userName");
		String tenantId = WebHelper.query("tenantId");
		String encrpyPassword = WebHelper.query("password");
		String corpId = WebHelper.query("corpId");
		String loginType = WebHelper.query("loginType");
		String code = WebHelper.query("validateCode");
		String vCodeKey = WebHelper.query("vCodeKey");

		// Any case of "bpm" is normalized to "BPM"; when isMultiTenant() returns false, the tenant
		// is forced to "BPM" whatever the client sent.
		if (tenantId.equalsIgnoreCase("bpm")) {
			tenantId = tenantId.toUpperCase();
		}
		if(!isMultiTenant()){
			tenantId = "BPM";
		}
		SystemConfiguration sys = SecurityCacheUtil.getSecurityCache().getSystemConfiguration();
		int limitErrorTime = sys.getLoginErrLimit();
		// An account with an active lock row for this tenant is refused before the verification
		// code or password is checked.
		if(sys.getIsEnabledLoginErrorLock()) {
			if (checkedLoginTodayErrorTimes(userName, tenantId)) {
				String jsonResult = JsonHelper.outResult(false, "用户密码已超过" + limitErrorTime + "次登录失败，账号将被锁定1天");
				JsonHelper.write(response, jsonResult);
				return;
			}
		}
		LoginService login = new LoginService();
		login.addLoginSuccessEvent(this, "loginSuccess");
		login.addLoginFailureEvent(this, "loginFailure");
		// The code is checked only when the system configuration requires it, and always before
		// the password, so a wrong code never reaches LoginService.
		if (sys.getIsLoginVerifyCheckCode()) {
			MemoryCache validateCodeCache =  CacheManagePool.getInstance("validateCodeCache");
			Object codeObject = validateCodeCache.getByKey(CachePrefixEnum.ValidateCode_ + vCodeKey);
			// A missing cache entry becomes an empty string. validateCodeIsExpire then returns the
			// stored code, or empty once it has expired.
			String cacheValue = codeObject != null ? codeObject.toString() :"";
			String checkCode = ValidateCode.validateCodeIsExpire(cacheValue);
			boolean isExpire = StringUtil.isEmpty(checkCode);//缓存过期
			if (isExpire) {
				validateCodeCache.remove(CachePrefixEnum.ValidateCode_ + vCodeKey);
				String jsonResult = JsonHelper.outResult(false, "验证码已过期");
				JsonHelper.write(response, jsonResult);
				return;
			}
			// The comparison ignores case. On a mismatch the entry is kept, so the user can retry
			// the same image until it expires.
			if (!checkCode.equalsIgnoreCase(code)) {
				String jsonResult = JsonHelper.outResult(false, "验证码错误，请重新输入");
				JsonHelper.write(response, jsonResult);
				return;
			}
			// The entry is removed after a match, so each code can be used for only one login.
			validateCodeCache.remove(CachePrefixEnum.ValidateCode_ + vCodeKey);
		}
		Map<String , Object> returnMap =new HashMap();
		LoginStatus loginStatus = LoginStatus.Unknown;
		// The client sends the password AES-encrypted; it is decrypted with the key and IV
		// arguments given here before any login call.
		String password=AESUtils.decrypt(encrpyPassword, "CHANGE_ME_KEY_16", "CHANGE_ME_KEY_16");

		if (isIsOrgEngineSimulatedLogin) {
			loginStatus = login.orgEngineSimulatedLoginByAccount(tenantId, userName, password, "", returnMap, request, response);
		}
		else {
			loginStatus = login.login(tenantId, userName, password, returnMap, request, response);
		}

		// AccountNotFound gets the same message as a wrong password but does not count toward the
		// lock. Only the final else branch calls loginLockDone.
		if (loginStatus != LoginStatus.Success) {
			if (loginStatus.equals(LoginStatus.AccountDisabled)) {
				String jsonResult = JsonHelper.outResult(false, "登录失败，用户被禁用!");
				JsonHelper.write(response, jsonResult);
			}else if (loginStatus.equals(LoginStatus.AccountExpired)){
				String jsonResult = JsonHelper.outResult(false, "登录失败，用户账号已过期!");
				JsonHelper.write(response, jsonResult);
			} else if (loginStatus.equals(LoginStatus.AccountDeleted)) {
				String jsonResult = JsonHelper.outResult(false, "登录失败，用户账号已被删除!");
				JsonHelper.write(response, jsonResult);
			} else if (loginStatus.equals(LoginStatus.AccountNotFound)) {
				String jsonResult = JsonHelper.outResult(false, "登录失败，用户名或者密码错误!");
				JsonHelper.write(response, jsonResult);
			} else if (loginStatus.equals(LoginStatus.TenantNotFound)) {
				String jsonResult = JsonHelper.outResult(false, "登录失败，租户不存在!");
				JsonHelper.write(response, jsonResult);
			} else if (loginStatus.equals(LoginStatus.TenantExpired)) {
				String jsonResult = JsonHelper.outResult(false, "登录失败，租户已过期!");
				JsonHelper.write(response, jsonResult);
			} else if (loginStatus.equals((LoginStatus.Expired))) {
				String jsonResult = JsonHelper.outResult(false, "登录失败，系统已过期!");
				JsonHelper.write(response, jsonResult);
			} else {
				// Runs whether or not the error-lock flag is enabled. The lock it writes is
				// checked only when that flag is on, because the check above is guarded by it.
				loginLockDone(userName, tenantId, limitErrorTime);
				String jsonResult = JsonHelper.outResult(false, "登录失败，用户名或者密码错误!");
				JsonHelper.write(response, jsonResult);
			}
			return;
		}
		
		// The corpId is checked only after the password check passes, so a bad corpId still counts
		// as a successful login for logging and lock purposes.
		AppSystemConfig m = AppSystemConfigUtil.getCacheModelByCorpId(corpId);
		if (m == null) {
			String jsonResult =  JsonHelper.outResult(false,"登录失败corpId错误："+corpId);
			JsonHelper.write(response,jsonResult);
			return;
		}
		if (DebugUtil.isDebug) {
			DebugUtil.addHereCostTime("LoginController getModelByCorpId", request);
		}
		String loginUserId = returnMap.get("userId").toString();
  
		String realName = returnMap.get("realName").toString();
		String loginOrgId = returnMap.get("orgId").toString();
		String orgName = returnMap.get("orgName").toString();

		JSONObject jsonObj = SecurityOAuth.getMibenexAuthor(tenantId,loginUserId,loginOrgId,realName,orgName,corpId);

		// For PC clients in single-place mode, the token is prefixed with OnePlaceLogin_ before
		// being returned and cached. The client therefore holds the prefixed form.
		if(loginType.equalsIgnoreCase("pc") && AppConfig.getIsOnlyOnePlaceLogin()){
			String token = CachePrefixEnum.OnePlaceLogin_.toString()+jsonObj.getString("token");
		  jsonObj.put("token",token);
		  saveCacheOnePlaceLogin(loginUserId,jsonObj.getString("token"));
		}

		String jsonResult = JsonHelper.outResult(true, "登录成功",jsonObj, CodeEnum.success);
		if (DebugUtil.isDebug) {
			DebugUtil.addHereCostTime("getF2bpmAuthor", request);
		}
		JsonHelper.write(response, jsonResult);
		// The unlock runs after the response is written, so a failure here does not change what
		// the client received.
		if(sys.getIsEnabledLoginErrorLock()) {
			loginSuccessUnLockDone(userName, tenantId);//登录成功，解锁账号
		}
	}

	// Shared by all controller instances and created when the class loads.
	private static MemoryCache tokenCache = CacheManagePool.getInstance("tokensCache");
	private void saveCacheOnePlaceLogin(String userId,String currToken){

		// Keyed by user id for 86400 seconds (one day). A newer PC login overwrites the earlier
		// token, so only the latest one is recorded per user.
		tokenCache.add(CachePrefixEnum.OnePlaceLogin_.toString()+userId,currToken,86400);
	}

	//登录成功，解锁账号
	private  void loginSuccessUnLockDone(String account,String tenantId){
		// Passes today's date string and the current date-time to the log service, which updates
		// this account's records for today in the tenant.
		String newLoginDate = DateUtil.getCurrentDateTime();
		String loginDate = DateUtil.getCurrentDateStr();
		loginLogService.updateLoginDateToDisabled(account,loginDate,newLoginDate,tenantId);
	}
	//登录失败，锁定登录
	private  void loginLockDone(String account,String tenantId,int limit){
		// Counts today's failed logins for the account in the tenant. These are the rows with
		// today's loginDate that loginFailure writes.
		int n = loginLogService.getFailLoginTimes(account,DateUtil.getCurrentDateStr(),tenantId);
		// Strictly greater than: with limit 5, a count of 5 does not lock and a count of 6 inserts
		// a lock ending one day from now.
		if(n > limit) {//超过限定次数密码错误将锁定1天
			LoginLock loginLock  = new LoginLock();
			loginLock.setId(Guid.getNewGuid());
			loginLock.setAccount(account);
			loginLock.setLockTime(DateUtil.getCurrentDate());
			loginLock.setDeadlineTime(DateUtil.addDays(DateUtil.getCurrentDate(),1));
			loginLock.setReasons("尝试登录密码错误超过"+limit+"次");
			loginLock.setStatus(1);
			loginLock.setTenantid(tenantId);
			loginLockService.insert(loginLock);
		}
	}
	//检查账号当前是否被锁定
	private boolean checkedLoginTodayErrorTimes(String account,String tenantId) {
		boolean isLocked = false;

		// Passes the database's current date-time expression, so the lock service can compare it
		// with lock deadlines. An account is locked while any such row exists.
		boolean exist = loginLockService.isExistLockAccount(SqlUtil.getCurrentDateTimeExpress(false),account,tenantId);
		if (exist){
			isLocked = true;
		}
		return isLocked;
	}

	/**
	 * 系统用户登录日志记录
	 * @param e
	 */
	public void loginSuccess(LoginEventArgs e) {
		// Called by LoginService through the name string "loginSuccess" registered above, so
		// renaming this method also requires changing that string. It writes a success row with
		// the caller IP and a yyyyMMddHHmmss serial number.
		LoginLog log = new LoginLog();
		log.setId(Guid.getNewGuid());
		log.setUserName(e.getUserName());
		log.setRealName(e.getRealName());
		log.setTenantId(e.getTenantId());
		log.setLoginIP(RequestUtil.getIPAdress());
		log.setLoginTime(DateUtil.getCurrentDate());
		log.setLoginType(e.getLoginType());
		log.setStatus(true);
		log.setCreatedTime(DateUtil.getCurrentDate());
		log.setSerialNumber(DateUtil.getCurrentDateTime("yyyyMMddHHmmss"));
		loginLogService.create(log);
		if(DebugUtil.isDebug){
			DebugUtil.addHereCostTime("loginLogService",RequestContext.getHttpServletRequest());
		}
	}
	
	 /**
	 * 系统用户登录日志记录
	 * @param e
	 */
	public void loginFailure(LoginEventArgs e) {
		// Registered by the name "loginFailure". It writes a failure row whose message follows the
		// failing status; statuses other than disabled, expired or deleted are logged as a wrong
		// user name or password.
		LoginLog log = new LoginLog();
		log.setId(Guid.getNewGuid());
		log.setUserName(e.getUserName());
		log.setLoginIP(RequestUtil.getIPAdress());
		log.setTenantId(e.getTenantId());
		log.setLoginType(e.getLoginType());
		log.setStatus(false);
		log.setLoginTime(DateUtil.getCurrentDate());
		log.setCreatedTime(DateUtil.getCurrentDate());
		// Only failure rows get this date string, which is the same date format the failed-login
		// count and unlock use.
		log.setLoginDate(DateUtil.getCurrentDateStr());
		if (e.getStatus().equals(LoginStatus.AccountDisabled)) {
		    log.setException("登录失败，用户被禁用!");
		}else if (e.getStatus().equals(LoginStatus.AccountExpired)) {
		    log.setException("登录失败，用户账号已过期!");
		}
		else if (e.getStatus().equals(LoginStatus.AccountDeleted)){
			log.setException("登录失败，用户账号已被删除!");
		}
		else {
		    log.setException("登录失败，用户名或者密码错误！");
		}
		loginLogService.create(log);
	}
	// Immutable pair of a success flag and a message.
	public class LoginResult {

		private final boolean success;
		private final String msg;

		public LoginResult(boolean success, String msg) {
			this.success = success;
			this.msg = msg;
		}

		public boolean isSuccess() {
			return success;
		}

		public String getMsg() {
			return msg;
		}

	}
	
	@RequestMapping("getLoginPageData")
	public void getLoginPageData(HttpServletRequest request, HttpServletResponse response) throws Exception {

		 
		// Returns the system configuration as JSON for the login page, with the multi-tenant flag
		// from this controller copied onto it first.
		SystemConfiguration sys = SecurityCacheUtil.getSecurityCache().getSystemConfiguration();
		
		// Sets the flag on the object obtained from the security cache, so later readers of that
		// same object will see it too.
		sys.setIsMultiTenant(isMultiTenant);
		
		JSONObject data = JsonHelper.objectToJSONObject(sys);
		
		String jsonResult = JsonHelper.outResult(true, "" ,data);
		
		JsonHelper.write(response, jsonResult);
		
		// Purges expired user, token and verification-code cache entries after the response is
		// written, so the login page's requests keep those caches trimmed.
		LoginUserCacheHelper.removeExpiredUserCache();
		LoginUserCacheHelper.removeExpiredTokenCache();
	    LoginUserCacheHelper.removeExpiredValidateCodeCache();
	}

}
