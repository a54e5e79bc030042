/*
 * Two probe endpoints under /test/ that each write a success JSON message stamped with the current
 * date and time. They differ only in path and label, and both write directly to the response
 * instead of returning a body.
 */
package com.mibenex.controller.admin;

import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.time.DateUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/test/")
public class TestController{
	
	
	@RequestMapping("index")
	public void index(HttpServletRequest request,HttpServletResponse response) throws  Exception
	{
		String json =JsonHelper.outResult(true, "访问成功index success "+ DateUtil.getCurrentDateTime());
		 JsonHelper.write(response, json);

	}
	@RequestMapping("index2")
	public void index2(HttpServletRequest request,HttpServletResponse response) throws  Exception
	{
		String json =JsonHelper.outResult(true, "访问成功index2 success "+ DateUtil.getCurrentDateTime());
		 JsonHelper.write(response, json);

	}
	

	
	
}
