/*
 * Combines a where clause, taken verbatim from the rule's parameters, with execution-timing
 * settings parsed from the separate getWhenExcute JSON. resolve fills every field from those two
 * sources and returns this.
 */
package com.mibenex.process.smartForm.api.busObjectOption.ruleImpl;

import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.process.smartForm.api.busObjectOption.IBoOption;

/**
 * 业务对象的字段查询器
 */
public class WhereQueryOption extends IBoOption {

    /**
     * Raw text from getRuleParams; nothing here parses or checks it.
     */
    private String where;

    public String getWhere(){ return this.where;}

    public void setWhere(String value){where=value;}

    /**
     * 执行时机使用的动作标识
     */
    private int isAnytime;
    /**
     * 执行时机使用的子流程的动作标识
     */
    private int isSubWorkflowAnytime;

    public int getIsAnytime(){return this.isAnytime;}

    public void setIsAnytime(int isAnytime){this.isAnytime=isAnytime;}
    /**
     * 单节点执行实例
     */
    private String excuteOnActCode;
    public String getExcuteOnActCode(){
        return this.excuteOnActCode;
    }
    public void setExcuteOnActCode(String code){this.excuteOnActCode=code;}
    private String excuteOnActName;
    public String getExcuteOnActName(){return this.excuteOnActName;}
    public void setExcuteOnActName(String excuteOnActName){this.excuteOnActName=excuteOnActName;}

    @Override
    public IBoOption resolve(){
        // The timing JSON is parsed into a temporary instance; its action code, action name and
        // both flags are copied here, and flags absent from the JSON keep the int default 0.
        WhereQueryOption option = JsonHelper.jsonToObject(this.getWhenExcute(),WhereQueryOption.class);
        this.where=this.getRuleParams();
        this.excuteOnActCode=option.getExcuteOnActCode();
        this.excuteOnActName=option.getExcuteOnActName();
        this.isAnytime=option.getIsAnytime();
        this.isSubWorkflowAnytime=option.getIsSubWorkflowAnytime();
        return this;

    }

    public int getIsSubWorkflowAnytime() {
        return isSubWorkflowAnytime;
    }

    public void setIsSubWorkflowAnytime(int isSubWorkflowAnytime) {
        this.isSubWorkflowAnytime = isSubWorkflowAnytime;
    }
}
