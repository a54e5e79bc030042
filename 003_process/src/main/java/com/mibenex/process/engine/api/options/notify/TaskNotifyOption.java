/*
 * Holds a task-notification setting: an enable flag and a list of NotifyConfigItem entries.
 * resolve() parses the params JSON, binds configData with TextValue recipient fields, and sets the
 * flag only when isEnableTaskNotify is present and non-empty. Empty params leave the object as it
 * was.
 */
package com.mibenex.process.engine.api.options.notify;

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

public class TaskNotifyOption extends IOption {

	public TaskNotifyOption() {
	
	}
	public TaskNotifyOption(OptionParam optionParam) {
		this.setOpttype(optionParam.getOpttype());
		this.setParams(optionParam.getParams());
	}
	
	private int isEnableTaskNotify;
	
	public int getIsEnableTaskNotify() {
		return isEnableTaskNotify;
	}
	public void setIsEnableTaskNotify(int isEnableTaskNotify) {
		this.isEnableTaskNotify = isEnableTaskNotify;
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
		if(StringUtil.isNotEmpty(this.getParams())) {
			JSONObject jObject = JSONObject.parseObject(this.getParams());
			String json = jObject.getString("configData");
			String taskNotify = jObject.getString("isEnableTaskNotify");
			// Tells the JSON helper to build the four recipient properties of each config item as
			// TextValue.
			Map<String, Class> classMap = new HashMap<String, Class>();
			classMap.put("targetUser", TextValue.class);
			classMap.put("targetRole", TextValue.class);
			classMap.put("cctargetUser", TextValue.class);
			classMap.put("cctargetRole", TextValue.class);
	        List<NotifyConfigItem> list = JsonHelper.jsonArrToObject(json, NotifyConfigItem.class,classMap);
	        // The flag is parsed with Integer.valueOf only when present. For example, params
	        // {"configData":[]} replace the list and keep the flag at 0 on a fresh instance.
	        if(StringUtil.isNotEmpty(taskNotify)) this.setIsEnableTaskNotify(Integer.valueOf(taskNotify));
	        this.setConfigData(list);
		}
        return this;
	}
	
}
