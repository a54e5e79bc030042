/*
 * Parses an actor definition into the job names and codes of a participant chosen by job, then
 * binds and validates the base-class parameters. Constructors taking a definition or XML parse
 * immediately; the default one only fills a new ActorDef, and resetInitail parses later. Emptiness
 * checks print a stack trace instead of throwing, so the object is built either way.
 */
package com.mibenex.process.engine.actorParamter;

import com.mibenex.base.core.entity.TextValue;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.process.engine.actors.ActorParserHelper;
import com.mibenex.process.engine.api.entity.ActorDef;
import com.mibenex.process.engine.api.enums.ActorParserType;
import com.mibenex.system.security.utils.LogUtil;

import java.util.List;

public class PostJobActorParamter extends ActorParamterBaselineParm {
    /**
     * Both come from the input parameter entries, the code from "value" and the name from "text".
     */
    private String jobCode;
    private String jobName;
    public PostJobActorParamter() {
        ActorDef entity = new ActorDef();
        entity.setActorDescription("职务(岗位类型)参与者");
        entity.setActorParser(ActorParserType.PostJobActor.toString());
        this.setActorDef(entity);
    }

    public PostJobActorParamter(ActorDef actorJsonEntity, String activityName) {
        this.setActorDef(actorJsonEntity);
        this.setActorXml(ActorParserHelper.actorDefToXml(actorJsonEntity));
        this.initail(activityName);
    }

    /**
     * Blank XML returns early, so no ActorDef is stored and the job fields stay null.
     */
    public PostJobActorParamter(String actorXml, String activityName) {
        if (StringUtil.isNullOrWhiteSpace(actorXml))
            return;
        this.setActorXml(actorXml);
        ActorDef actorDef = ActorParserHelper.actorXmlToEntity(actorXml);
        this.setActorDef(actorDef);
        initail(activityName);
    }

    /**
     * 重新初始化
     */
    public void resetInitail(String activityName) {
        this.initail(activityName);
    }

    /// <summary>
    ///  解析初始化
    /// </summary>
    private void initail(String activityName) {
        if (this.getActorDef() != null) {
            // Only a printed stack trace marks a blank parameter; parsing continues with it.
            if (StringUtil.isNullOrWhiteSpace(this.getActorInputParam())) {
                try {
                    throw new Exception(StringUtil.format("【{0}职务参与者参数不能为空！", activityName));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // For entries [{"text":"X","value":"x"}], jobName is built from X and jobCode from x.
            List<TextValue> list = JsonHelper.jsonArrToObject(this.getActorInputParam(), TextValue.class);
            this.setJobName(CollectionUtil.listT2String(list, "text"));
            this.setJobCode(CollectionUtil.listT2String(list, "value"));
            bindBaselineParms();
            // Checked after the fields are assigned, so an empty name is already stored when this
            // reports it.
            if (StringUtil.isNullOrWhiteSpace(this.getJobName())) {
                try {
                    throw new Exception(StringUtil.format("【{0}】职务参数不能为空！", activityName));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            bindBaselineParms();
            // Validation comes last and uses the activity name in its messages.
            validateBaselineParms(activityName);
        } else {
            // No fields change on this path; the problem is only logged.
            String message = StringUtil.format("职务参与者解析参数出错，找不到{0} {1}解析器所需要的参数！", activityName, ActorParserType.PostJobActor.toString());
            LogUtil.writeLog(message, this.getClass());
        }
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
