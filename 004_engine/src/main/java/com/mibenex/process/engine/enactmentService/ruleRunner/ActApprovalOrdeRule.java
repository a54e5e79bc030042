/*
 * Works out the order in which the pending handlers of a workflow node approve. The node's
 * dynamic-sign option chooses the ordering type. The assign type follows the user list in the
 * node's first actor definition. The custom, tableview and sql types get a number per user from a
 * rule class, a view query or a per-user query, then sort the users by that number. The result is
 * a linked map from user id to order number whose iteration order is the approval order; null
 * means no ordering applies, and the userattr type yields an empty map.
 */
package com.mibenex.process.engine.enactmentService.ruleRunner;

import com.mibenex.base.core.entity.TextValue;
import com.mibenex.base.core.utils.AssemblyUtil;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.process.engine.actors.ActorParserHelper;
import com.mibenex.process.engine.api.entity.ActorDef;
import com.mibenex.process.engine.api.enums.ApproOrderTypeEnum;
import com.mibenex.process.engine.api.enums.RespondType;
import com.mibenex.process.engine.api.interfaces.IRule;
import com.mibenex.process.engine.api.model.Activity;
import com.mibenex.process.engine.api.model.ActivityInfo;
import com.mibenex.process.engine.api.options.advance.DynamicsignOption;
import com.mibenex.process.engine.factory.WorkflowInfoFactory;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.system.security.ioptions.IOption;
import com.mibenex.system.security.ioptions.OptionType;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：处理流程的节点审批顺序
 * <p>
 */
public class ActApprovalOrdeRule {


