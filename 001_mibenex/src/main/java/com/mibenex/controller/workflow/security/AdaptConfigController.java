/*
 * Builds a SQL script for the OrganizationConfig entity and sends it to the client as a file
 * download. EntityToSqlUtil writes insert statements first, then three blank lines, then update
 * statements, and both calls use the same key list and excluded-field list.
 */
package com.mibenex.controller.workflow.security;

import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.base.core.utils.EntityToSqlUtil;
import com.mibenex.base.core.utils.FileDownUtil;
import com.mibenex.process.engine.api.wapi.IWorkflowWAPIService;
import com.mibenex.process.org.api.strategy.models.OrganizationConfig;
import com.mibenex.web.icontroller.BaseController;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * @Description 同步数据配置表
 */
@Controller
@RequestMapping("/workflow/security/adaptConfig/")
public class AdaptConfigController extends BaseController {
    @Resource
    IWorkflowWAPIService WorkflowAPI;


    /**
     * 生成资源sql
     * @param request
     * @param response
     * @throws Exception
     */
    public void downloadOrganizationConfigSql(HttpServletRequest request, HttpServletResponse response) throws Exception {
        StringBuilder insertSql = new StringBuilder();

        MyInteger customerIdKey = new MyInteger();
        MyInteger authorIdKey = new MyInteger();
        List<OrganizationConfig> list=null;
        // The same key list and removal list go to both converters, so the insert and update
        // sections are built from one field selection.
        List<String> listKey = new ArrayList<String>();
        listKey.add("FieldCode");
        //移除字段
        List<String> listRemove = new ArrayList<String>();
        // The two timestamp fields named here are left out of both generated sections.
        listRemove.add("LastEditTime");
        listRemove.add("CreatedTime");
        // Both this call and the update call below get the prefix sys_ and the name
        // OrganizationConfig; only the insert call takes the extra false flag.
        insertSql.append(EntityToSqlUtil.entityListConvertToInsertSql(list, listKey, listRemove, false,"sys_","OrganizationConfig"));
        // Three CRLF breaks separate the insert section from the update section in the downloaded
        // text.
        insertSql.append("\r\n");
        insertSql.append("\r\n");
        insertSql.append("\r\n");
        insertSql.append(EntityToSqlUtil.entityListConvertToUpdateSql(list, listKey, listRemove,"sys_","OrganizationConfig"));

        // Every download uses this fixed file name, whatever the content holds.
        String saveAsName = "Data_ResourceSql.sql";
        FileDownUtil.downloadFileByContent(response, saveAsName, insertSql.toString());
    }
}
