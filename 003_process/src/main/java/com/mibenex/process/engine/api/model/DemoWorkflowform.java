package com.mibenex.process.engine.api.model;

import com.mibenex.orm.mapper.BaseModel;

/**
//** <summary>
/// 请假流转单示例
//** </summary>
*/
public class DemoWorkflowform extends BaseModel<DemoWorkflowform>
{
    /**
     *itemid
     */
    private String iD;
    /**
     *getter for iD
     */
    public String getID(){
        // Because the accessors are getID and setID, JavaBeans introspection names the property
        // "ID", not "iD" or "id". A rename changes that property name.
        return iD;
    }
    /**
     *setter for  iD
     */
    public void setID(String value){
        iD = value;
    }
    /**
     *标题
     */
    private String title;
    /**
     *getter for title
     */
    public String getTitle(){
        return title;
    }
    /**
     *setter for  title
     */
    public void setTitle(String value){
        title = value;
    }
    /**
     *请假内容
     */
    private String content;
    /**
     *getter for content
     */
    public String getContent(){
        return content;
    }
    /**
     *setter for  content
     */
    public void setContent(String value){
        content = value;
    }
    /**
     *申请天数
     */
    private double days;
    /**
     *getter for days
     */
    public double getDays(){
        return days;
    }
    /**
     *setter for  days
     */
    public void setDays(double value){
        // days is a double, so part days such as 0.5 fit. Nothing checks that the value is
        // positive.
        days = value;
    }
    /**
     *申请费用
     */
    private double amount;
    /**
     *getter for amount
     */
    public double getAmount(){
        return amount;
    }
    /**
     *setter for  amount
     */
    public void setAmount(double value){
        // amount is a double, so sums can drift: 0.1 + 0.2 gives 0.30000000000000004 rather than
        // 0.3.
        amount = value;
    }
    /**
     *申请总费用
     */
    private double total;
    /**
     *getter for total
     */
    public double getTotal(){
        return total;
    }
    /**
     *setter for  total
     */
    public void setTotal(double value){
        // total is stored on its own. Nothing here derives it from days or amount.
        total = value;
    }
    /**
     *开始时间
     */
    private java.util.Date startTime = new java.util.Date(0L);
    /**
     *getter for startTime
     */
    public java.util.Date getStartTime(){
        // startTime and endTime both default to the Unix epoch, not null. Nothing checks that
        // endTime follows startTime.
        return startTime;
    }
    /**
     *setter for  startTime
     */
    public void setStartTime(java.util.Date value){
        startTime = value;
    }
    /**
     *结束时间
     */
    private java.util.Date endTime = new java.util.Date(0L);
    /**
     *getter for endTime
     */
    public java.util.Date getEndTime(){
        return endTime;
    }
    /**
     *setter for  endTime
     */
    public void setEndTime(java.util.Date value){
        endTime = value;
    }
    /**
     *备注
     */
    private String remark;
    /**
     *getter for remark
     */
    public String getRemark(){
        return remark;
    }
    /**
     *setter for  remark
     */
    public void setRemark(String value){
        remark = value;
    }
    /**
     * 操作人
     */
    private String creator;
    /**
     *getter for creator
     */
    public String getCreator(){
        return creator;
    }
    /**
     *setter for  creator
     */
    public void setCreator(String value){
        creator = value;
    }
    private java.util.Date createdTime = new java.util.Date(0L);
    /**
     *getter for createdTime
     */
    public java.util.Date getCreatedTime(){
        // Also defaults to the epoch. The setter can still replace it with null.
        return createdTime;
    }
    /**
     *setter for  createdTime
     */
    public void setCreatedTime(java.util.Date value){
        createdTime = value;
    }


}
