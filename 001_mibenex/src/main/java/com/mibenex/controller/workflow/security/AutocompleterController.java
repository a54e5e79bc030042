/*
 * Serves JSON lists for dropdowns, cascading dropdowns and autocomplete boxes. Each list comes
 * from a data-service definition looked up by a code parameter. The three data-service endpoints
 * copy the request parameters into a map and ask DataServiceAction for SQL with those parameters
 * bound for the current user. They may append a filter on the definition's parent column, run the
 * SQL through MapperDbHelper and write the rows as JSON. The fourth endpoint lists the activities
 * of an application within the current workflow user's tenant. Every handler writes its result
 * straight to the response and returns nothing.
 */
package com.mibenex.controller.workflow.security;

import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.orm.mapper.dialectsql.FactoryDialect;
import com.mibenex.orm.mapper.dialectsql.IDialectSql;
import com.mibenex.process.engine.api.model.Activity;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.system.security.dataAction.DataServiceAction;
import com.mibenex.system.security.impl.iservices.IDataServiceService;
import com.mibenex.system.security.impl.model.DataService;
import com.mibenex.system.security.web.WebHelper;
import com.mibenex.web.icontroller.BaseController;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * 自动完成插件及列表获取
 * */
@Controller
@RequestMapping("/workflow/security/autocompleter/")
public class AutocompleterController extends BaseController {

    /**
     * Resolves a data-service code from the request into its stored definition, including the SQL
     * source and the parent column name.
     */
    @Autowired
     IDataServiceService dataServiceService;

    /**
     * 获取数据服务配置SQL数据到下拉框Json数据
     * @param request
     * @param response
     */
    @RequestMapping(value = "getSelectListJson")
    public void getSelectListJson(HttpServletRequest request, HttpServletResponse response) {

        // The autocode parameter selects which data-service definition supplies the SQL.
        String code=WebHelper.query("autocode");

        DataService def = dataServiceService.getModelByCode(code);
        String json="";
        // Defaults to empty, so the parent filter below is skipped when the parameter is absent.
        String parentValue=WebHelper.query("parentValue","");

        Map<String, String[]> parmData= request.getParameterMap();
        Map<String,String> dicParm=new HashMap<String,String>();

        // Each value is re-read through WebHelper.query, so the map holds one string per name. The
        // autocode key itself is left out of the bind parameters here, while the other two
        // data-service endpoints keep it.
        for(String parmkey : parmData.keySet()){
            String parmValue=WebHelper.query(parmkey,"");
            if(parmkey.equals("autocode")){
                continue;
            }
            dicParm.put(parmkey,parmValue);
        }

        IUser currUser = WebHelper.getCurrentUser();
        String sql=DataServiceAction.getBindedParmSqlByCode(def, dicParm,currUser);

        // Blank SQL is reported as an unknown code, and the query and parent filter are never
        // reached.
        if(StringUtil.isNullOrWhiteSpace(sql))
        {
            json = JsonHelper.outResult(false, "数据服务找不到Code");
            JsonHelper.write(response, json);
            return;
        }

        if (!StringUtil.isNullOrWhiteSpace(parentValue))
        {
            String parentFieldName=def.getParentValue();
            boolean haveWhere=false;
           // Any occurrence of the substring counts, wherever it sits in the SQL. For example,
           // "select id,name from dept where state=1" with parentValue 5 and parent column pid
           // gains " and   pid='5'", while SQL without "where" gains " where   pid='5'".
           if(sql.toLowerCase().indexOf("where") > -1)
           {
               haveWhere=true;
           }
           //单引号及反斜杠转义，防止SQL注入
           sql +=StringUtil.format(" {0}  {1}='{2}'", haveWhere?" and ":" where ",parentFieldName,parentValue.replace("\\", "\\\\").replace("'", "''"));
        }

        List<Map<String, Object>> dt=MapperDbHelper.getListMapBySql(sql);
        String jsonString=JsonHelper.listToJSON(dt);
        JsonHelper.write(response, jsonString);

    }

