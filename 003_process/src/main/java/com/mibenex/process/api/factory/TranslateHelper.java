/*
 * Replaces variable placeholders in expression text with values from one source per method:
 * built-in workflow context values, a process-variable JSON array, stored process instance
 * variables, simulation parameters or business object data. Most translate methods share one
 * pattern. They return content unchanged when isNotContainVarParams reports no placeholders, and
 * they map placeholder names to their matched text with getPatternsVariable. Each name found in
 * the source is replaced through replaceParams using symbolsChar, and the loop stops once no
 * placeholders remain. The variants that take no symbolsChar pass a double quote. Placeholders a
 * source does not know are left in place, so the methods can be chained over the same text.
 */
package com.mibenex.process.api.factory;

import com.mibenex.base.core.entity.KeyValue;
import com.mibenex.base.core.enums.NameValueItem;
import com.mibenex.base.core.utils.AppUtil;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.utils.time.DateUtil;
import com.mibenex.process.engine.api.entity.WorkflowContext;
import com.mibenex.process.engine.api.enums.WorkflowInstanceState;
import com.mibenex.process.engine.api.iservices.IProcessVarInstService;
import com.mibenex.process.engine.api.iservices.ISimulationParamsService;
import com.mibenex.process.engine.api.model.ProcessVarInst;
import com.mibenex.process.engine.api.model.SimulationParams;
import com.mibenex.process.smartForm.api.entity.BusObjectData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文字翻译转换帮助器
 */
public class TranslateHelper {
    /**
     * Produces a flat tree for a variable picker: one "WfContextVars" node under "Root", then one
     * child per built-in variable with text like "Wiid[label]" and an attributes string that gives
     * the name, label, dataType "String" and sourceType. The child order follows HashMap iteration
     * and is not fixed.
     */
    public static ArrayList<com.mibenex.base.core.entity.TreeNode> getWfContextVarsTreeNodeList()
    {
        Map<String,String> dic = getWfContextVars();
        ArrayList<com.mibenex.base.core.entity.TreeNode> list = new ArrayList<com.mibenex.base.core.entity.TreeNode>();

        com.mibenex.base.core.entity.TreeNode node = new com.mibenex.base.core.entity.TreeNode();
        node.setId("WfContextVars");
        node.setPid("Root");
        node.setState("open");
        node.setAttributes("");
        node.setText("流程上下文变量");
        list.add(node);

        String text = "";
        for(String key : dic.keySet()) {
            text = dic.get(key);
            node = new com.mibenex.base.core.entity.TreeNode();
            node.setId(key);
            node.setPid("WfContextVars");
            node.setText(StringUtil.format("{0}[{1}]",key,text));
            node.setAttributes(StringUtil.format("{varName:'{0}',varText:'{1}',dataType:'{2}',sourceType:'{3}'}",key,text,"String","WfContextVars"));
            list.add(node);
        }
        return list;
    }

    /**
     * 内置上下文变量
     * @return
     */
    public static Map<String,String> getWfContextVars()
    {
        // Only names in this map are substituted by translateByWfContextVariables.
        // getWfContextVarValue also answers AppName, CurrentTenantId, CurrentUserOrgId and
        // CurrentUserOrgName, but only callers that ask for them directly get those values.
        Map<String,String> dic = new HashMap<String, String>();
        dic.put("SheetId", "流程单号");
        dic.put("Wiid", "流程实例ID");
        dic.put("TaskId", "任务实例ID");
        dic.put("BusinessKey", "业务键");
        dic.put("FormId", "表单定义ID");

        dic.put("Aiid", "当前活动实例ID");
        dic.put("CurrentActivityId", "当前节点ID");
        dic.put("CurrentActivityName", "当前节点名称");
        dic.put("CurrentActivityCode", "当前节点编码");

        dic.put("AppId", "流程应用ID");
        dic.put("WorkflowName", "流程名称");
        dic.put("ProcInstCreatorId", "流程发起人的UserId");
        dic.put("ProcInstCreatorRealName", "流程发起人姓名");

        dic.put("StartedTime", "发起时间");
        dic.put("FinishedTime", "结束时间");

        dic.put("CurrentUserId", "当前登录人ID");
        dic.put("CurrentAccount", "当前登录人账号");
        dic.put("CurrentRealname", "当前登录人姓名");
        dic.put("CurrentOrgId", "当前登人部门ID");
        dic.put("CurrentOrgName", "当前登人部门名称");

        dic.put("CurrentDate", "当前日期");
        dic.put("CurrentDateTime", "当前日期时间");

        return dic;
    }

