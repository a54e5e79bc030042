/*
 * Supplies form pages with small JSON lookups: serial numbers, text/value lists, grid data, a
 * single scalar value and data dictionary trees. The list endpoints follow one path. They get SQL
 * from the request, a mapped SQL key or a data service code, then replace current-user variables
 * through WfWebHelper.translationCurrentUserVars. Next they run the SQL through MapperDbHelper
 * into TextValue rows and serialise the list. Serial numbers come from the local SerialNumberImpl
 * for the current tenant or, when clusterDeploy is set, from the main site using a JWT built for
 * the current user. Dictionary trees use a tenant-aware call only in multi-tenant mode.
 */
package com.mibenex.controller.workflow;

import com.mibenex.base.core.app.AppConfig;
import com.mibenex.base.core.entity.TextValue;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.web.RequestUtil;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.process.engine.helper.WfWebHelper;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.system.security.dataAction.DataServiceAction;
import com.mibenex.system.security.datagrid.DataGridHelper;
import com.mibenex.system.security.impl.model.AppSystemConfig;
import com.mibenex.system.security.impl.services.SerialNumberImpl;
import com.mibenex.system.security.utils.AppSystemConfigUtil;
import com.mibenex.system.security.utils.DataDictUtil;
import com.mibenex.system.security.utils.LogUtil;
import com.mibenex.system.security.utils.TenantUtil;
import com.mibenex.system.security.web.WebHelper;
import com.mibenex.web.icontroller.BaseController;
import com.mibenex.web.interceptors.SecurityOAuth;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * Fui页面获取相关数据控制器类
 */
@Controller
@RequestMapping("/workflow/fuiFramework/")
public class FuiFrameworkController extends BaseController {

    @Autowired
    public SerialNumberImpl serialNumberImpl;//流水号实现类

    /**
     * 获取流水号
     *
     * @param request  mvc 请求
     * @param response mvc 响应
     * @throws Exception 异常
     */
    @RequestMapping("getSerialNumber")
    public void getSerialNumber(HttpServletRequest request, HttpServletResponse response) throws Exception {
        String counterCode = WebHelper.query("counterCode");
        String jsonResult = "";
        try {
            // In cluster mode the request is forwarded, and the empty-counterCode check in the
            // local branch is not applied here.
            boolean isClusterDeploy = AppConfig.getBoolApp("clusterDeploy");
            if (isClusterDeploy) {
                String cacheCorpid = AppConfig.getApp("clusterCorpId");
                // The corp id placed in the token comes from the cached system config for the
                // clusterCorpId setting, not from the user.
                AppSystemConfig config = AppSystemConfigUtil.getCacheModelByCorpId(cacheCorpid);

                //如果是分布式模式，获取JWTToken
                IUser currIUser = WebHelper.getCurrentUser();
                // The token carries the current user's tenant, user and org ids, so the main site
                // can issue the number for that user.
                String token = SecurityOAuth.createJWTToken(currIUser.getTenantId(), currIUser.getUserId(), currIUser.getOrgId(), config.getCorpId());
                //远程到主站获取流水号；
                jsonResult = WebHelper.getClusterSerialNumber(counterCode, "getMainSiteSerialNumber", token);

            } else {
                String tenantId = super.getCurrentWfUser().getTenantId();
                if (StringUtil.isEmpty(counterCode)) {
                    jsonResult = JsonHelper.outResult(false, "流水号计数器编码不能为空");
                } else {
                    // Locally, the counter is resolved within the current workflow user's tenant,
                    // and the generated number is sent back as the result message.
                    String sn = serialNumberImpl.getGenerateSerialNumberByModelCode(tenantId, counterCode);
                    jsonResult = JsonHelper.outResult(true, sn);
                }
            }


        } catch (Exception e) {
            // Any exception, local or remote, is logged and replaced by a generic false result, so
            // a response is written in every case.
            LogUtil.writeLog("获取流水号异常" + e.toString(), this.getClass());
            jsonResult = JsonHelper.outResult(false, "获取流水号异常");
        }
        JsonHelper.write(response, jsonResult);
    }


    /**
     * 通用 列表数据 获取 组建JSON
     *
     * @param request  请求
     * @param response 反馈
     */

    @RequestMapping("getTextValueDataJsonBySql")
    public void getTextValueDataJsonBySql(HttpServletRequest request, HttpServletResponse response) {
        String sql = RequestUtil.getString("sql");
        // User placeholders in the SQL text are replaced before it runs; each result row is mapped
        // to a TextValue.
        sql = WfWebHelper.translationCurrentUserVars(sql, WebHelper.getCurrentUser());
        List<TextValue> list = MapperDbHelper.getListEntityBySql(sql, null, TextValue.class);
        String jsonResult = JsonHelper.objectToJSON(list);
        JsonHelper.write(response, jsonResult);
    }

