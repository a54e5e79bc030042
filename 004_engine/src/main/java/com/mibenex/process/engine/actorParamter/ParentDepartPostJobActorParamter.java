/*
 * Turns an actor definition, given as an ActorDef or as its XML text, into settings for a
 * participant chosen by job in a higher department. The settings are job names and codes, an
 * include-own-department flag, the number of levels to go up, a relation type title and code, and
 * a stop type option. The two parsing constructors store both forms of the definition and run
 * initail, and resetInitail runs it again. Its emptiness checks only print or log, so construction
 * carries on.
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

/**
 * 上级部门职务参与者
 */
public class ParentDepartPostJobActorParamter extends ActorParamterBaselineParm {
    /**
     * Filled by initail from the parsed input entries: the name from each entry's "text" field and
     * the code from its "value" field.
     */
    private String jobCode;
    private String jobName;
    /**
     * Copied in initail from the baseline parameter's includeMyself flag.
     */
    private boolean includeMyselfDepart;
    /**
     * 上溯的部门级别（层级）
     */
    private int drillLevelNum;

    private String relationTypeCode;

    private String relationTypeTitle;

    /**
     * Empty string when the actor has no options object; null when options exist without this key,
     * as fastjson's getString returns.
     */
    private String findRelationLabelStopType;

    public boolean getIncludeMyselDepart() {
        return this.includeMyselfDepart;
    }

    public void setIncludeMyselDepart(boolean value) {
        this.includeMyselfDepart = value;
    }

    /**
     * Only fills a fresh ActorDef's description and parser type; initail is not run, so every
     * field stays at its Java default until resetInitail.
     */
    public ParentDepartPostJobActorParamter() {
        ActorDef entity = new ActorDef();
        entity.setActorDescription("上级部门职务参与者");
        entity.setActorParser(ActorParserType.ParentDepartRoleActor.toString());
        this.setActorDef(entity);
    }

    public ParentDepartPostJobActorParamter(ActorDef actorDef, String activityName) {
        this.setActorDef(actorDef);
        this.setActorXml(ActorParserHelper.actorDefToXml(actorDef));
        this.initail(activityName);
    }

    /**
     * Null or blank XML returns before anything is set, leaving no ActorDef; a later resetInitail
     * then only logs the error.
     */
    public ParentDepartPostJobActorParamter(String actorXml, String activityName) {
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
            // The exception is created and caught on the spot with only its stack trace printed,
            // so parsing goes on with the empty parameter.
            if (StringUtil.isNullOrWhiteSpace(this.getActorInputParam())) {
                try {
                    throw new Exception(StringUtil.format("【{0}上级部门职务参与者参数不能为空！", activityName));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // For input [{"text":"A","value":"a"},{"text":"B","value":"b"}], the job name is built
            // from A and B and the job code from a and b.
            List<TextValue> list = JsonHelper.jsonArrToObject(this.getActorInputParam(), TextValue.class);

            this.setJobName(CollectionUtil.listT2String(list, "text"));
            this.setJobCode(CollectionUtil.listT2String(list, "value"));

            this.setIncludeMyselDepart(this.getBaselineParam().getIncludeMyself());
            this.setDrillLevelNum(this.getActorDef().getDrillLevelNum());
            JSONObject optionsJson = this.getActorOptions();
            String findRelationLabelStopType = "";
            if (optionsJson != null) {
                findRelationLabelStopType = optionsJson.getString("findRelationLabelStopType");
            }
            this.setFindRelationLabelStopType(findRelationLabelStopType);

            // Like the check above, but the message is also logged first; an empty name does not
            // stop the remaining steps.
            if (StringUtil.isNullOrWhiteSpace(this.getJobName())) {
                try {
                    String msg = StringUtil.format("【{0}】职务参数不能为空！", activityName);
                    LogUtil.writeLog(msg, this.getClass());
                    throw new Exception(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            List<TextValue> listRelationTypeParam = JsonHelper.jsonArrToObject(this.getRelationTypeParam(), TextValue.class);
            this.setRelationTypeTitle(CollectionUtil.listT2String(listRelationTypeParam, "text"));
            this.setRelationTypeCode(CollectionUtil.listT2String(listRelationTypeParam, "value"));
            // Base binding and validation run last, once every field of this class is set;
            // validation gets the activity name for its messages.
            bindBaselineParms();
            validateBaselineParms(activityName);
        } else {
            String message = StringUtil.format("上级部门职务参与者解析参数出错，找不到{0} {1}解析器所需要的参数！", activityName, ActorParserType.ParentDepartRoleActor.toString());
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

    public String getJobCode() {
        return jobCode;
    }

    public void setJobCode(String jobCode) {
        this.jobCode = jobCode;
    }

    public String getJobName() {
        return jobName;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }
}
