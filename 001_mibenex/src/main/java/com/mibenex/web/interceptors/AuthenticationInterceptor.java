/*
 * Spring MVC interceptor that decides, before a controller runs, whether a request may proceed. It
 * answers OPTIONS requests with 204 and stops them; otherwise it skips checks for configured
 * excluded paths, requires a token in a header whose name comes from configuration, and has
 * SecurityOAuth check first the one-place login and then the JWT. Any failure writes a JSON error
 * result with a code and returns false, so the handler is not invoked.
 */
package com.mibenex.web.interceptors;

import com.alibaba.druid.util.PatternMatcher;
import com.alibaba.druid.util.ServletPathMatcher;
import com.mibenex.base.core.app.AppConfig;
import com.mibenex.base.core.enums.CodeEnum;
import com.mibenex.base.core.utils.DebugUtil;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.utils.time.DateUtil;
import com.mibenex.base.core.web.RequestUtil;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.ModelAndView;

/**
 * 认证拦截器
 * 
 */
public class AuthenticationInterceptor  implements HandlerInterceptor {

	/**
	 * Applies the servlet-style patterns from the exclusions setting to request paths.
	 */
	protected PatternMatcher pathMatcher = new ServletPathMatcher();
	/**
	 * Static, so every instance shares the split patterns once they have been loaded.
	 */
	private static String[] excludesPattern;
	private String exclusions = "";
	/**返回true或false区别的是 请求处理后并不会返回执行postHandle*/
	@Override
	public boolean preHandle(HttpServletRequest request, HttpServletResponse response,
			Object object) throws Exception {
		String requestMethod = request.getMethod();
		// Handled before authentication, so OPTIONS requests get 204 with no token and never reach
		// a handler.
		if(requestMethod.equalsIgnoreCase(HttpMethod.OPTIONS.toString()))
		{
			response.setStatus(HttpStatus.NO_CONTENT.value());
			return false;
		}

		// In debug mode, stores the request start time and a map holding the servlet path as
		// request attributes.
		if(DebugUtil.isDebug){
			Map<String,String>printMap  = new LinkedHashMap<String,String>();
			printMap.put("url",request.getServletPath());
			request.setAttribute("startRequestTime",DateUtil.getCurrentDate());
			request.setAttribute("printMap",printMap);
		}

		boolean isSuccess = false;

		StringBuilder msg = new StringBuilder();
		isSuccess = checkAuthentication(request,msg);

		if(!isSuccess)
		{
			// The literal "accountOffline" is the marker checkAuthentication appends when the
			// one-place login check fails; it maps to the tokenOffline code. Every other failure,
			// including a missing token where msg stays empty, gets the re-login suffix and the
			// invalidToken code.
			if(msg.toString().equalsIgnoreCase("accountOffline")){
			    JsonHelper.write(response, JsonHelper.outResult(false,"账号在另一处登录" , CodeEnum.tokenOffline));
            }else {
				JsonHelper.write(response, JsonHelper.outResult(false,msg.toString()+",请重新登录" , CodeEnum.invalidToken));
			}
			return false;
		}

		return isSuccess;
	}

	private boolean checkAuthentication(HttpServletRequest request,StringBuilder msg)
	{
		// Checked first, so excluded paths need no token at all.
		boolean isExclusion = isExclusion(request);
		if(isExclusion)
			return true;

		String tokenKey = AppConfig.getApp("f2bpmTokenKey");
		String token = request.getHeader(tokenKey);

		// A missing token fails with msg left empty and prints the URL and header name to stdout.
		if(StringUtil.isEmpty(token)){
            System.out.println(RequestUtil.getUrl(request));
            System.out.println("************ token:"+tokenKey+" not be empty ,please check **********");
            return false;
        }

		// Runs before the JWT check, so a token superseded by another login is reported as offline
		// even when its signature is valid.
		boolean isPass = SecurityOAuth.certificationOnlyOnePlaceLogin(token);
		if(!isPass){
		    msg.append("accountOffline");
			return false;
		}

		boolean isSuccess = SecurityOAuth.certificationJWToken(request,msg);
		//记录整个鉴权花费时间
		if(DebugUtil.isDebug)
			DebugUtil.addHereCostTime("整个鉴权花费时间",request);
		return isSuccess;
	}

	@Override
	public void postHandle(HttpServletRequest request, HttpServletResponse response,Object handler, ModelAndView modelAndView) throws Exception {
	}

	@Override
	public void afterCompletion(HttpServletRequest request, HttpServletResponse response,Object handler, Exception ex) throws Exception {
	}

	private boolean isExclusion(HttpServletRequest request) {
		// Loaded lazily; while the setting is empty the array stays null and the setting is read
		// again on every request.
		if (excludesPattern == null || excludesPattern.length==0 ) {
			exclusions = AppConfig.getApp("exclusions");
			if(StringUtil.isNotEmpty(exclusions))
				excludesPattern = exclusions.split(",");
		}
		String requestURI = request.getServletPath();
		String contextPath = request.getContextPath();
		// Strips a leading context path and keeps a leading slash, e.g. context "/app" and path
		// "/app/login" give "/login"; an empty context path leaves the path unchanged.
		if (contextPath != null && requestURI.startsWith(contextPath)) {
			requestURI = requestURI.substring(contextPath.length());
			if (!requestURI.startsWith("/")) {
				requestURI = "/" + requestURI;
			}
		}
		// 未配置排除项时没有可匹配的路径
		if (excludesPattern == null) {
			return false;
		}
		for (String pattern : excludesPattern) {
			// Lowercases both pattern and path for a case-insensitive match and returns at the
			// first hit; entries are split on commas without trimming.
			if (pathMatcher.matches(pattern.toLowerCase(), requestURI.toLowerCase())) {
				return true;
			}
		}
		return false;
	}

	private boolean isEanble = true;



}