    /**
     * 获取自动完成插件JSON数据
     * @param request
     * @param response
     */
    @RequestMapping(value = "getAutoCompleterListJson")
    public void getAutoCompleterListJson(HttpServletRequest request, HttpServletResponse response) {

        String code=WebHelper.query("autocode");

        DataService def = dataServiceService.getModelByCode(code);
        String json="";
        String searchKey=WebHelper.query("searchKey","");
        String parentValue=WebHelper.query("parentValue","");
        // topN stays null when not sent; null or "0" means no row limit.
        String topN=WebHelper.query("topN");
        String topExpress=(topN!=null && !topN.equals("0"))?"top "+topN:"";

        Map<String, String[]> parmData= request.getParameterMap();
        Map<String,String> dicParm=new HashMap<String,String>();

        // Unlike the dropdown endpoint, autocode and searchKey are passed into the bind map along
        // with all other parameters.
        for(String parmkey: parmData.keySet()){
            String parmValue=WebHelper.query(parmkey,"");
            dicParm.put(parmkey,parmValue);
        }

        IUser currUser = WebHelper.getCurrentUser();
        String sql=DataServiceAction.getBindedParmSqlByCode(def, dicParm,currUser);

        if(StringUtil.isNullOrWhiteSpace(sql))
        {
            json = JsonHelper.outResult(false, "数据服务找不到Code");
            JsonHelper.write(response, json);
            return;
        }

        if (!StringUtil.isNullOrWhiteSpace(parentValue))
        {
            String parentFieldName=def.getParentValue();
            boolean haveWhere=false;
            if(sql.toLowerCase().indexOf("where") > -1)
            {
                haveWhere=true;
            }
            //单引号及反斜杠转义，防止SQL注入
            sql +=StringUtil.format(" {0}  {1}='{2}'", haveWhere?" and ":" where ",parentFieldName,parentValue.replace("\\", "\\\\").replace("'", "''"));
        }

        // The dialect wraps the SQL in its database's row-limit syntax after the parent filter is
        // added. A non-numeric topN makes Integer.valueOf throw NumberFormatException.
        if (topN!=null && !topN.equals("0"))
        {
            IDialectSql dialect=FactoryDialect.getDialect();
            sql=dialect.getTopSql(sql,Integer.valueOf(topN));
        }


        List<Map<String, Object>> dt=MapperDbHelper.getListMapBySql(sql);
        String jsonString=JsonHelper.listToJSON(dt);
        JsonHelper.write(response, jsonString);
    }

    /**
     * 获取级联数据服务配置SQL数据到下拉框Json数据
     * @param request
     * @param response
     */
    @RequestMapping(value = "getCasSelectListJson")
    public void getCasSelectListJson(HttpServletRequest request, HttpServletResponse response) {

        // Cascading lists use the casccode parameter instead of autocode.
        String code=WebHelper.query("casccode");

        DataService def = dataServiceService.getModelByCode(code);
        String json="";
        // No default here, and the parent filter below is appended unconditionally. A cascading
        // child list is therefore always filtered by its parent column.
        String parentValue=WebHelper.query("parentValue");

        Map<String, String[]> parmData= request.getParameterMap();
        Map<String,String> dicParm=new HashMap<String,String>();


        for(String parmkey : parmData.keySet()){
            String parmValue=WebHelper.query(parmkey,"");
            dicParm.put(parmkey,parmValue);
        }

        IUser currUser = WebHelper.getCurrentUser();
        String sql=DataServiceAction.getBindedParmSqlByCode(def, dicParm,currUser);

        // The error message includes the requested code.
        if(StringUtil.isEmpty(sql))
        {
            String jsonString=JsonHelper.outResult(false,"级联数据服务找不到Code："+code);
            JsonHelper.write(response, jsonString);
            return;
        }

        String parentFieldName=def.getParentValue();

        boolean haveWhere=false;
        if(sql.toLowerCase().indexOf("where") > -1)
        {
            haveWhere=true;
        }

        //单引号及反斜杠转义，防止SQL注入
        sql += StringUtil.format(" {0}  {1}='{2}'", haveWhere ? " and " : " where ", parentFieldName, parentValue == null ? null : parentValue.replace("\\", "\\\\").replace("'", "''"));

        List<Map<String, Object>> dt=MapperDbHelper.getListMapBySql(sql);
        String jsonString=JsonHelper.listToJSON(dt);
        JsonHelper.write(response, jsonString);
    }


    /**
     * 加载自动完成活动节点插件
     * @param request
     * @param response
     */
    @RequestMapping(value = "getAutoActivityListJson")
    public void getAutoActivityListJson(HttpServletRequest request, HttpServletResponse response) {

        // A missing or blank AppId yields an empty JSON array rather than an error object.
        String appId = WebHelper.query("AppId");

        if (StringUtil.isNullOrWhiteSpace(appId)) {
            JsonHelper.write(response, "[]");
            return;
        }

        // Activities are scoped to the tenant of the current workflow user, so the same AppId can
        // give different lists for different tenants.
        List<Activity> list = WorkflowAPI.getProcessDefManager().getListActivityByAppId(super.getCurrentWfUser().getTenantId(), appId);
        String jsonResult = JsonHelper.objectToJSON(list);

        JsonHelper.write(response, jsonResult);

    }
}
