/*
 * Supports free-flow steps, stored per process instance as FreeflowActivity records that are
 * attached to a diagram activity id. Records arrive as JSON and are stamped, and optionally saved,
 * by freeflowActivityJsonToEntityList. While a free-flow step runs, its activity instance carries
 * the record id as its external entity, and getNextFreeflowActivity finds the record after it by
 * order number. The conversion methods copy that record's name and respond type onto the normal
 * Activity model, so routing targets the next step. Actor JSON is turned into users by account
 * through the organisation engine's user service.
 */
package com.mibenex.process.engine.enactmentService.ruleRunner;

import com.mibenex.base.core.entity.TextValue;
import com.mibenex.base.core.utils.AppUtil;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.Guid;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.utils.time.DateUtil;
import com.mibenex.process.engine.api.entity.ChoiceActivity;
import com.mibenex.process.engine.api.entity.WorkflowContext;
import com.mibenex.process.engine.api.enums.Command;
import com.mibenex.process.engine.api.iservices.IActivityService;
import com.mibenex.process.engine.api.iservices.IFreeflowActivityService;
import com.mibenex.process.engine.api.model.Activity;
import com.mibenex.process.engine.api.model.ActivityInstance;
import com.mibenex.process.engine.api.model.FreeflowActivity;
import com.mibenex.process.engine.api.options.advance.FreeflowOption;
import com.mibenex.process.engine.impl.services.FreeflowActivityService;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.system.security.factory.OrgEngineFactory;
import com.mibenex.system.security.ioptions.IOption;
import com.mibenex.system.security.ioptions.OptionType;
import com.mibenex.system.security.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Service;

/**
 * 自定义流
 *
 */
@Service("freeflowRule")
public class FreeflowRule extends IRuleRunner {

    /**
     * Joins the value of each actor entry with commas and resolves those accounts for the tenant.
     * Example: values u1 and u2 build "u1,u2," and trimEnd removes the trailing comma to give
     * "u1,u2".
     */
    public static List<IUser> getUserListByActorsJson(String tenantId, String actorsJson) {
        List<TextValue> listActors = JsonHelper.jsonArrToObject(actorsJson, TextValue.class);
        StringBuilder accounts = new StringBuilder();
        for (TextValue entity : listActors) {
            accounts.append(entity.getValue());
            accounts.append(",");
        }
        //截取最后一个是 逗号
        String userStr = StringUtil.trimEnd(accounts.toString(), ",");
        return OrgEngineFactory.getOrgEngine().getUserService().getUserListByAccounts(tenantId, userStr);
    }

    /**
     * 自定义流节点保存前转换处理人到自定义流节点 对象
     *
     * @param appId               应用编码
     * @param wiid                流程实例
     * @param activityId          流程图中的节点id
     * @param freeflowActivityJson 自定义流节点JSON
     * @param loginUser           登录人
     * @param isSaveToDB          是否保存到db
     * @return 返回自定义流节点对象
     */
    public static List<FreeflowActivity> freeflowActivityJsonToEntityList(String appId, String wiid, String activityId, String freeflowActivityJson, IUser loginUser, boolean isSaveToDB) {
        // Every parsed record gets a fresh GUID, the current time, the login user's name, id and
        // tenant, and the given app, activity id and instance id, whatever the JSON held for those
        // fields. Records are saved one by one only when isSaveToDB is true; the list is returned
        // either way.
        IFreeflowActivityService freeflowActivityService = AppUtil.getBean(IFreeflowActivityService.class);
        List<FreeflowActivity> listFreeflowAct = JsonHelper.jsonArrToObject(freeflowActivityJson, FreeflowActivity.class);

        for (FreeflowActivity freeflowActivity : listFreeflowAct) {
            freeflowActivity.setFreeflowActId(Guid.getGuid());
            freeflowActivity.setCreatedTime(DateUtil.getCurrentDate());
            freeflowActivity.setCreateRealName(loginUser.getRealName());
            freeflowActivity.setCreatorId(loginUser.getUserId());
            freeflowActivity.setAppId(appId);
            freeflowActivity.setTenantId(loginUser.getTenantId());
            //去掉处理人首尾的 # 号
            freeflowActivity.setActors(StringUtil.trim(freeflowActivity.getActors(), "#"));
            //freeflowActivity 设置流程节点id
            freeflowActivity.setActivityId(activityId);
            //freeflowActivity 设置流程实例
            freeflowActivity.setWorkflowInstanceId(wiid);
            if (isSaveToDB) {
                freeflowActivityService.create(freeflowActivity);
            }
        }
        return listFreeflowAct;
    }

