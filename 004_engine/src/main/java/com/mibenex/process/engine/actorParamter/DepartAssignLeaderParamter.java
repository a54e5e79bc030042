/*
 * Holds a department-assigned-leader actor: the leader types, their display names and the
 * inherited baseline parameters. initail reads the actor input parameter as a JSON array of
 * text/value items, stores the texts as leaderTypeName and the values as leaderType, then binds
 * and validates the baseline parameters. Blank input is printed and logged and an empty leader
 * type is only printed; neither one stops construction. A null definition is only logged, and
 * resetInitail reruns the whole step.
 */
package com.mibenex.process.engine.actorParamter;

import com.mibenex.base.core.entity.TextValue;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.process.engine.actors.ActorParserHelper;
import com.mibenex.process.engine.api.entity.ActorDef;
import com.mibenex.process.engine.api.enums.ActorParserType;
import com.mibenex.system.security.utils.LogUtil;

import java.util.List;

/**
 * {部门分管领导参与者参数类}
 */
public class DepartAssignLeaderParamter extends ActorParamterBaselineParm {
    /**
     * 领导类型
     */
    private String leaderType;

    public String getLeaderType() {
        return leaderType;
    }

    public void setLeaderType(String value) {
        leaderType = value;
    }

    /**
     * 领导类型名称
     */
    private String leaderTypeName;

    public String getLeaderTypeName() {
        return leaderTypeName;
    }

    public void setLeaderTypeName(String value) {
        leaderTypeName = value;
    }

    /**
     * Only a default definition is set here; the leader fields stay null until resetInitail runs.
     */
    public DepartAssignLeaderParamter() {
        ActorDef actorDef = new ActorDef();
        actorDef.setActorDescription("部门分管领导参与者");
        actorDef.setActorParser(ActorParserType.DepartAssignLeaderActor.toString());
        this.setActorDef(actorDef);
    }

    /**
     * 部门分管领导参与者-构造函数
     *
     * @param actorJsonEntity
     */
    public DepartAssignLeaderParamter(ActorDef actorJsonEntity, String activityName) {
        this.setActorDef(actorJsonEntity);
        this.setActorXml(ActorParserHelper.actorDefToXml(actorJsonEntity));
        initail(activityName);
    }

    /**
     * 部门分管领导参与者-构造函数
     *
     * @param xml 部门分管领导者参与者Xml。
     */
    public DepartAssignLeaderParamter(String xml, String activityName) {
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
            // A blank input parameter is printed and logged. The JSON parsing below still runs on
            // it and gives empty leader names and types.
            if (StringUtil.isNullOrWhiteSpace(getActorInputParam())) {
                try {
                    throw new Exception(StringUtil.format("【{0}分管领导类型参与者参数不能为空！", activityName));
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.writeLog(e.getMessage(), this.getClass());
                }
            }
            // Both fields below are built from this one list, the names from each item's text and
            // the types from each item's value.
            List<TextValue> listRoles = JsonHelper.jsonArrToObject( getActorInputParam(),TextValue.class);
            //领导类型名称集合
            this.setLeaderTypeName(CollectionUtil.listT2String(listRoles, "text"));
            //领导类型集合
            this.setLeaderType(CollectionUtil.listT2String(listRoles, "value"));
            this.bindBaselineParms();
            // This check runs after parsing, so input that gives no leader values also lands here.
            // The exception is only printed, not logged.
            if (StringUtil.isNullOrWhiteSpace(getLeaderType())) {
                try {
                    throw new Exception(StringUtil.format("【{0}】LeaderType参数不能为空！", activityName));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Validation runs last, after the leader fields have been filled.
            this.bindBaselineParms();
            validateBaselineParms(activityName);
        } else {
            String msg = StringUtil.format("部门分管领导者解析参数出错，找不到{0} {1}解析器所需要的参数！", activityName, ActorParserType.DepartAssignLeaderActor.toString());
            LogUtil.writeLog(msg, this.getClass());
        }
    }
}
