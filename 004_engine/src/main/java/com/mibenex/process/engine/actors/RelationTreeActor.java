/*
 * Resolves a workflow node's participants from a configured reporting tree. resolve loads the
 * tree's items for the tenant and may narrow them by relation type tags. It then finds the items
 * that belong to the base user by user id, org or role, moves sideways, up or down the parent
 * links according to the drill level, and expands the items it reaches into users.
 * filterByPriority picks the base user's own items, getDrilLevelItem adds one level per call to a
 * map keyed by level, and getDrilFlagItem searches recursively for the nearest item carrying a
 * wanted tag. resolve calls setParameter itself when no parameter has been set yet.
 */
package com.mibenex.process.engine.actors;

import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.process.engine.actorParamter.RelationTreeActorParamter;
import com.mibenex.process.engine.api.entity.ActorEventArgs;
import com.mibenex.process.engine.api.entity.WorkflowContext;
import com.mibenex.process.engine.api.enums.ActorParserType;
import com.mibenex.process.engine.api.enums.BasedlineTypeEnum;
import com.mibenex.process.engine.api.enums.DirectTypeEnum;
import com.mibenex.process.engine.api.enums.RelationOwnerType;
import com.mibenex.process.org.api.enums.GroupType;
import com.mibenex.process.org.api.integrate.imodel.IGroup;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.process.org.api.strategy.models.Relation;
import com.mibenex.process.org.api.strategy.models.RelationItem;
import com.mibenex.system.security.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/** 
 RelationTreeActor
 节点参与者处理类[汇报树]
*/
public class RelationTreeActor  extends ActorBase {
	/** 
	 设置参数
	*/
	@Override
	public void setParameter() {
		// The parameter is built from this actor's XML together with the activity name; resolve
		// calls this lazily whenever no parameter is present.
		RelationTreeActorParamter paramter = new RelationTreeActorParamter(getActorXml(), getActorActivity().getActivityName());
		setActorParamter(paramter);
	}

