/*
 * Holds one display marker for a process instance: the text, its background and text colours, an
 * X/Y offset, a node name and a workflow key. It is a mutable bean with plain accessors. No value
 * is checked or converted here.
 */
package com.mibenex.process.engine.api.model;

import com.mibenex.orm.mapper.BaseModel;

/**
 *流程实例标记
 */


public class ProcessInstMap  extends  BaseModel <ProcessInstMap>
{

	/**
	 * 流程实例ID
	 */
	private String wiid;
	/**
	 * Stores the instance id as given; null until set.
	 */
	public void setWiid(String value)
	{
		this.wiid = value;
	}
	public String getWiid()
	{
		return  this.wiid;
	}

	/**
	 * 标记内容
	 */
	private String descContent;
	public void setDescContent(String value)
	{
		this.descContent = value;
	}
	public String getDescContent()
	{
		return  this.descContent;
	}

	/**
	 * 背景色
	 */
	private String background;
	public void setBackground(String value)
	{
		this.background = value;
	}
	public String getBackground()
	{
		return  this.background;
	}

	  /**
	* 颜色
	*/

	private String color;
	public void setColor(String value)
	{
		this.color = value;
	}
	public String getColor()
	{
		return  this.color;
	}

	  /**
	* 偏移X
	*/

	private String descOffsetX;
	/**
	 * Both offsets are held as text, so a value such as "12" must be parsed by the caller before
	 * use. Nothing here rejects non-numeric input.
	 */
	public void setDescOffsetX(String value)
	{
		this.descOffsetX = value;
	}
	public String getDescOffsetX()
	{
		return  this.descOffsetX;
	}

	  /**
	* 偏移Y
	*/

	private String descOffsetY;
	public void setDescOffsetY(String value)
	{
		this.descOffsetY = value;
	}
	public String getDescOffsetY()
	{
		return  this.descOffsetY;
	}

	/**
	 * 节点名称
	 */
	private String activityName;
	public void setActivityName(String value)
	{
		this.activityName = value;
	}
	public String getActivityName()
	{
		return  this.activityName;
	}

	/**
	 * Null until setWorkflowKey runs. Nothing ties it to wiid.
	 */
	private String workflowKey;

	public String getWorkflowKey() {
		return workflowKey;
	}

	public void setWorkflowKey(String workflowKey) {
		this.workflowKey = workflowKey;
	}
}
