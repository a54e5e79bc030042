/*
 * Actor parameter for users picked one by one. The input param holds a JSON array of TextValue
 * entries: their text parts become realName and their value parts become userId. Baseline fields
 * are then bound and checked through the parent class. Construction follows the same three paths
 * as the other actor parameters, and resetInitail reruns the parse.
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

public class AssignActorParamter extends ActorParamterBaselineParm {
    private String realName;

    public String getRealName() {
        return realName;
    }

    public void setRealName(String value) {
        realName = value;
    }

    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String value) {
        userId = value;
    }

    /**
     * Only an empty definition with description and parser type is set; initail does not run, so
     * realName, userId and the baseline fields stay null.
     */
    public AssignActorParamter() {
        super();
        ActorDef entity = new ActorDef();
        entity.setActorDescription("指定用户参与者");
        entity.setActorParser(ActorParserType.AssignActor.toString());
        this.setActorDef(entity);
    }

    public AssignActorParamter(ActorDef actorDef, String activityName) {
        super();
        setActorDef(actorDef);
        //xml也带上
        setActorXml(ActorParserHelper.actorDefToXml(actorDef));

        initail(activityName);
    }

    public AssignActorParamter(String actorXml, String activityName) {
        super();
        // Blank XML returns with no definition and empty XML, and nothing is logged.
        if (StringUtil.isNullOrWhiteSpace(actorXml)) {
            return;
        }
        //保留原来的xml
        setActorXml(actorXml);
        ActorDef data = ActorParserHelper.actorXmlToEntity(actorXml);
        this.setActorDef(data);
        initail(activityName);
    }

    public void resetInitail(String activityName) {
        initail(activityName);
    }

    private void initail(String activityName) {
        if (getActorDef() != null) {
            // For a blank param the exception is only printed, not logged or rethrown, and parsing
            // goes on with the blank text.
            if (StringUtil.isNullOrWhiteSpace(this.getActorInputParam())) {
                try {
                    throw new Exception(StringUtil.format("【{0}用户参与者参数不能为空！", activityName));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Reads the input param from the definition directly, the same value
            // getActorInputParam returns.
            List<TextValue> listUser = JsonHelper.jsonArrToObject(getActorDef().getActorInputParam(), TextValue.class);
            this.setRealName(CollectionUtil.listT2String(listUser, "text"));
            this.setUserId(CollectionUtil.listT2String(listUser, "value"));
            // Binding must come first, because validation reads baseType and baseId; the boolean
            // from validation is not used, so a failed check appears only in the log and
            // construction still completes.
            bindBaselineParms();
            validateBaselineParms(activityName);
        } else {
            String message = StringUtil.format("指定部门用户参与者解析参数出错，找不到{0} {1}解析器所需要的参数！", activityName,ActorParserType.AssignActor.toString());
            LogUtil.writeLog(message, this.getClass());
        }
    }
}
