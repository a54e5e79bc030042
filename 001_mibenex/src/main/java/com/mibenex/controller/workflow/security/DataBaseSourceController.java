/*
 * Manages stored database connection definitions: create, copy, read, paged list and a live
 * connection test. Passwords are stored Des3-encoded; getModel blanks them before sending,
 * saveModel keeps the stored ciphertext when the edit form sends an empty password, and
 * testConnection decodes a stored password only to open a connection. Every endpoint writes its
 * JSON result straight to the response.
 */
package com.mibenex.controller.workflow.security;

import com.alibaba.fastjson.JSONObject;
import com.mibenex.base.core.crypto.Des3Util;
import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.base.core.enums.CommonKeyEnum;
import com.mibenex.base.core.enums.DalType;
import com.mibenex.base.core.enums.FormAction;
import com.mibenex.base.core.utils.Guid;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.utils.time.DateUtil;
import com.mibenex.orm.datasource.DataSourceUtil;
import com.mibenex.orm.entity.WhereParmItem;
import com.mibenex.orm.enums.PrendType;
import com.mibenex.orm.jdbcs.JdbcTemplateHelper;
import com.mibenex.process.engine.helper.WfWebHelper;
import com.mibenex.system.security.impl.iservices.IDataBaseSourceService;
import com.mibenex.system.security.impl.model.DataBaseSource;
import com.mibenex.system.security.web.WebHelper;
import com.mibenex.web.icontroller.BaseController;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * 数据源Controller
 */
@Controller
@RequestMapping(value = "/workflow/security/dataBaseSource/")
public class DataBaseSourceController extends BaseController {

    @Autowired
    public IDataBaseSourceService dataBaseSourceService;

    /**
     * 保存数据源
     *
     * @param request  请求
     * @param response 响应
     * @throws Exception 异常
     */
    @RequestMapping(value = "saveModel")
    public void saveModel(HttpServletRequest request, HttpServletResponse response) throws Exception {
        DataBaseSource entity = new DataBaseSource();
        String jsonResult = "";
        // On add, a fresh id is assigned and any supplied password is encoded; on edit, the
        // existing record is loaded first so that request fields are laid over its stored values.
        if (WebHelper.getFormAction().equals(FormAction.Add)) {
            entity = WebHelper.queryEntity(entity);
            entity.setId(Guid.getNewGuid());
            if (StringUtil.isNotEmpty(entity.getPwd())) {
                entity.setPwd(Des3Util.des3Encode(entity.getPwd(), false));
            }
            dataBaseSourceService.create(entity);
            jsonResult = JsonHelper.outResult(true, "保存成功");
        } else {
            String entityId = WebHelper.query("keyId");
            entity = dataBaseSourceService.getModel(entityId);
            // The stored ciphertext is saved before queryEntity can overwrite the password field,
            // so that it can be put back if the form leaves the password blank.
            String oldPwd = entity.getPwd();
            entity = WebHelper.queryEntity(entity);
            // Because getModel always sends the password as "", an edit submitted without retyping
            // it keeps the old encoded value; a new password is encoded once before update.
            if (StringUtil.isNotEmpty(entity.getPwd())) {
                entity.setPwd(Des3Util.des3Encode(entity.getPwd(), false));
            } else {
                entity.setPwd(oldPwd);
            }
            dataBaseSourceService.update(entity);
            jsonResult = JsonHelper.outResult(true, "保存成功");
        }
        JsonHelper.write(response, jsonResult);
    }

    /**
     * 复制新建
     *
     * @param request
     * @param response
     * @throws Exception
     */
    @RequestMapping(value = "copyAdd")
    public void copyAdd(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Copies a stored definition as a new record; the password is copied still encoded, so no
        // Des3 call is needed.
        DataBaseSource entity = new DataBaseSource();
        String jsonResult = "";
        String id = WebHelper.query("id");
        entity = dataBaseSourceService.getModel(id);
        entity.setCreatedTime(DateUtil.getCurrentDate());
        entity.setTitle(entity.getTitle() + "_重命名");
        // Suffixing the code with a millisecond-precision timestamp gives the copy a different
        // dbCode, and title gets "_重命名" appended.
        entity.setDbCode(entity.getDbCode() + "_" + DateUtil.getCurrentDateTimeSSS());
        entity.setId(Guid.getNewGuid());
        dataBaseSourceService.create(entity);
        jsonResult = JsonHelper.outResult(true, "复制成功");
        JsonHelper.write(response, jsonResult);
    }

