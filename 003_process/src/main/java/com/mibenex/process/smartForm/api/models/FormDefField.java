/*
 * Holds one field of a form definition as plain properties over BaseModel. These cover the links
 * to its form, table column and business object, its title and data type, input control and
 * formatting settings, validation and range rules, size, statistics options, ordering, audit data,
 * and free-text option, help and linkage strings. Two alias properties sit at the top, outside the
 * documented block. Nothing here validates or derives a value; each getter returns exactly what
 * was last set or the field's initial value.
 */
package com.mibenex.process.smartForm.api.models;

import com.mibenex.orm.mapper.BaseModel;

import java.util.Date;

public class FormDefField extends BaseModel<FormDefField> {
	//region
	private String fieldAlias;
	public String getFieldAlias(){return fieldAlias;}
	public void setFieldAlias(String fieldAlias){this.fieldAlias=fieldAlias;}

	private String fieldAlias2;
	public String getFieldAlias2(){return fieldAlias2;}
	public void setFieldAlias2(String fieldAlias2){this.fieldAlias2=fieldAlias2;}

	//endregion

	//region

	/**
	 * 业务表单字段ID.
	 */
	public String getFieldId() {
		return fieldId;
	}
	public void setFieldId(String value) {
		this.fieldId = value;
	}
	private String fieldId;


	//endregion

	//region

	/**
	 * 表列ID.
	 */
	public String getColumnId() {
		return columnId;
	}
	public void setColumnId(String value) {
		this.columnId = value;
	}
	private String columnId;


	//endregion

	//region

	/**
	 * 表单ID.
	 */
	public String getFormDefId() {
		return formDefId;
	}
	public void setFormDefId(String value) {
		this.formDefId = value;
	}
	private String formDefId;


	//endregion

	//region

	/**
	 * 业务对象ID.
	 */
	public String getBusObjectId() {
		return busObjectId;
	}
	public void setBusObjectId(String value) {
		this.busObjectId = value;
	}
	private String busObjectId;


	//endregion

	//region

	/**
	 * 字段标题.
	 */
	public String getFieldTitle() {
		return fieldTitle;
	}
	public void setFieldTitle(String value) {
		this.fieldTitle = value;
	}
	private String fieldTitle;


	//endregion

	//region

	/**
	 * 字段描述.
	 */
	public String getFieldRemark() {
		return fieldRemark;
	}
	public void setFieldRemark(String value) {
		this.fieldRemark = value;
	}
	private String fieldRemark;


	//endregion

	//region

	/**
	 * 字段数据类型.
	 */
	public String getFieldDataType() {
		return fieldDataType;
	}
	public void setFieldDataType(String value) {
		this.fieldDataType = value;
	}
	private String fieldDataType;


	//endregion

	//region

	/**
	 * 输入控件类型（单行文本，选择框，多行文本, object对象类型。。。。）.
	 */
	public String getEntertextType() {
		return entertextType;
	}
	public void setEntertextType(String value) {
		this.entertextType = value;
	}
	private String entertextType;


	//endregion

	//region

	/**
	 * 默认值.
	 */
	public String getFieldDefaultValue() {
		return fieldDefaultValue;
	}
	public void setFieldDefaultValue(String value) {
		this.fieldDefaultValue = value;
	}
	private String fieldDefaultValue;


	//endregion

	//region

	/**
	 * 格式化（日期、数字、器具）.
	 */
	public String getFormat() {
		return format;
	}
	public void setFormat(String value) {
		this.format = value;
	}
	private String format;


	//endregion

	//region

	/**
	 * 是否必填.
	 */
	public boolean getIsRequired() {
		return isRequired;
	}
	public void setIsRequired(boolean value) {
		this.isRequired = value;
	}
	/**
	 * This flag and isColumnCount below are primitive booleans, so an unset flag reads as false
	 * and cannot be told apart from an explicit false.
	 */
	private boolean isRequired;


	//endregion

	//region

	/**
	 * 是否参与统计.
	 */
	public boolean getIsColumnCount() {
		return isColumnCount;
	}
	public void setIsColumnCount(boolean value) {
		this.isColumnCount = value;
	}
	private boolean isColumnCount;


	//endregion

	//region

	/**
	 * 表单字段的长度.
	 */
	public int getFieldLength() {
		return fieldLength;
	}
	public void setFieldLength(int value) {
		this.fieldLength = value;
	}
	/**
	 * An int with no initializer, so an unset length reads as 0.
	 */
	private int fieldLength;


	//endregion

	//region

	/**
	 * 表单字段的小数位数.
	 */
	public int getFieldDecimalLen() {
		return fieldDecimalLen;
	}
	public void setFieldDecimalLen(int value) {
		this.fieldDecimalLen = value;
	}
	/**
	 * Starts at -1, not 0, so an unset decimal count can be told apart from an explicit zero: a
	 * field never given a scale reports -1, while one set to no decimals reports 0.
	 * FormDefFieldInfo's copy of this property has no such initializer and starts at 0.
	 */
	private int fieldDecimalLen = -1;


