/*
 * Turns the rule's JSON parameter, an array of button objects, into a list of CustomButton
 * entries. resolve stores the raw text in buttonJson, the parsed array in bustonJsonObj and the
 * built list in buttons, and returns this; the getters read those fields, so they reflect the last
 * resolve call.
 */
package com.mibenex.process.smartForm.api.busObjectOption.ruleImpl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.process.smartForm.api.busObjectOption.IBoOption;
import com.mibenex.system.security.entity.CustomButton;
import com.mibenex.system.security.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class FormCustButtonOption extends IBoOption {

    /**
     * Keeps its prior value, null unless set, when the rule text is empty or parsing fails.
     */
    private List<CustomButton> buttons;//自定义按钮

    private String buttonJson;
    private JSONArray bustonJsonObj;

    public List<CustomButton> getButtons() {
        return buttons;
    }

    public void setButtons(List<CustomButton> buttons) {
        this.buttons = buttons;
    }

    public JSONArray getBustonJsonObj() {
        return bustonJsonObj;
    }

    public void setBustonJsonObj(JSONArray bustonJsonObj) {
        this.bustonJsonObj = bustonJsonObj;
    }

    public String getButtonJson() {
        return buttonJson;
    }

    public void setButtonJson(String buttonJson) {
        this.buttonJson = buttonJson;
    }

    @Override
    public IBoOption resolve() {
        buttonJson = getRuleParams();//按钮json取自规则值
        // Empty rule text skips parsing, leaving bustonJsonObj and buttons as they were.
        if (StringUtil.isNotEmpty(buttonJson)) {
            try {
                JSONArray array = JSONArray.parseArray(buttonJson);
                // Set before the loop, so if an element fails to convert, bustonJsonObj holds the
                // new array while buttons keeps its old value.
                bustonJsonObj = array;
                List<CustomButton> buttonList = new ArrayList<CustomButton>();
                JSONObject jobject;
                for (int i = 0; i < array.size(); i++) {
                    jobject = array.getJSONObject(i);
                    String buttonTitle = jobject.getString("buttonTitle");
                    String buttonName = jobject.getString("buttonName");
                    // Missing alias keys become empty strings, whereas the other missing keys
                    // yield null from getString.
                    String buttonAlias = jobject.containsKey("buttonAlias") ? jobject.getString("buttonAlias") : "";//别名
                    String buttonAlias2 = jobject.containsKey("buttonAlias2") ? jobject.getString("buttonAlias2") : "";//别名2
                    String excutefun = jobject.getString("excutefun");
                    String btnColor = jobject.getString("btnColor");
                    String btnSize = jobject.getString("btnSize");
                    String faClass = jobject.getString("faClass");
                    String orderNum = jobject.getString("orderNum");
                    String buttonType = jobject.getString("buttonType");
                    String buttonOptions = jobject.getString("buttonOptions");
                    // A null or empty colour falls back to btn-primary, e.g.
                    // {"buttonTitle":"Save"} gives a Save button whose btnColor is btn-primary.
                    if (StringUtil.isEmpty(btnColor)){btnColor="btn-primary";}
                    CustomButton btn=new CustomButton();
                    btn.setButtonTitle(buttonTitle);
                    btn.setButtonAlias(buttonAlias);
                    btn.setButtonAlias2(buttonAlias2);
                    btn.setButtonName(buttonName);
                    btn.setExcutefun(excutefun);
                    btn.setBtnColor(btnColor);
                    btn.setBtnSize(btnSize);
                    btn.setFaClass(faClass);
                    btn.setOrderNum(orderNum);
                    btn.setButtonType(buttonType);
                    btn.setButtonOptions(buttonOptions);
                    buttonList.add(btn);
                }
                // The list is assigned only after every element converts, so a partial list is
                // never published.
                this.buttons = buttonList;
            } catch (Exception e) {
                // Errors are only written to the debug log, and the method still returns this.
                LogUtil.writeDebugLog(e.toString());
            }
        }
        return this;
    }
}
