/*
 * Holds one attachment record of a process instance as a mutable bean: the file's identity,
 * storage path, type and size, the node it belongs to, its business type and who created it.
 * Values go in and out only through plain accessors. Nothing here checks, converts or derives a
 * value, so callers must keep fields consistent, for example filePath with fileName.
 */
package com.mibenex.process.engine.api.model;

import com.mibenex.orm.mapper.BaseModel;

import java.util.Date;

/**
 * 实例附件对象
 */


public class ProcessInstFile  extends  BaseModel <ProcessInstFile>{
	

	  /**
	* 文件Id
	*/

	private String fileId;
	/**
	 * Returns whatever was last set. Like every String field here, it stays null until its setter
	 * runs.
	 */
	public String getFileId()
	{
		return  fileId;
	}
	public void setFileId(String value)
	{
		this.fileId = value;
	}

	  /**
	* 流程实例ID
	*/

	private String businesskey;
	public String getBusinesskey()
	{
		return  businesskey;
	}
	public void setBusinesskey(String value)
	{
		this.businesskey = value;
	}

	  /**
	* 上传文件的原名称
	*/

	private String fileName;
	public String getFileName()
	{
		return  fileName;
	}
	public void setFileName(String value)
	{
		this.fileName = value;
	}

	  /**
	* 文件实际路径
	*/

	private String filePath;
	public String getFilePath()
	{
		return  filePath;
	}
	public void setFilePath(String value)
	{
		this.filePath = value;
	}

	  /**
	* 文件的类型
	*/

	private String mimeType;
	public String getMimeType()
	{
		return  mimeType;
	}
	public void setMimeType(String value)
	{
		this.mimeType = value;
	}

	  /**
	* 文件大小
	*/

	private long fileSize;
	/**
	 * The size is a long, so values beyond the int range (over 2147483647) fit. It starts at 0,
	 * and the setter stores any value, negatives included.
	 */
	public long getFileSize()
	{
		return  fileSize;
	}
	public void setFileSize(long value)
	{
		this.fileSize = value;
	}

	  /**
	* 文件描述
	*/

	private String remark;
	public String getRemark()
	{
		return  remark;
	}
	public void setRemark(String value)
	{
		this.remark = value;
	}

	  /**
	* 下载次数
	*/

	private int downloads;
	/**
	 * Starts at 0 and is only stored, never counted here. Counting one more download means reading
	 * the value, adding one and passing the sum to setDownloads.
	 */
	public int getDownloads()
	{
		return  downloads;
	}
	public void setDownloads(int value)
	{
		this.downloads = value;
	}

	  /**
	* 节点Id
	*/

	private String activityId;
	public String getActivityId()
	{
		return  activityId;
	}
	public void setActivityId(String value)
	{
		this.activityId = value;
	}

	  /**
	* 节点名称
	*/

	private String activityName;
	public String getActivityName()
	{
		return  activityName;
	}
	public void setActivityName(String value)
	{
		this.activityName = value;
	}

	  /**
	* 文件业务类型
	*/

	private String attachmentType;
	public String getAttachmentType()
	{
		return  attachmentType;
	}
	public void setAttachmentType(String value)
	{
		this.attachmentType = value;
	}

	  /**
	* 创建人ID
	*/

	private String creatorId;
	public String getCreatorId()
	{
		return  creatorId;
	}
	public void setCreatorId(String value)
	{
		this.creatorId = value;
	}

	  /**
	* 扩展字段
	*/

	private String extStr2;
	/**
	 * Free-form text; no format is imposed or parsed here.
	 */
	public String getExtStr2()
	{
		return  extStr2;
	}
	public void setExtStr2(String value)
	{
		this.extStr2 = value;
	}

	  /**
	* 文件创建人
	*/

	private String creator;
	public String getCreator()
	{
		return  creator;
	}
	public void setCreator(String value)
	{
		this.creator = value;
	}

	  /**
	* 新建时间
	*/

	private Date createdTime=new Date(0);
	/**
	 * Starts as Date(0), the epoch, so the getter returns a non-null Date until a setter replaces
	 * it; setCreatedTime(null) makes it return null. The same Date object is stored and handed
	 * back, so calling setTime on it changes this record.
	 */
	public Date getCreatedTime()
	{
		return  createdTime;
	}
	public void setCreatedTime(Date value)
	{
		this.createdTime = value;
	}



}
