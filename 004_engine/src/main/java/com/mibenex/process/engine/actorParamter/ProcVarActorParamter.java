/*
 * Keeps the raw input parameter of an actor definition as the process variable setting of a
 * variable-based participant. Definitions arrive as XML or as an ActorDef, and initail copies the
 * parameter unparsed and reports an empty one.
 */
package com.mibenex.process.engine.actorParamter;

import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.process.engine.actors.ActorParserHelper;
import com.mibenex.process.engine.api.entity.ActorDef;
import com.mibenex.process.engine.api.enums.ActorParserType;
import com.mibenex.system.security.utils.LogUtil;

public class ProcVarActorParamter extends ActorParamter {
    /**
     * The input parameter string as stored on the definition, with no JSON parsing.
     */
    private String vars;

    public ProcVarActorParamter() {
        ActorDef entity = new ActorDef();
        entity.setActorDescription("流程变量参与者");
        entity.setActorParser(ActorParserType.ProcVarActor.toString());
        this.setActorDef(entity);
    }

    public ProcVarActorParamter(String actorXml, String activityName) {
        // Null or blank XML returns before setVars, so vars stays null.
        if (StringUtil.isNullOrWhiteSpace(actorXml))
            return;
        this.setActorXml(actorXml);
        ActorDef data = ActorParserHelper.actorXmlToEntity(actorXml);
        this.setActorDef(data);
        this.initail(activityName);
    }

    public ProcVarActorParamter(ActorDef actorDef, String activityName) {
        this.setActorDef(actorDef);
        this.setActorXml(ActorParserHelper.actorDefToXml(actorDef));
        this.initail(activityName);
    }

    /**
     * 重新初始化
     */
    public void resetInitail(String activityName) {
        this.initail(activityName);
    }

    public void initail(String activityName) {
        if (this.getActorDef() != null) {
            this.setVars(this.getActorInputParam());
            // The check runs on the copied value, so vars already holds the blank or null value
            // when it is reported.
            if (StringUtil.isNullOrWhiteSpace(this.getVars())) {
                try {
                    throw new Exception(StringUtil.format("【{0}】流程变量设置不能为空！", activityName));
                } catch (Exception e) {
                    // The exception text is logged as well as printed, and initail returns
                    // normally.
                    LogUtil.writeLog(e.toString(), this.getClass());
                    e.printStackTrace();
                }
            }
        } else {
            // Without a definition, vars keeps whatever it held before.
            String message = StringUtil.format("解析参数出错，找不到{0} {1}解析器所需要的参数！", activityName, ActorParserType.SqlActor.toString());
            LogUtil.writeLog(message, this.getClass());
        }
    }

    public String getVars() {
        return vars;
    }

    public void setVars(String vars) {
        this.vars = vars;
    }
}