    /**
     * 根据编码直接取值
     * @param varName 变量名称
     * @param wfContext 上下文
     * @return String
     */
    public static String getWfContextVarValue(String varName, WorkflowContext wfContext)
    {
        // Names are checked one by one with exact, case-sensitive equals; only WorkflowName is
        // compared ignoring case.
        if(varName.equals("Wiid"))
            return wfContext.getCurrentWorkflowInstinceId();

        if(varName.equals("TaskId"))
            return wfContext.getCurrentTaskId();

        if(varName.equals("Aiid"))
            return wfContext.getCurrentActivityInstance().getActivityInstanceId();

        if(varName.equals("CurrentActivityId"))
            return wfContext.getCurrentActivity().getActivityId();

        if(varName.equals("BusinessKey"))
            return wfContext.getCurrentProcessInstance().getBusinessKey();

        if(varName.equals("FormId"))
            return wfContext.getCurrentProcessInstance().getFormId();

        if(varName.equals("CurrentActivityName"))
            return wfContext.getCurrentActivity().getActivityName();

        if(varName.equals("CurrentActivityCode"))
            return wfContext.getCurrentActivity().getActivityCode();

        // StartedTime is formatted with formatDateTime, while FinishedTime uses getDateTimeString.
        if(varName.equals("StartedTime"))
            return DateUtil.formatDateTime(wfContext.getCurrentProcessInstance().getStartedTime());

        // FinishedTime has a value only when the instance state equals Completed's int value; a
        // running instance gives "".
        if(varName.equals("FinishedTime"))
            return wfContext.getCurrentProcessInstance().getWorkflowInstanceState()==WorkflowInstanceState.Completed.getIntValue()? DateUtil.getDateTimeString(wfContext.getCurrentProcessInstance().getFinishedTime()):"";

        if(varName.equals("ProcInstCreatorId"))
            return wfContext.getCurrentProcessInstance().getCreatorId();

        if(varName.equals("ProcInstCreatorRealName"))
            return wfContext.getCurrentProcessInstance().getCreatorRealName();

        if(varName.equals("AppId"))
            return wfContext.getAppId();

        if(varName.equals("AppName") || varName.equalsIgnoreCase("WorkflowName")) {
            return wfContext.getCurrentWorkflowInfo().getAppName();
        }

        if(varName.equals("SheetId"))
            return wfContext.getCurrentSheetId();

        if(varName.equals("CurrentTenantId"))
            return wfContext.getCurrentUser().getTenantId();

        if(varName.equals("CurrentUserId"))
            return wfContext.getCurrentUser().getUserId();

        if(varName.equals("CurrentAccount"))
            return wfContext.getCurrentUser().getAccount();

        if(varName.equals("CurrentRealname"))
            return wfContext.getCurrentUser().getRealName();

        if(varName.equals("CurrentUserOrgId") || varName.equals("CurrentOrgId"))
            return wfContext.getCurrentUser().getOrgId();

        if(varName.equals("CurrentUserOrgName") || varName.equals("CurrentOrgName"))
            return wfContext.getCurrentUser().getOrgName();

        if(varName.equals("CurrentDate"))
            return DateUtil.getCurrentDateStr();

        if(varName.equals("CurrentDateTime"))
            return DateUtil.getCurrentDateTime("yyyy-MM-dd HH:mm:ss");

        // Any other name is looked up in the current user's extra properties, and "" is returned
        // when it is not there.
        Map<String,String> otherProperty = wfContext.getCurrentUser().getOtherProperty();
        if(otherProperty!=null && otherProperty.size()>0 && otherProperty.keySet().contains(varName))
            return otherProperty.get(varName);

        return "";
    }

    /**
     * 根据上下文的变量直接进行翻译处理
     * @param content 内容
     * @param wfContext 上下文
     * @return 替换后的文本
     */
    public static String translateByWfContextVariables(String content, WorkflowContext wfContext)
    {
        // Uses a double quote as symbolsChar for replaceParams.
        return translateByWfContextVariables(content,wfContext,"\"");
    }

    public static String translateByWfContextVariablesUnsigned(String content, WorkflowContext wfContext)
    {
        // Passes an empty symbolsChar to replaceParams.
        return translateByWfContextVariables(content,wfContext,"");
    }

