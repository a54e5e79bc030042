/*
 * Describes a department actor whose settings are the inherited baseline parameters. The
 * constructors that take XML or an ActorDef store both forms and call initail, which binds those
 * parameters and then validates them with the activity name. A null definition is only logged.
 * resetInitail repeats the bind and the validation.
 */
package com.mibenex.process.engine.actorParamter;

import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.process.engine.actors.ActorParserHelper;
import com.mibenex.process.engine.api.entity.ActorDef;
import com.mibenex.process.engine.api.enums.ActorParserType;
import com.mibenex.system.security.utils.LogUtil;

/**
 * {部门参与者参数类}
 */
public class DepartActorParamter extends ActorParamterBaselineParm {
    /**
     * Only a default definition is set here; the baseline parameters are not bound until
     * resetInitail is called.
     */
    public DepartActorParamter() {
        ActorDef actorDef = new ActorDef();
        actorDef.setActorDescription("部门参与者");
        actorDef.setActorParser(ActorParserType.DepartActor.toString());
        this.setActorDef(actorDef);
    }

    /**
     * 部门参与者参数
     *
     * @param actorDef
     */
    public DepartActorParamter(ActorDef actorDef, String activityName) {
        this.setActorDef(actorDef);
        this.setActorXml(ActorParserHelper.actorDefToXml(actorDef));
        initail(activityName);
    }

    /**
     * 部门参与者参数
     *
     * @param actorXml 部门参与者Xml参数
     */
    public DepartActorParamter(String actorXml, String activityName) {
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
            // Binding is called before validation, so whatever bindBaselineParms sets is already
            // in place when validateBaselineParms runs.
            this.bindBaselineParms();
            validateBaselineParms(activityName);
        } else {
            String msg = StringUtil.format("指定部门用户参与者解析参数出错，找不到{0} {1}解析器所需要的参数！", activityName, ActorParserType.DepartActor.toString());
            LogUtil.writeLog(msg, this.getClass());
        }
    }

}
