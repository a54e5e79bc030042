/*
 * Holds a direct-relation actor: the relation names and codes parsed from the actor input
 * parameter, the direction type from the ActorDef, and the inherited baseline parameters. The
 * constructors that take arguments store the definition and its XML, then initail turns the input
 * JSON array of text/value items into relName and relCode, looks up the definition's direct type
 * name with DirectTypeEnum.getByName, and binds and validates the baseline parameters. A null
 * definition is only logged, and resetInitail reruns the whole step.
 */
package com.mibenex.process.engine.actorParamter;

import com.mibenex.base.core.entity.TextValue;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.process.engine.actors.ActorParserHelper;
import com.mibenex.process.engine.api.entity.ActorDef;
import com.mibenex.process.engine.api.enums.ActorParserType;
import com.mibenex.process.engine.api.enums.DirectTypeEnum;
import com.mibenex.system.security.utils.LogUtil;

import java.util.List;

/**
 * {直线关系参与者参数类}
 */
public class DirectRelationActorParamter extends ActorParamterBaselineParm {
    /**
     * 关系类型
     */
    private DirectTypeEnum directType;

    public DirectTypeEnum getDirectType() {
        return directType;
    }

    public void setDirectType(DirectTypeEnum value) {
        directType = value;
    }

    /**
     * 直线关系名称
     */
    private String relName;

    public String getRelName() {
        return relName;
    }

    public void setRelName(String value) {
        relName = value;
    }

    /**
     * Relation codes, built from the value of each parsed item; relName is built from the texts of
     * the same list.
     */
    private String relCode;

    public String getRelCode() {
        return relCode;
    }

    public void setRelCode(String value) {
        relCode = value;
    }

    /**
     * Only a default definition is set here; no parsing runs, so the relation fields and
     * directType stay null.
     */
    public DirectRelationActorParamter() {
        ActorDef actorDef = new ActorDef();
        actorDef.setActorDescription("直线关系参与者");
        actorDef.setActorParser(ActorParserType.DirectRelationActor.toString());
        this.setActorDef(actorDef);
    }

    /**
     * 直线关系参与者-构造函数
     *
     * @param actorJsonEntity
     */
    public DirectRelationActorParamter(ActorDef actorJsonEntity, String activityName) {
        this.setActorDef(actorJsonEntity);
        this.setActorXml(ActorParserHelper.actorDefToXml(actorJsonEntity));
        initail(activityName);
    }

    /**
     * 直线关系参与者-构造函数
     *
     * @param xml 直线关系参与者Xml。
     */
    public DirectRelationActorParamter(String xml, String activityName) {
        // Blank XML returns with nothing stored.
        if (StringUtil.isNullOrWhiteSpace(xml)) {
            return;
        }
        this.setActorXml(xml);
        ActorDef actorJsonEntity = ActorParserHelper.actorXmlToEntity(xml);
        this.setActorDef(actorJsonEntity);
        initail(activityName);
    }

    public void resetInitail(String activityName) {
        initail(activityName);
    }

    private void initail(String activityName) {
        if (this.getActorDef() != null) {
            // A blank input parameter is logged. The parsing below still runs on it and gives
            // empty relation names and codes.
            if (StringUtil.isNullOrWhiteSpace(getActorInputParam())) {
                try {
                    throw new Exception(StringUtil.format("【{0}直线关系参与者参数不能为空！", activityName));
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.writeLog(e.getMessage(), this.getClass());
                }
            }

            // This one JSON array supplies both the name string and the code string, taken from
            // each item's text and value.
            List<TextValue> listRoles = JsonHelper.jsonArrToObject( getActorInputParam(),TextValue.class);
            //直线关系名称集合
            this.setRelName(CollectionUtil.listT2String(listRoles, "text"));
            //直线关系编码集合
            this.setRelCode(CollectionUtil.listT2String(listRoles, "value"));
            // The enum constant is looked up by the type name stored in the definition.
            this.setDirectType(DirectTypeEnum.getByName(getActorDef().getDirectType()));
            // The baseline bind and validation come after the relation fields are set.
            this.bindBaselineParms();
            validateBaselineParms(activityName);
        } else {
            String msg = StringUtil.format("直线关系参与者解析参数出错，找不到{0} {1}解析器所需要的参数！", activityName, ActorParserType.DirectRelationActor.toString());
            LogUtil.writeLog(msg, this.getClass());
        }
    }
}
