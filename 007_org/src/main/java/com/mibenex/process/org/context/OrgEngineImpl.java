/*
 * Spring service registered as orgEngineImpl that fulfils IOrgEngine by handing out three injected
 * organization services (users, groups and user-group links) and by listing the constant names of
 * the GroupType enum.
 */
package com.mibenex.process.org.context;

import com.mibenex.base.core.utils.BeanUtil;
import com.mibenex.process.org.api.enums.GroupType;
import com.mibenex.process.org.api.icontext.IOrgEngine;
import com.mibenex.process.org.api.integrate.iservice.IGroupService;
import com.mibenex.process.org.api.integrate.iservice.IUserGroupService;
import com.mibenex.process.org.api.integrate.iservice.IUserService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("orgEngineImpl")
public class OrgEngineImpl implements IOrgEngine {

    @Autowired
    IUserService wfUserService;
    @Autowired
    IGroupService wfGroupService;
    @Autowired
    IUserGroupService wfUserGroupService;

    /**
     * Derives the list from GroupType through BeanUtil.getEnumNameList instead of storing it, so
     * the result follows the enum's constants.
     */
    public List<String> getGroupTypeList() {
        List<String>list = BeanUtil.getEnumNameList(GroupType.class);
        return list;
    }
    public IUserService getUserService() {
        return wfUserService;
    }

    public IUserGroupService getUserGroupService() {
        return wfUserGroupService;
    }

    public IGroupService getGroupService() {
        return wfGroupService;
    }
}
