/*
 * Describes one action button: its display text, two aliases, icon, colour style, ordering and the
 * script hooks to run before and on execution. A button is either filled field by field through
 * setters or built from a CustomButton by the converting constructor, which also marks it with
 * type "cust". The class only holds these values and performs no action itself.
 */
package com.mibenex.process.engine.api.entity;

import com.mibenex.system.security.entity.CustomButton;

import java.io.Serializable;

public class ActionButton implements Serializable {
    private String icon;
    public ActionButton() {

    }

    /**
     * The default style "primary" survives only for buttons built with the no-argument
     * constructor; the CustomButton constructor overwrites it with that button's colour.
     */
    private String btnType = "primary";
    /**
     * Copies a CustomButton field by field. The CustomButton's name becomes actionName while its
     * title becomes buttonName, so buttonName holds the display text and actionName the
     * identifier. type is fixed to "cust" for every button built this way.
     */
    public ActionButton(CustomButton custBtn) {
        this.actionName=custBtn.getButtonName();
        this.buttonName=custBtn.getButtonTitle();
        this.buttonAlias = custBtn.getButtonAlias();
        this.buttonAlias2 = custBtn.getButtonAlias2();
        this.type = "cust";
        this.excuteFn=custBtn.getExcutefun();
        this.icon = custBtn.getFaClass();
        this.orderNum = custBtn.getOrderNum();
        this.btnType = custBtn.getBtnColor();
    }
    public String getButtonName() {
        return this.buttonName;
    }

    public void setButtonName(String value) {
        this.buttonName = value;
    }
    private String type;
    private String buttonName;

    /******个性化按钮名称******/
    private String buttonAlias;
    /******个性化按钮名称2（工作管理）******/
    private String buttonAlias2;
    /**
     * showpower and beforeFn are never set by the CustomButton constructor and stay null unless
     * their setters are called.
     */
    private String showpower;
    private String excuteFn;
    private String actionName;
    private String beforeFn;
    private String orderNum;

    public String getActionName() {
        return this.actionName;
    }

    public void setActionName(String value) {
        this.actionName = value;
    }

    public String getBeforeFn() {
        return this.beforeFn;
    }
    public void setBeforeFn(String value) {
        this.beforeFn = value;
    }

    public String getExcuteFn() {
        return this.excuteFn;
    }

    public void setExcuteFn(String value) {
        this.excuteFn = value;
    }

    public String getShowpower() {
        return this.showpower;
    }

    public void setShowpower(String value) {
        this.showpower = value;
    }
    public String getOrderNum() {
        return this.orderNum;
    }

    public void setOrderNum(String value) {
        this.orderNum = value;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String value) {
        this.type = value;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getBtnType() {
        return btnType;
    }

    public void setBtnType(String btnType) {
        this.btnType = btnType;
    }

    public String getButtonAlias() {
        return buttonAlias;
    }

    public void setButtonAlias(String buttonAlias) {
        this.buttonAlias = buttonAlias;
    }


    public String getButtonAlias2() {
        return buttonAlias2;
    }

    public void setButtonAlias2(String buttonAlias2) {
        this.buttonAlias2 = buttonAlias2;
    }
}
