/*
 * Describes a free-choice actor, which carries the inherited baseline parameters but reads none of
 * them here. The constructors build a default ActorDef, parse one from XML, or take one and
 * serialize it to XML. initail only logs when the definition is null, and resetInitail repeats
 * that check.
 */
package com.mibenex.process.engine.actorParamter;

import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.process.engine.actors.ActorParserHelper;
import com.mibenex.process.engine.api.entity.ActorDef;
import com.mibenex.process.engine.api.enums.ActorParserType;
import com.mibenex.system.security.utils.LogUtil;

/**
 * {自由选择参与者}
 */
public class FreeChoiceActorParamter extends ActorParamterBaselineParm {
    public FreeChoiceActorParamter() {
        ActorDef actorDef = new ActorDef();
        actorDef.setActorDescription("自由选择参与者");
        actorDef.setActorParser(ActorParserType.FreeChoiceActor.toString());

        this.setActorDef(actorDef);
    }

    /**
     * 自由选择参与者参数
     *
     * @param actorJsonEntity
     */
    public FreeChoiceActorParamter(ActorDef actorJsonEntity, String activityName) {
        this.setActorDef(actorJsonEntity);
        this.setActorXml(ActorParserHelper.actorDefToXml(actorJsonEntity));
        initail(activityName);
    }

    /**
     * 自由选择参与者
     *
     * @param actorXml 获取节点关联的参与者对象xml
     */
    public FreeChoiceActorParamter(String actorXml, String activityName) {
        // Blank XML returns before anything is stored.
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

    /**
     * No bind or validation happens here; a present definition passes with no checks.
     */
    private void initail(String activityName) {
        if (this.getActorDef() == null) {
            // The message uses a fixed actor label and does not include activityName.
            String msg = StringUtil.format("{0}参与者解析参数出错，找不到{1}解析器所需要的参数！", "自由选择参与者", ActorParserType.FreeChoiceActor.toString());
            LogUtil.writeLog(msg, this.getClass());
        }
    }
}
