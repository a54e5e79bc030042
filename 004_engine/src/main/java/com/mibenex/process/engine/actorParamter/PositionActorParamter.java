/*
 * Parses an actor definition into the post names and codes that pick participants by position. The
 * entries in the input parameter give the name from "text" and the code from "value". Afterwards
 * only the base validation runs, with the activity name for messages.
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

public class PositionActorParamter extends ActorParamterBaselineParm {
    private String postName;
    private String postCode;

    /**
     * Leaves postName and postCode null because no parsing happens until resetInitail.
     */
    public PositionActorParamter() {
        ActorDef entity = new ActorDef();
        entity.setActorDescription("指定岗位参与者");
        entity.setActorParser(ActorParserType.PositionActor.toString());
        this.setActorDef(entity);
    }

    public PositionActorParamter(ActorDef actorDef, String activityName) {
        this.setActorDef(actorDef);
        this.setActorXml(ActorParserHelper.actorDefToXml(actorDef));
        this.initail(activityName);
    }

    /**
     * The string is stored and parsed as actor XML; null or blank input returns early with no
     * ActorDef set.
     */
    public PositionActorParamter(String actorJson, String activityName) {
        if (StringUtil.isNullOrWhiteSpace(actorJson))
            return;
        this.setActorXml(actorJson);
        ActorDef data = ActorParserHelper.actorXmlToEntity(actorJson);
        this.setActorDef(data);
        initail(activityName);

    }

    /// <summary>
    /// 重新初始化
    /// </summary>
    public void resetInitail(String activityName) {
        this.initail(activityName);
    }

    /// <summary>
    ///  解析过程
    /// </summary>
    private void initail(String activityName) {
        if (this.getActorDef() != null) {
            // A blank parameter only prints a stack trace; the list below is still parsed.
            if (StringUtil.isNullOrWhiteSpace(this.getActorInputParam())) {
                try {
                    throw new Exception(StringUtil.format("【{0}岗位参与者参数不能为空！", activityName));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Reads the input parameter straight from the ActorDef; an entry
            // {"text":"P","value":"p"} yields a name built from P and a code built from p.
            List<TextValue> listUser = JsonHelper.jsonArrToObject(this.getActorDef().getActorInputParam(), TextValue.class);
            this.setPostName(CollectionUtil.listT2String(listUser, "text"));
            this.setPostCode(CollectionUtil.listT2String(listUser, "value"));
            validateBaselineParms(activityName);
        } else {
            // With no definition nothing is parsed; the fields keep their earlier values and only
            // the log records the problem.
            String message = StringUtil.format("指定岗位参与者解析参数出错，找不到{0} {1}解析器所需要的参数！", activityName, ActorParserType.PositionActor.toString());
            LogUtil.writeLog(message, this.getClass());
        }
    }

    public String getPostName() {
        return postName;
    }

    public void setPostName(String postName) {
        this.postName = postName;
    }

    public String getPostCode() {
        return postCode;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }
}
