/*
 * Holds a time-limit setting for a process step: an enable flag, a length and unit, and an
 * implementation type with SQL, Java and form-field variants. An OptionParam supplies the option
 * type and a raw JSON params string. resolve() parses that string into a temporary TimeLimitOption
 * and copies each of its seven fields onto this object. The getters return meaningful values only
 * after resolve() or the setters have run.
 */
package com.mibenex.process.engine.api.options.expirationRule;

import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.system.security.ioptions.IOption;
import com.mibenex.system.security.ioptions.OptionParam;

/**
 *  @see {@link #getImplSql()}
 *  @see {@link #getImplJava()}
 *  @see {@link #getTimeLength()}
 *  @see {@link #getTimeUnit()}
 *  @see {@link #getImplType()} 实现方式
 */

public class TimeLimitOption extends IOption{

	public TimeLimitOption() {
	
	}
	/**
	 * Copies only the type and the unparsed params; the typed fields stay at 0 or null until
	 * resolve() is called.
	 */
	public TimeLimitOption(OptionParam optionParam) {
		this.setOpttype(optionParam.getOpttype());
		this.setParams(optionParam.getParams());
	}
	
	/**
	 * Int flag read from the params JSON; it stays 0 until resolved or set.
	 */
	private int isEnableTimeLimit;
	public int getIsEnableTimeLimit() {
		return isEnableTimeLimit;
	}
	public void setIsEnableTimeLimit(int isEnableTimeLimit) {
		this.isEnableTimeLimit = isEnableTimeLimit;
	}
	private String implSql;

	public String getImplSql() {
		return implSql;
	}
	public void setImplSql(String implSql) {
		this.implSql = implSql;
	}

	public String getImplJava() {
		return implJava;
	}
	public void setImplJava(String implJava) {
		this.implJava = implJava;
	}

	private int timeLength;
	public int getTimeLength() {
		return timeLength;
	}
	public void setTimeLength(int timeLength) {
		this.timeLength = timeLength;
	}

	private String timeUnit;
	public String getTimeUnit() {
		return timeUnit;
	}
	public void setTimeUnit(String timeUnit) {
		this.timeUnit = timeUnit;
	}

	private String implType;
	private String implJava;
	private String implFormField;
	@Override
	public IOption resolve() {
		// JSON keys must match this class's field names to be picked up; a key missing from params
		// leaves the temporary object's default, and that default then overwrites this object's
		// value.
		TimeLimitOption oldE =  JsonHelper.jsonToObject(this.getParams(),TimeLimitOption.class);
		this.isEnableTimeLimit = oldE.isEnableTimeLimit;
		this.timeLength = oldE.timeLength;
		this.timeUnit = oldE.timeUnit;
		this.implType = oldE.implType;
		this.implJava = oldE.implJava;
		this.implSql = oldE.implSql;
		this.implFormField = oldE.implFormField;
		return this;
	}
	public String getImplType() {
		return implType;
	}
	public void setImplType(String implType) {
		this.implType = implType;
	}
	public String getImplFormField() {
		return implFormField;
	}
	public void setImplFormField(String implFormField) {
		this.implFormField = implFormField;
	}
}
