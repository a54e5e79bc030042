/*
 * Entry point to the organisation model that hands out the user, group and user-to-group service
 * interfaces used for lookups, along with a list of group type names.
 */
package com.mibenex.process.org.api.icontext;

import com.mibenex.process.org.api.integrate.iservice.IGroupService;
import com.mibenex.process.org.api.integrate.iservice.IUserGroupService;
import com.mibenex.process.org.api.integrate.iservice.IUserService;

import java.util.List;

public interface IOrgEngine {

    public  List<String> getGroupTypeList();
    /**
     * 用户获取接口
     * @return
     */
    public IUserService getUserService();
    /**
     * 用户组关联关系接口
     * @return
     */
    public IUserGroupService getUserGroupService();

    public IGroupService getGroupService();
}
