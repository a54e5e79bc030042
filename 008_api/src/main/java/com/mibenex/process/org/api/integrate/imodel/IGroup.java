/*
 * Contract for a group in the organisation model, such as an org unit, role or post, carrying its
 * id, code, name, parent link, full path, order and tenant. Groups are Identity instances and
 * therefore Serializable.
 */
package com.mibenex.process.org.api.integrate.imodel;

import com.mibenex.process.org.api.entity.Identity;
import com.mibenex.process.org.api.enums.StructureType;

public interface IGroup  extends Identity{
    /**
     * 路径Code 请用/分隔 从上到下
     * @param value
     */
    public void setGroupFullCode(String value);
    public String getGroupFullCode();

    public void setLevels(String value);
    public String getLevels();

    public void setCompanyCode(String companyCode);
    public String getCompanyCode();
    /**
     * 当前父成员的情况下，决定是否用到子部门
     * @return
     */
    public String getIsMaster();
    /**
     * Unlike the int flag on IUser, this flag is a String, so callers compare text rather than
     * numbers.
     */
    public void  setIsMaster(String isMaster);

    String getGroupId();
    public void setGroupId(String value);

    /*上级*/
    public  String getParentId();
    public  void setParentId(String value);

    public String getGroupName();
    public  void setGroupName(String value);

    /*组路径*/
    public String getGroupFullName();
    public  void setGroupFullName(String value);

    /*组代码*/
    public String getGroupCode();
    public void setGroupCode(String value);

    /*组顺序号*/
    public int getGroupOrderNo();
    public void setGroupOrderNo(int value);

     /*结构类型*/  /*0平面、1树*/
    public StructureType getGroupStructure(); /*0平面、1树*/

    /*组类型*/
    public String getGetGroupType(); /*0Org、1Role、2PostJob*/

    /**
     * The contract declares no setters for structure type or group type, so implementations fix
     * those values themselves.
     */
    public void setTenantId(String tenantId);
    public String getTenantId();

}
