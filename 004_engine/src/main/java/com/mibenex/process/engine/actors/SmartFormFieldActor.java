/*
 * Resolves participants from values held in smart-form fields of the business object data. Each
 * comma-separated field name is read through the form API. A non-empty value is matched to users
 * by user id, then by account, then by real name, each search running only when the one before it
 * found nothing. Matches from all fields are merged, duplicates by user and org id are dropped,
 * and only users with status 1 are kept.
 */
package com.mibenex.process.engine.actors;

import com.mibenex.base.core.utils.AppUtil;
import com.mibenex.base.core.utils.ArrayUtil;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.process.engine.actorParamter.SmartFormFieldActorParamter;
import com.mibenex.process.engine.api.entity.WorkflowContext;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.process.smartForm.api.ISmartFormApiService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * 自适应表单字段参与者
 * 通过从表单字段取值，转化对应用户ID或Account，求解成用户
 */
public class SmartFormFieldActor extends ActorBase {
    @Override
    public void setParameter() {
        SmartFormFieldActorParamter paramter = new SmartFormFieldActorParamter(this.getActorXml(), this.getActorActivity().getActivityName());
        this.setActorParamter(paramter);
    }

    @Override
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    public List<IUser> resolve(WorkflowContext wfContext) {
        if (this.getActorParamter() == null) {
            this.setParameter();
        }
        // The form API is fetched from the application context on each call.
        ISmartFormApiService formApi = AppUtil.getBean(ISmartFormApiService.class);
        SmartFormFieldActorParamter paramter = (SmartFormFieldActorParamter) (this.getActorParamter() instanceof SmartFormFieldActorParamter
                ? this.getActorParamter() : null);

        //字段全名
        List<String> fieldList = new ArrayList<String>();
        List<IUser> listUserResult = new ArrayList<IUser>();
        List<IUser> listAllUser = new ArrayList<IUser>();
        if (!StringUtil.isNullOrWhiteSpace(paramter.getField())) {
            // The field setting is split on commas with no trimming. For example, "a,b" gives two
            // separate field reads.
            fieldList = ArrayUtil.convertList(paramter.getField().split(","));
            for (String field : fieldList) {
                String name = field;
                List<IUser> listUser = new ArrayList<IUser>();
                Object value = formApi.getFieldValueFromBusObjectData(wfContext.getBusObjectData(), name);
                // Null or empty-string values skip all lookups, so that field adds no users.
                if (!(value == null) && !value.toString().equals("")) {
                    String userStr = value.toString();
                    //UserId
                    listUser = wfUserService().getUserListByUserIds(userStr);
                    //account 在同一租户下很可能是重复的
                    //注意：因为可能兼职的原因，同一个userAccount有多个时，这里有可能返回多个user
                    //针对这种这种情况，可以禁止Account参与者重复添加的功能，或在设计时尽可能通过部门与级别等基准，在同一机构下，筛选出唯一的用户
                    if (CollectionUtil.isNullOrWhiteSpace(listUser)) {
                        // The whole value string is passed to each search, so "u1,u2" goes to the
                        // account search unchanged when the id search finds nothing.
                        listUser = wfUserService().getUserListByAccounts(wfContext.getCurrentUser().getTenantId(), userStr);
                    }
                    //RealName 在同一租户下很可能是重复的同名用户
                    if (CollectionUtil.isNullOrWhiteSpace(listUser)) {
                        listUser = wfUserService().getUserListByRealNames(wfContext.getCurrentUser().getTenantId(), userStr);
                    }
                }
                // Null or empty results are not merged.
                if (CollectionUtil.isNotNullOrWhiteSpace(listUser)) {
                    listAllUser.addAll(listUser);
                }
            }
        }
        //去重
        for (IUser user : listAllUser) {
            // This check compares against users already accepted. Accepted users all have status
            // 1, so an inactive first copy does not block a later active copy with the same user
            // and org id.
            boolean isExist = false;
            for (IUser iUser : listUserResult) {
                if (iUser.getUserId().equals(user.getUserId()) && iUser.getOrgId().equals(user.getOrgId())) {
                    //已经存在
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                //仅添加有效的用户
                if (user.getStatus() == 1) {
                    listUserResult.add(user);
                }
            }
        }
        // The list is empty when no field is configured or no value matched.
        return listUserResult;
    }
}
