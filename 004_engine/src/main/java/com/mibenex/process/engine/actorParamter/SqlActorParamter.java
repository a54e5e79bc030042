/*
 * Holds an SQL actor whose SQL text is the raw input parameter of its ActorDef. The two parsing
 * constructors set the ActorDef and the XML and run initail. initail copies the input parameter
 * first and then reports a blank value to the log and to a printed stack trace, without stopping
 * the caller.
 */
package com.mibenex.process.engine.actorParamter;

import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.process.engine.actors.ActorParserHelper;
import com.mibenex.process.engine.api.entity.ActorDef;
import com.mibenex.process.engine.api.enums.ActorParserType;
import com.mibenex.system.security.utils.LogUtil;

public class SqlActorParamter extends ActorParamter {

    /**
     * @return the sqlString
     */
    public String getSqlString() {
        return sqlString;
    }

    /**
     * @param value the sqlString to set
     */
    public void setSqlString(String value) {
        sqlString = value;
    }

    /**
     * Raw input parameter, stored before any check.
     */
    private String sqlString;

    /**
     * 初始化一个新的SqlActorParamter类的实例
     */
    public SqlActorParamter() {
        // Blank definition tagged with the SqlActor parser type; initail is not run.
        ActorDef entity = new ActorDef();
        entity.setActorDescription("SQL参与者");
        entity.setActorParser(ActorParserType.SqlActor.toString());
        this.setActorDef(entity);
    }

    /**
     * A null or blank XML leaves the ActorDef, the XML and the SQL unset.
     */
    public SqlActorParamter(String actorXml, String activityName) {
        if (StringUtil.isNullOrWhiteSpace(actorXml)) {

            return;
        }
        this.setActorXml(actorXml);
        ActorDef data = ActorParserHelper
                .actorXmlToEntity(actorXml);
        this.setActorDef(data);
        initail(activityName);
    }

    public SqlActorParamter(ActorDef actorDef, String activityName) {
        this.setActorDef(actorDef);
        this.setActorXml(ActorParserHelper.actorDefToXml(actorDef));
        initail(activityName);
    }

    public void resetInitail(String activityName) {
        initail(activityName);
    }


    /**
     * Public, so callers can run it directly as well as through resetInitail or the constructors.
     */
    public void initail(String activityName) {
        if (this.getActorDef() != null) {
            // The value is stored before the check, so a blank SQL string is still kept.
            this.setSqlString(this.getActorInputParam());

            if (StringUtil.isNullOrWhiteSpace(this.getSqlString())) {
                try {
                    // The exception is logged and printed here and never reaches the caller.
                    throw new Exception(StringUtil.format("【{0}】Sql 扩展类不能为空！", activityName));
                } catch (Exception e) {

                    LogUtil.writeLog(e.toString(), this.getClass());
                    e.printStackTrace();
                }
            }

        } else {
            // Without an ActorDef the SQL string is left as it was and only a log entry is
            // written.
            String message = StringUtil.format("解析参数出错，找不到{0} {1}解析器所需要的参数！", activityName, ActorParserType.SqlActor.toString());
            LogUtil.writeLog(message, this.getClass());
        }
    }
}
