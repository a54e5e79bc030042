/*
 * Plain data holder for one approval action: a name, an action value, a sort number, an enabled
 * flag, a remark and a condition count, each with a getter and setter. It inherits from BaseModel
 * like the other models here, and no method checks or converts values.
 */
package com.mibenex.process.engine.api.model;

import com.mibenex.orm.mapper.BaseModel;

/**
 * 审批动作
 */
public class ApprovalAction extends BaseModel<ApprovalAction>
{
    private String approName;

    public String getApproName() {
        return approName;
    }

    public void setApproName(String approName) {
        this.approName = approName;
    }

    private String approAction;
    /**
     * The int fields default to 0 until set, so an unset orderNo, isEnabled or conditionNum reads
     * as 0 rather than as missing.
     */
    private int orderNo;
    private int isEnabled;
    private String remark;
    private int conditionNum;

    public String getApproAction() {
        return approAction;
    }

    public void setApproAction(String approAction) {
        this.approAction = approAction;
    }

    public int getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(int orderNo) {
        this.orderNo = orderNo;
    }

    public int getIsEnabled() {
        return isEnabled;
    }

    public void setIsEnabled(int isEnabled) {
        this.isEnabled = isEnabled;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getConditionNum() {
        return conditionNum;
    }

    public void setConditionNum(int conditionNum) {
        this.conditionNum = conditionNum;
    }
}
