/*
 * Holds the settings of a REST data-service actor, built from an ActorDef or from actor XML. The
 * two parsing constructors store both forms and call initail. initail reads the input parameter as
 * one JSON object, copies its code, title and formFieldParams as strings, and parses its data and
 * parms arrays into FieldBind and KeyValue lists. A blank input parameter is thrown to the caller
 * here instead of being caught, so the constructors and resetInitail declare Exception.
 */
package com.mibenex.process.engine.actorParamter;

import com.alibaba.fastjson.JSONObject;
import com.mibenex.base.core.entity.FieldBind;
import com.mibenex.base.core.entity.KeyValue;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.process.engine.actors.ActorParserHelper;
import com.mibenex.process.engine.api.entity.ActorDef;
import com.mibenex.process.engine.api.enums.ActorParserType;
import com.mibenex.system.security.utils.LogUtil;

import java.util.List;

public class RestActorParamter extends ActorParamter {

    /**
     * Read from the code key of the input JSON; title is read from the title key.
     */
    private String code;
    private String title;
    /**
     * Raw text of the formFieldParams key, or an empty string when that key is absent.
     */
    private String formFieldParams;
    /**
     * Stays null unless the parms key holds non-empty text.
     */
    private List<KeyValue> parms;
    /**
     * Stays null unless the data key holds non-empty text.
     */
    private List<FieldBind> data;


    /**
     * 初始化一个新的RestActorParamter类的实例
     */
    public RestActorParamter() {
        ActorDef entity = new ActorDef();
        entity.setActorDescription("REST数据服务接口参与者");
        entity.setActorParser(ActorParserType.RestActor.toString());
        this.setActorDef(entity);
    }

    public RestActorParamter(ActorDef actorJsonEntity, String activityName) throws Exception {
        this.setActorDef(actorJsonEntity);
        this.setActorXml(ActorParserHelper.actorDefToXml(actorJsonEntity));
        initail(activityName);
    }

    /**
     * A null or blank XML returns with the ActorDef, the XML and all fields left unset.
     */
    public RestActorParamter(String actorXml, String activityName) throws Exception {
        if (StringUtil.isNullOrWhiteSpace(actorXml)) {
            return;
        }
        this.setActorXml(actorXml);
        ActorDef data = ActorParserHelper.actorXmlToEntity(actorXml);
        this.setActorDef(data);
        initail(activityName);
    }

    public void resetInitail(String activityName) throws Exception {
        initail(activityName);
    }

    private void initail(String activityName) throws Exception {
        if (this.getActorDef() != null) {

            if (StringUtil.isNullOrWhiteSpace(this.getActorInputParam())) {
                // Aborts the constructor or resetInitail with this exception, so no field is
                // changed.
                throw new Exception(StringUtil.format("【{0}】参与者参数不能为空！", activityName));
            }
            // fastjson's getString returns nested arrays as their JSON text. For example,
            // {"code":"c1","parms":[...]} gives code "c1", and the parms text is parsed again
            // below.
            JSONObject actorParm = JSONObject.parseObject(this.getActorInputParam());
            String code = actorParm.getString("code");
            String title = actorParm.getString("title");
            String data = actorParm.getString("data");
            String parms = actorParm.getString("parms");
            // A missing key gives "", while a key that is present with a null value gives null
            // from getString.
            String formFieldParams = (actorParm.containsKey("formFieldParams")) ? actorParm.getString("formFieldParams") : "";
            this.setFormFieldParams(formFieldParams);
            this.setCode(code);
            this.setTitle(title);

            // Lists are replaced only when there is text to parse. An input with no data key
            // therefore keeps any data list set earlier, for example by a previous resetInitail.
            if (StringUtil.isNotEmpty(data)) {
                List<FieldBind> listFieldBind = JsonHelper.jsonArrToObject(data, FieldBind.class);
                this.setData(listFieldBind);
            }
            if (StringUtil.isNotEmpty(parms)) {
                List<KeyValue> listParms = JsonHelper.jsonArrToObject(parms, KeyValue.class);
                this.setParms(listParms);
            }
        } else {
            // Without an ActorDef the problem is only logged and no exception is raised.
            String message = StringUtil.format("解析参数出错，找不到{0}解析器所需要的参数！", ActorParserType.RestActor.toString());
            LogUtil.writeLog(message, this.getClass());
        }
    }

    /**
     * 获取服务代码
     * @return
     */
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * 服务名称
     * @return
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 输入参数
     * @return
     */
    public List<KeyValue> getParms() {
        return parms;
    }

    public void setParms(List<KeyValue> parms) {
        this.parms = parms;
    }

    /**
     * 回填  表单字段 与输出参数的关联关系
     * @return
     */
    public List<FieldBind> getData() {
        return data;
    }
    public void setData(List<FieldBind> data) {
        this.data = data;
    }


    /**
     * 链接表单 数据变量
     * @return
     */
    public String getFormFieldParams() {
        return formFieldParams;
    }
    public void setFormFieldParams(String formFieldParams) {
        this.formFieldParams = formFieldParams;
    }

}