	/** 
	 根据节点参与者配置 解析用户列表
	 @param wfContext 流程上下文
	 @return 用户列表
	*/
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	@Override
	public List<IUser> resolve(WorkflowContext wfContext) {
        List<IUser> listUserResult = null;
        if (getActorParamter() == null){
            setParameter();
        }

        RelationTreeActorParamter paramter = (getActorParamter() instanceof RelationTreeActorParamter) ?  (RelationTreeActorParamter)getActorParamter() : null;
        // Starts as an empty list, so a RuntimeException caught below makes resolve return an
        // empty list; only the explicit early returns give null, and those leave without calling
        // onExit.
        listUserResult = new ArrayList<IUser>();

        List<IUser> listUser = new ArrayList<IUser>();

        // args carries the success flag and message handed to onExit at the end; the catch block
        // switches it to failure.
        ActorEventArgs args = new ActorEventArgs();
        args.setMessage(StringUtil.format( "【{0}】参与者求解开始", getActorActivity().getActivityName()));
        args.setIsSuccess(true);
        try
        {
            // Both the relation key and the title must be non-blank; otherwise the else branch
            // only prints a stack trace and the method returns an empty list.
            if (! StringUtil.isNullOrWhiteSpace(paramter.getRelationKey()) && ! StringUtil.isNullOrWhiteSpace(paramter.getRelationTitle())) {
                String tenantId = wfContext.getCurrentUser().getTenantId();
                String relationKey = paramter.getRelationKey();
                Relation relationDef = relationService().getModelByRelationKey(relationKey,tenantId);
                List<RelationItem> listAllItems = new ArrayList<RelationItem>();
                List<RelationItem> listAllStarItems = new ArrayList<RelationItem>();
                List<RelationItem> listAllRelTypeItems = new ArrayList<RelationItem>();

                String priorityStr = relationDef.getRelationPriority(); //汇报关系优先级

                String lostedWhatToFind = relationDef.getLostedWhatToFind(); //找不到汇报关系对象时的处理，nearparentorg--最近的上级组织机构
                List<String> lostedWhatToFindList = new ArrayList<String>();
                // Only the value nearparentorg in this list is acted on further down.
                if (StringUtil.isNotEmpty(lostedWhatToFind))
                    lostedWhatToFindList = CollectionUtil.stringToIList(lostedWhatToFind);

                List<String> priorityList = new ArrayList<String>();
                // An empty priority string or "all" leaves priorityList empty, which later means
                // the base user's own items of any owner type are matched in one pass.
                if (! StringUtil.isEmpty(priorityStr) && ! priorityStr.equalsIgnoreCase("all"))
                    priorityList = CollectionUtil.stringToIList(priorityStr);

                int drillLevelNum = paramter.getDrillLevelNum(); //0只去获取同级组织机构中的汇报关系，1向上或向下钻取1层，2钻取2层，99钻取所有

                listAllItems = relationItemService().getListByRelationkeyTenantId(relationKey,tenantId); //检索所有明细
                String relationTypeCodes = paramter.getRelationTypeCode(); //汇报关系类型
                // Tag narrowing applies only below drill level 99; at level 99 the tags are used
                // instead to stop the recursive search, so the full item list is kept.
                if (StringUtil.isNotEmpty(relationTypeCodes) && drillLevelNum < 99)
                {
                    listAllRelTypeItems = new ArrayList<RelationItem>(relationItemService().getListItemInfoByRelationkeyTenantId(relationKey,relationTypeCodes,tenantId)); //根据标签检索出明细
                    //将所有符合标签的明细检索出来（归属明细）
                    //然后根据归属明细父子关系重新整理汇报关系中的所有关系明细
                    List<RelationItem> temp = new ArrayList<RelationItem>();
                    // For each tagged item, both the item itself and its parent are kept, so the
                    // narrowed list holds tagged items plus their direct parents; an item reached
                    // from several tagged items appears more than once.
                    for (RelationItem relTypeItem : listAllRelTypeItems)
                    {
                        for (RelationItem listItem : listAllItems)
                        {
                            if (relTypeItem.getId().equalsIgnoreCase(listItem.getId()) || relTypeItem.getParentId().equalsIgnoreCase(listItem.getId()))
                                temp.add(listItem);
                        }
                    }
                    listAllItems = temp;
                }

                // Items flagged as higher priority are tried first as the base user's own items,
                // before the configured priority order is used.
                for (RelationItem item : listAllItems)
                    if (item.getIsHigherPriority())
                        listAllStarItems.add(item);

                // A department as the base is rejected: the RuntimeException goes to the outer
                // handler, which marks the event failed and logs it, and resolve returns the empty
                // list.
                if (paramter.getBaseType().equals(BasedlineTypeEnum.BaseDepartName))
                {
                    try{
                        throw new Exception(StringUtil.format("【{0}】参与者求解需要参数: 汇报树参数基准人类型不能是“指定部门”！", getActorActivity().getActivityName()));
                    }
                    catch (Exception e
                            )
                    {
                        e.printStackTrace();
                        throw new RuntimeException(e.getMessage(), e);
                    }
                }

                List<RelationItem> meList = new ArrayList<RelationItem>();//取得适合自己的项目
                List<RelationItem> resultListItem = new ArrayList<RelationItem>();

                String meUserId = "";
                String meOrgId = "";

                // Only the first base user id is used; an empty list returns null.
                List<String> listBaseUserId = getBaseOnUserIdList(paramter, wfContext);
                if(CollectionUtil.isNullOrWhiteSpace(listBaseUserId)) return null;
                meUserId = listBaseUserId.get(0);
                //IUser如果是基于指定用户，则需要在此处取得用户所属组织机构
                IUser meUser = paramter.getBaseType().toString().equalsIgnoreCase("CurrentUser") ?
                        wfContext.getCurrentUser() : wfUserService().getUserById(meUserId);
                meOrgId = meUser.getOrgId();

                // Role codes are collected because filterByPriority compares a role-owned item's
                // owner id against them.
                List<IGroup> listRoles = workflowWAPI().getOrgEngineManager().getUserGroupService().getGroupListByUserId(meUserId,GroupType.role.toString());
                List<String> meRoleCodeList = CollectionUtil.listT2ListString(listRoles,"roleCode");

                //执行到这里listAllItems的的对象已经全部是主要合适的，检索每条明细，如果是属于自己的，则加入到集合
                meList = filterByPriority(listAllStarItems, "all", meUserId, meOrgId, meRoleCodeList);
                // Example: with no starred match and priorityList ["role","org"], role-owned items
                // are tried first, and org-owned items only if no role item matches; the first
                // non-empty result wins.
                if (meList.size() == 0)
                {
                    if (priorityList.size() > 0 && !priorityList.contains("all"))
                    {
                        for (String priority : priorityList)
                        {
                            meList = filterByPriority(listAllItems, priority,  meUserId, meOrgId, meRoleCodeList);
                            if (meList.size() > 0)
                                break;
                        }
                    }
                    else
                    {
                        meList = filterByPriority(listAllItems, "all", meUserId, meOrgId, meRoleCodeList);
                    }
                }

                // When nothing matched, nearparentorg climbs the org hierarchy one parent at a
                // time and matches only org-owned items against each ancestor. This stops at the
                // first match, or when getParentGroup returns null and the org id becomes empty.
                if( CollectionUtil.isNotNullOrWhiteSpace(lostedWhatToFindList)){
                    if ( lostedWhatToFindList.contains("nearparentorg")){
                        String priority = "org";
                        //最近上级组织机构中存在参与的组织机构
                        while(StringUtil.isNotEmpty(meOrgId) && CollectionUtil.isNullOrWhiteSpace(meList))
                        {
                            IGroup parentOrg = workflowWAPI().getOrgEngineManager().getGroupService()
                                    .getParentGroup(tenantId,meOrgId,GroupType.org.toString());
                            meOrgId = parentOrg !=null ? parentOrg.getGroupId() : "";
                            if (StringUtil.isNotEmpty(meOrgId))
                                meList = filterByPriority(listAllItems, priority,  meUserId, meOrgId, meRoleCodeList);
                        }
                    }
                }

                // Still no own item means the base user has no place in the tree, and null is
                // returned.
                if (CollectionUtil.isNullOrWhiteSpace(meList)) //表示没有设置参与者
                    return null;

                // Drill level 99 ignores level counts: from each own item it searches up or down
                // for the nearest item tagged with one of the relation type codes.
                if (drillLevelNum == 99) //钻取所有汇报层级
                {
                    DirectTypeEnum directType = paramter.getDirectType(); //向上、向下
                    List<RelationItem> resultFlagItem = new ArrayList<RelationItem>(); //查找的上级领导结果，属于第一次检索结果
                    List<String> falgList = CollectionUtil.stringToIList(relationTypeCodes);
                    if (CollectionUtil.isNullOrWhiteSpace(falgList))
                    {
                        System.out.println("节点参与者中的汇报树没有配置标签");
                        return null;
                    }
                    // resultFlagItem is shared across all own items, and getDrilFlagItem stops
                    // once it is non-empty, so at most one tagged item is found in total.
                    for (RelationItem meitem : meList)
                        getDrilFlagItem(meitem, listAllItems, resultFlagItem, falgList, directType);

                    resultListItem = resultFlagItem;
                }
                else if (drillLevelNum == 0)
                    for (RelationItem meitem : meList)
                        for (RelationItem theitem : listAllItems)
                        {
                            // Level 0 collects siblings, meaning items that share the own item's
                            // parent, excluding the own item itself; a sibling of several own
                            // items is added once per own item.
                            if (theitem.getParentId().equalsIgnoreCase(meitem.getParentId()) && ! theitem.getId().equalsIgnoreCase(meitem.getId()))
                                resultListItem.add(theitem);
                        }
                else if (drillLevelNum > 0 && drillLevelNum < 99)
                {
                    DirectTypeEnum directType = paramter.getDirectType(); //向上、向下
                    // Holds each level's items under keys 1 to drillLevelNum; all levels are
                    // merged into the result afterwards.
                    Map<Integer, List<RelationItem>> mapLevelResult = new HashMap<Integer, List<RelationItem>>(); //递归检索结果
                    List<RelationItem> temList = new ArrayList<RelationItem>();
                    // Level 1 is the direct parent (up) or every direct child (down) of each own
                    // item.
                    for (RelationItem meitem : meList)
                        for (RelationItem theitem : listAllItems)
                        {
                            if (directType.equals(DirectTypeEnum.DirectUp))
                            {
                                if (meitem.getParentId().equalsIgnoreCase(theitem.getId()))
                                    temList.add(theitem); //向上寻找自身的直接上级
                            }
                            else
                            {
                                if (theitem.getParentId().equalsIgnoreCase(meitem.getId()))
                                    temList.add(theitem); //向下寻找自身的直接下级
                            }
                        }

                    mapLevelResult.put(1, temList);
                    // Each further level is derived from the previous map entry, so levels must be
                    // filled in ascending order; for example, drill level 3 fills keys 1, 2 and 3,
                    // and all three levels end up in the result.
                    for (int level = 2; level<= drillLevelNum;level++)
                    {
                        getDrilLevelItem(listAllItems, mapLevelResult, level, directType);
                    }
                    for (Integer key : mapLevelResult.keySet())
                    {
                        resultListItem.addAll(mapLevelResult.get(key));
                    }
                }

                // Reached items become users by owner type: a user item gives that one user, an
                // org item gives every user in that org group, and a role item gives every user
                // holding that role code. Other owner types add nothing.
                for(RelationItem item: resultListItem){
                    if(item.getOwnerType().equalsIgnoreCase("user")){
                        IUser iUser = wfUserService().getUserById(item.getOwnerId());
                        listUser.add(iUser);
                    }else if(item.getOwnerType().equalsIgnoreCase( RelationOwnerType.org.toString())){
                        List<IUser> list = wfUserGroupService().getUserListByGroupIds(wfContext.getCurrentUser().getTenantId(),RelationOwnerType.org.toString(),item.getOwnerId());
                        list = CollectionUtil.isNullOrWhiteSpace(list) ? new ArrayList<IUser>() : list;
                        for(IUser u : list){
                            listUser.add(u);
                        }
                    }else if(item.getOwnerType().equalsIgnoreCase(RelationOwnerType.role.toString())){
                        List<IUser> list = wfUserGroupService().getUserListByGroupCodes(tenantId,GroupType.role.toString(),item.getOwnerId());
                        list = CollectionUtil.isNullOrWhiteSpace(list) ? new ArrayList<IUser>() : list;
                        for(IUser u : list){
                            listUser.add(u);
                        }
                    }
                }
            }
            else
            {
                try{
                    throw new Exception(StringUtil.format("【{0}】参与者求解需要参数: 汇报树参数不能为空！", getActorActivity().getActivityName()));
                }
                catch (Exception e
                        )
                {
                    e.printStackTrace();
                }
            }

            //去重
            listUserResult = filterDuplicateByUserIdOrgId(listUser);
        }
        catch (RuntimeException ex)
        {
            // Only RuntimeException is caught; the message records the account, activity, tree
            // title, base type and instance id before the event is marked failed.
            String err = StringUtil.format("用户【{0}】选择【{1}】节点,汇报树【{2}】，基准类型【{3}】求解参与者发生异常【WorkflowInstanceId:{4}】{5}{6}",wfContext.getCurrentUser().getAccount()
                    ,getActorActivity().getActivityName(),paramter.getRelationTitle(),paramter.getBaseType(),wfContext.getCurrentWorkflowInstinceId()
                    ,ActorParserType.RelationTreeActor,ex.getMessage());
            args.setIsSuccess(false);
            args.setErrException(ex);
            args.setMessage(err);
            LogUtil.writeLog(err, RelationTreeActor.class);
        }
        // onExit fires both on normal completion and after a caught failure.
        onExit(this, args); //给出退出事件

        return listUserResult;
    }

