package com.mibenex.process.engine.api.model;

import com.mibenex.orm.mapper.BaseModel;

/**
 * 表单数据级别权限
 *
 */
public class DataPermission extends BaseModel<DataPermission>
{
    /**
     *权限ID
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
        permissionId = value;
    }
    /**
     *功能ID
     */
    private String dataEntityId;
    /**
     *getter for dataEntityId
     */
    public String getDataEntityId(){
        return dataEntityId;
    }
    /**
     *setter for  dataEntityId
     */
    public void setDataEntityId(String value){
        dataEntityId = value;
    }
    /**
     *数据名称
     */
    private String dataName;
    /**
     *getter for dataName
     */
    public String getDataName(){
        return dataName;
    }
    /**
     *setter for  dataName
     */
    public void setDataName(String value){
        dataName = value;
    }
    /**
     *数据类型（功能、组织、实体）
     */
    private String dataType;
    /**
     *getter for dataType
     */
    public String getDataType(){
        return dataType;
    }
    /**
     *setter for  dataType
     */
    public void setDataType(String value){
        // Per the field comment this is function, organization or entity. The class enforces none
        // of them.
        dataType = value;
    }
    /**
     *权限类型（"useForm"=1、"manage"=2、"resPermission1"=3、"resPermission2"=4、"resPermission3"=5、"delPermission"=6）
     */
    private String powerType;
    /**
     *getter for powerType
     */
    public String getPowerType(){
        return powerType;
    }
    /**
     *setter for  powerType
     */
    public void setPowerType(String value){
        // Held as a String although the field comment maps names to numbers 1 to 6. Nothing fixes
        // whether the name or the number is stored, and any text is accepted.
        powerType = value;
    }
    /**
     *权限说明
     */
    private String poserDes;
    /**
     *getter for poserDes
     */
    public String getPoserDes(){
        return poserDes;
    }
    /**
     *setter for  poserDes
     */
    public void setPoserDes(String value){
        poserDes = value;
    }

}
