/*
 * Parses an actor definition, from an ActorDef or its XML text, into settings for a participant
 * chosen by role in a higher department. The settings are role names and codes, an
 * include-own-department flag, the levels to go up, a relation type title and code, and a stop
 * type option read from the actor options. Callers either pass the definition to a constructor,
 * which parses at once, or use the default constructor and call resetInitail later. Failed checks
 * in initail are printed or logged and never end the parse.
 */
package com.mibenex.process.engine.actorParamter;

import com.alibaba.fastjson.JSONObject;
import com.mibenex.base.core.entity.TextValue;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.process.engine.actors.ActorParserHelper;
import com.mibenex.process.engine.api.entity.ActorDef;
import com.mibenex.process.engine.api.enums.ActorParserType;
import com.mibenex.system.security.utils.LogUtil;

import java.util.List;

public class ParentDepartRoleActorParamter extends ActorParamterBaselineParm {
    /**
     * Set together in initail: the name from the "text" fields and the code from the "value"
     * fields of the input parameter entries.
     */
    private String roleName;
    private String roleCode;
    private boolean includeMyselfDepart;
    /**
     * 上溯的部门级别（层级）
     */
    private int drillLevelNum;

    /**
     * Filled with relationTypeTitle from the relation type parameter, code from its "value" fields
     * and title from its "text" fields.
     */
    private String relationTypeCode;

    private String relationTypeTitle;

    private String findRelationLabelStopType;

    public String getRoleName() {
        return this.roleName;
    }

    public void setRoleName(String value) {
        this.roleName = value;
    }

    public String getRoleCode() {
        return roleCode;
    }

    public void setRoleCode(String roleCode) {
        this.roleCode = roleCode;
    }

    public boolean getIncludeMyselDepart() {
        return this.includeMyselfDepart;
    }

    public void setIncludeMyselDepart(boolean value) {
        this.includeMyselfDepart = value;
    }

    /**
     * Builds a new ActorDef carrying only a description and parser type and parses nothing, so the
     * role fields stay null and drillLevelNum 0.
     */
    public ParentDepartRoleActorParamter() {
        ActorDef entity = new ActorDef();
        entity.setActorDescription("上级部门角色参与者");
        entity.setActorParser(ActorParserType.ParentDepartRoleActor.toString());
        this.setActorDef(entity);
    }

    /**
     * The XML is generated from the given definition before parsing, so both stored forms describe
     * the same actor.
     */
    public ParentDepartRoleActorParamter(ActorDef actorDef, String activityName) {
        this.setActorDef(actorDef);
        this.setActorXml(ActorParserHelper.actorDefToXml(actorDef));
        this.initail(activityName);
    }

    public ParentDepartRoleActorParamter(String actorXml, String activityName) {
        if (StringUtil.isNullOrWhiteSpace(actorXml))
            return;
        this.setActorXml(actorXml);
        ActorDef data = ActorParserHelper.actorXmlToEntity(actorXml);
        this.setActorDef(data);
        initail(activityName);

    }

    /// <summary>
    /// 重新初始化
    /// </summary>
    public void resetInitail(String activityName) {
        this.initail(activityName);
    }

    /// <summary>
    ///  解析过程
    /// </summary>
    private void initail(String activityName) {
        if (this.getActorDef() != null) {
            // Caught right where it is thrown: only the stack trace is printed, and the following
            // steps still run on the blank parameter.
            if (StringUtil.isNullOrWhiteSpace(this.getActorInputParam())) {
                try {
                    throw new Exception(StringUtil.format("【{0}上级部门角色参与者参数不能为空！", activityName));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            List<TextValue> listRoles = JsonHelper.jsonArrToObject(this.getActorInputParam(), TextValue.class);
            this.setRoleName(CollectionUtil.listT2String(listRoles, "text"));
            this.setRoleCode(CollectionUtil.listT2String(listRoles, "value"));
            // Unlike the role fields, the flag and level come from the baseline parameter and the
            // ActorDef, not from the input entries.
            this.setIncludeMyselDepart(this.getBaselineParam().getIncludeMyself());
            this.setDrillLevelNum(this.getActorDef().getDrillLevelNum());
            JSONObject optionsJson = this.getActorOptions();
            String findRelationLabelStopType = "";
            if (optionsJson != null) {
                findRelationLabelStopType = optionsJson.getString("findRelationLabelStopType");
            }
            this.setFindRelationLabelStopType(findRelationLabelStopType);

            // The role name check comes after the options are read, so even with an empty name
            // every field above is already updated; the message is logged and printed but not
            // thrown on.
            if (StringUtil.isNullOrWhiteSpace(this.getRoleName())) {
                try {
                    String msg = StringUtil.format("【{0}】角色参数不能为空！", activityName);
                    LogUtil.writeLog(msg, this.getClass());
                    throw new Exception(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            List<TextValue> listRelationTypeParam = JsonHelper.jsonArrToObject(this.getRelationTypeParam(), TextValue.class);
            this.setRelationTypeTitle(CollectionUtil.listT2String(listRelationTypeParam, "text"));
            this.setRelationTypeCode(CollectionUtil.listT2String(listRelationTypeParam, "value"));
            // Binding precedes validation, and both follow all of this class's own assignments.
            bindBaselineParms();
            validateBaselineParms(activityName);
        } else {
            String message = StringUtil.format("指定部门用户参与者解析参数出错，找不到{0} {1}解析器所需要的参数！", activityName, ActorParserType.ParentDepartRoleActor.toString());
            LogUtil.writeLog(message, this.getClass());
        }
    }

    public String getRelationTypeCode() {
        return relationTypeCode;
    }

    public void setRelationTypeCode(String relationTypeCode) {
        this.relationTypeCode = relationTypeCode;
    }

    public String getRelationTypeTitle() {
        return relationTypeTitle;
    }

    public void setRelationTypeTitle(String relationTypeTitle) {
        this.relationTypeTitle = relationTypeTitle;
    }

    public int getDrillLevelNum() {
        return drillLevelNum;
    }

    public void setDrillLevelNum(int drillLevelNum) {
        this.drillLevelNum = drillLevelNum;
    }

    public String getFindRelationLabelStopType() {
        return findRelationLabelStopType;
    }

    public void setFindRelationLabelStopType(String findRelationLabelStopType) {
        this.findRelationLabelStopType = findRelationLabelStopType;
    }
}