    /**
     * Returns the items that belong to the base user. A priority of org, role or user keeps only
     * items of that owner type; "all", an empty string or any other value checks every item. An
     * item matches when its owner id equals the user id whatever its owner type, when it is owned
     * by the user's org, or when it is owned by one of the user's role codes.
     */
    private List<RelationItem> filterByPriority(List<RelationItem> listAllItems, String priority, String meUserId, String meOrgId, List<String> meRoleCodeList) {
        boolean isMyUserId = false;
        boolean isMyOrg = false;
        boolean isMyRole = false;
        List<RelationItem> meList = new ArrayList<RelationItem>();
        for (RelationItem item : listAllItems)
        {
            //指定了优先级类型时，跳过类型不符的明细
            if (!priority.equalsIgnoreCase("all") && StringUtil.isNotEmpty(priority)
                    && ((priority.equalsIgnoreCase(RelationOwnerType.org.toString()) && !item.getOwnerType().equalsIgnoreCase(RelationOwnerType.org.toString()))
                    || (priority.equalsIgnoreCase(RelationOwnerType.role.toString()) && !item.getOwnerType().equalsIgnoreCase(RelationOwnerType.role.toString()))
                    || (priority.equalsIgnoreCase(RelationOwnerType.user.toString()) && !item.getOwnerType().equalsIgnoreCase(RelationOwnerType.user.toString())))
                    )
                continue;

            isMyUserId = item.getOwnerId().equalsIgnoreCase(meUserId);
            isMyOrg = (item.getOwnerType().equalsIgnoreCase(RelationOwnerType.org.toString()) && item.getOwnerId().equalsIgnoreCase(meOrgId));
            isMyRole = (item.getOwnerType().equalsIgnoreCase(RelationOwnerType.role.toString()) && meRoleCodeList.contains(item.getOwnerId()));
            if (isMyUserId || isMyOrg || isMyRole)
                meList.add(item);
        }
        return meList;
    }

