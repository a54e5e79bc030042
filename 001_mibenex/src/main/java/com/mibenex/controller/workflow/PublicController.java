/*
 * Public workflow endpoints that write JSON straight to the servlet response instead of returning
 * a view. getWorkflowMapJson works out a workflow definition id from the query parameters, either
 * from the instance id or from the app id plus the current user's tenant. It then bundles the
 * definition's XPDL converted to JSON, the running or designer node graph, and any approval
 * records into one result. The signature endpoints save, read or blank a Handsign record. Reading
 * and blanking go either through the handsign service or, when the data dictionary's SignClient
 * value is "remote", through dictionary-held SQL templates whose #signId# placeholder is filled
 * via toSqlLiteral.
 */
package com.mibenex.controller.workflow;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mibenex.base.core.app.AppConfig;
import com.mibenex.base.core.enums.CodeEnum;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.Guid;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.XmlUtil;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.utils.time.DateUtil;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.process.engine.api.entity.WorkflowContext;
import com.mibenex.process.engine.api.model.TaskInstance;
import com.mibenex.process.engine.api.model.WorkflowInfo;
import com.mibenex.process.engine.api.wapi.IWorkflowWAPIService;
import com.mibenex.process.engine.factory.FutureuseScope;
import com.mibenex.system.security.impl.iservices.IHandsignService;
import com.mibenex.system.security.impl.model.Handsign;
import com.mibenex.system.security.utils.DataDictUtil;
import com.mibenex.system.security.utils.LogUtil;
import com.mibenex.system.security.web.WebHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * 工作流公共业务控制层
 *
 */
@Controller
@RequestMapping(value = "/workflow/public/")
public class PublicController {
	
	String path = "/workflow/public/";

    @Autowired
	IHandsignService handsignService;
    
    @Autowired
    public IWorkflowWAPIService WorkflowAPI;
    @RequestMapping(value = "getWorkflowMapJson")
    public void getWorkflowMapJson(HttpServletRequest request, HttpServletResponse response) throws Exception {
    	StringBuilder message = new StringBuilder();
    	// The license check runs before any parameter is read; on failure the message is logged
    	// and thrown, so nothing is written to the response.
    	if(!FutureuseScope.checkLicenseActivation(message))
    	{
    		LogUtil.writeLog(message.toString(), this.getClass());
    		throw new Exception(message.toString());
    	}
        String appId = WebHelper.query("appId","");
        String wid = WebHelper.query("wid",Guid.getEmpty());
        String wiid = WebHelper.query("wiid",Guid.getEmpty());
        // A fixed user id stands in for the caller when loading the instance context for viewing.
        String userId = "showpublic";
        // When only an instance id is given, the definition id comes from the instance's context.
        // If no context is found, wiid is reset to empty, so the later steps treat the request as
        // definition-only or app-based.
        if (wid.equals(Guid.getEmpty()) && !wiid.equals(Guid.getEmpty())) {
            WorkflowContext info = WorkflowAPI.getWorkflowEnactmentManager().getWorkflowContextOnView(wiid, userId,  "");
            if (info != null) {
                wid = info.getCurrentWorkflowId();
            } else {
                wiid = Guid.getEmpty();
            }
        }
        // Last fallback when neither id is known: look the workflow up by tenant and app id. If no
        // workflow info is found, wid stays empty.
        if (wiid.equalsIgnoreCase(Guid.getEmpty()) && wid.equalsIgnoreCase(Guid.getEmpty()) && StringUtil.isNotEmpty(appId)) {
            String tenantId = WebHelper.getCurrentUser().getTenantId();
            WorkflowInfo info = WorkflowAPI.getProcessDefManager().getWorkflowInfo(tenantId,appId);
            if (info != null)
                wid = info.getWorkflowId();
        }

        String xml = WorkflowAPI.getProcessDefManager().getWorkflowXpdlXmlByWorkflowId(wid, false, false);
        String xmlToJson = XmlUtil.xml2json(xml);
        String designerJson = "";
        // With no ids at all, designerJson becomes "{}" so that parseObject below yields an empty
        // object rather than parsing an empty string.
        if (wid.equals(Guid.getEmpty()) && wiid.equals(Guid.getEmpty())) {
            designerJson = "{}";
        }

        boolean isStart = false;
        // An instance id takes precedence and yields the running graph. A result of exactly "{}"
        // sets isStart, which swaps in the definition's designer JSON below.
        if (!wiid.equals(Guid.getEmpty())) {
            designerJson = WorkflowAPI.getProcessDefManager().getProcessInstanceRunningJson(wiid);
            if ("{}".equals(designerJson)) {
                isStart = true;
            }
        } else if (!wid.equals(Guid.getEmpty())) {
            designerJson = WorkflowAPI.getProcessDefManager().getWorkflowDesignerJson(wid, false);
        }
        if (isStart) {
            designerJson = WorkflowAPI.getProcessDefManager().getWorkflowDesignerJson(wid, false);
        }
        List<TaskInstance> list = new ArrayList<>();
        if (!wiid.equals(Guid.getEmpty())) {
            list = WorkflowAPI.getWorkTaskManager().getApprovalRecordByWiid(wiid);
        }
        // A null or empty record list becomes "[]" so that parseArray always receives a JSON
        // array.
        String approvalRecord = CollectionUtil.isNullOrWhiteSpace(list) ? "[]" : JsonHelper.objectToJSON(list);
        JSONObject json = new JSONObject();
        json.put("approvalRecord", JSONArray.parseArray(approvalRecord));
        json.put("designerJson", JSONObject.parseObject(designerJson));//节点数据
        json.put("xmlToJson", JSONObject.parseObject(xmlToJson));//xml数据
        // Passed through as the raw string setting, defaulting to "false".
        json.put("f2bpmProcSecrecy", AppConfig.getApp("mibenex.procSecrecy", "false"));
        String jsonResult = JsonHelper.outDataObjResult(true, "", json, CodeEnum.success);
        JsonHelper.write(response, jsonResult);
    }
    
    
    
