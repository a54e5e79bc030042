/*
 * Describes one custom button as eleven String properties covering names, aliases, colour, size,
 * order, type and options; the class only stores them, so every field is null until its setter
 * runs.
 */
package com.mibenex.system.security.entity;

/**
 * 自定义按钮
 */
public class CustomButton {
    private String buttonName;
    private String buttonTitle;
    private String buttonAlias;
    /**
     * Independent of buttonAlias; setting one never changes the other.
     */
    private String buttonAlias2;
    /**
     * Kept exactly as given; nothing in this class calls or checks it.
     */
    private String excutefun;
    /**
     * Colour and size are stored as given; no value is validated or defaulted.
     */
    private String btnColor;
    private String btnSize;
    private String faClass;
    /**
     * A String, so comparing values as text puts "10" before "9"; numeric order needs the values
     * parsed first.
     */
    private String orderNum;
    /**
     * Plain text; no fixed set of allowed values is checked here.
     */
    private String buttonType;
    /**
     * Free-form text; any structure inside it is for the reader to interpret.
     */
    private String buttonOptions;

    public String getButtonName() {
        return buttonName;
    }

    public void setButtonName(String buttonName) {
        this.buttonName = buttonName;
    }

    public String getButtonTitle() {
        return buttonTitle;
    }

    public void setButtonTitle(String buttonTitle) {
        this.buttonTitle = buttonTitle;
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

    public String getExcutefun() {
        return excutefun;
    }

    public void setExcutefun(String excutefun) {
        this.excutefun = excutefun;
    }

    public String getBtnColor() {
        return btnColor;
    }

    public void setBtnColor(String btnColor) {
        this.btnColor = btnColor;
    }

    public String getBtnSize() {
        return btnSize;
    }

    public void setBtnSize(String btnSize) {
        this.btnSize = btnSize;
    }

    public String getFaClass() {
        return faClass;
    }

    public void setFaClass(String faClass) {
        this.faClass = faClass;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getButtonType() {
        return buttonType;
    }

    public void setButtonType(String buttonType) {
        this.buttonType = buttonType;
    }

    public String getButtonOptions() {
        return buttonOptions;
    }

    public void setButtonOptions(String buttonOptions) {
        this.buttonOptions = buttonOptions;
    }
}
