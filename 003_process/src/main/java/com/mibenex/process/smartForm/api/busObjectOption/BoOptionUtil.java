/*
 * Turns a JSON array of rule-option objects into IBoOption instances. Each element's ruleCode
 * picks an implementation class, then ruleType, ruleTitle, ruleCode, whenExcute and ruleParams are
 * copied onto it and resolve() is called. GetListIOption keeps every element with a recognised
 * code. getImplOption returns only the first element whose code matches the requested BoRuleCode.
 */
package com.mibenex.process.smartForm.api.busObjectOption;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.process.smartForm.api.busObjectOption.ruleImpl.BusObjectGeneralOption;
import com.mibenex.process.smartForm.api.busObjectOption.ruleImpl.FormCustButtonOption;
import com.mibenex.process.smartForm.api.busObjectOption.ruleImpl.FormGeneralOption;
import com.mibenex.process.smartForm.api.busObjectOption.ruleImpl.GeneralKeyValueOption;
import com.mibenex.process.smartForm.api.busObjectOption.ruleImpl.OrderByOption;
import com.mibenex.process.smartForm.api.busObjectOption.ruleImpl.WhereQueryOption;

import java.util.ArrayList;
import java.util.List;

/*
 *  @where 对BoOption的处理
 */

public class BoOptionUtil {


    /**
     * 处理配置内容
     *
     * @param ruleOptionsJson 配置内容
     * @return 解析后的配置项列表
     */
    public static List<IBoOption> GetListIOption(String ruleOptionsJson) {
        // A null or empty string, or exactly "[]", gives a new empty list rather than null;
        // anything else, even "[ ]", goes to the parser.
        if (StringUtil.isEmpty(ruleOptionsJson)||ruleOptionsJson.equals("[]")) {
            return new ArrayList<>();
        }
        List<IBoOption> optionList = new ArrayList<>();
        JSONArray jsonArray;
        jsonArray = JSONArray.parseArray(ruleOptionsJson);
        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            String ruleCode = jsonObject.getString("ruleCode");
            String ruleType = jsonObject.getString("ruleType");
            IBoOption option = getEmptyImplOption(ruleCode);
            // Elements with a missing or unrecognised ruleCode are skipped without error, so the
            // result can be shorter than the array.
            if (option == null) {
                continue;
            }
            option.setRuleType(ruleType);
            // ruleTitle, whenExcute and ruleParams must be present in each element, since a
            // missing key makes getString return null and the toString call throw; ruleType is
            // passed through as is and may be null.
            option.setRuleTitle(jsonObject.getString("ruleTitle").toString());
            option.setRuleCode(jsonObject.getString("ruleCode").toString());
            option.setWhenExcute(jsonObject.getString("whenExcute").toString());
            option.setRuleParams(jsonObject.getString("ruleParams").toString());
            // The list keeps the value returned by resolve(), not the freshly created option.
            optionList.add(option.resolve());
        }
        return optionList;
    }

    /**
     * 获取实例类的代码
     *
     * @param ruleCode 规则代码
     * @return 实例类
     */
    private static IBoOption getEmptyImplOption(String ruleCode) {
        if (StringUtil.isEmpty(ruleCode)) {
            return null;
        }
        // Codes are matched against the enum constant names by exact, case-sensitive string
        // comparison.
        if (ruleCode.equals(BoRuleCode.orderBy.toString())) {
            return new OrderByOption();
        }
        if (ruleCode.equals(BoRuleCode.whereQuery.toString())) {
            return new WhereQueryOption();
        }
        if (ruleCode.equals(BoRuleCode.formGeneral.toString())) {
            return new FormGeneralOption();
        }
        if (ruleCode.equals(BoRuleCode.formCustButton.toString())) {
            return new FormCustButtonOption();
        }

        // The two sub-table button codes share FormCustButtonOption with formCustButton, so the
        // code stored by setRuleCode is what tells them apart.
        if (ruleCode.equals(BoRuleCode.formSubTableCustButton.toString())) {
            return new FormCustButtonOption();
        }
        if (ruleCode.equals(BoRuleCode.formSubTableToolbarCustButton.toString())) {
            return new FormCustButtonOption();
        }
        if (ruleCode.equals(BoRuleCode.busObjectGeneral.toString())) {
            return new BusObjectGeneralOption();
        }

        if (ruleCode.equals(BoRuleCode.general.toString())) {
            return new GeneralKeyValueOption();
        }


        // Every BoRuleCode constant has a branch above, so null comes only from strings outside
        // the enum.
        return null;
    }

    /***
     * 根据规则代码获取配置项
     * @param code 代码
     * @param ruleOptionsJson 配置内容
     * @return IBoOption对象
     */
    public static IBoOption getImplOption(BoRuleCode code, String ruleOptionsJson) {
        // Unlike GetListIOption, empty input yields null here, so callers must check for null.
        if (StringUtil.isEmpty(ruleOptionsJson)||ruleOptionsJson.equals("[]")) {
            return null;
        }
        JSONArray jsonArray = JSONArray.parseArray(ruleOptionsJson);
        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            String ruleCode = jsonObject.getString("ruleCode");
            // Each scanned element needs a ruleCode until a match is found; after the first match,
            // later duplicates are never read.
            if (!ruleCode.equals(code.toString())) {
                continue;
            }
            // code is a BoRuleCode and every constant is mapped, so option is not null here.
            IBoOption option = getEmptyImplOption(ruleCode);
            String ruleType = jsonObject.getString("ruleType");
            option.setRuleType(ruleType);
            option.setRuleTitle(jsonObject.getString("ruleTitle").toString());
            option.setRuleCode(ruleCode);
            option.setWhenExcute(jsonObject.getString("whenExcute").toString());
            option.setRuleParams(jsonObject.getString("ruleParams").toString());
            return option.resolve();
        }
        return null;
    }


}