    /**
     * 根据上下文的变量直接进行翻译处理
     * @param content 内容
     * @param wfContext 上下文
     * @return 替换后的文本
     */
    public static String translateByWfContextVariables(String content, WorkflowContext wfContext, String symbolsChar)
    {
        if(StringUtil.isNotContainVarParams(content))
            return content;

        String value = "";
        Map<String,String> contextsMap = getWfContextVars();
        Map<String, String> varsMap = StringUtil.getPatternsVariable(content);
        String var = "";

        // The loop runs over placeholders found in content and skips names that are not built-in,
        // so those stay for other translators.
        for (String key : varsMap.keySet()) {
            if(!contextsMap.containsKey(key))
                continue;

            value = getWfContextVarValue(key,wfContext);

            var = varsMap.get(key);
            content = StringUtil.replaceParams(content,var,value,symbolsChar);

            // Stops early once every placeholder has been replaced.
            if(StringUtil.isNotContainVarParams(content))
                break;
        }
        return content;
    }

    /**
     * 根据当前流程的流程变量进行表达式的转换
     * @param processVariablesJson
     * @return
     */
    public static String translateByProcessVariablesJson(String content,String processVariablesJson,String symbolsChar) {

        // Unlike the other translators, this one reads #name# and $name$ markers directly and does
        // not use getPatternsVariable.
        if(StringUtil.isEmpty(content)) {
            return content;
        }

        if(StringUtil.isEmpty(processVariablesJson)) {
            return content;
        }

        //处理表达式中的参数变量：#变量名称# 和 $变量名$
        Map<String, Object> mapVars = new HashMap<String, Object>();
        // With duplicate keys in the JSON array, the later entry's value wins in the map.
        List<KeyValue> list = JsonHelper.jsonArrToObject(processVariablesJson, KeyValue.class);
        for (KeyValue kv : list)
            mapVars.put(kv.getKey(), kv.getValue());

        String expressContent = content;

        // Substitution runs only when the text still has a '#' or '$'.
        if (mapVars != null && mapVars.size() > 0 && !ExpressIsOk(expressContent)) {
            for (String key : mapVars.keySet()) {
                // E.g. key "amount" yields the markers "#amount#" and "$amount$".
                String keyVar = StringUtil.format("#{0}#", key);
                String keyVVar = StringUtil.format("${0}$", key);
                //防止空指针
                if (mapVars.get(key) != null) {
                    //$变量$直接替换，否则按#变量#替换
                    if(expressContent.indexOf(keyVVar)>-1)
                    {
                        expressContent = expressContent.replace(keyVVar, mapVars.get(key).toString());
                    }
                    else
                        expressContent = StringUtil.replaceParams(expressContent, keyVar, mapVars.get(key).toString(),symbolsChar);
                }
            }
        }

        return expressContent;
    }

    /**
     * True only when the text holds neither '#' nor '$'.
     */
    public static boolean ExpressIsOk(String expressContent) {
        if (expressContent.indexOf("#") > -1 || expressContent.indexOf("$") > -1)
            return false;
        else
            return true;
    }

    /**
     * 根据流程变量表进行表达式的替换处理
     * @param content 内容
     * @param wiid 流程实例ID
     * @return
     */
    public static String translateByProcInstVariables(String content, String wiid)
    {
        // Uses a double quote as symbolsChar for replaceParams.
        return translateByProcInstVariables(content,wiid,"\"");
    }

    /**
     * 根据流程变量表进行表达式的替换处理
     * @param content 内容
     * @param wiid 流程实例ID
     * @return
     */
    public static String translateByProcInstVariables(String content, String wiid, String symbolsChar)
    {
        if(StringUtil.isNotContainVarParams(content))
            return content;

        // Loads the stored variables of the process instance; when there are none, the content is
        // returned unchanged.
        List<ProcessVarInst> listInstVar = AppUtil.getBean(IProcessVarInstService.class).getListByProcInstId(wiid);
        if(CollectionUtil.isNullOrWhiteSpace(listInstVar))
            return content;

        String value = "";
        String var = "";
        Map<String, String> varsMap = StringUtil.getPatternsVariable(content);

        // The loop runs over the stored variables rather than the placeholders, and it skips any
        // variable that the text does not reference.
        for(ProcessVarInst varInst : listInstVar) {
            String key = varInst.getVarName();
            if(!varsMap.containsKey(key))
                continue;

            // A null stored value is substituted as "".
            value = varInst.getVarValue()==null?"":varInst.getVarValue().toString();

            var = varsMap.get(key);
            content = StringUtil.replaceParams(content,var,value,symbolsChar);

            if(StringUtil.isNotContainVarParams(content))
                break;
        }

        return content;
    }

