/*
 * Resolves a node's participants by calling a configured data service. resolve builds a string
 * parameter map from fixed workflow values, configured constants and business form fields, then
 * runs the service named by the parameter's code. Each returned row is mapped to a user through
 * configurable user id and org id properties. setParameter parses the actor XML and leaves the
 * parameter null when parsing fails, in which case resolve returns an empty list.
 */
package com.mibenex.process.engine.actors;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mibenex.base.core.entity.FieldBind;
import com.mibenex.base.core.entity.KeyValue;
import com.mibenex.base.core.utils.AppUtil;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.process.engine.actorParamter.RestActorParamter;
import com.mibenex.process.engine.api.entity.WorkflowContext;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.process.smartForm.api.ISmartFormApiService;
import com.mibenex.system.security.dataAction.DataServiceAction;
import com.mibenex.system.security.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/** 
 RestActor
 节点参与者处理类[RestApi]
*/
public class RestActor extends ActorBase {

	/** 
	 设置参数
	*/
	@Override
	public void setParameter() {
        RestActorParamter paramter = null;
        // Parse failures are only printed, so bad XML leaves the parameter null, and each resolve
        // call tries parsing again.
        try {
			paramter = new RestActorParamter(getActorXml(), getActorActivity().getActivityName());
		}catch (Exception e){
			e.printStackTrace();
		}
		setActorParamter(paramter);
	}

	/** 
	 根据节点参与者配置 解析用户列表
	 @param wfContext 流程上下文
	 @return 用户列表
	*/
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	@Override
	public List<IUser> resolve(WorkflowContext wfContext) {
        if (getActorParamter() == null){
            setParameter();
        }
        RestActorParamter paramter = (getActorParamter() instanceof RestActorParamter) ?  (RestActorParamter)getActorParamter() : null;
		String actorXml = paramter !=null ? paramter.getActorXml() : "";
        List<IUser> listUserResult = new ArrayList<IUser>();
        // Without a code there is no service to call; the error is printed, not thrown, and an
        // empty list is returned.
        if(paramter == null || StringUtil.isNullOrWhiteSpace(paramter.getCode())){
			try{
				throw new Exception(StringUtil.format(getActorActivity().getActivityName()+"参与者求解需要参数:code不能为空！"));
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return listUserResult;
		}
		//接口编码
		String code = paramter.getCode();
		//接口参数
		Map<String, String> dicParm = new HashMap<String, String>();
		//加入默认参数
		dicParm.put("Wiid",wfContext.getCurrentWorkflowInstinceId());
		dicParm.put("CurrentActivityName",wfContext.getCurrentActivityName());
		dicParm.put("CurrentActivityCode",wfContext.getCurrentActivity().getActivityCode());
		// Later puts overwrite earlier ones with the same key, so configured parameters override
		// the three defaults, and form-field parameters override both.
		if( CollectionUtil.isNotNullOrWhiteSpace(paramter.getParms())){
			for(KeyValue item : paramter.getParms()){
				dicParm.put(item.getKey(),item.getValue().toString());
			}
		}
		if(StringUtil.isNotEmpty(paramter.getFormFieldParams())){
			ISmartFormApiService formApi= (ISmartFormApiService)AppUtil.getBean(ISmartFormApiService.class);
			// Each entry's key is the service parameter name and its value is the form field name;
			// a field with no value is sent as an empty string.
			List<KeyValue> filedList =  JsonHelper.jsonArrToObject(paramter.getFormFieldParams(),KeyValue.class);
			for(KeyValue fieldItem: filedList){
				String key = fieldItem.getKey();
				String fieldName = fieldItem.getValue().toString();
				Object value = formApi.getFieldValueFromBusObjectData(wfContext.getBusObjectData(),fieldName);
				dicParm.put(key,value !=null ? value.toString() : "");
			}
		}
		JSONObject result = DataServiceAction.excuteDataService(code, "", dicParm);
		// A failed call is logged with the service's msg and yields an empty list.
		boolean success = result.getBooleanValue("success");
		if(!success){
			LogUtil.writeLog(getActorActivity().getActivityName()+"|"+result.getString("msg"), RestActor.class);
			return listUserResult;
		}else{

			//userId对应的属性字段
			String userId_p = "UserId";
			//orgId对应的属性字段
			String orgId_p = "";
			// The user property defaults to UserId and the org property to none; FieldBind entries
			// whose field is userId or orgId, in any case, replace them.
			if( CollectionUtil.isNotNullOrWhiteSpace(paramter.getData())){
				List<FieldBind> list = paramter.getData();
				for(FieldBind fb: list){
					if(fb.getField().equalsIgnoreCase("userId"))
						userId_p = fb.getProperty();
					else if(fb.getField().equalsIgnoreCase("orgId"))
						orgId_p = fb.getProperty();
				}
			}
			//接口服务结果数据集合
			JSONArray dataList = result.getJSONArray("data");
			for (int i = 0; i < dataList.size(); i++) {
				JSONObject item = dataList.getJSONObject(i);
				String userId = item.getString(userId_p);
				String orgId = "";
				if(StringUtil.isNotEmpty(orgId_p))
					orgId=item.getString(orgId_p);
				// Rows without a user id are skipped; with an org id the user is looked up within
				// that org, and users that are not found are dropped.
				if(StringUtil.isNotEmpty(userId)){
					IUser user = StringUtil.isNotEmpty(orgId) ?
							wfUserService().getUserByIdOrgId(userId,orgId) :  wfUserService().getUserById(userId);
					if(user !=null)
						listUserResult.add(user);
				}
			}
		}
		//去重
		listUserResult = filterDuplicateByUserIdOrgId(listUserResult);
		return listUserResult;
	}
}
