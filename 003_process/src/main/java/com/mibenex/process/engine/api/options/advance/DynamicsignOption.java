/*
 * Holds a node's dynamic countersign settings as plain strings: respondtype and numbervalue, the
 * approval order type and value, how a renewed approval request is chosen and handled, and the
 * vote action type. resolve parses the params stored by the constructor into a temporary instance
 * and copies all seven fields onto this one.
 */
package com.mibenex.process.engine.api.options.advance;

import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.system.security.ioptions.IOption;

/**
 * 动态会签参数
 */
public class DynamicsignOption extends IOption {

    public DynamicsignOption() {
    }

    public DynamicsignOption(com.mibenex.system.security.ioptions.OptionParam optionParam) {
        this.setOpttype(optionParam.getOpttype());
        this.setParams(optionParam.getParams());

    }

    /**
     * Stored and returned as raw strings; resolve neither converts nor checks any of these values.
     */
    private String respondtype;
    private String numbervalue;

    public String getRespondtype() {
        return respondtype;
    }

    public void setRespondtype(String respondtype) {
        this.respondtype = respondtype;
    }


    public String getNumbervalue() {
        return numbervalue;
    }

    public void setNumbervalue(String numbervalue) {
        this.numbervalue = numbervalue;
    }


    @Override
    public IOption resolve() {
        // No class map is passed because every field is a String. Each field is copied by hand, so
        // a field added to the class stays null after resolve until a copy line is added here too.
        // resolve returns this, so the caller's own instance becomes the result.
        DynamicsignOption option = JsonHelper.jsonToObject(getParams(), DynamicsignOption.class);
        this.respondtype = option.respondtype;
        this.numbervalue = option.numbervalue;
        this.approOrderType = option.approOrderType;
        this.approOrderValue = option.approOrderValue;
        this.againInComeApproveType = option.againInComeApproveType;
        this.againInComeApproveTypeWay = option.againInComeApproveTypeWay;
        this.voteApproActionType = option.voteApproActionType;
        return this;
    }

    private String approOrderType;

    public String getApproOrderType() {
        return approOrderType;
    }

    public void setApproOrderType(String approOrderType) {
        this.approOrderType = approOrderType;
    }

    public String getApproOrderValue() {
        return approOrderValue;
    }

    public void setApproOrderValue(String approOrderValue) {
        this.approOrderValue = approOrderValue;
    }

    private String approOrderValue;

    /***  再次发起审批选择方式
     */
    private String againInComeApproveType;

    public String getAgainInComeApproveType() {
        return againInComeApproveType;
    }

    public void setAgainInComeApproveType(String againInComeApproveType) {
        this.againInComeApproveType = againInComeApproveType;
    }

    /**   再次发起审批的处理方式
     */
    private String againInComeApproveTypeWay;

    public String getAgainInComeApproveTypeWay() {
        return againInComeApproveTypeWay;
    }

    public void setAgainInComeApproveTypeWay(String againInComeApproveTypeWay) {
        this.againInComeApproveTypeWay = againInComeApproveTypeWay;
    }

    /**    投票操作类型
     */
    private String voteApproActionType;

    public String getVoteApproActionType() {
        return voteApproActionType;
    }

    public void setVoteApproActionType(String voteApproActionType) {
        this.voteApproActionType = voteApproActionType;
    }

}