    /**
     * 保存签名图
     * @param request
     * @param response
     */
    @RequestMapping(value = "handSignSave")
	public void handSignSave(HttpServletRequest request, HttpServletResponse response)
	{
		String signId=WebHelper.query("signId");
		String linkEntityId=WebHelper.query("linkEntityId","");
		String linkType=WebHelper.query("linkType","");
		String creatorId=WebHelper.query("creatorId","");
		String imgdata=WebHelper.query("imgdata");
		String tenantId=WebHelper.query("tenantId");
		
		// Upsert keyed by signId: an existing record is updated, otherwise a new one is created
		// with that id. In both cases every other field is overwritten from the request, isLock is
		// reset to false and createdTime is set to now, even on update.
		Handsign sHandsign=handsignService.getModel(signId);
		boolean isExist=true;
		if(sHandsign==null)
		{
			isExist=false;
			sHandsign=new Handsign();
			sHandsign.setSignId(signId);
		}
		sHandsign.setImgData(imgdata);
		sHandsign.setCreatedTime(DateUtil.getCurrentDate());
		sHandsign.setCreatorId(creatorId);
		sHandsign.setIsLock(false);
		sHandsign.setLinkEntityId(linkEntityId);
		sHandsign.setLinkType(linkType);
		sHandsign.setTenantId(tenantId);
		
		boolean success=false;
		if(isExist)
		{
			success=handsignService.update(sHandsign);
		}
		else
		{
			success=handsignService.create(sHandsign);
		}
		String jsonString = JsonHelper.outResult(success, success? "保存成功" : "保存失败");
		JsonHelper.write(response, jsonString);
	}
    /**
	 * 获取签名图数据
	 * @param request
	 * @param response请求处理
	 */
	@RequestMapping(value = "getHandSignData")
	public void getHandSignData(HttpServletRequest request, HttpServletResponse response) throws InstantiationException, IllegalAccessException
	{
		String signId=WebHelper.query("signId");
		Handsign sHandsign=new Handsign();
		
	   	// When the dictionary value is "remote", the record is read with the configured SQL and
	   	// mapped onto Handsign by column name. Any other value reads through the local service.
	   	String signClient = DataDictUtil.getDictValueByKey("SignClient", "手写签名配置");
	   	if(signClient.equals("remote")){
	   		String GetImgDataSql = DataDictUtil.getDictValueByKey("GetImgDataSql", "手写签名配置");
	   		// signId goes in as a quoted, escaped literal; for example O'Hara becomes 'O''Hara'.
	   		GetImgDataSql=GetImgDataSql.replace("#signId#", toSqlLiteral(signId));
	   		Map<String, Object> map=MapperDbHelper.executeSelectOne(GetImgDataSql);
	   		sHandsign=CollectionUtil.MapToEntity(map, Handsign.class);
	   	}else{
	   		sHandsign=handsignService.getModel(signId);
	   	}
		
		String jsonString = "";
		// A missing record, from either source, yields a failure result with the "无数据" message
		// instead of data.
		if(sHandsign==null)
		{
			jsonString=JsonHelper.outResult(false, "无数据");
		}
		else
		{	
			String json=JsonHelper.objectToJSON(sHandsign);
			jsonString = JsonHelper.outDataObjResult(true, "", json);
		}
		JsonHelper.write(response, jsonString);
	}
	
	/**
	 * 清除签名图数据
	 * @param request
	 * @param response请求处理
	 */
	@RequestMapping(value = "reSignData")
	public void reSignData(HttpServletRequest request, HttpServletResponse response)
	{
		String signId=WebHelper.query("signId");
		String jsonString = "";
		
		Handsign sHandsign = null;
	   	String signClient = DataDictUtil.getDictValueByKey("SignClient", "手写签名配置");
	   	if(signClient.equals("remote")){
	   		String UpdateImgDataSql = DataDictUtil.getDictValueByKey("UpdateImgDataSql", "手写签名配置");
	   		// In remote mode, #ImgData# becomes an empty SQL string literal. Success is reported
	   		// without checking how many rows the statement changed.
	   		UpdateImgDataSql=UpdateImgDataSql.replace("#ImgData#", "''").replace("#signId#", toSqlLiteral(signId));
	   		MapperDbHelper.execute(UpdateImgDataSql);
	   		jsonString=JsonHelper.outResult(true, "删除签名成功");
	   	}else{
	   		sHandsign=handsignService.getModel(signId);
	   		if(sHandsign==null)
			{
				jsonString=JsonHelper.outResult(false, "无数据");
			}
			else
			{	
				// Local mode keeps the record and only empties its image data; a missing record is
				// reported as "无数据".
				sHandsign.setImgData("");
				handsignService.update(sHandsign);
				jsonString=JsonHelper.outResult(true, "删除签名成功");
			}
	   	}
		JsonHelper.write(response, jsonString);
	}

	/**
	 * 将值转为带引号的SQL字符串字面量，转义其中的引号和反斜杠
	 */
	private static String toSqlLiteral(String value)
	{
		// Backslashes are doubled and single quotes are doubled, so a\b'c becomes 'a\\b''c'. A
		// null value concatenates as the text null, giving 'null'.
		String escaped = value == null ? null : value.replace("\\", "\\\\").replace("'", "''");
		return "'" + escaped + "'";
	}
}
