/*
 * Holds the settings of a cookie-based actor: it builds or reads an ActorDef and keeps the cookie
 * name taken from the actor input parameter. The XML and ActorDef constructors store both forms
 * and then run initail, which copies the input parameter into cookieName and logs when it is
 * blank. resetInitail reruns that step after the definition changes.
 */
package com.mibenex.process.engine.actorParamter;

import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.process.engine.actors.ActorParserHelper;
import com.mibenex.process.engine.api.entity.ActorDef;
import com.mibenex.process.engine.api.enums.ActorParserType;
import com.mibenex.system.security.utils.LogUtil;

/**
 * Cookie参与者参数类
 */
public class CookieActorParamter extends ActorParamterBaselineParm {
    /**
     * Cookie名称
     */
    private String cookieName;

    public String getCookieName() {
        return cookieName;
    }

    public void setCookieName(String value) {
        cookieName = value;
    }

    /**
     * Default instance with a fresh ActorDef that carries only the description and the CookieActor
     * parser name. initail is not run, so cookieName stays null until resetInitail is called.
     */
    public CookieActorParamter() {
        ActorDef actorDef = new ActorDef();
        actorDef.setActorDescription("Cookie参与者");
        actorDef.setActorParser(ActorParserType.CookieActor.toString());
        this.setActorDef(actorDef);
    }

    /**
     * @param actorXml Cookie参与者Xml
     */
    public CookieActorParamter(String actorXml, String activityName) {
        // Blank XML returns at once and leaves the actor XML, the definition and cookieName unset.
        if (StringUtil.isNullOrWhiteSpace(actorXml)) {
            return;
        }
        this.setActorXml(actorXml);
        ActorDef actorJsonEntity = ActorParserHelper.actorXmlToEntity(actorXml);
        setActorDef(actorJsonEntity);
        initail(activityName);
    }

    /**
     * 构造函数
     *
     * @param actorsJsonEntity 参与者实体信息
     */
    public CookieActorParamter(ActorDef actorsJsonEntity, String activityName) {
        this.setActorDef(actorsJsonEntity);
        // The XML is rebuilt from the definition so that both forms describe the same actor.
        this.setActorXml(ActorParserHelper.actorDefToXml(actorsJsonEntity));
        initail(activityName);
    }

    public void resetInitail(String activityName) {
        initail(activityName);
    }

    private void initail(String activityName) {
        if (this.getActorDef() != null) {
            setCookieName(getActorInputParam());
            if (StringUtil.isNullOrWhiteSpace(getCookieName())) {
                try {
                    // The exception is thrown and caught on the spot, so it is only printed and
                    // logged. Construction still completes, with a blank cookieName.
                    throw new Exception(StringUtil.format("【{0}】CookieName不能为空！", activityName));
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.writeLog(e.toString(), this.getClass());
                }
            }

        } else {
            String msg = StringUtil.format("解析参数出错，找不到{0} {1}解析器所需要的参数！", activityName, ActorParserType.CookieActor.toString());
            LogUtil.writeLog(msg, this.getClass());
        }
    }
}
