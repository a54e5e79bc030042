/*
 * Reads form layout settings, title position and label width, from the rule's JSON parameters by
 * parsing them into a temporary instance and copying both fields into this one.
 */
package com.mibenex.process.smartForm.api.busObjectOption.ruleImpl;

import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.process.smartForm.api.busObjectOption.IBoOption;

public class FormGeneralOption extends IBoOption {


    private String titlePosition;

    /**
     * <summary>
     * 标题的位置
     * </summary>
     */
    public String getTitlePosition(){ return this.titlePosition; }

    public void setTitlePosition(String value) { this.titlePosition = value; }

    @Override
    public IBoOption resolve(){
        FormGeneralOption option =JsonHelper.jsonToObject(this.getRuleParams(),FormGeneralOption.class);
        this.titlePosition=option.getTitlePosition();
        // A missing label width becomes an empty string, while titlePosition is copied as-is and
        // may be null.
        this.labelWidth=option.getLabelWidth()==null?"":option.getLabelWidth();

        return this;
    }

    private String labelWidth;

    /**
     * <summary>
     * label标签的宽度
     * </summary>
     */
    public  String getLabelWidth(){return labelWidth;}

    public void setLabelWidth(String value){labelWidth =value;}
}