    @RequestMapping("getTextValueDataJsonBySqlKey")
    public void getTextValueDataJsonBySqlKey(HttpServletRequest request, HttpServletResponse response) {
        String sqlkey = RequestUtil.getString("sqlkey");
        // The SQL text is looked up by key from the mapper and then handled the same way as in the
        // raw-SQL endpoint.
        String sql = MapperDbHelper.getMapSql(sqlkey, null);
        sql = WfWebHelper.translationCurrentUserVars(sql, WebHelper.getCurrentUser());
        List<TextValue> list = MapperDbHelper.getListEntityBySql(sql, null, TextValue.class);
        String jsonResult = JsonHelper.objectToJSON(list);
        JsonHelper.write(response, jsonResult);
    }

    /**
     * 获取下来菜单的json
     *
     * @param request  请求
     * @param response 反馈
     */

    @RequestMapping("getTextValueDataJsonByDataServiceCode")
    public void getTextValueDataJsonByDataServiceCode(HttpServletRequest request, HttpServletResponse response) {
        String code = WebHelper.query("code");
        Map<String, String[]> parmData = request.getParameterMap();
        Map<String, String> dicParm = new HashMap<String, String>();
        // Every request parameter except code becomes a binding value for the data service's SQL.
        for (String parmkey : parmData.keySet()) {
            //code 参数除外
            String parmValue = WebHelper.query(request, parmkey, "");
            // The code key is skipped because it selects the data service rather than filling one
            // of its parameters.
            if (parmkey.equals("code")) continue;
            dicParm.put(parmkey, parmValue);
        }
        IUser currUser = WebHelper.getCurrentUser();
        // The data service binds the collected values and the current user into its SQL; user
        // variables are then translated a second time.
        String sql = DataServiceAction.getBindedParmSqlByCode(code, dicParm, currUser);
        sql = WfWebHelper.translationCurrentUserVars(sql, WebHelper.getCurrentUser());
        List<TextValue> list = MapperDbHelper.getListEntityBySql(sql, null, TextValue.class);
        String jsonResult = JsonHelper.objectToJSON(list);
        JsonHelper.write(response, jsonResult);
    }

    /**
     * 通用 列表数据 获取 组建JSON，sqlkey
     *
     * @param request  请求
     * @param response 反馈
     */
    @RequestMapping("getDataJsonBySqlKey")
    public void getDataJsonBySqlKey(HttpServletRequest request, HttpServletResponse response) {
        String sqlkey = RequestUtil.getString("sqlkey");
        String dbCode = RequestUtil.getString("_dbCode");
        boolean dataSoruceIsSql = false;
        // The grid JSON is built by DataGridHelper from the SQL key and the optional _dbCode
        // parameter.
        String jsonResult = DataGridHelper.getViewTableJsonData(sqlkey, null, null, dbCode);
        JsonHelper.write(response, jsonResult);
    }

    /**
     * 获取SHSL 根据Sql 返回值
     *
     * @param request  请求
     * @param response 反馈
     */
    @RequestMapping("getSHSLBySql")
    public void getSHSLBySql(HttpServletRequest request, HttpServletResponse response) {
        String jsonResult = "";
        // Every occurrence of "Sql:" or "sql:" is removed, not only a leading prefix.
        String sql = RequestUtil.getString("sql").replace("Sql:", "").replace("sql:", "");
        Map<String, Object> map = MapperDbHelper.getMapResultBySql(sql);
        if (map != null && map.size() > 0) {
            // Only the first map entry is used: a returned row {cnt=5} gives a success result with
            // the message "5". Which column counts as first follows the map's iteration order.
            for (String key : map.keySet()) {
                jsonResult = JsonHelper.outResult(true, map.get(key).toString());
                break;
            }
        } else {
            // A null or empty map still reports success, with an empty message.
            jsonResult = JsonHelper.outResult(true, "");
        }
        JsonHelper.write(response, jsonResult);
    }

    /**
     * 获取数据字典树形 json结构
     */
    @RequestMapping("getDataDictTreeJson")
    public void getDataDictTreeJson(HttpServletRequest request, HttpServletResponse response) {
        // needRoot defaults to false when the parameter is absent.
        boolean needRoot = WebHelper.queryBoolean("needRoot", false);
        String configType = WebHelper.query("configType");
        String jsonResult = "";
        // In multi-tenant mode the tenant-aware dictionary call receives the current user's tenant
        // id; otherwise only the configType and needRoot values are passed.
        if (TenantUtil.getIsMultiTenant()) {
            String tenantId = WfWebHelper.getCurrentUser().getTenantId();
            jsonResult = DataDictUtil.getTenantAndSystemDataDictTreeJson(tenantId, configType, needRoot);
        } else {
            jsonResult = DataDictUtil.getDataDictTreeJson(configType, needRoot);
        }
        JsonHelper.write(response, jsonResult);
    }


}