    /**
     * Finds the node by id in the workflow definition and delegates to the overload below; an
     * unknown activity id returns null. The loop does not break, so if ids repeat, the last match
     * is used.
     */
    public static LinkedHashMap<String, Integer> getUserListApprovalOrder(String workflowId, String activityId, List<IUser> users) {

        List<ActivityInfo> actList = WorkflowInfoFactory.getWorkflowInfo(workflowId).getActivityList();

        ActivityInfo activityInfo = null;
        for (final ActivityInfo actInfo : actList) {
            if (actInfo.getActivityId().equals(activityId)) {
                activityInfo = actInfo;
            }
        }

        if (activityInfo == null) {
            return null;
        }
        return getUserListApprovalOrder(activityInfo, users);
    }
    /**
     * 获取待办任务处理顺序
     *
     * @param todoUserList 系统已根据条件计算出的待办处理人
     */
    public static LinkedHashMap<String, Integer> getUserListApprovalOrder(final Activity activity, List<IUser> todoUserList) {
        // Entries are kept in insertion order, so iterating the map gives the approval order.
        LinkedHashMap<String, Integer> mapResult = new LinkedHashMap<String, Integer>();
        //1.0 如果待办类型为anyone 返回null
        if (activity.getRespondType().equals(RespondType.anyone.toString())) {
            return null;
        }

        // A node without a dynamic-sign option has no ordering, so null is returned.
        IOption option = activity.getAdvancedImplOption(OptionType.dynamicsign);
        if (option == null) {
            return null;
        }
        DynamicsignOption dynamicsignOption = (DynamicsignOption) option;
        String orderType = dynamicsignOption.getApproOrderType();
        String orderValueParm = dynamicsignOption.getApproOrderValue();
        //2.0 如果没有指定排序 返回null
        if (StringUtil.isEmpty(orderType) || orderType.equals(ApproOrderTypeEnum.none.toString())) {
            // A blank order type is treated the same as none.
            return null;
        } else {
            //2.1  接下来，继续根据节点的指定类型计算出顺序标识
            if (orderType.equals(ApproOrderTypeEnum.assign.toString())) {

                // Only the first actor definition is read; its input parameter is a JSON array of
                // text/value pairs whose values are user ids in the configured order.
                List<ActorDef> listAcotrDef = ActorParserHelper.actorXmlsToListEntity(activity.getActorParamter());
                ActorDef def = listAcotrDef.get(0);
                List<TextValue> listUserTV = JsonHelper.jsonArrToObject(def.getActorInputParam(), TextValue.class);
                // Returns null only when both the configured list and the pending users are empty.
                if (CollectionUtil.isNullOrWhiteSpace(listUserTV) && CollectionUtil.isNullOrWhiteSpace(todoUserList)) {
                    return null;
                }

                // Positions start at 1 and increase only when a user is added, so skipped
                // duplicates leave no gaps in the numbering.
                int index = 1;

                if (CollectionUtil.isNullOrWhiteSpace(listUserTV) && CollectionUtil.isNotNullOrWhiteSpace(todoUserList)) {
                    //如果没有指定顺序，就以默认顺序
                    for (final IUser u : todoUserList) {
                        // With no configured list, pending users keep their given order, and a
                        // repeated user id keeps its first position; for example, users u1, u2, u1
                        // give u1=1 and u2=2.
                        if (!mapResult.containsKey(u.getUserId())) {
                            mapResult.put(u.getUserId(), index);
                            index++;
                        }
                    }
                } else {

                    // The configured order wins: only configured users who are also pending get a
                    // position, and pending users absent from the configured list are left out.
                    // For example, configured b, a, c with pending a and b gives b=1 and a=2.
                    List<String> listUserId = CollectionUtil.listT2ListString(todoUserList, "userId");

                    for (final TextValue tx : listUserTV) {
                        if (listUserId.contains(tx.getValue()) && !mapResult.containsKey(tx.getValue())) {
                            mapResult.put(tx.getValue(), index);
                            index++;
                        }
                    }
                }

            } else if (orderType.equals(ApproOrderTypeEnum.userattr.toString())) {
                //用户属性计算顺序
            } else if (orderType.equals(ApproOrderTypeEnum.custom.toString())) {
                //用户自定义计算
                Map<String, Object> parms = new HashMap<String, Object>();
                // Each pending user id maps to its real name, and the reserved keys activityId and
                // workflowId are added to the same map afterwards.
                for (final IUser iUser : todoUserList) {
                    parms.put(iUser.getUserId(), iUser.getRealName());

                }
                parms.put("activityId", activity.getActivityId());
                parms.put("workflowId", activity.getWorkflowId());

                // The named rule returns one number per user, and the entries are then sorted by
                // that value into the linked result.
                Map<String, Integer> mapSorce = customApproOrderMap(orderValueParm, parms);
                List<Map.Entry<String, Object>> listEntry = CollectionUtil.MapSortByValue(mapSorce, false);
                mapResult = CollectionUtil.listMapEntryToLinkedHashMap(listEntry);

            } else if (orderType.equals(ApproOrderTypeEnum.tableview.toString())) {
                //载入业务表视图 select userId,approOrderNo  from table where formid =formId

                Map<String, Object> parms = new HashMap<String, Object>();
                for (final IUser iUser : todoUserList) {
                    parms.put(iUser.getUserId(), iUser.getRealName());
                }
                parms.put("activityId", activity.getActivityId());
                parms.put("workflowId", activity.getWorkflowId());

                Map<String, Integer> mapSorce = tableviewApproOrderMap(orderValueParm, parms);
                List<Map.Entry<String, Object>> listEntry = CollectionUtil.MapSortByValue(mapSorce, false);
                mapResult = CollectionUtil.listMapEntryToLinkedHashMap(listEntry);

            } else if (orderType.equals(ApproOrderTypeEnum.sql.toString())) {//执行输入的sql计算顺序

                    Map<String, Object> parms = new HashMap<String, Object>();
                    for (final IUser iUser : todoUserList) {
                        parms.put(iUser.getUserId(), iUser.getRealName());
                    }
                    parms.put("activityId", activity.getActivityId());
                    parms.put("workflowId", activity.getWorkflowId());

                    // Applies the same sort as the other computed types, using one number per user
                    // from the per-user query.
                    Map<String, Integer> mapSorce = sqlApproOrderMap(orderValueParm, parms);
                    List<Map.Entry<String, Object>> listEntry = CollectionUtil.MapSortByValue(mapSorce, false);
                    mapResult = CollectionUtil.listMapEntryToLinkedHashMap(listEntry);
            }
            return mapResult;
        }
    }

    /**
     * @category 获取用户自定义的审批顺序
     */
    private static Map<String, Integer> customApproOrderMap(String content, Map<String, Object> parms) {
        // The option value holds a fully qualified class name; that class is instantiated and is
        // used only if it implements IRule.
        String fullName = content;

        Object instance = AssemblyUtil.getObjectByclassFullName(fullName.trim());
        IRule rule = instance instanceof IRule ? (IRule) instance : null;

        Map<String, Object> resultMap = rule.resolve(parms);
        // The raw cast only relabels the rule's map and does not convert its values, so the rule
        // must supply Integer values.
        return (Map<String, Integer>)(Map)resultMap;
    }

