/*
 * Describes the current-login actor, which needs no parameters beyond its ActorDef. The
 * constructors build a default definition, parse one from XML, or take one and serialize it back
 * to XML. initail only logs when no definition is present, and resetInitail runs that check again.
 */
package com.mibenex.process.engine.actorParamter;

import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.process.engine.actors.ActorParserHelper;
import com.mibenex.process.engine.api.entity.ActorDef;
import com.mibenex.process.engine.api.enums.ActorParserType;
import com.mibenex.process.engine.api.enums.CalculationRuleEnum;
import com.mibenex.system.security.utils.LogUtil;

/**
 * 当前用户参与者参数类
 */
public class CurrentLoginActorParamter extends ActorParamter {
	public CurrentLoginActorParamter() {
		ActorDef actorDef = new ActorDef();
		actorDef.setActorDescription("当前用户参与者");
		actorDef.setActorParser(ActorParserType.CurrentLoginActor.toString());
		// The default definition also sets the UnionAll calculation rule.
		actorDef.setCalculationRule(CalculationRuleEnum.UnionAll.toString());
		this.setActorDef(actorDef);
	}

	/**
	 * 当前用户参与者参数
	 * 
	 * @param actorXml
	 * @param activityName
	 *            节点名称
	 */
	public CurrentLoginActorParamter(String actorXml, String activityName) {
		// Blank XML returns before anything is stored, so this constructor sets no XML or
		// definition.
		if (StringUtil.isNullOrWhiteSpace(actorXml))
			return;
		this.setActorXml(actorXml);
		ActorDef actorJsonEntity = ActorParserHelper.actorXmlToEntity(actorXml);
		setActorDef(actorJsonEntity);
		initail(activityName);
	}

	/**
	 * 构造函数
	 * 
	 * @param actorsJsonEntity
	 *            参与者实体信息
	 */
	public CurrentLoginActorParamter(ActorDef actorsJsonEntity, String activityName) {
		this.setActorDef(actorsJsonEntity);
		this.setActorXml(ActorParserHelper.actorDefToXml(actorsJsonEntity));
		initail(activityName);
	}

	public void resetInitail(String activityName) {
		initail(activityName);
	}

	/**
	 * It does no parsing: a present definition passes with no checks, and a null one is only
	 * logged.
	 */
	public void initail(String activityName) {
		if (this.getActorDef() == null) {
			String msg = StringUtil.format("解析参数出错，找不到{0}{1}解析器所需要的参数！", activityName, ActorParserType.CurrentLoginActor.toString());
			LogUtil.writeLog(msg, this.getClass());
		}
	}
}
