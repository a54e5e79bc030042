/*
 * Wraps one ActorDef definition and exposes its fields as the parameter values that actor
 * parameter subclasses and their callers read. Almost every getter reads straight through to the
 * current ActorDef, so setActorDef must run first or those getters throw a NullPointerException.
 * The options column is kept as JSON text and parsed again on each getActorOptions call, so
 * getExtendParms and each subclass initialiser get a fresh JSONObject.
 */
package com.mibenex.process.engine.actorParamter;

import com.alibaba.fastjson.JSONObject;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.process.engine.actors.ActorParserHelper;
import com.mibenex.process.engine.api.entity.ActorDef;
import com.mibenex.process.engine.api.entity.BaselineParam;
import com.mibenex.process.engine.api.enums.ActorParserType;
import com.mibenex.process.engine.api.enums.CalculationRuleEnum;
import com.mibenex.process.engine.api.interfaces.IActorParamter;

import java.io.Serializable;

public abstract class ActorParamter implements IActorParamter, Serializable {
    public String getActorId() {
        return getActorDef().getActorId();
    }

    /**
     * Returns "" when there are no options or the key is absent; otherwise every "〈" becomes "<",
     * so a stored "〈x" comes back as "<x".
     */
    public String getExtendParms()
    {
        if (getActorOptions() != null && getActorOptions().containsKey("extendParms")) {
            return getActorOptions().getString("extendParms").replace("〈", "<");
        }
        return "";
    }

    /**
     * Gives null for null or empty options text, so callers must check for null before reading
     * keys.
     */
    public JSONObject getActorOptions()
    {
        String actorOptions = getActorDef().getActorOptions();
        if (StringUtil.isNotEmpty(actorOptions)) {
            return JSONObject.parseObject(actorOptions);
        }
        return null;
    }

    public int getOrderNum() {
        return getActorDef().getOrderNum();
    }
    /**
     * The stored parser name must match an ActorParserType constant exactly, or Enum.valueOf
     * throws IllegalArgumentException.
     */
    public ActorParserType getActorParser() {
        return ActorParserType.valueOf(getActorDef().getActorParser());
    }

    public String getRelationTypeParamDes() {
        return getActorDef().getRelationTypeParamDes();
    }
    public String getRelationTypeParam() {
        return getActorDef().getRelationTypeParam();
    }

    public String getActorInputParamDes() {
        return getActorDef().getActorInputParamDes();
    }
    public String getActorInputParam() {
        return getActorDef().getActorInputParam();
    }
    public BaselineParam getBaselineParam() {
        return getActorDef().getBaselineParam();
    }
    /**
     * Null, empty or whitespace-only text such as "  " falls back to UnionAll; any other text must
     * name a constant exactly.
     */
    public CalculationRuleEnum getCalculationRule() {
        if (StringUtil.isNullOrWhiteSpace(getActorDef().getCalculationRule())) {
            return CalculationRuleEnum.UnionAll;
        }
        return CalculationRuleEnum.valueOf(getActorDef().getCalculationRule());
    }
    public String getActorDescription() {
        return getActorDef().getActorDescription();
    }

    private String actorXml = "";
    public void setActorXml(String value)
    {
        actorXml = value;
    }
    /**
     * With no XML set and a definition present, the XML is rebuilt from the definition on every
     * call and not kept in actorXml; once a value is set it wins even if the definition changes
     * later.
     */
    public String getActorXml()
    {
        if (actorXml.equals("") && getActorDef() != null)
        {
            return ActorParserHelper.actorDefToXml(getActorDef());
        }
        return actorXml;
    }

    public String getActorJson() {
        return ActorParserHelper.actorDefToJson(getActorDef());
    }

    private ActorDef actorDef;
    public ActorDef getActorDef() {
        return actorDef;
    }

    public void setActorDef(ActorDef value) {
        actorDef = value;
    }
}
