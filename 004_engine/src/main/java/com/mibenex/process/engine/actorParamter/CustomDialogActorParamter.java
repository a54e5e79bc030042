/*
 * Holds a custom-dialog actor, made of the dialog type and the dialog name, both read from its
 * ActorDef. The constructors that take arguments store the definition and its XML form, then
 * initail copies the definition's custom dialog type into customDialogType and its input parameter
 * into customDialogName. A null definition is only logged and leaves both fields unchanged.
 * resetInitail repeats the copy after the definition is replaced.
 */
package com.mibenex.process.engine.actorParamter;

import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.process.engine.actors.ActorParserHelper;
import com.mibenex.process.engine.api.entity.ActorDef;
import com.mibenex.process.engine.api.enums.ActorParserType;
import com.mibenex.system.security.utils.LogUtil;

/**
 * {自定义对话框类型参与者参数类}
 */
public class CustomDialogActorParamter extends ActorParamter {
    /**
     * 自定义对话框类型名称
     */
    private String customDialogType;

    public String getCustomDialogType() {
        return customDialogType;
    }

    public void setCustomDialogType(String value) {
        customDialogType = value;
    }

    /**
     * 自定义对话框类名
     */
    private String customDialogName;

    public String getCustomDialogName() {
        return customDialogName;
    }

    public void setCustomDialogName(String value) {
        customDialogName = value;
    }

    /**
     * initail is not called here, so both dialog fields stay null until resetInitail runs.
     */
    public CustomDialogActorParamter() {
        ActorDef actorDef = new ActorDef();
        actorDef.setActorDescription("自定义对话框参与者");
        actorDef.setActorParser(ActorParserType.CustomDialogActor.toString());
        this.setActorDef(actorDef);
    }

    /**
     * 自定义对话框类型参与者参数
     *
     * @param actorDef
     */
    public CustomDialogActorParamter(ActorDef actorDef, String activityName) {
        this.setActorDef(actorDef);
        this.setActorXml(ActorParserHelper.actorDefToXml(actorDef));
        initail(activityName);
    }

    /**
     * 自定义对话框参数
     *
     * @param xml 自定义对话框类型参与者Xml。
     */
    public CustomDialogActorParamter(String xml, String activityName) {
        // Blank XML leaves the instance empty: no XML, no definition and no dialog fields.
        if (StringUtil.isNullOrWhiteSpace(xml)) {
            return;
        }
        this.setActorXml(xml);
        ActorDef actorJsonEntity = ActorParserHelper.actorXmlToEntity(xml);
        setActorDef(actorJsonEntity);
        initail(activityName);
    }

    public void resetInitail(String activityName) {
        initail(activityName);
    }

    private void initail(String activityName) {
        if (this.getActorDef() != null) {
            setCustomDialogType(this.getActorDef().getCustomDialogType());
            // The dialog name comes from the definition's actor input parameter, and neither field
            // is checked for blank values.
            this.setCustomDialogName(getActorDef().getActorInputParam());

        } else {
            // The message names the actor by a fixed label and does not use activityName.
            String msg = StringUtil.format("{0}参与者解析参数出错，找不到{1}解析器所需要的参数！", "自定义对话框参与者", ActorParserType.CustomDialogActor.toString());
            LogUtil.writeLog(msg, this.getClass());
        }
    }
}
