/*
 * Exposes an actor's configuration: id, order number, parser type, input parameters, options,
 * baseline and rule settings, plus the actor XML and its definition object.
 */
package com.mibenex.process.engine.api.interfaces;

import com.alibaba.fastjson.JSONObject;
import com.mibenex.process.engine.api.entity.ActorDef;
import com.mibenex.process.engine.api.entity.BaselineParam;
import com.mibenex.process.engine.api.enums.ActorParserType;
import com.mibenex.process.engine.api.enums.CalculationRuleEnum;

/** 
 参与者参数
*/
public interface IActorParamter
{

	/**
	 参与者Id
	 
	*/
	String getActorId();
	
	/**
	 序号
	 
	*/
	int getOrderNum();

	
	ActorParserType getActorParser();
	
	/** 
	 参与者输入参数
	 
	*/
	String getActorInputParamDes();
	/** 
	 参与者输入参数Json
	 
	*/
	String getActorInputParam();
	/** 
	 参与者解析参数
	 
	*/
	JSONObject getActorOptions();
	
	BaselineParam getBaselineParam();
	CalculationRuleEnum getCalculationRule();
	String getActorDescription();

	void setActorXml(String value);
	String getActorXml();
	ActorDef getActorDef();
	void setActorDef(ActorDef value);
	
	/**
	 * Takes an actor XML string and declares throws Exception, so every caller must catch or
	 * propagate it.
	 */
	void resetInitail(String actorXml) throws Exception;
}
