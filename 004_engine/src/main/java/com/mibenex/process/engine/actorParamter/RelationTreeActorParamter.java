/*
 * Holds the settings of a reporting-tree actor, read either from an ActorDef passed in or from
 * actor XML. The two parsing constructors store both the ActorDef and its XML form, then run
 * initail. initail turns the JSON input parameter and the relation-type parameter into title/key
 * and title/code strings, copies the direction and drill depth from the ActorDef, and then binds
 * and validates the baseline parameters inherited from ActorParamterBaselineParm. The no-argument
 * constructor only creates an ActorDef tagged with the RelationTreeActor parser type, so the
 * derived fields stay unset until resetInitail runs.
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

public class RelationTreeActorParamter extends ActorParamterBaselineParm {

    /**
     * Built from the text entries of the input parameter's JSON array; relationKey is built from
     * the value entries of the same array.
     */
    private String relationTitle;
    private String relationKey;
    /**
     * Built from the value entries of the relation-type parameter; relationTypeTitle is built from
     * its text entries.
     */
    private String relationTypeCode;
    private String relationTypeTitle;
    /**
     * Copied from the ActorDef; stays 0 if initail never runs.
     */
    private int drillLevelNum;
    private DirectTypeEnum directType;

    /**
     * @return 汇报关系方向
     */
    public DirectTypeEnum getDirectType() {
        return directType;
    }

    public void setDirectType(DirectTypeEnum value) {
        directType = value;
    }

    /**
     * Builds a blank definition with only a description and the parser type, and does not call
     * initail, so nothing is parsed here.
     */
    public RelationTreeActorParamter() {
        ActorDef entity = new ActorDef();
        entity.setActorDescription("汇报树参与者");
        entity.setActorParser(ActorParserType.RelationTreeActor.toString());
        this.setActorDef(entity);
    }

    /**
     * Regenerates the XML from the given ActorDef so that both stored forms describe the same
     * actor before parsing.
     */
    public RelationTreeActorParamter(ActorDef actorJsonEntity, String activityName) {
        this.setActorDef(actorJsonEntity);
        this.setActorXml(ActorParserHelper.actorDefToXml(actorJsonEntity));
        initail(activityName);
    }


    /**
     * A null or blank XML returns at once and leaves both the ActorDef and the XML unset.
     * Otherwise the XML is converted first, because initail does nothing but log when no ActorDef
     * is present.
     */
    public RelationTreeActorParamter(String actorXml, String activityName) {
        if (StringUtil.isNullOrWhiteSpace(actorXml)) {
            return;

        }
        this.setActorXml(actorXml);
        ActorDef data = ActorParserHelper
                .actorXmlToEntity(actorXml);
        this.setActorDef(data);
        initail(activityName);
    }

    /**
     * Runs the parse again on the current ActorDef and overwrites all six derived fields.
     */
    public void resetInitail(String activityName) {
        initail(activityName);
    }


    private void initail(String activityName) {
        if (this.getActorDef() != null) {

            // A blank input parameter only prints a stack trace here; the code below still parses
            // it.
            if (StringUtil.isNullOrWhiteSpace(this.getActorInputParam())) {
                try {
                    throw new Exception(StringUtil.format("【{0}汇报树参与者参数不能为空！", activityName));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Each item carries a text and a value. The text parts become the relation title and
            // the value parts become the relation key, both through CollectionUtil.listT2String.
            List<TextValue> listTV = JsonHelper.jsonArrToObject(this.getActorInputParam(), TextValue.class);

            this.setRelationTitle(CollectionUtil.listT2String(listTV, "text"));
            this.setRelationKey(CollectionUtil.listT2String(listTV, "value"));

            this.setDirectType(DirectTypeEnum.getByName(this.getActorDef().getDirectType()));
            this.setDrillLevelNum(this.getActorDef().getDrillLevelNum());


            // Uses the same text/value split for the relation type: text goes to the title and
            // value goes to the code.
            List<TextValue> listRelationTypeParam = JsonHelper.jsonArrToObject(this.getRelationTypeParam(), TextValue.class);
            this.setRelationTypeTitle(CollectionUtil.listT2String(listRelationTypeParam, "text"));
            this.setRelationTypeCode(CollectionUtil.listT2String(listRelationTypeParam, "value"));


            // Baseline parameters are bound first and then validated, in that order.
            bindBaselineParms();

            this.validateBaselineParms(activityName);  //验证基准参数

        } else {
            // Without an ActorDef nothing is parsed, and the earlier field values are kept; the
            // problem is only written to the log.
            String message = StringUtil.format("汇报树参与者解析参数出错，找不到{0} {1}解析器所需要的参数！", activityName, ActorParserType.RelationTreeActor.toString());
            LogUtil.writeLog(message, this.getClass());
        }
    }

    /**
     * @return 汇报关系 Title
     */
    public String getRelationTitle() {
        return relationTitle;
    }

    public void setRelationTitle(String relationTitle) {
        this.relationTitle = relationTitle;
    }

    /**
     * @return 汇报关系Key
     */
    public String getRelationKey() {
        return relationKey;
    }

    public void setRelationKey(String relationKey) {
        this.relationKey = relationKey;
    }

    public String getRelationTypeCode() {
        return relationTypeCode;
    }

    public void setRelationTypeCode(String relationTypeCode) {
        this.relationTypeCode = relationTypeCode;
    }

    public String getRelationTypeTitle() {
        return relationTypeTitle;
    }

    public void setRelationTypeTitle(String relationTypeTitle) {
        this.relationTypeTitle = relationTypeTitle;
    }

    /**
     * @return 汇报等级
     */
    public int getDrillLevelNum() {
        return drillLevelNum;
    }

    public void setDrillLevelNum(int drillLevelNum) {
        this.drillLevelNum = drillLevelNum;
    }
}
