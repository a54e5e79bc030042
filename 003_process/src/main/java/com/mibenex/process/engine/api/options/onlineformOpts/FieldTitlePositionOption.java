/*
 * Holds the form-field title position, a single string. resolve() parses params into a temporary
 * instance and copies that string onto this object.
 */
package com.mibenex.process.engine.api.options.onlineformOpts;

import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.system.security.ioptions.IOption;
import com.mibenex.system.security.ioptions.OptionParam;

/**
 *  @see {@link #getFieldTitlePosition()} 
 *  */
public class FieldTitlePositionOption extends IOption {


	
	public FieldTitlePositionOption() {
	
	}
	public FieldTitlePositionOption(OptionParam optionParam) {
		this.setOpttype(optionParam.getOpttype());
		this.setParams(optionParam.getParams());
	}
	
	private String fieldTitlePosition;
	public String getFieldTitlePosition() {
		return fieldTitlePosition;
	}
	public void setFieldTitlePosition(String fieldTitlePosition) {
		this.fieldTitlePosition = fieldTitlePosition;
	}
	@Override
	public IOption resolve() {
		// Params without a fieldTitlePosition key set the value to null, overwriting any earlier
		// one.
		FieldTitlePositionOption oldE =  JsonHelper.jsonToObject(this.getParams(),FieldTitlePositionOption.class);
		this.fieldTitlePosition = oldE.getFieldTitlePosition();
		return this;
	}

}
