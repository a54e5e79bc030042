/*
 * Describes a table behind a business structure: its id, logical and physical names, title, data
 * source code, status and instance data type. It also carries flags for many-to-many use,
 * physical-data deletion, creation in the database and outer status, plus a referenced form
 * template id. It extends BusObject and overrides the category code, remark, created time and
 * creator accessors so they read and write fields declared here, without calling super. A new
 * instance has every flag false and createdTime at the epoch rather than null.
 */
package com.mibenex.process.smartForm.api.models;

public class TableDefinition  extends BusObject {

    /**
     * 是否多对多表
     */
    private boolean isManyToManyTable;
    /**
     * Nothing here ties this flag to isMtMdelPhysicalData; each is set on its own.
     */
    public boolean getIsManyToManyTable() {
        return isManyToManyTable;
    }
    public void setIsManyToManyTable(boolean value) {
        isManyToManyTable = value;
    }

    /**
     * 多对多表是否删除物理数据
     */
    private boolean isMtMdelPhysicalData;
    public boolean getIsMtMdelPhysicalData() {
        return isMtMdelPhysicalData;
    }
    public void setIsMtMdelPhysicalData(boolean value) {
        isMtMdelPhysicalData = value;
    }


   /**
    表ID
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
    分类编码
    */	
   private String categoryCode;
   /**
    * This pair reads and writes only the categoryCode declared in this class. Keep both overridden
    * together, or a value set through one could not be read through the other.
    */
   @Override
   public String getCategoryCode()
   {
      return this.categoryCode;
   }
   @Override
  public void setCategoryCode(String value)
   {
      this.categoryCode=value;
   }
   /**
    表名
    */	
   private String tableName;
   /**
    * tableName and dbTableName are independent; per the comments, only dbTableName is the physical
    * table name.
    */
   public String getTableName()
   {
      return this.tableName;
   }
   public void setTableName(String value)
   {
      this.tableName=value;
   }
   /**
    真实数据库物理表名
    */	
   private String dbTableName;
   public String getDbTableName()
   {
      return this.dbTableName;
   }
   public void setDbTableName(String value)
   {
      this.dbTableName=value;
   }
   /**
    表标题(抬头)
    */	
   private String tableTitle;
   public String getTableTitle()
   {
      return this.tableTitle;
   }
   public void setTableTitle(String value)
   {
      this.tableTitle=value;
   }

   /**
    备注
    */
   private String remark;
    /**
     * Like categoryCode, remark is held in this class's own field, paired with the overridden
     * setRemark below.
     */
    @Override
   public String getRemark()
   {
      return this.remark;
   }

    /**
     * dbSourceCode is declared at the end of the class; Java allows fields anywhere in the body.
     */
    public String getDbSourceCode() {
        return dbSourceCode;
    }

    public void setDbSourceCode(String dbSourceCode) {
        this.dbSourceCode = dbSourceCode;
    }

    @Override
    public void setRemark(String remark) {
        this.remark = remark;
    }


    /**
    状态
    */	
   private String status;
   public String getStatus()
   {
      return this.status;
   }
   public void setStatus(String value)
   {
      this.status=value;
   }
   /**
    数据实例类型
    */	
   private String instanceDataType;
   public String getInstanceDataType()
   {
      return this.instanceDataType;
   }
   public void setInstanceDataType(String value)
   {
      this.instanceDataType=value;
   }

   /**
    在数据库中是否已经创建
    */	
   private boolean isCreateTable;
   public boolean getIsCreateTable()
   {
      return this.isCreateTable;
   }
   public void setIsCreateTable(boolean value)
   {
      this.isCreateTable=value;
   }
   /**
    是否外部表，1=外部表（不可维护），0=系统维护表
    */	
   private boolean isOuterTable;
   public boolean getIsOuterTable()
   {
      return this.isOuterTable;
   }
   public void setIsOuterTable(boolean value)
   {
      this.isOuterTable=value;
   }


      /**
       * Starts at the epoch (new Date(0)), so the overridden getter never returns null for a fresh
       * object.
       */
      private java.util.Date createdTime = new java.util.Date(0);
      @Override
      public java.util.Date getCreatedTime()
      {
         return this.createdTime;
      }
       @Override
       public void setCreatedTime(java.util.Date value)
      {
         this.createdTime = value;
      }
      private String creator;
      @Override
      public String getCreator()
      {
         return this.creator;
      }
       @Override
       public void setCreator(String value)
      {
         this.creator = value;
      }
      /**
       * Not an override, so this value lives only in this class.
       */
      private String refFormDefId;
      public String getRefFormDefId()
      {
         return this.refFormDefId;
      }
      public void setRefFormDefId(String value)
      {
         this.refFormDefId = value;
      }

    private String dbSourceCode;

}
