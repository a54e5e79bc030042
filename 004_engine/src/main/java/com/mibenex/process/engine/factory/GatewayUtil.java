/*
 * Decides whether an activity of a workflow definition lies between a split gateway and a join
 * gateway. geAndORGateway resolves the workflow by wid alone or by wid and appid, then finds the
 * activity. It then searches the ids that HistoryHelper lists before it for a SplitAnd or SplitOR
 * activity, or the ids after it for a JoinAnd, JoinOR or JoinOrAnd activity. isParallelInterval
 * requires both searches to find one.
 */
package com.mibenex.process.engine.factory;

import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.process.engine.api.enums.FlowDirectionEnum;
import com.mibenex.process.engine.api.enums.JoinTypeEnum;
import com.mibenex.process.engine.api.enums.SplitTypeEnum;
import com.mibenex.process.engine.api.model.ActivityInfo;
import com.mibenex.process.engine.api.model.WorkflowInfo;

import java.util.ArrayList;
import java.util.List;

public class GatewayUtil {
    public static boolean isParallelInterval(String wid, String appid, String activityId) {
        // An empty stop id means the forward search scans every following activity.
        return isParallelInterval(wid, appid, activityId, "");
    }


    /**
     * 判定起始环节-终点环节是否处于一个合流-分流的并行区间
     *
     * <param name="wid"></param>
     * <param name="appid"></param>
     * <param name="activityId"></param>
     * <param name="stopAfterActivityId">停止环节</param>
     */
    public static boolean isParallelInterval(String wid, String appid, String activityId, String stopAfterActivityId) {
        // Example: for A (SplitAnd) → B → C (JoinAnd), checking B finds A backwards and C
        // forwards, so the result is true. With no split before B it returns false without running
        // the forward search.
        ActivityInfo preAct = geAndORGateway(wid, appid, activityId, FlowDirectionEnum.Pre, "");
        if (preAct == null) {
            return false;
        }
        ActivityInfo afterAct = geAndORGateway(wid, appid, activityId, FlowDirectionEnum.After, stopAfterActivityId);
        if (afterAct == null) {
            return false;
        }
        return true;
    }


    /**
     * 获取并行-合并网关环节信息
     *
     * <param name="wid"></param>
     * <param name="appid"></param>
     * <param name="activityId"></param>
     * <param name="flowDirection"></param>
     * <param name="stopActivityId"></param>
     */
    public static ActivityInfo geAndORGateway(String wid, String appid, String activityId, FlowDirectionEnum flowDirection, String stopActivityId) {
        WorkflowInfo workflowInfo = StringUtil.isEmpty(appid) ? WorkflowInfoFactory.getWorkflowInfo(wid) : WorkflowInfoFactory.getWorkflowInfo(wid, appid);
        ActivityInfo currentActivityInfo = null;
        // The loop does not break, so if an id appears twice the last matching activity wins; no
        // match at all throws.
        for (ActivityInfo a : workflowInfo.getActivityList()) {
            if (activityId.equals(a.getActivityId())) {
                currentActivityInfo = a;
            }
        }
        if (currentActivityInfo == null) {
            throw new RuntimeException("找不传入的指定节点activityId:" + activityId);
        }
        ArrayList<String> listActivityId = new ArrayList<String>();
        return flowDirection == FlowDirectionEnum.Pre ? getPreAndORGateway(wid, appid, currentActivityInfo) : getAfterAndORGateway(wid, appid, currentActivityInfo, stopActivityId);
    }

    /**
     * 前向判定
     *
     * <param name="wid"></param>
     * <param name="appid"></param>
     * <param name="currentActivityInfo"></param>
     */
    private static ActivityInfo getPreAndORGateway(String wid, String appid, ActivityInfo currentActivityInfo) {
        WorkflowInfo workflowInfo = StringUtil.isEmpty(appid) ? WorkflowInfoFactory.getWorkflowInfo(wid) : WorkflowInfoFactory.getWorkflowInfo(wid, appid);
        List<String> listActivityId = new ArrayList<String>();
        // Returns the first id, in the order HistoryHelper's list gives, whose activity has an And
        // or OR split type.
        listActivityId = HistoryHelper.getAllPreActivtiyId(currentActivityInfo, listActivityId);
        for (String theActivityId : listActivityId) {
            ActivityInfo newCurrentActivity = null;
            // Each listed id is expected to be in the workflow's activity list; the split type is
            // read from the matched activity.
            for (ActivityInfo a : workflowInfo.getActivityList()) {
                if (theActivityId.equals(a.getActivityId())) {
                    newCurrentActivity = a;
                }
            }
            if (SplitTypeEnum.SplitAnd.toString().equals(newCurrentActivity.getSplitType()) || SplitTypeEnum.SplitOR.toString().equals(newCurrentActivity.getSplitType())) {
                return newCurrentActivity;
            }else {
                continue;
            }
        }
        return null;
    }

    /**
     * 向后判定
     *
     * <param name="wid"></param>
     * <param name="appid"></param>
     * <param name="currentActivityInfo"></param>
     * <param name="stopActivityId"></param>
     */
    private static ActivityInfo getAfterAndORGateway(String wid, String appid, ActivityInfo currentActivityInfo, String stopActivityId) {
        WorkflowInfo workflowInfo = StringUtil.isEmpty(appid) ? WorkflowInfoFactory.getWorkflowInfo(wid) : WorkflowInfoFactory.getWorkflowInfo(wid, appid);
        List<String> listActivityId = new ArrayList<String>();
        listActivityId = HistoryHelper.getAllAfterActivtiyId(currentActivityInfo, listActivityId);
        for (String theActivityId : listActivityId) {
            ActivityInfo newCurrentActivity = null;
            for (ActivityInfo a : workflowInfo.getActivityList()) {
                if (theActivityId.equals(a.getActivityId())) {
                    newCurrentActivity = a;
                }
            }
            // The join test runs before the stop test, so a stop activity that is itself a join is
            // still returned.
            if (JoinTypeEnum.JoinAnd.toString().equals(newCurrentActivity.getJoinType()) || JoinTypeEnum.JoinOR.toString().equals(newCurrentActivity.getJoinType()) || JoinTypeEnum.JoinOrAnd.toString().equals(newCurrentActivity.getJoinType())) {
                return newCurrentActivity;
            }
            //打破网关寻找
            if (!StringUtil.isEmpty(stopActivityId) && theActivityId.toUpperCase().equals(stopActivityId.toUpperCase())) {
                break;
            }

        }
        return null;
    }
}
