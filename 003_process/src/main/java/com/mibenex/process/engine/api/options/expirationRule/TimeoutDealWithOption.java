/*
 * Holds a timeout-handling setting: an enable flag, a handling action string and a list of
 * notification entries. resolve() parses the raw params JSON and binds configData into
 * NotifyConfigItem objects with TextValue recipient fields. It then copies the flag and the action
 * onto this object. A missing or empty flag is skipped, while empty params leave every field
 * unchanged.
 */
package com.mibenex.process.engine.api.options.expirationRule;

import com.alibaba.fastjson.JSONObject;
import com.mibenex.base.core.entity.TextValue;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.process.notification.api.model.NotifyConfigItem;
import com.mibenex.system.security.ioptions.IOption;
import com.mibenex.system.security.ioptions.OptionParam;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <h3>超时处理、超时通知配置</h3>
 * */

public class TimeoutDealWithOption extends IOption {

	public TimeoutDealWithOption() {
	
	}
	public TimeoutDealWithOption(OptionParam optionParam) {
		this.setOpttype(optionParam.getOpttype());
		this.setParams(optionParam.getParams());
	}
	
	private int isEnableTimeOutDealWith;
	
	public int getIsEnableTimeOutDealWith() {
		return isEnableTimeOutDealWith;
	}
	/**
	 * The setter spells Timeout with a lowercase o, while the getter and field use TimeOut;
	 * callers must use each name as written.
	 */
	public void setIsEnableTimeoutDealWith(int isEnableTimeOutDealWith) {
		this.isEnableTimeOutDealWith = isEnableTimeOutDealWith;
	}

	private String timeOutDealWithActoin;
	public String getTimeOutDealWithActoin() {
		return timeOutDealWithActoin;
	}
	/**
	 * <h3>超时处理的动作</h3>
	 * */
	public void setTimeOutDealWithActoin(String timeOutDealWithActoin) {
		this.timeOutDealWithActoin = timeOutDealWithActoin;
	}
	private List<NotifyConfigItem> configData;

	public List<NotifyConfigItem> getConfigData() {
		return configData;
	}
	public void setConfigData(List<NotifyConfigItem> configData) {
		this.configData = configData;
	}
	@Override
	public IOption resolve() {
		String jsonStr = this.getParams();
		if(StringUtil.isNotEmpty(jsonStr)) {
			JSONObject jObject = JSONObject.parseObject(jsonStr);
			String json = jObject.getString("configData");
			String timeoutDealWith = jObject.getString("isEnableTimeOutDealWith");
			String timeoutActoin = jObject.getString("timeOutDealWithActoin");
			// Maps the four recipient properties of each NotifyConfigItem to TextValue for the
			// JSON helper.
			Map<String, Class> classMap = new HashMap<String, Class>();
			classMap.put("targetUser", TextValue.class);
			classMap.put("targetRole", TextValue.class);
			classMap.put("cctargetUser", TextValue.class);
			classMap.put("cctargetRole", TextValue.class);
	        List<NotifyConfigItem> list = JsonHelper.jsonArrToObject(json, NotifyConfigItem.class, classMap);
	        // Guarding the flag avoids parsing an absent or empty value; in that case the flag
	        // keeps its earlier value, which is 0 on a fresh instance.
	        if (StringUtil.isNotEmpty(timeoutDealWith)) {
	        	this.setIsEnableTimeoutDealWith(Integer.valueOf(timeoutDealWith));
	        }
	        // The action is copied even when null, so params without the timeOutDealWithActoin key
	        // clear any action set before.
	        this.setTimeOutDealWithActoin(timeoutActoin);
	        this.setConfigData(list);
		}
		
        return this;
	}
}
