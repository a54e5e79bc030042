/*
 * Relays a request to a remote REST service: request parameters are gathered into a map, a URL is
 * resolved from the service configured under the code parameter with those values and the current
 * user, and the map is posted there with the reply written back unchanged.
 */
package com.mibenex.controller.workflow.security;

import com.mibenex.base.core.utils.HttpClientUtil;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.system.security.dataAction.DataServiceAction;
import com.mibenex.system.security.web.WebHelper;
import com.mibenex.web.icontroller.BaseController;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * <b>类用途说明：对外提供远程Rest数据接口服务</b>
 */
@Controller
@RequestMapping("/workflow/security/restService/")
public class RestServiceController extends BaseController {

    @RequestMapping("remoteRest")
    public void remoteRest(HttpServletRequest request, HttpServletResponse response) {
        String code = WebHelper.query("code");
        WebHelper.getCurrentUser();
        Map<String, String[]> parmData = request.getParameterMap();
        Map<String, String> dicParm = new HashMap<>();
        // Each key is read back through WebHelper.query with "" as the default, so a parameter
        // without a value is posted as an empty string.
        for (String parmkey : parmData.keySet()) {
            String parmValue = WebHelper.query(parmkey, "");
            dicParm.put(parmkey,parmValue);
        }
        IUser currUser =WebHelper.getCurrentUser();
        String url = DataServiceAction.getBindedParmSqlByCode(code, dicParm , currUser);
        String jsonResult = HttpClientUtil.post(url , dicParm ,null);
        JsonHelper.write(response, jsonResult);
    }
}