	//endregion

	//region

	/**
	 * 控件类型.
	 */
	public String getInputCtrlType() {
		return inputCtrlType;
	}
	public void setInputCtrlType(String value) {
		this.inputCtrlType = value;
	}
	/**
	 * entertextType and inputCtrlType are separate properties; setting one does not change the
	 * other.
	 */
	private String inputCtrlType;


	//endregion

	//region

	/**
	 * 控件属性.
	 */
	public String getInputCtrlOption() {
		return inputCtrlOption;
	}
	public void setInputCtrlOption(String value) {
		this.inputCtrlOption = value;
	}
	private String inputCtrlOption;


	//endregion

	//region

	/**
	 * 验证规则.
	 */
	public String getFieldVerifyRule() {
		return fieldVerifyRule;
	}
	public void setFieldVerifyRule(String value) {
		this.fieldVerifyRule = value;
	}
	private String fieldVerifyRule;


	//endregion

	//region

	/**
	 * 区间范围.
	 */
	public String getRangeRule() {
		return rangeRule;
	}
	public void setRangeRule(String value) {
		this.rangeRule = value;
	}
	private String rangeRule;


	//endregion

	//region

	/**
	 * 宽度.
	 */
	public int getWidth() {
		return width;
	}
	public void setWidth(int value) {
		this.width = value;
	}
	/**
	 * width and height are primitive ints that read 0 until set; this class puts no range on them.
	 */
	private int width;


	//endregion

	//region

	/**
	 * 高度.
	 */
	public int getHeight() {
		return height;
	}
	public void setHeight(int value) {
		this.height = value;
	}
	private int height;


	//endregion

	//region

	/**
	 * 统计规则.
	 */
	public String getCountRule() {
		return countRule;
	}
	public void setCountRule(String value) {
		this.countRule = value;
	}
	private String countRule;


	//endregion

	//region

	/**
	 * 字段自定义属性扩展字段.
	 */
	public String getAttributes() {
		return attributes;
	}
	public void setAttributes(String value) {
		this.attributes = value;
	}
	/**
	 * Kept as one opaque string; this class does not parse it, so its format is fixed only by the
	 * code that writes and reads it.
	 */
	private String attributes;


	//endregion

	//region

	/**
	 * 排序号.
	 */
	public int getFieldOrderNo() {
		return fieldOrderNo;
	}
	public void setFieldOrderNo(int value) {
		this.fieldOrderNo = value;
	}
	/**
	 * Defaults to 0, so fields that were never given an order number all share that value.
	 */
	private int fieldOrderNo;


	//endregion

	//region

	/**
	 * 字段创建人.
	 */
	public String getFieldCreator() {
		return fieldCreator;
	}
	public void setFieldCreator(String value) {
		this.fieldCreator = value;
	}
	private String fieldCreator;


	//endregion

	//region

	/**
	 * 字段创建时间.
	 */
	public Date getFieldCreatedTime() {
		return fieldCreatedTime;
	}
	public void setFieldCreatedTime(Date value) {
		this.fieldCreatedTime = value;
	}
	/**
	 * Both field timestamps start at the epoch (new Date(0)) instead of null, so a new
	 * FormDefField never returns null from their getters unless null is set.
	 */
	private Date fieldCreatedTime = new Date(0);


	//endregion

	//region

	/**
	 * 字段最后修改时间.
	 */
	public Date getFieldLastUpdateTime() {
		return fieldLastUpdateTime;
	}
	public void setFieldLastUpdateTime(Date value) {
		this.fieldLastUpdateTime = value;
	}
	private Date fieldLastUpdateTime = new Date(0);


	//endregion

	//region

	/**
	 * 字段最后修改人.
	 */
	public String getFieldLastUpdateActor() {
		return fieldLastUpdateActor;
	}
	public void setFieldLastUpdateActor(String value) {
		this.fieldLastUpdateActor = value;
	}
	private String fieldLastUpdateActor;


	//endregion

	//region

	/**
	 * 配置选项.
	 */
	public String getFieldOptions() {
		return fieldOptions;
	}

	public void setFieldOptions(String fieldOptions) {
		this.fieldOptions = fieldOptions;
	}

	/**
	 * fieldOptions, helperArticle and fieldLinkages are plain strings with no default; like
	 * attributes, they are stored as given without parsing.
	 */
	private String fieldOptions;

	/**
	 * 帮助说明.
	 */
	public String getHelperArticle() {
		return helperArticle;
	}

	public void setHelperArticle(String helperArticle) {
		this.helperArticle = helperArticle;
	}

	private String helperArticle;

	/**
	 * 联动设置.
	 */
	public String getFieldLinkages() {
		return fieldLinkages;
	}

	public void setFieldLinkages(String fieldLinkages) {
		this.fieldLinkages = fieldLinkages;
	}

	private String fieldLinkages;

	//endregion
}
