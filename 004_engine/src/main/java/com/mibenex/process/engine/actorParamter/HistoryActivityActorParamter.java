/*
 * Holds a history-step actor: the names and codes of earlier approval activities, parsed from the
 * actor input parameter. The constructors that take arguments store the ActorDef and its XML, then
 * initail reads the input as a JSON array of text/value items and keeps the texts as activityNames
 * and the values as activityCodes. Blank input is logged and printed, but parsing still runs. A
 * null definition is only logged. No baseline bind or validation is done here, and resetInitail
 * reruns the parse.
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

/**
 * 历史审批步骤参与者参数类
 */
public class HistoryActivityActorParamter extends ActorParamterBaselineParm {
    /**
     * 历史步骤名称列表
     */
    private String activityNames;

    public String getActivityNames() {
        return activityNames;
    }

    public void setActivityNames(String value) {
        activityNames = value;
    }

    /**
     * 历史CODE列表
     */
    private String activityCodes;

    public String getActivityCodes() {
        return activityCodes;
    }

    public void setActivityCodes(String value) {
        activityCodes = value;
    }

    /**
     * Only a default definition is set here; the activity fields stay null until resetInitail
     * runs.
     */
    public HistoryActivityActorParamter() {
        ActorDef actorDef = new ActorDef();
        actorDef.setActorDescription("历史审批步骤参与者");
        actorDef.setActorParser(ActorParserType.HistoryActivityActor.toString());
        this.setActorDef(actorDef);
    }

    /**
     * 历史审批步骤参与者参数
     *
     * @param actorDef
     */
    public HistoryActivityActorParamter(ActorDef actorDef, String activityName) {
        this.setActorDef(actorDef);
        this.setActorXml(ActorParserHelper.actorDefToXml(actorDef));
        initail(activityName);
    }

    /**
     * 历史审批步骤参与者
     *
     * @param actorXml 历史审批步骤参与者Xml。
     */
    public HistoryActivityActorParamter(String actorXml, String activityName) {
        // Blank XML returns with nothing stored.
        if (StringUtil.isNullOrWhiteSpace(actorXml)) {
            return;
        }
        this.setActorXml(actorXml);
        ActorDef actorJsonEntity = ActorParserHelper.actorXmlToEntity(actorXml);
        setActorDef(actorJsonEntity);
        initail(activityName);
    }

    public void resetInitail(String activityName) {
        initail(activityName);
    }

    private void initail(String activityName) {
        if (this.getActorDef() != null) {
            if (StringUtil.isNullOrWhiteSpace(getActorInputParam())) {
                try {
                    // The message is logged before the throw, and the catch only prints it, so
                    // execution goes on into parsing.
                    String error = StringUtil.format("【{0}】历史步骤参与者参数不能为空！", activityName);
                    LogUtil.writeLog(error, this.getClass());
                    throw new Exception(error);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Blank input still reaches the parser here.
            List<TextValue> listActivity = JsonHelper.jsonArrToObject( getActorInputParam(),TextValue.class);
            // Activity names come from each item's text and activity codes from its value.
            this.setActivityNames(CollectionUtil.listT2String(listActivity, "text"));
            this.setActivityCodes(CollectionUtil.listT2String(listActivity, "value"));
        } else {
            String msg = StringUtil.format("解析参数出错，找不到{0} {1}解析器所需要的参数！", activityName, ActorParserType.HistoryActivityActor.toString());
            LogUtil.writeLog(msg, this.getClass());
        }
    }
}
