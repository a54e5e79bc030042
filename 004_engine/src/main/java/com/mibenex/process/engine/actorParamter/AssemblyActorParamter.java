/*
 * Actor parameter that names a Java class to use, taken from the definition's input param, plus an
 * optional javaParms string from the options. It is built empty, from an ActorDef, or from actor
 * XML. The two filling constructors keep both the definition and its XML and then run initail;
 * resetInitail runs initail again after the definition changes.
 */
package com.mibenex.process.engine.actorParamter;

import com.alibaba.fastjson.JSONObject;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.process.engine.actors.ActorParserHelper;
import com.mibenex.process.engine.api.entity.ActorDef;
import com.mibenex.process.engine.api.enums.ActorParserType;
import com.mibenex.system.security.utils.LogUtil;

public class AssemblyActorParamter extends ActorParamter {
    private String assemblyFullName;

    public String getAssemblyFullName() {
        return assemblyFullName;
    }

    public void setAssemblyFullName(String value) {
        assemblyFullName = value;
    }

    /**
     * Builds an empty definition holding only a description and the AssemblyActor parser type;
     * initail does not run, so assemblyFullName and javaParms stay null.
     */
    public AssemblyActorParamter() {
        ActorDef entity = new ActorDef();
        entity.setActorDescription("自定义扩展类参与者");
        entity.setActorParser(ActorParserType.AssemblyActor.toString());
        this.setActorDef(entity);
    }

    public AssemblyActorParamter(ActorDef actorJsonEntity, String activityName) throws Exception {
        setActorDef(actorJsonEntity);
        //xml也带上
        setActorXml(ActorParserHelper.actorDefToXml(actorJsonEntity));

        initail(activityName);
    }

    public AssemblyActorParamter(String actorXml, String activityName) throws Exception {
        // Blank XML leaves the object with no definition and empty XML, and no exception is
        // raised.
        if (StringUtil.isNullOrWhiteSpace(actorXml)) {
            return;
        }
        //保留原来的xml
        setActorXml(actorXml);
        ActorDef data = ActorParserHelper.actorXmlToEntity(actorXml);
        this.setActorDef(data);
        initail(activityName);
    }

    public void resetInitail(String activityName) throws Exception {
        initail(activityName);
    }

    /**
     * Throws when the class name is blank; a missing definition is only logged.
     */
    private void initail(String activityName) throws Exception {
        if (getActorDef() != null) {
            setAssemblyFullName(this.getActorInputParam());

            JSONObject options = getActorOptions();
            String javaParms = "";
            if (options != null) {
                // getString gives null for a missing key, so javaParms can end up null here, while
                // it stays "" when there are no options at all.
                javaParms = options.getString("javaParms");
                if (javaParms != null) {
                    javaParms = javaParms.replace("〈", "<");
                }
            }
            setJavaParms(javaParms);

            // javaParms is already stored when this throws, so a failed call still changes it.
            if (StringUtil.isNullOrWhiteSpace(getAssemblyFullName())) {
                throw new Exception(StringUtil.format("【{0}】AssemblyFullName扩展类不能为空！",activityName));
            }
        } else {
            // A null definition, for example when the XML parses to nothing, is only logged, and
            // the fields keep their earlier values.
            String message = StringUtil.format("解析参数出错，找不到{0}解析器所需要的参数！", ActorParserType.AssemblyActor.toString());
            LogUtil.writeLog(message, this.getClass());
        }
    }

    public String getJavaParms() {
        return javaParms;
    }

    public void setJavaParms(String javaParms) {
        this.javaParms = javaParms;
    }

    private String javaParms;
}