    /**
     * 是否含有内部流（子流程组成的 自定义流）
     *
     * @param wfContext
     * @param listChoiceActivity
     * @return
     */
    public static List<ChoiceActivity> convertChoiceActivityToFreeflowChoiceActivityIfHaveInner(WorkflowContext wfContext, List<ChoiceActivity> listChoiceActivity) {
        // Returns the list unchanged unless the current activity instance runs a free-flow step
        // and a later step exists. Otherwise each choice whose activity is the current activity is
        // rewritten in place to target the next record, with the activity reloaded and given that
        // record's name and respond type; choices for other activities are left alone.
        ActivityInstance currentActivityInstance = wfContext.getCurrentActivityInstance();
        if (!isRunningInnerFreeflowActivity(currentActivityInstance)) {
            return listChoiceActivity;
        }
        String wiid = wfContext.getCurrentWorkflowInstinceId();
        IFreeflowActivityService freeflowActivityService = AppUtil.getBean(FreeflowActivityService.class);
        FreeflowActivity nextFreeflowActivity = getNextFreeflowActivity(freeflowActivityService.getListByWiid(wiid), currentActivityInstance.getExternalEntityId());
        if (nextFreeflowActivity == null) {
            return listChoiceActivity;
        }
        IActivityService activityService = AppUtil.getBean(IActivityService.class);
        // 指向当前环节的选择转为下一个自定义流节点，其它环节不变
        for (ChoiceActivity choiceActivity : listChoiceActivity) {
            String activityId = choiceActivity.getActivity().getActivityId();
            if (activityId.equals(currentActivityInstance.getActivityId())) {
                choiceActivity.setIsFreeflowActivity(true);
                choiceActivity.setFreeflowActivity(nextFreeflowActivity);
                choiceActivity.setActivity(convertActivityToNextFreeflowActivity(activityService.getModel(activityId), wiid, currentActivityInstance.getExternalEntityId(), true));
            }
        }
        return listChoiceActivity;

    }

    /**
     * 自定义流节点转换为后续流转
     *
     * @param tenantId          租户id
     * @param workflowId        流程id
     * @param freeflowActivity  自定义流节点
     * @param command           传递命令
     * @return
     * @throws Exception
     */
    public static List<ChoiceActivity> getListChoiceActivityByFreeflowActivity(String tenantId, String workflowId, FreeflowActivity freeflowActivity, Command command) throws Exception {
        // Builds exactly one choice for the given record: the activity model loaded by its
        // activity id and given the record's name and respond type, and users resolved by account
        // from the record's actors JSON. When no user matches, it logs the message and throws a
        // checked Exception, so that record cannot be routed.
        IActivityService activityService = AppUtil.getBean(IActivityService.class);

        List<ChoiceActivity> listChoiceActivity = new ArrayList<>();
        ChoiceActivity choiceActivity = new ChoiceActivity();
        choiceActivity.setIsFreeflowActivity(true);
        choiceActivity.setFreeflowActivity(freeflowActivity);
        choiceActivity.setCommand(command);

        Activity activity = activityService.getModel(freeflowActivity.getActivityId());
        activity.setActivityName(freeflowActivity.getActivityName());
        activity.setRespondType(freeflowActivity.getRespondType());
        choiceActivity.setActivity(activity);
        List<TextValue> listActors = JsonHelper.jsonArrToObject(freeflowActivity.getActors(), TextValue.class);

        StringBuilder accounts = new StringBuilder();
        for (TextValue entity : listActors) {
            accounts.append(entity.getValue());
            accounts.append(",");
        }
        //截取最后一个是 逗号
        String userStr = StringUtil.trimEnd(accounts.toString(), ",");
        List<IUser> listUser = OrgEngineFactory.getOrgEngine().getUserService().getUserListByAccounts(tenantId, userStr);

        if (listUser != null && listUser.size() > 0) {
            choiceActivity.setListUser(listUser);
        } else {
            //如果人不存在
            String msg = "自定义流节点 数据库中找不到配置账号对应的处理人：" + userStr;
            LogUtil.writeLog(msg, FreeflowRule.class);
            throw new Exception(msg);
        }

        listChoiceActivity.add(choiceActivity);
        return listChoiceActivity;
    }