    /**
     * 根据某一个视图获取用户审批顺序
     *
     * @param content
     * @param parms
     */
    private static Map<String, Integer> tableviewApproOrderMap(String content, Map<String, Object> parms) {
        Map<String, Integer> resultMap = new HashMap<String, Integer>();

        /**
         * 视图的内容必须返回2个标准的列
         */
        String sql = content.replace("#activityId#", toSqlLiteral(parms.get("activityId")));
        sql = sql.replace("#workflowId#", toSqlLiteral(parms.get("workflowId")));

        // The view runs once with the node and workflow ids filled in as quoted literals. Each row
        // should carry userId and approOrderNo columns, spelled either exactly so or in all upper
        // case.
        List<Map<String, Object>> listMap = MapperDbHelper.getListMapBySql(sql);

        // Each pending user, with the reserved keys skipped, gets 999 unless a row with its id
        // supplies a number, and when several rows match, the last one wins. For example, rows
        // (u1, 2) and (u1, 5) give u1=5, and a user with no rows gets 999.
        for (final String account : parms.keySet()) {
            if (account.equals("activityId") || account.equals("workflowId")) continue;
            Integer approOrderNo = 999;
            for (final Map<String, Object> rowMap : listMap) {
                if (rowMap != null && rowMap.size() > 0 && (rowMap.containsKey("userId") || rowMap.containsKey("userId".toUpperCase()))) {
                    String rowAccount = "";
                    if (rowMap.containsKey("userId")) {
                        rowAccount = rowMap.get("userId").toString();
                    } else if (rowMap.containsKey("userId".toUpperCase())) {
                        rowAccount = rowMap.get("userId".toUpperCase()).toString();
                    }

                    if (rowAccount.equals(account) && rowMap.containsKey("approOrderNo")) {
                        approOrderNo = Integer.valueOf(rowMap.get("approOrderNo").toString());
                    } else if (rowAccount.equals(account) && rowMap.containsKey("approOrderNo".toUpperCase())) {
                        approOrderNo = Integer.valueOf(rowMap.get("approOrderNo".toUpperCase()).toString());
                    }
                }
            }

            resultMap.put(account, approOrderNo);

        }

        return resultMap;
    }

    private static String toSqlLiteral(Object value) {
        // Wraps the value in single quotes and doubles any embedded quotes, so O'Neil becomes
        // 'O''Neil'; a null value becomes the text null inside quotes.
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }

    private static Map<String, Integer> sqlApproOrderMap(String content, Map<String, Object> parms) {
        Map<String, Integer> resultMap = new HashMap<String, Integer>();
        /**
         * 1  sql 返回的必须是一行数据 且指定的格式
         *   { account:'admin',
         *     approOrderNo:1
         *    }
         */
        for (final String userId : parms.keySet()) {
            // Runs one query per pending user, with #activityId#, #workflowId# and #userId#
            // replaced by quoted literals.
            if (userId.equals("activityId") || userId.equals("workflowId")) continue;
            String sql = content.replace("#activityId#", toSqlLiteral(parms.get("activityId")));
            sql = sql.replace("#workflowId#", toSqlLiteral(parms.get("workflowId")));
            sql = sql.replace("#userId#", toSqlLiteral(userId));
            Map<String, Object> rowMap = MapperDbHelper.executeSelectOne(sql);
            // No row, or a row without approOrderNo in either spelling, yields the default 999.
            if (rowMap == null || rowMap.size() <= 0) {
                resultMap.put(userId, 999);
                continue;
            }

            Integer approOrderNo = 999;

            if (rowMap.containsKey("approOrderNo")) {
                approOrderNo = Integer.valueOf(rowMap.get("approOrderNo").toString());
            } else if (rowMap.containsKey("approOrderNo".toUpperCase())) {
                approOrderNo = Integer.valueOf(rowMap.get("approOrderNo".toUpperCase()).toString());
            }
            resultMap.put(userId, approOrderNo);

        }

        return resultMap;
    }
}
