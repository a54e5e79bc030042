/*
 * Holds the definition of one way to pick the people assigned to a process node: the parser that
 * resolves them, its input parameter and description, options, baseline settings, the rule for
 * merging results, and extra relation and drill-down settings. Two derived getters turn the stored
 * calculation rule and parser strings into enum constants, so those strings must hold exact
 * constant names; the calculation rule may also be blank. Several fields are public and can be
 * changed directly as well as through their setters.
 */
package com.mibenex.process.engine.api.entity;

import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.process.engine.api.enums.ActorParserType;
import com.mibenex.process.engine.api.enums.CalculationRuleEnum;

import java.io.Serializable;

public class ActorDef implements Serializable {
    private String actorId;

    public String directType;
    public String relationTypeParamDes;
    public String relationTypeParam;
    /**
     * drillLevelNum defaults to 0 and isListPage to false when they are never set.
     */
    public int drillLevelNum;

    public boolean isListPage;

    public String customDialogType;

    /**
     *经办人员标识
     */
    public String getActorId() {
        return this.actorId;
    }

    public void setActorId(String value) {
        this.actorId = value;
    }

    private int orderNum;
    /**
     *接线序号
     */
    public int getOrderNum() {
        return this.orderNum;
    }

    public void setOrderNum(int value) {
        this.orderNum = value;
    }

    private String actorParser;

    /**
     *节点经办人员解析器
     */
    public String getActorParser() {
        return this.actorParser;
    }

    public void setActorParser(String value) {
        this.actorParser = value;
    }

    private String actorInputParam;

    /**
     *输入参数
     */
    public String getActorInputParam() {
        return this.actorInputParam;
    }

    public void setActorInputParam(String value) {
        this.actorInputParam = value;
    }

    private String actorInputParamDes;

    /**
     *输入参数备注
     */
    public String getActorInputParamDes() {
        return this.actorInputParamDes;
    }

    public void setActorInputParamDes(String value) {
        this.actorInputParamDes = value;
    }
    private String actorOptions;
    /**
     *配置参数
     */
    public String getActorOptions() {
        return this.actorOptions;
    }
    public void setActorOptions(String value) {
        this.actorOptions = value;
    }

    /**
     * Baseline settings are held by reference; getBaselineParam returns this same object, so
     * changes made through it change this definition.
     */
    private BaselineParam baselineParam;

    /**
     *基线参数
     */
    public BaselineParam getBaselineParam() {
        return this.baselineParam;
    }
    public void setBaselineParam(BaselineParam value) {
        this.baselineParam = value;
    }

    private String calculationRule;

    /**
     *合并规则校验值
     */
    public String getCalculationRule() {
        return this.calculationRule;
    }

    public void setCalculationRule(String value) {
        this.calculationRule = value;
    }

    private String actorDescription;

    /**
     *经办人员描述说明
     */
    public String getActorDescription() {
        return this.actorDescription;
    }

    public void setActorDescription(String value) {
        this.actorDescription = value;
    }

    public void setIsListPage(boolean isListPage) {
        this.isListPage = isListPage;
    }
    public boolean getIsListPage() {
        return this.isListPage;
    }
    public String getCustomDialogType() {
        return customDialogType;
    }

    public void setCustomDialogType(String customDialogType) {
        this.customDialogType = customDialogType;
    }

    /**
     * Returns UnionAll when calculationRule is blank according to StringUtil.isNullOrWhiteSpace.
     * Otherwise the text is passed to Enum.valueOf, which is case-sensitive and throws
     * IllegalArgumentException when no constant has exactly that name, so a wrongly cased value
     * fails rather than falling back to the default.
     */
    public CalculationRuleEnum getGetCalculationRuleEnum() {
        if(StringUtil.isNullOrWhiteSpace(this.getCalculationRule()))
        {
            return CalculationRuleEnum.UnionAll;
        }
        return CalculationRuleEnum.valueOf(this.getCalculationRule());
    }

    /**
     * Unlike the calculation rule, there is no default here: actorParser goes straight to
     * Enum.valueOf. That call throws NullPointerException when the value is null and
     * IllegalArgumentException when it names no ActorParserType constant.
     */
    public ActorParserType getGetActorParserType() {
        return ActorParserType.valueOf(this.getActorParser());
    }

    public String getRelationTypeParamDes() {
        return relationTypeParamDes;
    }

    public void setRelationTypeParamDes(String relationTypeParamDes) {
        this.relationTypeParamDes = relationTypeParamDes;
    }

    public String getRelationTypeParam() {
        return relationTypeParam;
    }

    public void setRelationTypeParam(String relationTypeParam) {
        this.relationTypeParam = relationTypeParam;
    }

    public int getDrillLevelNum() {
        return drillLevelNum;
    }

    public void setDrillLevelNum(int drillLevelNum) {
        this.drillLevelNum = drillLevelNum;
    }

    public String getDirectType() {
        return directType;
    }

    public void setDirectType(String directType) {
        this.directType = directType;
    }
}
