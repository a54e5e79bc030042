/*
 * Turns form field definitions into JSON descriptors for a front-end form renderer. Those
 * descriptors are either returned directly or embedded as the hidden text of a textarea with class
 * jsonItem. Each field descriptor starts as the serialized FormDefField and gains control type,
 * label, a vModel path of "prefix.column", a control id and default permission flags. A sub-table
 * descriptor combines `props` read from the business object's rule options, `toolbar` and
 * `operation` button arrays, and its columns (visible first, then stamp/rich-editor/hidden ones,
 * then a synthetic MyId column). getSubTableHtmlByFormDefInfo locates a nested sub-table through
 * the ISmartFormApiService bean and then sorts its columns by field order before building.
 */
package com.mibenex.process.smartForm.api;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mibenex.base.core.utils.AppUtil;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.Guid;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.process.smartForm.api.busObjectOption.BoOptionUtil;
import com.mibenex.process.smartForm.api.busObjectOption.BoRuleCode;
import com.mibenex.process.smartForm.api.busObjectOption.IBoOption;
import com.mibenex.process.smartForm.api.busObjectOption.ruleImpl.BusObjectGeneralOption;
import com.mibenex.process.smartForm.api.busObjectOption.ruleImpl.FormCustButtonOption;
import com.mibenex.process.smartForm.api.enums.InputCtrlType;
import com.mibenex.process.smartForm.api.models.BusObjectInfo;
import com.mibenex.process.smartForm.api.models.FormDefField;
import com.mibenex.process.smartForm.api.models.FormDefInfo;
import com.mibenex.process.smartForm.api.models.TableColumn;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FormHtmlHelper {

    /**
     * Wraps the field's JSON as the text of a hidden textarea with class jsonItem, so the JSON
     * travels inside the page markup. Each "<" in the JSON is written as its \u003c escape.
     */
    public static String getInputHtml(TableColumn col,String preFix) {

        StringBuilder inpuHtml = new StringBuilder();
        // The {0} placeholder is filled with the escaped field JSON by StringUtil.format.
        String textInput = "<textarea  style='display:none' class=\"jsonItem\">{0}</textarea>";

        String fieldJson = escapeTextareaJson(getFieldJson(col,preFix));
        inpuHtml.append(StringUtil.format(textInput,fieldJson));
        return inpuHtml.toString();
    }
	
	
	/**
	 * Gives the same descriptor as getFieldJsonObjectByFormDefField, as a string; the vModel uses
	 * the supplied fieldName rather than a column name.
	 */
	public static String getFieldJsonByFormDefField(FormDefField field,String fieldName,String preFix) {
		
		JSONObject jsonItem = getFieldJsonObjectByFormDefField(field,fieldName,preFix);

        String fieldJson = jsonItem.toString();


        return fieldJson;
    }

    /**
     * Differs from getFieldJSONObject in taking the field directly with an explicit fieldName and
     * in also dropping fieldCreator from the serialized properties.
     */
    public static JSONObject getFieldJsonObjectByFormDefField(FormDefField field,String fieldName,String preFix) {
        StringBuilder inpuHtml = new StringBuilder();

        //配置双向绑定字段格式
        String name =StringUtil.format( "{0}.{1}",preFix,fieldName);

        String ctrType = field.getInputCtrlType();

        // inputCtrlType is excluded here because it is re-added under the key ctrType below.
        String[] excludesProperty = {"tenantId","fieldCreator","inputCtrlType","fieldCreatedTime","fieldLastUpdateTime","fieldLastUpdateActor"};
        //table字段扩展在formDefField上
        String fieldJsonStr = JsonHelper.objectToJSON(field,excludesProperty);
        // Serializing and re-parsing yields a mutable JSONObject carrying every remaining field
        // property; the puts below overwrite any property with the same key.
        JSONObject jsonItem = JSONObject.parseObject(fieldJsonStr) ;

        jsonItem.put("type","field");
        jsonItem.put("ctrType",ctrType);
        jsonItem.put("label",field.getFieldTitle());
        jsonItem.put("alias",field.getFieldAlias());
        jsonItem.put("alias2",field.getFieldAlias2());
        // The label suffix is a full-width colon.
        jsonItem.put("labelSuffix","：");

        jsonItem.put("orderNum",field.getFieldOrderNo());

        // Only the "steps" control gets a label width of "10px" and a hidden label; every other
        // type gets a null width and a shown label.
        jsonItem.put("labelWidth",getLabelWidth(field.getInputCtrlType()));
        jsonItem.put("showLabel",getShowLabel(field.getInputCtrlType()));
        jsonItem.put("slot","");
        jsonItem.put("style","");


        jsonItem.put("vModel",name);
        //加上控件id：
        jsonItem.put("id","form_item_"+field.getFieldId());


        //必填
        jsonItem.put("_oldisRequired",false);
        //只读
        jsonItem.put("_oldisReadOnly",false);
        //显示
        jsonItem.put("_oldisShowPower",true);
        //必填
        jsonItem.put("_isRequired",false);
        //只读
        jsonItem.put("_isReadOnly",false);
        //显示
        jsonItem.put("_isShowPower",true);

        return jsonItem;
    }
    /**
     * A switch on a null String throws NullPointerException, so the field must have a control
     * type.
     */
    public static String getLabelWidth(String inputCtrlType){
	    switch(inputCtrlType) {
            case "steps":return "10px";
            default:return null;
        }
    }
    /**
     * The control type must be non-null here as well, for the same switch reason.
     */
    public static boolean getShowLabel(String inputCtrlType){
        switch(inputCtrlType) {
            case "steps":return false;
            default:return true;
        }
    }






    /**
     * Requires col.getFormDefField() to be non-null, since its control type is read right away;
     * getSubTableJson skips columns without one before calling this.
     */
    public static JSONObject getFieldJSONObject(TableColumn col, String preFix) {
        FormDefField field = col.getFormDefField();
        //配置双向绑定字段格式
        String name = StringUtil.format("{0}.{1}",preFix,col.getColumnName());
        String ctrType = field.getInputCtrlType();




        // Unlike getFieldJsonObjectByFormDefField, fieldCreator is kept in the output.
        String[] excludesProperty = {"tenantId","inputCtrlType","fieldCreatedTime","fieldLastUpdateTime","fieldLastUpdateActor"};
        //table字段扩展在formDefField上
        String fieldJsonStr = JsonHelper.objectToJSON(field,excludesProperty);
        JSONObject jsonItem = JSONObject.parseObject(fieldJsonStr) ;

        jsonItem.put("type","field");
        jsonItem.put("ctrType",ctrType);
        jsonItem.put("label",field.getFieldTitle());
        jsonItem.put("alias",field.getFieldAlias());
        jsonItem.put("alias2",field.getFieldAlias2());
        jsonItem.put("labelSuffix","：");

        jsonItem.put("orderNum",field.getFieldOrderNo());

        jsonItem.put("labelWidth",getLabelWidth(field.getInputCtrlType()));
        jsonItem.put("showLabel",getShowLabel(field.getInputCtrlType()));
        jsonItem.put("slot","");
        jsonItem.put("style","");
        jsonItem.put("vModel",name);

        //必填
        jsonItem.put("_oldisRequired",false);
        //只读
        jsonItem.put("_oldisReadOnly",false);
        //显示
        jsonItem.put("_oldisShowPower",true);
        //必填
        jsonItem.put("_isRequired",false);
        //只读
        jsonItem.put("_isReadOnly",false);
        //显示
        jsonItem.put("_isShowPower",true);

        //加上控件id：
        jsonItem.put("id","form_item_"+field.getFieldId());
        return jsonItem;
    }



    /**
     * Wraps the synthetic MyId descriptor in the same hidden jsonItem textarea used for real
     * fields.
     */
    public static String getMyIdInputHtml(String preFix) {

        StringBuilder inpuHtml = new StringBuilder();
        String textInput = "<textarea  style='display:none' class=\"jsonItem\">{0}</textarea>";

        String fieldJson = getMyIdField(preFix).toString();
        inpuHtml.append(StringUtil.format(textInput,fieldJson));
        return inpuHtml.toString();
    }



    /**
     * Builds a hidden control bound to "prefix.MyId" that exists without any FormDefField.
     */
    public static JSONObject getMyIdField(String preFix) {
	    String fieldName = "MyId";
        //配置双向绑定字段格式
        String name = StringUtil.format("{0}.{1}",preFix,fieldName);

        JSONObject jsonItem = new JSONObject();

        jsonItem.put("type","field");
        jsonItem.put("ctrType","hidden");
        jsonItem.put("label","主键");
        jsonItem.put("labelSuffix","：");
        jsonItem.put("orderNum",999);

        jsonItem.put("labelWidth",null);
        jsonItem.put("showLabel",false);
        jsonItem.put("slot","");
        jsonItem.put("style","");


        jsonItem.put("vModel",name);
        //加上控件id：
        jsonItem.put("id","form_item_"+ Guid.getNewGuid());


        return jsonItem;
    }


    /**
     * Replaces every "<", not only the first one.
     */
    private static String escapeTextareaJson(String json) {
        return json.replace("<","\\u003c");
    }

    public static String getFieldJson(TableColumn col, String preFix) {

        JSONObject jsonItem = getFieldJSONObject(col,preFix);

        String fieldJson = jsonItem.toString();


        return fieldJson;
    }


    /**
     * Textarea-wrapped form of getSubTableJson, escaped like single fields.
     */
    public static String getSubTableHtml(List<TableColumn> listColumn,BusObjectInfo busObject,String mainTableName) {

        StringBuilder inpuHtml = new StringBuilder();
        String textInput = "<textarea  style='display:none' class=\"jsonItem\">{0}</textarea>";

        String fieldJson = escapeTextareaJson(getSubTableJson(listColumn,busObject,mainTableName).toString());
        inpuHtml.append(StringUtil.format(textInput,fieldJson));
        return inpuHtml.toString();
    }


    public static JSONObject getSubTableJson(List<TableColumn> listColumn,BusObjectInfo busObject,String mainTableName) {
        String subTableName = busObject.getTableName();
        // With main table "order" and sub-table "order_item", preFix becomes "order.order_item",
        // and each column's vModel becomes "order.order_item.<column>".
        String preFix = StringUtil.format( "{0}.{1}",mainTableName,subTableName);
        JSONObject subObject = new JSONObject();

        JSONObject props = new JSONObject();
        JSONArray toolBar = new JSONArray();
        JSONArray operation =new JSONArray();
        JSONArray columns = new JSONArray();


        subObject.put("type","subtable");
        subObject.put("ctrType","subtable");
        subObject.put("label",busObject.getTableTitle());
        subObject.put("labelSuffix","");
        subObject.put("orderNum",1);
        subObject.put("labelWidth","0px");
        subObject.put("showLabel",false);
        subObject.put("requiredNumOfRows",0);
        subObject.put("slot","");
        subObject.put("style","");
        subObject.put("_isShowPower",true);
        // The sub-table's own vModel uses the fixed "subtable." prefix rather than preFix.
        subObject.put("vModel","subtable."+subTableName);
        //加上控件id：
        subObject.put("id","subtable_"+busObject.getBusObjectId());

        // One rule-options string holds several rules; BoOptionUtil extracts each one by its
        // BoRuleCode, and the result is null when that rule is absent.
        String busObjectOptions = busObject.getRuleOptions();
        //子表的一些运维
        //移除合计
        boolean removeFooterRow=false;
        //隐藏复选框
        boolean hideCheckbox=false;
        //隐藏序号
        boolean hideNumber=false;
        //隐藏操作列
        boolean hideOperate=false;
        //显示格式
        String showFormat="";
        //添加方式
        String addWay="default";
        // The defaults above stay in force when the general option is absent or a key is missing.
        Map<String, Object> generalMap = new HashMap<>();
        IBoOption bgeneralOption = BoOptionUtil.getImplOption(BoRuleCode.busObjectGeneral,busObjectOptions);
        if(bgeneralOption!=null){
            BusObjectGeneralOption general = (BusObjectGeneralOption)bgeneralOption;

            generalMap =general.getKvDataToMap();

            // Boolean.valueOf accepts "true" in any case, so "TRUE" gives true while "yes" or "1"
            // give false.
            removeFooterRow = generalMap.containsKey("removeFooterRow")?Boolean.valueOf(generalMap.get("removeFooterRow").toString()):false;
            hideCheckbox = generalMap.containsKey("hideCheckbox")?Boolean.valueOf(generalMap.get("hideCheckbox").toString()):false;
            hideNumber = generalMap.containsKey("hideNumber")?Boolean.valueOf(generalMap.get("hideNumber").toString()):false;
            hideOperate = generalMap.containsKey("hideOperate")?Boolean.valueOf(generalMap.get("hideOperate").toString()):false;
            showFormat = generalMap.containsKey("showFormat")?generalMap.get("showFormat").toString():"";
            addWay = generalMap.containsKey("addWay")?generalMap.get("addWay").toString():"default";
        }
        props.put("tableId",busObject.getTableId());
        props.put("mainTableName",mainTableName);
        props.put("tableName",busObject.getTableName());
        props.put("preFix",preFix);
        props.put("busObjectId",busObject.getBusObjectId());
        //显示选项
        props.put("removeFooterRow",removeFooterRow);
        props.put("hideCheckbox",hideCheckbox);
        props.put("hideOperate",hideOperate);
        props.put("showFormat",showFormat);
        props.put("hideNumber",hideNumber);
        props.put("addWay",addWay);



        //实例化工具栏
        IBoOption toolbarOption = BoOptionUtil.getImplOption(BoRuleCode.formSubTableToolbarCustButton,busObjectOptions);
        String toolbarJson = "";
        if(toolbarOption!=null){
            FormCustButtonOption option =(FormCustButtonOption)toolbarOption;
            // Single quotes are escaped first, then double quotes become single quotes; fastjson's
            // parser accepts single-quoted JSON. For example, {"buttonName":"add"} becomes
            // {'buttonName':'add'}.
            toolbarJson =option.getButtonJson().replace("'","\\'").replace("\"","'");
        }
        if(StringUtil.isNotEmpty(toolbarJson)){
            JSONArray jarray = JSONArray.parseArray(toolbarJson);

            for (int i=0;i<jarray.size();i++){
                JSONObject jObject = jarray.getJSONObject(i);

                // For table "order_item" and button "export", btnField becomes
                // "order_item.export".
                String btnField = busObject.getTableName()+"."+jObject.getString("buttonName");
                jObject.put("btnField",btnField);

                toolBar.add(jObject);

            }
        }


        String addFunctionName = "addRow";
        if(addWay.equalsIgnoreCase("dialog")){
            addFunctionName = "addRowByDialog";
        }


        List<TableColumn> listHiddenColumn = new ArrayList<>();
        List<TableColumn> listShowColumn = new ArrayList<>();
        for(TableColumn col : listColumn){
            FormDefField field = col.getFormDefField();
            // Columns without a form field are left out of the sub-table entirely.
            if(field==null){
                continue;
            }

            boolean isHide =false;
            //印章，富文本，隐藏字段排在显示字段之后
            if(field.getInputCtrlType().equals(InputCtrlType.stamp.toString()) || field.getInputCtrlType().equals(InputCtrlType.richeditor.toString()) || field.getInputCtrlType().equals(InputCtrlType.hidden.toString()) || isHide==true){
                listHiddenColumn.add(col);
                continue;
            }
            listShowColumn.add(col);

        }




        // Output order is the visible columns in input order, then the stamp/rich-editor/hidden
        // ones, and finally the MyId column.
        int n = listShowColumn.size();
        for(int i=0;i<n;i++){

            JSONObject jsonField = getFieldJSONObject(listShowColumn.get(i),preFix);

            columns.add(jsonField);
        }
        n = listHiddenColumn.size();
        for(int i=0;i<n;i++){


            JSONObject jsonField = getFieldJSONObject(listHiddenColumn.get(i),preFix);
            columns.add(jsonField);
        }


        // The MyId column is appended on every call, even when no other column qualifies.
        columns.add(getMyIdField(preFix));







        //实例化操作列
        String options = busObject.getRuleOptions();
        IBoOption option = BoOptionUtil.getImplOption(BoRuleCode.formSubTableCustButton,options);
        String operationJson = "";
        if(option!=null){
            FormCustButtonOption formCustButtonOption =(FormCustButtonOption)option;
            // The same quote conversion is applied as for the toolbar buttons.
            operationJson =formCustButtonOption.getButtonJson().replace("'","\\'").replace("\"","'");
        }

        if(StringUtil.isNotEmpty(operationJson)){
            JSONArray jarray = JSONArray.parseArray(operationJson);

            for (int i=0;i<jarray.size();i++){
                JSONObject jObject = jarray.getJSONObject(i);


                String btnField = busObject.getTableName()+"."+jObject.getString("buttonName");
                jObject.put("btnField",btnField);


                operation.add(jObject);

            }
        }




        // The finished descriptor has the keys props, toolbar, operation and columns.
        subObject.put("props",props);
        subObject.put("toolbar",toolBar);
        subObject.put("operation",operation);
        subObject.put("columns",columns);


        return subObject;
    }

    /**
     * 获取单独界面上的HTML控件
     * @param formDefInfo
     * @param busObjectId
     * @param isReturnJsonDef
     * @return
     */
    public static String getSubTableHtmlByFormDefInfo(FormDefInfo formDefInfo,String busObjectId,boolean isReturnJsonDef){
        // Stays the empty string when the target sub-table is not found.
        String subHtml = "";
        BusObjectInfo bo = null;
        BusObjectInfo parentBusObjectInfo = null;

        //找到主表
        BusObjectInfo mainBoInfo = formDefInfo.getBusObjectInfoList().get(0);

        //通过主表找到子表

        ISmartFormApiService smartFormApiService  = AppUtil.getBean(ISmartFormApiService.class);
        // The returned map holds the located business object under "target" and its direct parent
        // under "parent".
        Map<String,BusObjectInfo> map = smartFormApiService.getLoopSubBusObjectInfoByBusObjectId(mainBoInfo,busObjectId);
        if(map!=null){
            bo = map.get("target");
            parentBusObjectInfo  =map.get("parent");
        }
        if(bo!=null){
            // The parent's table name is used as mainTableName, so a nested sub-table's prefix is
            // built from its immediate parent's table rather than the top-level table.
            subHtml = getSubTableHtml(bo,parentBusObjectInfo.getTableName(),isReturnJsonDef);
        }
        return subHtml;
    }



    /**
     * Columns without a FormDefField are dropped. The rest get orderNo copied from the field
     * order, which changes the passed-in column objects, and are then sorted by it.
     */
    public static String getSubTableHtml(BusObjectInfo  suBusObjectInfo,String mainTableName,boolean isReturnJsonDef) {
        StringBuilder html = new StringBuilder();
        List<TableColumn> list = new ArrayList<>();
        for(TableColumn c: suBusObjectInfo.getColumnList()){
            if(c.getFormDefField()!=null) {
                c.setOrderNo(c.getFormDefField().getFieldOrderNo());
                list.add(c);
            }
        }
        list = CollectionUtil.listSort(list,"orderNo");
        // isReturnJsonDef chooses between the raw JSON descriptor and the textarea-wrapped markup.
        String subHtml = isReturnJsonDef?getSubTableJson(list,suBusObjectInfo,mainTableName).toString():getSubTableHtml(list,suBusObjectInfo,mainTableName);
        html.append(subHtml);
        return html.toString();
    }
}
