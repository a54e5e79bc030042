package com.mibenex.process.engine.utils;

import com.mibenex.base.core.utils.AppUtil;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.system.security.enums.AuthorizeType;
import com.mibenex.system.security.factory.OrgEngineFactory;
import com.mibenex.system.security.impl.model.AuthorizeSource;
import com.mibenex.system.security.impl.services.AuthorizeSourceService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AuthorizeUtilXX {

    public static List<AuthorizeSource> getAuthorizeSourceByPowerTypeDic(String tenantId, AuthorizeType authorizeType, Map<String, List<String>> dic) {
        AuthorizeSourceService service = AppUtil.getBean(AuthorizeSourceService.class);
        return service.getListByPowerTypeMemberKeyDic(tenantId, authorizeType, dic);
    }

    public static List<AuthorizeSource> getAuthorizeSourceByAccount(String tenantId, AuthorizeType authorizeType, String account) {
        Map<String, List<String>> listDic = OrgEngineFactory.getOrgEngine().getUserGroupService().getGroupCodesByAccount(tenantId, account);
        List<String> listAccount = new ArrayList<>();
        listAccount.add(account);
        listDic.put("user", listAccount);
        return getAuthorizeSourceByPowerTypeDic(tenantId, authorizeType, listDic);
    }

    public static List<String> getListAuthorizeSourceEntityKey(String tenantId, AuthorizeType authorizeType, String account) {
        List<AuthorizeSource> list = getAuthorizeSourceByAccount(tenantId, authorizeType, account);
        List<String> listKey = new ArrayList<>();
        for (AuthorizeSource item : list) {
            listKey.add(item.getEntityKey());
        }
        return listKey;
    }


    public static List<String> getNotAccessListAuthorizeSourceEntityKey(String tenantId, AuthorizeType authorizeType, String account) {
        AuthorizeSourceService authorizeSourceService = AppUtil.getBean(AuthorizeSourceService.class);
        List<String> listResultKeys = new ArrayList<>();
        List<AuthorizeSource> listSource = authorizeSourceService.getListByAuthorizeType(tenantId, authorizeType);
        if (CollectionUtil.isNullOrWhiteSpace(listSource))
            return listResultKeys;

        List<String> listKeys = getListAuthorizeSourceEntityKey(tenantId, authorizeType, account);

        for (AuthorizeSource item : listSource) {
            if (!listKeys.contains(item.getEntityKey()))
                listResultKeys.add(item.getEntityKey());
        }
        return listResultKeys;
    }
}
