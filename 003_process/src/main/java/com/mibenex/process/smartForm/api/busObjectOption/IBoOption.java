package com.mibenex.process.smartForm.api.busObjectOption;

/**
 * A rule option of a business object or form, as stored in its rule-options JSON: rule code, type,
 * title, when it runs and its parameters. Each rule class reads its own settings in resolve().
 */
public abstract class IBoOption {

    private String ruleCode;

    private String ruleType;

    private String ruleTitle;

    private String whenExcute;

    private String ruleParams;

    public String getRuleCode() {
        return ruleCode;
    }

    public void setRuleCode(String ruleCode) {
        this.ruleCode = ruleCode;
    }

    public String getRuleType() {
        return ruleType;
    }

    public void setRuleType(String ruleType) {
        this.ruleType = ruleType;
    }

    public String getRuleTitle() {
        return ruleTitle;
    }

    public void setRuleTitle(String ruleTitle) {
        this.ruleTitle = ruleTitle;
    }

    public String getWhenExcute() {
        return whenExcute;
    }

    public void setWhenExcute(String whenExcute) {
        this.whenExcute = whenExcute;
    }

    public String getRuleParams() {
        return ruleParams;
    }

    public void setRuleParams(String ruleParams) {
        this.ruleParams = ruleParams;
    }

    /**
     * Reads the rule's own settings from the parameters and returns the option to use.
     */
    public abstract IBoOption resolve();
}
