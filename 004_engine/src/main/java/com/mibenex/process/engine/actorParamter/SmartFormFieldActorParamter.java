/*
 * Holds a form-field actor. The field name is the raw input parameter and the title is its
 * description, with no JSON parsing. The two parsing constructors set the ActorDef and the XML and
 * then call initail, which copies those two strings.
 */
package com.mibenex.process.engine.actorParamter;

import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.process.engine.actors.ActorParserHelper;
import com.mibenex.process.engine.api.entity.ActorDef;
import com.mibenex.process.engine.api.enums.ActorParserType;
import com.mibenex.system.security.utils.LogUtil;

public class SmartFormFieldActorParamter extends ActorParamter {

    /**
     * Taken from getActorInputParamDes during initail.
     */
    private String title;
    /**
     * The input parameter copied as is, even when it is blank.
     */
    private String field;

    public String getTitle() {
        return title;
    }

    public void setTitle(String value) {
        title = value;
    }

    public String getField() {
        return field;
    }

    public void setField(String value) {
        field = value;
    }

    /**
     * 初始化一个新的SmartFormFieldActorParamter类的实例
     */
    public SmartFormFieldActorParamter() {
        // Blank definition tagged with the SmartFormFieldActor parser type; nothing is parsed.
        ActorDef entity = new ActorDef();
        entity.setActorDescription("在线表单字段参与者");
        entity.setActorParser(ActorParserType.SmartFormFieldActor.toString());
        this.setActorDef(entity);
    }

    public SmartFormFieldActorParamter(ActorDef actorDef, String activityName) {
        this.setActorDef(actorDef);
        this.setActorXml(ActorParserHelper.actorDefToXml(actorDef));
        initail(activityName);

    }

    /**
     * The string is stored and converted in the same way as actor XML in the other constructors. A
     * null or blank value returns with nothing set.
     */
    public SmartFormFieldActorParamter(String actorJson, String activityName) {
        if (StringUtil.isNullOrWhiteSpace(actorJson)) {
            return;
        }
        this.setActorXml(actorJson);
        ActorDef data = ActorParserHelper.actorXmlToEntity(actorJson);
        this.setActorDef(data);
        this.initail(activityName);
    }

    public void resetInitail(String activityName) {
        this.initail(activityName);
    }

    private void initail(String activityName) {
        if (this.getActorDef() != null) {
            // A blank input only prints a stack trace, and field and title are still copied below.
            if (StringUtil.isNullOrWhiteSpace(this.getActorInputParam())) {
                try {
                    throw new Exception(StringUtil.format("【{0}参与者参数不能为空！", activityName));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Field and title are overwritten on each initail, so resetInitail picks up edits made
            // to the ActorDef.
            this.setField(this.getActorInputParam());
            this.setTitle(this.getActorInputParamDes());

        } else {
            // Without an ActorDef nothing is copied and the message is only logged.
            String message = StringUtil.format("在线表单字段参与者解析参数出错，找不到{0} {1}解析器所需要的参数！", activityName,
                    ActorParserType.SmartFormFieldActor.toString());
            LogUtil.writeLog(message, this.getClass());
        }
    }
}