    /**
     * 启动时候的智能模拟测试参数值替换
     * @param content 内容
     * @param appId 流程应用ID
     * @return
     */
    public static String translateBySimulationVariables(String content, String appId,String tenantId, String symbolsChar)
    {
        if(StringUtil.isNotContainVarParams(content))
            return content;

        // Returns the content unchanged when the tenant and app have no simulation parameters or
        // their vars are empty.
        SimulationParams simulationParams = AppUtil.getBean(ISimulationParamsService.class).getModelByAppId(tenantId,appId);
        if(simulationParams == null || StringUtil.isEmpty(simulationParams.getVars()))
            return content;

        String value = "";
        String var = "";
        String key = "";
        Map<String, String> varsMap = StringUtil.getPatternsVariable(content);

        List<KeyValue> listInstVarStruc = JsonHelper.jsonArrToObject(simulationParams.getVars(), KeyValue.class);

        // Form field parameters come after the vars in the loop, so a var is handled first when
        // both use the same key.
        List<KeyValue> listFieldParmsStruc = JsonHelper.jsonArrToObject(simulationParams.getFormFieldParms(), KeyValue.class);

        List<KeyValue> listAllVars = new ArrayList<>();
        listAllVars.addAll(listInstVarStruc);
        listAllVars.addAll(listFieldParmsStruc);

        if (CollectionUtil.isNullOrWhiteSpace(listAllVars))
            return content;

        for(KeyValue varInst : listAllVars) {
            key = varInst.getKey();
            if(!varsMap.containsKey(key))
                continue;

            // A null value is substituted as "".
            value = varInst.getValue()==null?"":varInst.getValue().toString();

            var = varsMap.get(key);
            content = StringUtil.replaceParams(content,var,value,symbolsChar);

            if(StringUtil.isNotContainVarParams(content))
                break;
        }

        return content;
    }

    /**
     * 根据主对象的自定义业务数据包对象列表进行表达式的替换处理
     * @param content 内容
     * @param busObjectDataList 业务数据包对象列表
     * @return
     */
    public static String translateByMainBusObjectData(String content, List<BusObjectData> busObjectDataList)
    {
        // Uses a double quote as symbolsChar for replaceParams.
        return translateByMainBusObjectData(content,busObjectDataList,"\"");
    }

    /**
     * 根据主对象的自定义业务数据包对象列表进行表达式的替换处理
     * @param content 内容
     * @param busObjectDataList 业务数据包对象列表
     * @return
     */
    public static String translateByMainBusObjectData(String content, List<BusObjectData> busObjectDataList, String symbolsChar)
    {
        if(StringUtil.isNotContainVarParams(content))
            return content;

        if(CollectionUtil.isNullOrWhiteSpace(busObjectDataList))
            return content;

        String value = "";
        String key = "";
        String var = "";
        Map<String, String> varsMap = StringUtil.getPatternsVariable(content);
        // Set when the text runs out of placeholders, so the outer loop over data packages stops
        // as well.
        boolean isCompleted = false;

        for (BusObjectData bust : busObjectDataList) {
            String mainTableName = bust.getMainTable();
            List<NameValueItem> list = bust.getData();
            boolean isHaveTableName = true;//字段名是否已带表名前缀
            for (NameValueItem item : list) {

                // The flag is set per field. A field name without a '.' gets the main table
                // name as prefix, for example "orders.amount".
                isHaveTableName = item.getName().indexOf('.')>-1;

                //字段名已带表名前缀时直接使用，否则拼上主表名
                key =  isHaveTableName?item.getName(): StringUtil.format("{0}.{1}",mainTableName, item.getName());
                if(!varsMap.containsKey(key))
                    continue;

                // A null field value is substituted as "".
                value = item.getValue() == null ? "" : item.getValue().toString();

                var = varsMap.get(key);
                content = StringUtil.replaceParams(content,var,value,symbolsChar);
                if(StringUtil.isNotContainVarParams(content)) {
                    isCompleted = true;
                    break;
                }
            }
            if(isCompleted)
                break;
        }

       return content;
    }
}
