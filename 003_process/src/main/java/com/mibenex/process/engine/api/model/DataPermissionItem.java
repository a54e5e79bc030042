package com.mibenex.process.engine.api.model;

import com.mibenex.orm.mapper.BaseModel;

/**
//** <summary>
/// 表单数据级权限表Item表
//** </summary>
*/
public  class DataPermissionItem extends BaseModel<DataPermissionItem>
{
    /**
     *ID
     */
    private String itemId;
    /**
     *getter for itemId
     */
    public String getItemId(){
        return itemId;
    }
    /**
     *setter for  itemId
     */
    public void setItemId(String value){
        itemId = value;
    }
    /**
     *权限ID(与主表关联)
     */
    private String permissionId;
    /**
     *getter for permissionId
     */
    public String getPermissionId(){
        return permissionId;
    }
    /**
     *setter for  permissionId
     */
    public void setPermissionId(String value){
        // Per the field comment this links to DataPermission.permissionId. Nothing here checks
        // that such a row exists.
        permissionId = value;
    }
    /**
     *权限类型（1 使用工单、 2 查看清单、 3. 工单合并、 4. 修改工单、 5. 工单挂起、 6. 删除工单）
     */
    private String powerId;
    /**
     *getter for powerId
     */
    public String getPowerId(){
        return powerId;
    }
    /**
     *setter for  powerId
     */
    public void setPowerId(String value){
        // A String code, 1 to 6 per the field comment. It is not validated.
        powerId = value;
    }
    /**
     *权限名称
     */
    private String powerName;
    /**
     *getter for powerName
     */
    public String getPowerName(){
        return powerName;
    }
    /**
     *setter for  powerName
     */
    public void setPowerName(String value){
        powerName = value;
    }

}
