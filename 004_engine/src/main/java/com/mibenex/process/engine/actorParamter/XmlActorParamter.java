/*
 * Holds an XML actor whose only setting, the XML file name, is the raw input parameter of its
 * ActorDef. The two parsing constructors set the ActorDef and the XML and call initail. initail
 * stores the name first and then reports a blank value to the log and to a printed stack trace,
 * without throwing to the caller.
 */
package com.mibenex.process.engine.actorParamter;

import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.process.engine.actors.ActorParserHelper;
import com.mibenex.process.engine.api.entity.ActorDef;
import com.mibenex.process.engine.api.enums.ActorParserType;
import com.mibenex.system.security.utils.LogUtil;

public class XmlActorParamter extends ActorParamter {

    /**
     * Raw input parameter, copied on each initail.
     */
    private String xmlFileName;

    /// <summary>
    /// Xml 文件名称
    /// </summary>
    public String getXmlFileName() {
        return xmlFileName;
    }

    public void setXmlFileName(String value) {
        xmlFileName = value;
    }

    /**
     * 初始化一个新的XmlActorParamter类的实例
     */
    public XmlActorParamter() {
        // Blank definition tagged with the XmlActor parser type; nothing is parsed.
        ActorDef entity = new ActorDef();
        entity.setActorDescription("XML参与者");
        entity.setActorParser(ActorParserType.XmlActor.toString());
        this.setActorDef(entity);
    }

    /**
     * A null or blank XML returns with the ActorDef and the file name unset.
     */
    public XmlActorParamter(String actorXml, String activityName) {
        if (StringUtil.isNullOrWhiteSpace(actorXml)) {

            return;
        }
        this.setActorXml(actorXml);
        ActorDef data = ActorParserHelper
                .actorXmlToEntity(actorXml);
        this.setActorDef(data);
        initail(activityName);
    }

    public XmlActorParamter(ActorDef actorDef, String activityName) {
        this.setActorDef(actorDef);
        this.setActorXml(ActorParserHelper.actorDefToXml(actorDef));
        initail(activityName);
    }

    public void resetInitail(String activityName) {
        initail(activityName);
    }


    private void initail(String activityName) {

        if (this.getActorDef() != null) {

            // The value is stored before the check, so a blank name is still kept.
            this.setXmlFileName(this.getActorInputParam());

            if (StringUtil.isNullOrWhiteSpace(this.getXmlFileName())) {
                try {
                    // Caught right away: the message goes to the log and to a stack trace, and
                    // construction completes normally.
                    throw new Exception(StringUtil.format("【{0}】XmlFileName不能为空！", activityName));
                } catch (Exception e) {

                    LogUtil.writeLog(e.toString(), this.getClass());
                    e.printStackTrace();
                }
            }

        } else {
            // Without an ActorDef the file name keeps its earlier value and only a log entry is
            // written.
            String message = StringUtil.format("解析参数出错，找不到{0} {1}解析器所需要的参数！", activityName, ActorParserType.XmlActor.toString());
            LogUtil.writeLog(message, this.getClass());
        }
    }
}
