/*
 * Holds the actor definition for a participant that is the process starter. It carries no parsed
 * fields of its own, so initail only checks that a definition is present.
 */
package com.mibenex.process.engine.actorParamter;

import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.process.engine.actors.ActorParserHelper;
import com.mibenex.process.engine.api.entity.ActorDef;
import com.mibenex.process.engine.api.enums.ActorParserType;
import com.mibenex.process.engine.api.enums.CalculationRuleEnum;
import com.mibenex.system.security.utils.LogUtil;

/**
 * 本流程发起人参与者参数
 */
public class ProcCreatorActorParamter extends ActorParamter {
    /**
     * 构造函数
     */
    public ProcCreatorActorParamter() {
        // Unlike the other constructors, the default one also sets the UnionAll calculation rule
        // on its new definition.
        ActorDef entity = new ActorDef();
        entity.setActorDescription("本流程发起人参与者");
        entity.setActorParser(ActorParserType.ProcCreatorActor.toString());
        entity.setCalculationRule(CalculationRuleEnum.UnionAll.toString());
        this.setActorDef(entity);
    }

    public ProcCreatorActorParamter(String actorXml, String activityName) {
        // Null or blank XML returns at once, leaving the definition unset.
        if (StringUtil.isNullOrWhiteSpace(actorXml)) return;
        this.setActorXml(actorXml);
        ActorDef data = ActorParserHelper.actorXmlToEntity(actorXml);
        this.setActorDef(data);
        initail(activityName);
    }

    public ProcCreatorActorParamter(ActorDef actorDef, String activityName) {
        this.setActorDef(actorDef);
        this.setActorXml(ActorParserHelper.actorDefToXml(actorDef));
        // The XML form is generated from the given definition before the check runs.
        initail(activityName);
    }

    /**
     * 重新初始化参数
     * @param activityName 活动节点名称
     */
    public void resetInitail(String activityName) {
        this.initail(activityName);
    }

    /**
     * 初始化参数
     */
    public void initail(String activityName) {
        // A missing definition is only logged; nothing is thrown and no state changes.
        if (this.getActorDef() == null) {
            String message = StringUtil.format("解析参数出错，找不到{0}{1}解析器所需要的参数！", activityName, ActorParserType.ProcCreatorActor.toString());
            LogUtil.writeLog(message, this.getClass());
        }
    }
}