    /**
     * 转换节点为自定义流的下级节点，名称、处理方式都修改为下级配置
     *
     * @param activity              普通节点
     * @param wiid                  流程实例id
     * @param currentFreeflowActId  当前正在执行的自定义流节点id
     * @param isNeedActors
     * @return
     */
    public static Activity convertActivityToNextFreeflowActivity(Activity activity, String wiid, String currentFreeflowActId, boolean isNeedActors) {
        // Changes and returns the given activity; when no next record exists, it comes back
        // unchanged.
        IFreeflowActivityService freeflowActivityService = AppUtil.getBean(FreeflowActivityService.class);

        List<FreeflowActivity> listFreeflowActivity = freeflowActivityService.getListByWiid(wiid);
        FreeflowActivity nextFreeflowActivity = getNextFreeflowActivity(listFreeflowActivity, currentFreeflowActId);
        if (nextFreeflowActivity != null) {
            //使用下一个自定义流节点的名称和处理方式
            activity.setActivityName(nextFreeflowActivity.getActivityName());
            activity.setRespondType(nextFreeflowActivity.getRespondType());
        }
        return activity;
    }


    /**
     * Returns false when the activity has no free-flow option; otherwise the option's own flag
     * decides.
     */
    public static boolean isFreeflowActivity(Activity activity) {
        FreeflowOption freeflowOption = getFreeflowOption(activity);
        boolean currentIsFreeflowAct = false;

        if (freeflowOption != null) {
            currentIsFreeflowAct = freeflowOption.getIsFreeFlowBoolean();
        }
        return currentIsFreeflowAct;

    }

    /**
     * Returns null when no free-flow option is set; a set option is cast to FreeflowOption.
     */
    public static FreeflowOption getFreeflowOption(Activity activity) {
        IOption option = activity.getAdvancedImplOption(OptionType.freeflow);
        if (option != null) {
            return (FreeflowOption) option;
        }
        return null;
    }

    /**
     * Returns true only when the activity instance has a non-empty external entity id whose type
     * equals the free-flow option type's string; that id names the current free-flow record.
     */
    public static boolean isRunningInnerFreeflowActivity(ActivityInstance currentActivityInstance) {
        if (StringUtil.isNotEmpty(currentActivityInstance.getExternalEntityId()) && currentActivityInstance.getExternalEntityType().equals(OptionType.freeflow.toString())) {
            return true;
        }
        return false;
    }

    /**
     * 获取下一个自定义流节点
     *
     * @param list
     * @param currFreeflowActId
     * @return
     */
    public static FreeflowActivity getNextFreeflowActivity(List<FreeflowActivity> list, String currFreeflowActId) {
        // Returns null for a null list, an empty current id, a current id not in the list, or a
        // current record that is last. The list is first sorted by orderNum, and the record right
        // after the match is returned. Example: sorted records A, B, C with current B give C;
        // current C gives null.
        if (list == null) {
            return null;
        }
        if (StringUtil.isEmpty(currFreeflowActId)) {
            return null;
        }
        list = CollectionUtil.listSort(list,"orderNum",false,null);

        boolean flag = false;
        for (FreeflowActivity freeflowActivity : list) {
            if (flag) {
                return freeflowActivity;
            }
            if (!flag && freeflowActivity.getFreeflowActId().equals(currFreeflowActId)) {
                flag = true;
            }
        }

        return null;

    }
}