    /**
     * 获取实体对象
     *
     * @param request  请求
     * @param response 响应
     * @throws Exception 异常
     */
    @RequestMapping(value = "getModel")
    public void getModel(HttpServletRequest request, HttpServletResponse response) throws Exception {
        DataBaseSource entity = dataBaseSourceService.getModel(WebHelper.getKeyId());
        // The password is cleared before serialisation so that neither plain text nor ciphertext
        // reaches the client.
        if (entity != null && StringUtil.isNotEmpty(entity.getPwd())) {
            entity.setPwd("");
        }
        JSONObject json = JsonHelper.objectToJSONObject(entity);
        // A null entity produces a failure result instead of a data payload.
        String jsonResult = entity == null ? JsonHelper.outResult(false, "获取数据失败") : JsonHelper.outDataObjResult(true, "获取成功", json);
        JsonHelper.write(response, jsonResult);
    }

    /**
     * 分页获取列表
     *
     * @throws Exception 异常
     */
    @RequestMapping(value = "getListByPage")
    public void getListByPage(HttpServletRequest request, HttpServletResponse response) throws Exception {
        int pageIndex = super.getPageIndex();
        int pageSize = super.getPageSize();
        String order = super.getOrder(); //排序方式
        String sort = super.getSort(); //排序字段
        MyInteger recordCount = new MyInteger(0);
        MyInteger pageCount = new MyInteger(0);
        // Sort field and direction are joined as text, for example sort "Title" and order "asc"
        // give " Title asc ".
        String orderBy = StringUtil.format(" {0} {1} ", sort, order);
        String whereStr = "";
        List<WhereParmItem> whereParm = new ArrayList<>();
        String searchfields = "DbCode,Title";
        // The searchtext parameter is matched with LIKE across both DbCode and Title, while the
        // dbCode and title parameters each filter their own column.
        whereParm.add(new WhereParmItem(CommonKeyEnum.searchtext.toString(), searchfields, PrendType.likeOrfields));
        whereParm.add(new WhereParmItem("dbCode", "DbCode", PrendType.like));
        whereParm.add(new WhereParmItem("title", "Title", PrendType.like));
        whereStr = WfWebHelper.whereCreate(whereParm, false);
        // recordCount and pageCount are passed as mutable holders that the service fills, and
        // their values then go into the LayUI-style paged result.
        List<DataBaseSource> list = dataBaseSourceService.getListByPage(whereStr, orderBy, pageIndex, pageSize, recordCount, pageCount, 1);
        String jsonString = JsonHelper.listToJSON(list);
        String jsonResult = JsonHelper.convertToLayUIJsonResult(jsonString, recordCount.getValue(), pageCount.getValue());
        JsonHelper.write(response, jsonResult);
    }

    /**
     * 测试连接
     *
     * @param request  请求
     * @param response 响应
     * @throws Exception 异常
     */
    @RequestMapping(value = "testConnection")
    public void testConnection(HttpServletRequest request, HttpServletResponse response) throws Exception {
        String jsonResult = "";
        String code = WebHelper.query("code");
        try {
            String password = "";
            DataBaseSource model = new DataBaseSource();
            // Without a code, the connection settings and plain password come from the submitted
            // form; with a code, the stored record is loaded and its encoded password is decoded.
            if (StringUtil.isEmpty(code)) {
                model = WebHelper.queryEntity(model);
                password = model.getPwd();
            } else {
                model = dataBaseSourceService.getModelBydbCode(code);
                password = StringUtil.isNotEmpty(model.getPwd()) ? Des3Util.des3Decode(model.getPwd(), false) : "";
            }
            String url = DataSourceUtil.getUrl(model.getDbType(), model.getIp(), model.getPort(), model.getDbName(), model.getDbMode());
            String driverClassName = DataSourceUtil.getDriverClassName(model.getDbType());
            String userName = model.getUserName();
            // The code is passed to the new Hikari data source together with the URL and driver
            // that DataSourceUtil derives from the database type.
            DataSource source = DataSourceUtil.getNewHikariDataSource(url, userName, password, driverClassName, code);
            JdbcTemplateHelper helper = DataSourceUtil.getJdbcTempByDataSource(source);
            // Oracle needs the dual table for a constant query, so it gets "SELECT 1 FROM dual"
            // and other types get "select 1"; a configured validation query replaces either.
            String testSql = model.getDbType().equalsIgnoreCase(DalType.oracle.toString()) ? "SELECT 1 FROM dual" : "select 1";
            if (StringUtil.isNotEmpty(model.getValidationQuery())) {
                testSql = model.getValidationQuery();
            }
            // The first column of the first row is echoed back in the success message; any
            // exception from lookup through query becomes a failure reply instead of propagating.
            String v = helper.queryForString(testSql);
            jsonResult = JsonHelper.outResult(true, "连接成功,测试SQL首行首列结果：" + v);
        } catch (Exception e) {
            jsonResult = JsonHelper.outResult(false, "连接失败" + e.getCause());
        }
        JsonHelper.write(response, jsonResult);
    }
}
