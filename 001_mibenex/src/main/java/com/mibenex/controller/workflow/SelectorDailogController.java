/*
 * Looks up a selector dialog by its JavaScript method name and writes the stored configuration key
 * text to the response.
 */
package com.mibenex.controller.workflow;

import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.system.security.impl.iservices.ISelectorDailogService;
import com.mibenex.system.security.impl.model.SelectorDailog;
import com.mibenex.system.security.web.WebHelper;
import com.mibenex.web.icontroller.BaseController;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping("/workflow/selectorDailog/")
public class SelectorDailogController extends BaseController {
    @Autowired
    ISelectorDailogService selectorDailogService;

    @RequestMapping(value = "getConfKeyJsonByMethod")
    public void getConfKeyJsonByMethod(HttpServletRequest request, HttpServletResponse response){
        // The selectorName parameter is matched against the stored JS method. An empty name writes
        // "[]" and returns early, before the service is called.
        String jsMethod = WebHelper.query("selectorName");
        if(StringUtil.isEmpty(jsMethod))
        {
            String jsonResult = "[]";
            JsonHelper.write(response,jsonResult);
            return;
        }
        SelectorDailog m = selectorDailogService.getModelByJsMethod(jsMethod);
        // Backslashes are stripped from the stored text, so an escaped quote such as \" becomes a
        // plain quote. The result is written as is, with no success wrapper.
        String jsonResult = m.getConfKey().replace("\\","");
        JsonHelper.write(response,jsonResult);
    }

}
