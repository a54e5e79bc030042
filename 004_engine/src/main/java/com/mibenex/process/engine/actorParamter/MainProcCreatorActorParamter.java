/*
 * Describes the main-process-creator actor, which needs no parameters beyond its ActorDef. The
 * constructors build a default definition with the UnionAll calculation rule, parse one from XML,
 * or take one and serialize it back to XML. initail only logs when the definition is null, and
 * resetInitail runs the same check.
 */
package com.mibenex.process.engine.actorParamter;

import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.process.engine.actors.ActorParserHelper;
import com.mibenex.process.engine.api.entity.ActorDef;
import com.mibenex.process.engine.api.enums.ActorParserType;
import com.mibenex.process.engine.api.enums.CalculationRuleEnum;
import com.mibenex.system.security.utils.LogUtil;

/**
 * {主流程发起人参与者参数类}
 */
public class MainProcCreatorActorParamter extends ActorParamter {
    public MainProcCreatorActorParamter() {
        ActorDef actorDef = new ActorDef();
        actorDef.setActorDescription("主流程发起人参与者");
        actorDef.setActorParser(ActorParserType.MainProcCreatorActor.toString());
        actorDef.setCalculationRule(CalculationRuleEnum.UnionAll.toString());
        this.setActorDef(actorDef);
    }

    /**
     * 主流程发起人参与者参数
     *
     * @param activityName 节点名称
     * @param actorXml
     */
    public MainProcCreatorActorParamter(String actorXml, String activityName) {
        // Blank XML returns before the XML or the definition is stored.
        if (StringUtil.isNullOrWhiteSpace(actorXml)) {
            return;
        }
        this.setActorXml(actorXml);
        ActorDef actorJsonEntity = ActorParserHelper.actorXmlToEntity(actorXml);
        this.setActorDef(actorJsonEntity);
        initail(activityName);
    }

    /**
     * 构造函数
     *
     * @param actorsJsonEntity 参与者实体信息
     * @param activityName     节点名称
     */
    public MainProcCreatorActorParamter(ActorDef actorsJsonEntity, String activityName) {
        // The XML is regenerated from the definition so that both forms match.
        this.setActorDef(actorsJsonEntity);
        this.setActorXml(ActorParserHelper.actorDefToXml(actorsJsonEntity));
        initail(activityName);
    }

    public void resetInitail(String activityName) {
        initail(activityName);
    }

    /**
     * A present definition passes with no further checks; only a null one is logged.
     */
    public void initail(String activityName) {
        if (this.getActorDef() == null) {
            String msg = StringUtil.format("解析参数出错，找不到{0}{1}解析器所需要的参数！", activityName, ActorParserType.MainProcCreatorActor.toString());
            LogUtil.writeLog(msg, this.getClass());
        }
    }
}
