/*
 * Holds a role actor's settings, built from an ActorDef or from actor XML. The input parameter is
 * a JSON array of text/value items. initail collapses the text parts into the role name and the
 * value parts into the role code, then binds the baseline parameters inherited from
 * ActorParamterBaselineParm and validates them for the given activity.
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

public class RoleActorParamter extends ActorParamterBaselineParm {

    /**
     * Built from the text entries of the input array; roleCode is built from the value entries.
     */
    private String roleName;
    private String roleCode;

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String value) {
        roleName = value;
    }

    public String getRoleCode() {
        return roleCode;
    }

    public void setRoleCode(String value) {
        roleCode = value;
    }

    /**
     * 初始化一个新的RoleActorParamter类的实例
     */
    public RoleActorParamter() {
        // Blank definition tagged with the RoleActor parser type; initail is not called.
        ActorDef entity = new ActorDef();
        entity.setActorDescription("角色参与者");
        entity.setActorParser(ActorParserType.RoleActor.toString());
        this.setActorDef(entity);
    }

    public RoleActorParamter(ActorDef actorJsonEntity, String activityName) {

        this.setActorDef(actorJsonEntity);
        this.setActorXml(ActorParserHelper.actorDefToXml(actorJsonEntity));
        initail(activityName);

    }

    /**
     * A null or blank XML returns at once, leaving the ActorDef and the XML unset.
     */
    public RoleActorParamter(String actorXml, String activityName) {
        if (StringUtil.isNullOrWhiteSpace(actorXml)) {

            return;
        }
        this.setActorXml(actorXml);
        ActorDef actorDef = ActorParserHelper.actorXmlToEntity(actorXml);
        this.setActorDef(actorDef);
        initail(activityName);
    }

    /**
     * Parses the current ActorDef again and overwrites roleName and roleCode.
     */
    public void resetInitail(String activityName) {
        initail(activityName);
    }


    private void initail(String activityName) {
        if (this.getActorDef() != null) {

            // A blank input parameter only prints a stack trace; parsing continues.
            if (StringUtil.isNullOrWhiteSpace(this.getActorInputParam())) {
                try {
                    throw new Exception(StringUtil.format("【{0}角色参与者参数不能为空！", activityName));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            List<TextValue> listRoles = JsonHelper.jsonArrToObject(this.getActorInputParam(), TextValue.class);

            setRoleName(CollectionUtil.listT2String(listRoles, "text"));
            setRoleCode(CollectionUtil.listT2String(listRoles, "value"));

            bindBaselineParms();

            // An empty role name is also only printed, so binding and validation still run.
            if (StringUtil.isNullOrWhiteSpace(this.getRoleName())) {
                try {
                    throw new Exception(StringUtil.format("【{0}】角色参数不能为空！", activityName));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            bindBaselineParms();

            // Validation runs after the baseline values have been bound.
            this.validateBaselineParms(activityName);


        } else {
            // Without an ActorDef nothing is parsed and the message is only logged.
            String message = StringUtil.format("指定部门用户参与者解析参数出错，找不到{0} {1}解析器所需要的参数！", activityName, ActorParserType.AssignActor.toString());
            LogUtil.writeLog(message, this.getClass());
        }

    }

}
