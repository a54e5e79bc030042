/*
 * Business event hook that forwards the form's business data to an external REST service. It
 * flattens the main-table fields of each BusObjectData into one JSON object and adds each sub
 * table under its own name as a JSON array of row objects. The result is serialized and sent
 * through DirectAccess.doRest, and the response's returncode is checked. A success code lets the
 * event finish normally, while any other code raises BaseException carrying the code and the
 * response data.
 */
package com.mibenex.demo.customExtension;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mibenex.base.core.enums.NameValueItem;
import com.mibenex.orm.jdbcs.JdbcTemplateHelper;
import com.mibenex.process.engine.api.entity.WorkflowContext;
import com.mibenex.process.engine.api.enums.EventTypeEnum;
import com.mibenex.process.engine.api.interfaces.IAssemblyEvent;
import com.mibenex.process.engine.api.model.Activity;
import com.mibenex.process.engine.api.model.ActivityInstance;
import com.mibenex.process.engine.api.model.ProcessInstance;
import com.mibenex.process.smartForm.api.entity.BusObjectData;
import com.mibenex.process.smartForm.api.entity.SubBusObjectData;
import com.mibenex.web.direct.BaseException;
import com.mibenex.web.direct.DirectAccess;

import java.util.List;

import javax.annotation.Resource;
import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.client.RestTemplate;

/**
 * 测试自定义扩展是否可行
 *
 */
public class shijiAssemblyEvent implements IAssemblyEvent {

    /**
     * AssemblyUtil creates this hook by class name and autowires these fields from the container.
     */
    @Autowired
    JdbcTemplateHelper jdbcTemplateHelper;
    @Autowired
    RestTemplate rest;
    @Autowired
    DataSource dataSource;

    @Resource
    DirectAccess directAccess;

    @Override
    public void resolve(WorkflowContext workflowContext, String custParms, ProcessInstance processInstance, ActivityInstance activityInstance, Activity activity, EventTypeEnum eventTypeEnum) {

        int status = processInstance.getWorkflowInstanceState();
        System.out.println("=====================test==============================");
        System.out.println(status);
        System.out.println(activity.getActivityName());

        //取业务数据，并准备提交给其他系统
        //通过流程上下文获取业务实体数据BusObjectData

        // 查询主表数据，并组建成jsonobject
        List<BusObjectData> list = workflowContext.getBusObjectData();
        JSONObject jsonmain = new JSONObject();
        // Every business object writes into the same jsonmain, so a name repeated across objects,
        // or a sub-table name equal to a field name, keeps the last value written.
        for (BusObjectData bd : list) {

            List<NameValueItem> maintable = bd.getData();
            for (NameValueItem mainitem : maintable) {
                // 主表数据是一维map
                jsonmain.put(mainitem.getName(), mainitem.getValue());
            }
            // 查询子表数据，同样为JSONARR，多张子表可多个

            List<SubBusObjectData> subtables = bd.getSubTables();

            for (SubBusObjectData subtable : subtables) {
                // Each sub table gets a fresh array, so a sub table with two detail rows becomes
                // an array of two field-to-value objects stored under the sub table's name.
                JSONArray jsonarr = new JSONArray();
                String subtablename = subtable.getSubTable();
                List<List<NameValueItem>> details = subtable.getData();
                for (List<NameValueItem> detail : details) {
                    JSONObject jsonsub = new JSONObject();
                    for (NameValueItem row : detail) {
                        jsonsub.put(row.getName(), row.getValue());
                    }
                    // 子表数据，是二维array
                    jsonarr.add(jsonsub);
                }
                // 子表json
                jsonmain.put(subtable.getSubTable(), jsonarr);
            }
        }

        // java对象转换为json字符串
        String busObjectDataJson = JSON.toJSONString(jsonmain);
        // 调用外部接口
        String res = directAccess.doRest("ibfi-fs-settle","ibfi-fs-settle.task.addtask",busObjectDataJson);
        // 转换
        JSONObject jsonObject = JSON.parseObject(res);
        // 解析业务返回数据
        String returnCode = jsonObject.getString("returncode");
        String message = "";
        // Both 0 and 0000 count as success. The equals calls are made on the literals, so a
        // response without returncode yields null and falls through to the exception rather than a
        // NullPointerException.
        if("0".equals(returnCode) || "0000".equals(returnCode)){
            return;
        }
        // On failure, the response's data field becomes the exception message; for example,
        // returncode 1001 with data "rejected" raises BaseException with code 1001 and message
        // "rejected".
        message = jsonObject.getString("data");
        throw new BaseException(returnCode, message);
    }
}
