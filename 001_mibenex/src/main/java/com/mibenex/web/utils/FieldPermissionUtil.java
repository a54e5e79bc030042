/*
 * Resolves a form field's effective permissions from a per-field permission JSON and the current
 * user's account, organization, role codes and workflow activity code. The public merge method
 * calls four rule checks (hidden, read, write, required) and folds their answers into one JSON
 * object. A boolean wrapper reduces that object to a yes/no for editing. Each rule check delegates
 * to one matcher that returns the string "true", "false", or null when that rule is not
 * configured, and the merger treats null as "keep the default". The rules run in a fixed order:
 * hidden short-circuits everything, write overrides read, and required is consulted only for
 * writable fields.
 */
package com.mibenex.web.utils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mibenex.base.core.entity.TextValue;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.string.StringUtil;

import java.util.List;

public class FieldPermissionUtil {

    /**
     * Returns true only when the merged result is writable and not hidden. A hidden field already
     * has write forced to false, so the hidden test is a second guard.
     */
    public static boolean isHaveWritePower(String fieldName, JSONObject fieldItemPermission, String currAccount
            , String currOrgId, String currRoleCodes, String currActivityCode) {
        JSONObject power = mibenex_onlineform_excuteFieldPowerByVueFormItem(fieldName, fieldItemPermission, currAccount, currOrgId, currRoleCodes, currActivityCode);
        if (power.getBooleanValue("write") && !power.getBooleanValue("hidden")) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * @param fieldName           字段名
     * @param fieldItemPermission 字段权限对象
     * @return 合并后的字段权限对象
     */
    public static JSONObject mibenex_onlineform_excuteFieldPowerByVueFormItem(String fieldName,
                                                                            JSONObject fieldItemPermission,
                                                                            String currAccount,
                                                                            String currOrgId,
                                                                            String currRoleCodes,
                                                                            String currActivityCode
    ) {
        //默认权限权限
        JSONObject resultPower = JSONObject.parseObject("{read: false, write: true, required: false, hidden: false }");
        //1.判断是否有隐藏权限（无论读写权限，都需要判断隐藏权限）
        String hiddenPower = mibenex_onlineform_isHaveHiddenPower(fieldName, fieldItemPermission, currAccount, currOrgId, currRoleCodes, currActivityCode);
        // Hidden wins outright: the result becomes {read:false, write:false, required:false,
        // hidden:true} and the read, write and required rules are never evaluated. fastjson
        // accepts the unquoted keys in the default above, so an unconfigured field starts out
        // writable.
        if (StringUtil.isNotEmpty(hiddenPower) && hiddenPower.equalsIgnoreCase("true")) {
            resultPower.put("hidden", true);
            resultPower.put("write", false);
            return resultPower;
        }


        // 2.接着判断 只读权限，先处理 只读权限、书写权限、必填权限
        String readOnlyPower = mibenex_onlineform_isHaveReadPower(fieldName, fieldItemPermission, currAccount, currOrgId, currRoleCodes, currActivityCode);
        // A read-only rule only sets write to its negation; the "read" key itself is never changed
        // and stays false. Null (rule not configured) leaves write at its default of true.
        if (StringUtil.isNotEmpty(readOnlyPower)) {
            resultPower.put("write", !Boolean.valueOf(readOnlyPower));
        }

        //3.判断是否有 读写权限
        String writePower = mibenex_onlineform_isHaveWritePower(fieldName, fieldItemPermission, currAccount, currOrgId, currRoleCodes, currActivityCode);
        // The write rule runs after the read rule and overwrites its effect. For example, read
        // "true" followed by write "true" ends with write=true. The read result stands only when
        // the write rule is unconfigured.
        if (StringUtil.isNotEmpty(writePower)) {
            resultPower.put("write", Boolean.valueOf(writePower));
        }

        //4.判断 是否有必填权限（只有读写状态下 ，才处理必填字段）
        if (resultPower.getBooleanValue("write")) {
            // Required is looked up only when the field ended up writable, so a read-only field is
            // never marked required.
            String requiredPower = mibenex_onlineform_isHaveRequiredPower(fieldName, fieldItemPermission, currAccount, currOrgId, currRoleCodes, currActivityCode);
            if (StringUtil.isNotEmpty(requiredPower)) {
                resultPower.put("required", Boolean.valueOf(requiredPower));
            }
        }
        return resultPower;
    }

    /**
     * 根据字段名、表单字段权限、当前用户账户、当前用户组织ID、当前用户的角色、当前的工作流环节判断是否拥有当前的隐藏权限
     *
     * @param fieldName           字段名
     * @param fieldItemPermission 字段权限对象
     * @param currAccount         当前账户
     * @param currOrgId           当前组织ID
     * @param currRoleCodes       当前角色(多个以逗号分隔)
     * @param currActivityCode    当前活动代码
     * @return
     */
    public static String mibenex_onlineform_isHaveHiddenPower(String fieldName, JSONObject fieldItemPermission, String currAccount, String currOrgId, String currRoleCodes, String currActivityCode) {
        return mibenex_onlineform_isHavePowerByPowerType(fieldName, "hidden", fieldItemPermission, currAccount, currOrgId, currRoleCodes, currActivityCode);
    }

    /**
     * 根据字段名、表单字段权限、当前用户账户、当前用户组织ID、当前用户的角色、当前的工作流环节判断是否拥有当前的读权限
     *
     * @param fieldName           字段名
     * @param fieldItemPermission 字段权限对象
     * @param currAccount         当前账户
     * @param currOrgId           当前组织ID
     * @param currRoleCodes       当前角色(多个以逗号分隔)
     * @param currActivityCode    当前活动代码
     * @return
     */
    public static String mibenex_onlineform_isHaveReadPower(String fieldName, JSONObject fieldItemPermission, String currAccount, String currOrgId, String currRoleCodes, String currActivityCode) {
        return mibenex_onlineform_isHavePowerByPowerType(fieldName, "read", fieldItemPermission, currAccount, currOrgId, currRoleCodes, currActivityCode);
    }

    /**
     * 根据字段名、表单字段权限、当前用户账户、当前用户组织ID、当前用户的角色、当前的工作流环节判断是否拥有当前的写权限
     *
     * @param fieldName           字段名
     * @param fieldItemPermission 字段权限对象
     * @param currAccount         当前账户
     * @param currOrgId           当前组织ID
     * @param currRoleCodes       当前角色(多个以逗号分隔)
     * @param currActivityCode    当前活动代码
     * @return
     */
    public static String mibenex_onlineform_isHaveWritePower(String fieldName, JSONObject fieldItemPermission, String currAccount, String currOrgId, String currRoleCodes, String currActivityCode) {
        return mibenex_onlineform_isHavePowerByPowerType(fieldName, "write", fieldItemPermission, currAccount, currOrgId, currRoleCodes, currActivityCode);
    }

    /**
     * 根据字段名、表单字段权限、当前用户账户、当前用户组织ID、当前用户的角色、当前的工作流环节判断是否拥有当前的必填权限
     *
     * @param fieldName           字段名
     * @param fieldItemPermission 字段权限对象
     * @param currAccount         当前账户
     * @param currOrgId           当前组织ID
     * @param currRoleCodes       当前角色(多个以逗号分隔)
     * @param currActivityCode    当前活动代码
     * @return
     */
    public static String mibenex_onlineform_isHaveRequiredPower(String fieldName, JSONObject fieldItemPermission, String currAccount, String currOrgId, String currRoleCodes, String currActivityCode) {
        return mibenex_onlineform_isHavePowerByPowerType(fieldName, "required", fieldItemPermission, currAccount, currOrgId, currRoleCodes, currActivityCode);
    }


    /**
     * 根据字段名、权限类型、表单字段权限对象、当前用户账户、当前用户组织ID、当前用户的角色、当前的工作流环节判断是否拥有当前类型的权限,
     * 返回: true:有权限、false:无权限、null:未配置该类型的权限
     *
     * @param fieldName           字段名
     * @param powerType           权限类型 (read:查看权限，write:写权限，required:必填权限，hidden:隐藏权限)
     * @param fieldItemPermission 字段权限对象
     * @param currAccount         当前账户
     * @param currOrgId           当前组织ID
     * @param currRoleCodes       当前角色(多个以逗号分隔)
     * @param currActivityCode    当前活动代码
     * @return
     */
    public static String mibenex_onlineform_isHavePowerByPowerType(String fieldName, String powerType, JSONObject fieldItemPermission, String currAccount, String currOrgId, String currRoleCodes, String currActivityCode) {
        // Starts as "false" and only ever changes to "true", so each early return below fires on
        // the first matching rule.
        String result = "false";
        String trueStr = "true";
        //轮询整个字段权限对象 查看是否拥有权限（用户、组织、角色、环节）
        JSONObject powerTypeData = fieldItemPermission.getJSONObject(powerType);
        // A missing entry (as judged by StringUtil.isEmpty) or type "none" returns the
        // unconfigured value, which is null for every power type. Type "all" grants the power to
        // everyone. Any other type is read as a list of detail items.
        if (StringUtil.isEmpty(powerTypeData) || "none".equals(powerTypeData.getString("type"))) {
            result = mibenex_onlineform_getPowerTypeNonePermission(powerType);
            return result;
        } else if (powerTypeData.getString("type").equalsIgnoreCase("all")) {
            return trueStr;
        }
        // Each detail item pairs an activity filter with a user filter. Items are tried in order,
        // and the first one that matches the current context grants the power.
        JSONArray detail = powerTypeData.getJSONArray("detail");
        for (int i = 0, n = detail.size(); i < n; i++) {
            JSONObject detailItem = detail.getJSONObject(i);
            JSONObject activitys = detailItem.getJSONObject("activitys");
            JSONObject users = detailItem.getJSONObject("users");
            // An item whose activitys type is "detail" applies only when currActivityCode matches
            // one of its act values, compared ignoring case; otherwise the item is skipped. An
            // item without activitys, or with another activitys type, applies at every activity.
            if (activitys != null && activitys.getString("type").equalsIgnoreCase("detail")) {
                JSONObject actDetail = activitys.getJSONObject("detail");
                JSONArray actArr = actDetail.getJSONArray("act");
                List<TextValue> actList = JsonHelper.jsonArrToObject(actArr.toString(), TextValue.class);
                boolean isCanExcute = false;
                for (TextValue tv : actList) {
                    if (tv.getValue().equalsIgnoreCase(currActivityCode)) {
                        isCanExcute = true;
                    }
                }
                if (isCanExcute == false) {
                    continue;
                }
            }
            // Once the activity filter passes, a user filter of type "all" grants the power to
            // everyone at this activity.
            if (users != null && users.getString("type").equalsIgnoreCase("all")) {
                result = trueStr;
            }
            // end 必须放在 人员判断条件的前面，隐藏字段如果 包含  all 则不管后面的条件是什么都会被隐藏字段
            if (Boolean.valueOf(result)) {
                return result;
            }
            //确定环节符合条件后 开始判断人员 权限
            if (users != null && users.getString("type").equalsIgnoreCase("detail")) {
                // A "detail" user filter is checked by account, then by organization ID, then by
                // role. Each list is tried only when it is non-empty and the matching current
                // value is non-empty, and the first hit returns "true".
                JSONObject userDetail = users.getJSONObject("detail");
                JSONArray userArr = userDetail.getJSONArray("user");
                JSONArray orgArr = userDetail.getJSONArray("org");
                JSONArray roleArr = userDetail.getJSONArray("role");
                if (userArr != null && userArr.size() > 0 && StringUtil.isNotEmpty(currAccount)) {
                    List<TextValue> usrList = JsonHelper.jsonArrToObject(userArr.toString(), TextValue.class);
                    for (TextValue tv : usrList) {
                        if (tv.getValue().equalsIgnoreCase(currAccount)) {
                            result = trueStr;
                        }
                    }
                }
                // end 必须放在 人员判断条件的前面，隐藏字段如果 包含  user 则不管后面的条件是什么都会被隐藏字段
                if (Boolean.valueOf(result)) {
                    return result;
                }
                if (orgArr != null && orgArr.size() > 0 && StringUtil.isNotEmpty(currOrgId)) {
                    List<TextValue> usrList = JsonHelper.jsonArrToObject(orgArr.toString(), TextValue.class);
                    for (TextValue tv : usrList) {
                        if (tv.getValue().equalsIgnoreCase(currOrgId)) {
                            result = trueStr;
                        }
                    }
                }
                // end 必须放在 人员判断条件的前面，隐藏字段如果 包含  org 则不管后面的条件是什么都会被隐藏字段
                if (Boolean.valueOf(result)) {
                    return result;
                }
                if (roleArr != null && roleArr.size() > 0 && StringUtil.isNotEmpty(currRoleCodes)) {
                    // Role codes are matched exactly (case-sensitive) against the list built from
                    // currRoleCodes, unlike account, organization and activity, which ignore case.
                    // For example, a configured role "Admin" does not match a current code
                    // "admin".
                    List<String> currRoleCodeList = CollectionUtil.stringToIList(currRoleCodes);
                    List<TextValue> usrList = JsonHelper.jsonArrToObject(roleArr.toString(), TextValue.class);
                    for (TextValue tv : usrList) {
                        if (currRoleCodeList.contains(tv.getValue())) {
                            result = trueStr;
                        }
                    }
                }
                // end 必须放在 人员判断条件的前面，隐藏字段如果 包含  role 则不管后面的条件是什么都会被隐藏字段
                if (Boolean.valueOf(result)) {
                    return result;
                }

            }
        }
        // Reached when no item matched. Unlike null, "false" is not ignored by the merger: for the
        // write rule it sets write=false, and for the read rule it sets write=true.
        return result;
    }


    /**
     * 根据权限类型 获得不包含任何权限对应的默认权限对象
     *
     * @param powerType 权限类型
     * @return
     */
    private static String mibenex_onlineform_getPowerTypeNonePermission(String powerType) {
        // Every branch returns null, so a missing or "none" rule always reads as unconfigured and
        // the merger keeps its default for that key.
        if (powerType == "read") {
            return null;
        }
        if (powerType == "write") {
            return null;
        }
        if (powerType == "required") {
            return null;
        }
        if (powerType == "hidden") {
            return null;
        }
        return null;
    }
}
