/*
 * Describes one column of a table: its logical and physical names, title, remark, type, default,
 * length and precision, a system-field flag, a created-in-database flag and an optional link to a
 * form field definition. Most members are plain accessors. The exception is getOrderNo, where a
 * linked FormDefField's order number overrides the stored one and overwrites it. New instances
 * start with decimalLen 0, orderNo 0, both flags false and createdTime at the epoch rather than
 * null.
 */
package com.mibenex.process.smartForm.api.models;

import com.mibenex.orm.mapper.BaseModel;

public class TableColumn extends BaseModel<TableColumn> {

   private String columnId;
   public String getColumnId()
   {
      return this.columnId;
   }
    public void setColumnId(String value)
    {
        this.columnId=value;
    }
    /**
     * Sets decimalLen through its setter so every new column starts with precision 0; the other
     * int fields get Java's default of 0.
     */
    public TableColumn()
    {
        setDecimalLen(0);
    }
   /**
    表主键
    */	
   private String tableId;
   public String getTableId()
   {
      return this.tableId;
   }
    public void setTableId(String value)
    {
        this.tableId=value;
    }
   /**
    字段名
    */	
   private String columnName;
   public String getColumnName()
   {
      return this.columnName;
   }
    public void setColumnName(String value)
    {
        this.columnName=value;
    }
   /**
    实际字段名(真实存在SQL中)
    */	
   private String dbColumnName;
   /**
    * Kept apart from columnName, so changing one does not change the other. Per the field comment,
    * this is the name actually used in SQL.
    */
   public String getDbColumnName()
   {
      return this.dbColumnName;
   }
    public void setDbColumnName(String value)
    {
        this.dbColumnName=value;
    }
   /**
    标题(显示)
    */	
   private String columnTitle;
   public String getColumnTitle()
   {
      return this.columnTitle;
   }
    public void setColumnTitle(String value)
    {
        this.columnTitle=value;
    }
   /**
    备注
    */	
   private String columnRemark;
   public String getColumnRemark()
   {
      return this.columnRemark;
   }
    public void setColumnRemark(String value)
    {
        this.columnRemark=value;
    }
   /**
    字段类型
    */	
   private String columnType;
   public String getColumnType()
   {
      return this.columnType;
   }
    public void setColumnType(String value)
    {
        this.columnType=value;
    }
   /**
    字段大类型
    */	
   private String dataType;
   public String getDataType()
   {
      return this.dataType;
   }
    public void setDataType(String value)
    {
        this.dataType=value;
    }
   /**
    默认值
    */	
   private String defaultValue;
   public String getDefaultValue()
   {
      return this.defaultValue;
   }
    public void setDefaultValue(String value)
    {
        this.defaultValue=value;
    }
   /**
    属性长度
    */	
   private int attrLength;
   public int getAttrLength()
   {
      return this.attrLength;
   }
    public void setAttrLength(int value)
    {
        this.attrLength=value;
    }
   /**
    精度，常用于Float类型和Double类说数据长度
    */	
   private int decimalLen;
   public int getDecimalLen()
   {
      return this.decimalLen;
   }
    public void setDecimalLen(int value)
    {
        this.decimalLen=value;
    }
   /**
    是否系统字段
    */	
   private boolean isSysField;
   public boolean getIsSysField()
   {
      return this.isSysField;
   }
    public void setIsSysField(boolean value)
    {
        this.isSysField=value;
    }

      /**
       * Starts at new Date(0), the epoch at zero milliseconds, so an unset creation time reads as
       * that instant rather than null.
       */
      private java.util.Date createdTime = new java.util.Date(0);
      public java.util.Date getCreatedTime()
      {
         return this.createdTime;
      }
      public void setCreatedTime(java.util.Date value)
      {
         this.createdTime = value;
      }
      private String creator;
      public String getCreator()
      {
         return this.creator;
      }
      public void setCreator(String value)
      {
         this.creator = value;
      }

    /**
     表单字段定义实体
     */
    private FormDefField formDefField;

    public FormDefField getFormDefField()
    {
        return this.formDefField;
    }
    public  void setFormDefField(FormDefField value)
    {
        this.formDefField=value;
    }



    /**
     * Holds either the value last given to setOrderNo or the last order number that getOrderNo
     * copied from formDefField.
     */
    private int orderNo = 0;

    /**
     有表单字段定义时取其排序号
     */
    public int getOrderNo()
    {
        // Reading has a side effect. For example, after setOrderNo(5) and then linking a field
        // whose order number is 2, getOrderNo returns 2 and stores 2. If formDefField is then set
        // to null, getOrderNo still returns 2, not 5.
        if (formDefField != null)
        {
            orderNo = formDefField.getFieldOrderNo();
        }
        return orderNo;
    }
    public void setOrderNo(int value)
    {
        orderNo = value;
    }

    /**
     * 是否已经创建
     */
    private boolean isCreatedInDB;

    /**
     * A per-column flag, separate from TableDefinition's isCreateTable for the whole table.
     */
    public boolean getIsCreatedInDB() {
        return isCreatedInDB;
    }
    public void setIsCreatedInDB(boolean createdInDB) {
        isCreatedInDB = createdInDB;
    }
}