    //向上、向下一次查找一层，即找出上一层的所有关系，并把结果存入到levelResult中
    private void getDrilLevelItem(List<RelationItem> listAllItems, Map<Integer, List<RelationItem>> mapLevelResult, int level, DirectTypeEnum directType) {
        // Reads the previous level, so level - 1 must already be in the map; a missing entry would
        // throw a NullPointerException.
        List<RelationItem> meList = mapLevelResult.get(level - 1);
        List<RelationItem> resultList = new ArrayList<RelationItem>();
        for (RelationItem meitem : meList)
            for (RelationItem theitem : listAllItems)
            {
                // Up takes the previous item's parent and down takes all of its children; an empty
                // previous level gives an empty level, so every deeper level stays empty too.
                if (directType.equals(DirectTypeEnum.DirectUp))
                {
                    if (meitem.getParentId().equalsIgnoreCase(theitem.getId()))
                        resultList.add(theitem);
                }
                else
                {
                    if (theitem.getParentId().equalsIgnoreCase(meitem.getId()))
                        resultList.add(theitem);
                }
            }
        mapLevelResult.put(level, resultList);
    }

    //向上、向下递归查找，用于汇报关系类型的递归查找
    private void getDrilFlagItem(RelationItem meitem, List<RelationItem> listAll, List<RelationItem> result, List<String> flagList, DirectTypeEnum directType)
    {
        String ownerFlag;
        // Moves one step at a time from meitem: upward it follows the parent item, downward only
        // the first child found. A neighbour with a non-empty owner flag ends the search on that
        // path and is added only if the flag holds a wanted tag; a neighbour without a flag is
        // passed through by recursing from it.
        for (RelationItem theitem : listAll)
        {
            if (CollectionUtil.isNotNullOrWhiteSpace(result))
                break; //如果找到了就退出循环

            if (directType.equals(DirectTypeEnum.DirectUp))
            {
                if (meitem.getParentId().equalsIgnoreCase(theitem.getId()))
                {
                    ownerFlag = theitem.getOwnerFlag();
                    if (StringUtil.isNotEmpty(ownerFlag))
                    {
                        for (String flag : flagList)
                        {
                            // Example: for the tag manager, a flag ["manager","hr"] matches
                            // because it contains "manager" with its quotes, while ["managers"] or
                            // an unquoted manager does not.
                            if (ownerFlag.contains("\"" + flag + "\"")) //汇报关系标签必须用半角双引号包起来
                            {
                                result.add(theitem);
                                break; //循环flagList
                            }
                        }
                    }
                    else
                    {
                        getDrilFlagItem(theitem, listAll, result, flagList, directType);
                    }
                }
            }
            else
            {
                if (theitem.getParentId().equalsIgnoreCase(meitem.getId()))
                {
                    ownerFlag = theitem.getOwnerFlag();
                    if (StringUtil.isNotEmpty(ownerFlag))
                    {
                        for (String flag : flagList)
                        {
                            if (ownerFlag.contains("\"" + flag + "\""))
                            {
                                result.add(theitem);
                                break; //循环flagList
                            }
                        }
                    }
                    else
                    {
                        getDrilFlagItem(theitem, listAll, result, flagList, directType);
                    }
                    // The break ends the loop after the first child whose parent matches, whatever
                    // its outcome, so a downward search never explores sibling branches.
                    break;
                }
            }
        }
    }
}
