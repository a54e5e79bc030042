/*
 * Takes the rule's parameter text unchanged as an order-by string; resolve copies getRuleParams
 * into orderByStr and returns this for chaining.
 */
package com.mibenex.process.smartForm.api.busObjectOption.ruleImpl;

import com.mibenex.process.smartForm.api.busObjectOption.IBoOption;

/**
 * <summary>
 * 排序SQL
 * </summary>
 */
public class OrderByOption extends IBoOption {

    private String orderByStr;

    public String getOrderByStr() { return this.orderByStr; }

    public void setOrderByStr(String orderByStr) { this.orderByStr = orderByStr;
    }

    @Override
    public IBoOption resolve(){
        this.orderByStr= this.getRuleParams();
        return this;
    }
}
