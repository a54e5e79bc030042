/*
 * Actor parameter for roles in child departments. initail splits the input param's TextValue array
 * into role names and codes and the relation-type param into titles and codes. It also copies
 * includeMyself from the baseline param, the drill level from the definition and the stop type
 * from the options, then binds and checks the baseline fields. The empty, ActorDef and XML
 * constructors match the other actor parameters, and resetInitail reruns the parse after the
 * definition changes.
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

public class ChilredDeaprtRoleActorParamter extends ActorParamterBaselineParm {

    /**
     * Sets only a description and the ChilredDeaprtRoleActor parser type; initail does not run, so
     * the role, relation and baseline fields stay at their defaults.
     */
    public ChilredDeaprtRoleActorParamter() {
        super();
        ActorDef entity = new ActorDef();
        entity.setActorDescription("子级部门角色参与者");
        entity.setActorParser(ActorParserType.ChilredDeaprtRoleActor.toString());
        this.setActorDef(entity);
    }

    public ChilredDeaprtRoleActorParamter(ActorDef actorJsonEntity, String activityName) {
        super();
        setActorDef(actorJsonEntity);
        //xml也带上
        setActorXml(ActorParserHelper.actorDefToXml(actorJsonEntity));

        initail(activityName);
    }

    public ChilredDeaprtRoleActorParamter(String actorXml, String activityName) {
        super();
        // Blank XML returns early with no definition, so a later resetInitail only writes the
        // missing-parameter log entry.
        if (StringUtil.isNullOrWhiteSpace(actorXml)) {
            return;
        }
        //保留原来的xml
        setActorXml(actorXml);
        ActorDef data = ActorParserHelper.actorXmlToEntity(actorXml);
        this.setActorDef(data);
        initail(activityName);
    }

    /**
     * Reruns the whole parse on the current definition, overwriting every field including the
     * baseline ones.
     */
    public void resetInitail(String activityName) {
        initail(activityName);
    }

    private void initail(String activityName) {
        if (getActorDef() != null) {
            if (StringUtil.isNullOrWhiteSpace(this.getActorInputParam())) {
                // The exception is caught immediately. A blank input param therefore only writes a
                // log entry, and parsing continues with the blank text.
                try {
                    throw new Exception(StringUtil.format("【{0}子级部门角色参与者参数不能为空！", activityName));
                } catch (Exception e) {
                    LogUtil.writeLog(e.getMessage(), this.getClass());
                }
            }

            // Text parts become roleName and value parts become roleCode.
            List<TextValue> listRoles = JsonHelper.jsonArrToObject(this.getActorInputParam(), TextValue.class);
            this.setRoleName(CollectionUtil.listT2String(listRoles, "text"));
            this.setRoleCode(CollectionUtil.listT2String(listRoles, "value"));
            // Reads the baseline param before bindBaselineParms runs, so the definition must
            // already carry one.
            this.setIncludeMyselDepart(getBaselineParam().getIncludeMyself());

            this.setDrillLevelNum(getActorDef().getDrillLevelNum());
            // The relation-type param has the same TextValue shape: text fills the title and value
            // fills the code.
            List<TextValue> listRelationTypeParam = JsonHelper.jsonArrToObject(this.getRelationTypeParam(), TextValue.class);
            this.setRelationTypeTitle(CollectionUtil.listT2String(listRelationTypeParam, "text"));
            this.setRelationTypeCode(CollectionUtil.listT2String(listRelationTypeParam, "value"));

            JSONObject options = getActorOptions();
            // Remains "" when there are no options; becomes null when options exist but lack this
            // key.
            String findRelationLabelStopType ="";
            if (options != null) {
                findRelationLabelStopType = options.getString("findRelationLabelStopType");
            }
            this.setFindRelationLabelStopType(findRelationLabelStopType);
            // Binding precedes validation because validation reads baseType and baseId; the
            // returned boolean is not used, so a failed check is only logged.
            bindBaselineParms();
            validateBaselineParms(activityName);
        } else {
            String message = StringUtil.format("指定部门用户参与者解析参数出错，找不到{0} {1}解析器所需要的参数！", activityName, ActorParserType.ChilredDeaprtRoleActor.toString());
            LogUtil.writeLog(message, this.getClass());
        }
    }

    /**
     * Value parts of the relation-type entries.
     */
    private String relationTypeCode;

    public String getRelationTypeCode() {
        return relationTypeCode;
    }

    public void setRelationTypeCode(String relationTypeCode) {
        this.relationTypeCode = relationTypeCode;
    }

    private String relationTypeTitle;

    public String getRelationTypeTitle() {
        return relationTypeTitle;
    }

    public void setRelationTypeTitle(String relationTypeTitle) {
        this.relationTypeTitle = relationTypeTitle;
    }

    /**
     * Value parts of the role entries, filled by initail; roleName holds the matching text parts.
     */
    private String roleCode;

    public String getRoleCode() {
        return roleCode;
    }

    public void setRoleCode(String value) {
        roleCode = value;
    }

    private String roleName;

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String value) {
        roleName = value;
    }

    /**
     * Copied from the baseline param's includeMyself flag during initail.
     */
    private boolean includeMyselfDepart;

    public boolean getIncludeMyselDepart() {
        return includeMyselfDepart;
    }

    public void setIncludeMyselDepart(boolean value) {
        includeMyselfDepart = value;
    }

    /**
     * Taken from the definition unchanged, with no range check in this class.
     */
    private int drillLevelNum;

    public int getDrillLevelNum() {
        return drillLevelNum;
    }

    public void setDrillLevelNum(int drillLevelNum) {
        this.drillLevelNum = drillLevelNum;
    }

    /**
     * Holds the option text, "" when there are no options, or null when the key is absent.
     */
    private String findRelationLabelStopType;

    public String getFindRelationLabelStopType() {
        return findRelationLabelStopType;
    }

    public void setFindRelationLabelStopType(String findRelationLabelStopType) {
        this.findRelationLabelStopType = findRelationLabelStopType;
    }
}
