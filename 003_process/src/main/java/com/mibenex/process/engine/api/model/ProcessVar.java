/*
 * Holds the definition of one process form variable: its id, name, data type, description, parser
 * plugin key, version number, master and enabled flags, remark and last modification time. It is a
 * mutable bean with plain accessors. Nothing here compares versions, keeps a single master per
 * name or stamps the modification time.
 */
package com.mibenex.process.engine.api.model;

import com.mibenex.orm.mapper.BaseModel;

import java.util.Date;

/**
 * 流程表单变量
 */


public class ProcessVar  extends  BaseModel <ProcessVar>
{


	  /**
	* 流程变量ID
	*/

	private String varId;
	public void setVarId(String value)
	{
		this.varId = value;
	}
	public String getVarId()
	{
		return  this.varId;
	}

	  /**
	* 变量名称
	*/

	private String varName;
	public void setVarName(String value)
	{
		this.varName = value;
	}
	public String getVarName()
	{
		return  this.varName;
	}

	  /**
	* 变量数据类型
	*/

	private String dataType;
	public void setDataType(String value)
	{
		this.dataType = value;
	}
	public String getDataType()
	{
		return  this.dataType;
	}

	  /**
	* 变量描述
	*/

	private String varText;
	public void setVarText(String value)
	{
		this.varText = value;
	}
	public String getVarText()
	{
		return  this.varText;
	}

	  /**
	* 自定义解释器插件的DLL的KEY
	*/

	private String parserPlugin;
	public void setParserPlugin(String value)
	{
		this.parserPlugin = value;
	}
	public String getParserPlugin()
	{
		return  this.parserPlugin;
	}

	   /**
	* 版本号
	*/

	private int verNo;
	/**
	 * Starts at 0 and is stored as given. Setting other fields does not bump it.
	 */
	public void setVerNo(int value)
	{
		this.verNo = value;
	}
	public int getVerNo()
	{
		return  this.verNo;
	}

	   /**
	* 是否当前正在使用0=否  1=是
	*/

	private int isMaster;
	/**
	 * Starts at 0. Any int is stored, so a value such as 2 is kept unchanged even though only 0
	 * and 1 are listed.
	 */
	public void setIsMaster(int value)
	{
		this.isMaster = value;
	}
	public int getIsMaster()
	{
		return  this.isMaster;
	}

	   /**
	* 是否有效 1=有效 0=无效
	*/

	private int isEnable;
	/**
	 * Starts at 0, which reads as invalid by the listed codes until set to 1.
	 */
	public void setIsEnable(int value)
	{
		this.isEnable = value;
	}
	public int getIsEnable()
	{
		return  this.isEnable;
	}

	  /**
	* 备注
	*/

	private String remark;
	public void setRemark(String value)
	{
		this.remark = value;
	}
	public String getRemark()
	{
		return  this.remark;
	}

	  /**
	* 最后修改时间
	*/

	private Date lastModifyTime;
	/**
	 * Null until set. Changing other fields does not update it.
	 */
	public void setLastModifyTime(Date value)
	{
		this.lastModifyTime = value;
	}
	public Date getLastModifyTime()
	{
		return  this.lastModifyTime;
	}
}
