/*
 * Deploys a workflow definition parsed from XPDL into stored definition, activity and transition
 * records. ProcessDefDeploymentByXmlStr parses an XML string, saveNewFromWorkflowTemplateXml feeds
 * it a packaged template, and both end in private_processDefDeployment. That method checks license
 * activation, normalises activity types, requires exactly one start and one end, rejects duplicate
 * names and codes, and then dispatches by DeployTypeEnum to addOrSaveAs, updateDesigner or
 * upgradeVersion. Those three change the parsed ActivityInfo and TransitionInfo objects in place
 * (ids, workflow id, tenant, names) before passing them to the injected services, so the order in
 * which ids are rewritten matters. Results come back as a boolean, with any message text appended
 * to the caller's StringBuilder.
 */
package com.mibenex.process.engine.xpdlParser;

import com.mibenex.base.core.app.AppConfig;
import com.mibenex.base.core.utils.AppUtil;
import com.mibenex.base.core.utils.Guid;
import com.mibenex.base.core.utils.XmlUtil;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.utils.time.DateUtil;
import com.mibenex.process.engine.api.entity.ProcessDefXpdl;
import com.mibenex.process.engine.api.enums.ActivityType;
import com.mibenex.process.engine.api.enums.DeployTypeEnum;
import com.mibenex.process.engine.api.enums.EnterTypeEnum;
import com.mibenex.process.engine.api.enums.RespondType;
import com.mibenex.process.engine.api.iservices.IActivityService;
import com.mibenex.process.engine.api.iservices.IProcessAppService;
import com.mibenex.process.engine.api.iservices.IProcessDefService;
import com.mibenex.process.engine.api.iservices.IProcessInstanceService;
import com.mibenex.process.engine.api.iservices.ITransitionService;
import com.mibenex.process.engine.api.model.Activity;
import com.mibenex.process.engine.api.model.ActivityInfo;
import com.mibenex.process.engine.api.model.ProcessDef;
import com.mibenex.process.engine.api.model.Transition;
import com.mibenex.process.engine.api.model.TransitionInfo;
import com.mibenex.process.engine.api.model.WorkflowInfo;
import com.mibenex.process.engine.factory.FutureuseScope;
import com.mibenex.process.engine.factory.WorkflowInfoFactory;
import com.mibenex.system.security.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;

/**
 * Spring bean registered under the name "workflowDeployer"; the service fields below are filled by
 * field injection.
 */
@Service("workflowDeployer")
public class WorkflowDeployer {


    @Autowired
    IProcessInstanceService processInstanceService;

    /**
     * Creates, updates and deletes activity rows; updateDesigner also reads the stored activities
     * through it to tell new activities from existing ones.
     */
    @Autowired
    IActivityService activityService;

    @Autowired
    IProcessAppService ProcessAppService;

    /**
     * Supplies the name and key existence checks and the version lookups, and creates or updates
     * the definition row.
     */
    @Autowired
    IProcessDefService ProcessDefService;

    /**
     * Creates transition rows and deletes them by workflow or by activity.
     */
    @Autowired
    ITransitionService transitionService;


    /**
     * Parse errors from ProcessDefXpdlHelper propagate to the caller through the declared
     * exception, while failures during deployment itself are caught further down and come back as
     * false.
     */
    @Transactional
    public boolean ProcessDefDeploymentByXmlStr(String xpdlXml, Map<String, String> settings, DeployTypeEnum deployType, String deployerName, String deployerTenantId, StringBuilder returnMessage) throws Exception
    {
        ProcessDefXpdl xpdl = ProcessDefXpdlHelper.getWorkflowXpdlEntityByXpdlXml(xpdlXml);
        return ProcessDefDeployment(xpdl, settings, deployType, deployerName, deployerTenantId, returnMessage);
    }



    /**
     * Deploys the bundled template as a brand-new workflow with the calling user as deployer; any
     * exception, such as a missing resource or a parse failure, is appended to returnMessage,
     * logged and turned into false.
     */
    @Transactional
    public boolean saveNewFromWorkflowTemplateXml(Map<String, String> settings, String tenantId, String loginUserId, StringBuilder returnMessage)
    {
        try {
            String xmlContent = AppUtil.getJarFileContent("template/workflowTemplate.xml");
            xmlContent = StringUtil.clearHuiCheHuaHangCharacterSpace(xmlContent);
            DeployTypeEnum deployType = DeployTypeEnum.Add;
            return ProcessDefDeploymentByXmlStr(xmlContent, settings,  deployType, loginUserId, tenantId, returnMessage);
        }
        catch (Exception e)
        {
            returnMessage.append(e.toString());
            LogUtil.writeLog(e.toString(),this.getClass());
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Entry point for a definition that is already parsed; all of the work is in the private
     * method.
     */
    @Transactional
    public boolean ProcessDefDeployment(ProcessDefXpdl xpdl, Map<String, String> settings, DeployTypeEnum deployType, String deployerUserId, String deployerTenantId, StringBuilder returnMessage)
    {
        return private_processDefDeployment(xpdl, settings, deployType, deployerUserId, deployerTenantId, returnMessage);
    }

    /**
     * Checks run in a fixed order: license, settings, type normalisation, start and end presence,
     * name uniqueness, code uniqueness, then dispatch. Every validation failure returns before any
     * service writes, so a rejected deploy leaves storage untouched.
     */
    @Transactional
    private boolean private_processDefDeployment(ProcessDefXpdl xpdl, Map<String, String> settings, DeployTypeEnum deployType, String deployerUserId, String deployerTenantId, StringBuilder returnMessage) {
        // The license check runs first; on failure the text that checkLicenseActivation wrote into
        // returnMessage is logged and nothing is stored.
        if(!FutureuseScope.checkLicenseActivation(returnMessage))
        {
            LogUtil.writeLog(returnMessage.toString(), this.getClass());
            return false;
        }

        boolean isDeploySuccess = false;
        try {
            // Empty name and key mean "keep what the XPDL carries", and a deploy is current by
            // default; for SaveAs, addOrSaveAs clears that default when IsCurrent is not supplied.
            String deployWorkflowName = "";
            String deployWorkflowKey = "";
            boolean deployIsCurrent = true;


            if (settings != null && settings.keySet().size() > 0) {
                if (settings.containsKey("WorkflowKey")) {
                    deployWorkflowKey = settings.get("WorkflowKey");
                }

                if (settings.containsKey("WorkflowName")) {
                    deployWorkflowName = settings.get("WorkflowName");
                }

                if (settings.containsKey("IsCurrent")) {
                    // Boolean.valueOf is true only for "true" in any letter case, so values such
                    // as "1" or "yes" deploy as not current.
                    deployIsCurrent = Boolean.valueOf(settings.get("IsCurrent"));
                }
            }


            boolean isHaveStart = false;
            boolean isHaveEnd = false;


            ArrayList<String> gatewayNameList = new ArrayList<String>();

            // Retypes activities so that the type agrees with the respond type. A Normal activity
            // whose respond type is anything other than "anyone", null included, becomes
            // CounterSign, and a CounterSign with "anyone" becomes Normal. Start, End and gateway
            // types are not retyped.
            for (ActivityInfo act : xpdl.getWorkflowInfo().getActivityList())
            {
                if (ActivityType.Normal.toString().equals( act.getActivityType()) && !RespondType.anyone.toString().equals(act.getRespondType())) {
                    act.setActivityType( ActivityType.CounterSign.toString());
                }
                else  if (ActivityType.CounterSign.toString().equals( act.getActivityType()) && RespondType.anyone.toString().equals(act.getRespondType())) {
                    act.setActivityType(ActivityType.Normal.toString());
                }

                // The activity type must be non-null here; a null type throws, which the outer
                // catch logs and reports as false.
                if (act.getActivityType().equals(ActivityType.Start.toString()))
                {
                    // A second Start aborts the deploy with a "two start nodes are not allowed"
                    // message; the single start is given the fixed code "start".
                    if (isHaveStart == true)
                    {
                        returnMessage.append("不允许有两个“开始”节点！");
                        return false;

                    }
                    act.setActivityCode("start");
                    isHaveStart = true;

                }
                else if (act.getActivityType().equals(ActivityType.End.toString()))
                {
                    if (isHaveEnd == true)
                    {
                        returnMessage.append("不允许有两个“结束”节点！");
                        return false;
                    }
                    // The end activity is forced to the name and show name "结束" and the code
                    // "end". Because names must be unique below, any other activity that is also
                    // named "结束" then fails the duplicate-name check.
                    act.setActivityName("结束");
                    act.setActivityShowName("结束");
                    act.setActivityCode("end");
                    isHaveEnd = true;
                }
                else if (StringUtil.endsWith(act.getActivityType().toLowerCase(),"gateway"))
                {
                    if (gatewayNameList.contains(act.getActivityName()) == false) {
                        gatewayNameList.add(act.getActivityName());
                    }
                    else {
                        // A repeated gateway name gets a millisecond and list-position suffix so the
                        // name-uniqueness check below does not reject it. Gateway types are matched by a
                        // case-insensitive "gateway" ending.
                        act.setActivityName(act.getActivityName() + "_" + DateUtil.getCurrentTimeInMillis() + "_" + gatewayNameList.size());
                        // The suffixed name is recorded as well, so a third copy gets a larger
                        // position number. For example, with two gateways named "G", the first
                        // adds "G" (list size 1) and the second becomes "G_<millis>_1".
                        gatewayNameList.add(act.getActivityName());
                    }
                }
            }


            // 流程至少包括开始和结束
            if (!(isHaveEnd && isHaveStart)) {
                // Reports that the flow must contain both a start node and an end node.
                returnMessage.append("流程中必须包含“开始”和“结束”节点！");
                return false;
            }


            // 节点名存在重复
            List<String> listNameList = new ArrayList<String>();
            // Runs after the renames above, so repeated gateway names are already distinct while
            // repeated ordinary names stop the deploy, and the first repeated name is reported.
            for (ActivityInfo activityItem: xpdl.getWorkflowInfo().getActivityList()) {
                if (listNameList.contains(activityItem.getActivityName()) == false) {
                    listNameList.add(activityItem.getActivityName());
                }
                else
                {
                    returnMessage.append(activityItem.getActivityName()+" 节点名称存在重复！");
                    return false;
                }
            }

            // 节点编码存在重复
            List<String> listCode = new ArrayList<String>();
            // Codes are compared as given. Two activities with a null code, or two with an empty
            // code, count as duplicates and fail here, even though the add paths would generate a
            // code for a blank one later.
            for (ActivityInfo activityItem : xpdl.getWorkflowInfo().getActivityList()) {
                if (listCode.contains(activityItem.getActivityCode()) == false) {
                    listCode.add(activityItem.getActivityCode());
                }
                else {
                    returnMessage.append( activityItem.getActivityCode()+" 节点编码存在重复！");
                    return false;
                }
            }

            // A fresh id is produced for every deploy type; updateDesigner ignores it and keeps
            // the definition's stored id. A deploy type that none of the branches match leaves the
            // result false and adds no message.
            String newWorkflowId = Guid.getNewGuid();
            if (deployType == DeployTypeEnum.Add || deployType == DeployTypeEnum.SaveAs || deployType == DeployTypeEnum.OriAdd) {
                isDeploySuccess = addOrSaveAs(newWorkflowId, deployWorkflowName, deployWorkflowKey, deployerUserId, deployerTenantId, deployType, deployIsCurrent, settings, xpdl, returnMessage);

            }


            else if (deployType == DeployTypeEnum.Update) {
                isDeploySuccess = updateDesigner(newWorkflowId, deployerUserId, deployerTenantId, xpdl, returnMessage);

            } else if (deployType == DeployTypeEnum.Upgrade) {
                isDeploySuccess = upgradeVersion(newWorkflowId, deployerUserId, deployerTenantId, xpdl, returnMessage);

            }
        }
        catch (Exception ex)
        {
            // Marks the surrounding transaction rollback-only so rows already written by a helper
            // are undone. The exception text is only logged and is not added to returnMessage.
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            LogUtil.writeLog(ex.toString(),this.getClass());
            isDeploySuccess = false;
        }

        return isDeploySuccess;
    }


    /**
     * Creates a new definition from the XPDL. It decides IsCurrent, the name, the key and the
     * version, stores the definition, then rewrites and stores each activity together with its
     * loop transition, and finally stores every other transition with fresh ids.
     */
    @Transactional
    private boolean addOrSaveAs(String newWorkflowId,
                                       String deployWorkflowName,
                                       String deployWorkflowKey,
                                       String deployerUserId,
                                       String deployerTenantId,
                                       DeployTypeEnum deployType,
                                       boolean deployIsCurrent, Map<String,String> settings, ProcessDefXpdl xpdl, StringBuilder returnMessage)
    {
        if (deployType == DeployTypeEnum.SaveAs) {
            // 未指定 IsCurrent 时，另存的流程不设为当前版本
            if (settings == null || settings.containsKey("IsCurrent")  == false) {
                // SaveAs produces a non-current copy unless the caller passed IsCurrent
                // explicitly.
                deployIsCurrent = false;
            }
        }

        // The definition written below is the parsed WorkflowInfo itself cast to ProcessDef, so
        // every setter changes the XPDL object in place.
        ProcessDef processDef = xpdl.getWorkflowInfo() instanceof ProcessDef?(ProcessDef)xpdl.getWorkflowInfo():null;


        List<ActivityInfo> listActivityInfo = xpdl.getWorkflowInfo().getActivityList();

        // Holds references to the same TransitionInfo objects that the activities' outgoing lists
        // contain, so rewriting an end here also changes that object wherever the activities list
        // it.
        List<TransitionInfo> allTransitions = new ArrayList<TransitionInfo>();
        for (ActivityInfo activityInfo : listActivityInfo) {
            allTransitions.addAll(activityInfo.getListNextTransition());
        }

        // OriAdd keeps the workflow id and activity ids from the XPDL; Add and SaveAs replace both
        // with generated ids.
        boolean isOriAdd = (deployType == DeployTypeEnum.OriAdd);

        if (!isOriAdd) {
            processDef.setWorkflowId(newWorkflowId);
        }

        //名称規則
        if (StringUtil.isNotEmpty(deployWorkflowName)) {
            processDef.setWorkflowName(deployWorkflowName);
        }
        else if (deployType == DeployTypeEnum.Add && ProcessDefService.isExistWorkflowName(deployerTenantId, processDef.getWorkflowName())) {
            processDef.setWorkflowName( "【重命名】" + processDef.getWorkflowName());
        }
        else if (deployType == DeployTypeEnum.SaveAs) {
            processDef.setWorkflowName(  "【副本流程】" + processDef.getWorkflowName());
        }


        //WorkflowKey規則
        if (StringUtil.isNotEmpty( deployWorkflowKey)) {
            processDef.setWorkflowKey(deployWorkflowKey);
        } else if (StringUtil.isNullOrWhiteSpace(processDef.getWorkflowKey())) {
            processDef.setWorkflowKey( "WF" + DateUtil.getCurrentDateTime("yyyyMMddHHmmssSSS"));
        }

        // The key existence test takes no tenant, but the version lookup is scoped to the tenant.
        // If this tenant's highest version for the key is 3, the new row is version 4; if the key
        // is unknown, it is version 1.
        boolean isExistWorkflowKey = ProcessDefService.isExistWorkflowKey(processDef.getWorkflowKey());
        processDef.setCreatedTime( DateUtil.getCurrentDate());
        processDef.setCreator(deployerUserId);
        processDef.setIsCurrent( deployIsCurrent);
        processDef.setTenantId(deployerTenantId);
        processDef.setLastModifier(deployerUserId);
        processDef.setLastModTime(DateUtil.getCurrentDate());

        int maxVersion = isExistWorkflowKey ? ProcessDefService.getMaxVersionByWorkflowKey(deployerTenantId, processDef.getWorkflowKey()) : 0;
        processDef.setVersion(maxVersion + 1);

        processDef.setWorkFlowDescription(xpdl.getWorkflowDesigner());


        // A blank node-out type defaults to Manual; update and upgrade apply the same default.
        if (StringUtil.isNullOrWhiteSpace(processDef.getNodeOutType())) {
            processDef.setNodeOutType( EnterTypeEnum.Manual.toString());
        }

        processDef.setTenantId(deployerTenantId);
        ProcessDefService.create(processDef);

        // For each activity, links are matched by the activity's old id first and rewritten to
        // newActivityId afterwards, and only then does the activity itself take the new id. A
        // self-loop appears in both the outgoing and incoming lists, so both of its ends move. For
        // OriAdd the new id equals the old one, so the rewrite changes nothing.
        for (ActivityInfo activityInfo : listActivityInfo) {

            String newActivityId = isOriAdd ? activityInfo.getActivityId() : Guid.getNewGuid();
            activityInfo.setWorkflowId( processDef.getWorkflowId());
            activityInfo.setTenantId(deployerTenantId);

            List<TransitionInfo> fromTransitions = new ArrayList<TransitionInfo>();

            for (TransitionInfo transitionItem : allTransitions) {

                //原本无名字，先设定一个空
                if (transitionItem.getTransitionName() == null || transitionItem.getTransitionName().equals("null")) {
                    transitionItem.setTransitionName("");
                }

                String transitionName = transitionItem.getTransitionName().replace("\\", "/");
                transitionItem.setTransitionName( transitionName);

                if (transitionItem.getFromActivityId().equals(activityInfo.getActivityId())) {
                    fromTransitions.add(transitionItem);
                }
            }

            List<TransitionInfo> toTransitions = new ArrayList<TransitionInfo>();
            for (TransitionInfo transitionItem : allTransitions) {
                if (transitionItem.getToActivityId().equals(activityInfo.getActivityId())) {
                    toTransitions.add(transitionItem);
                }
            }

            for (TransitionInfo transition : fromTransitions) {
                // Outgoing links receive the tenant here, which is how a reused self-loop below
                // already carries its tenant.
                transition.setFromActivityId( newActivityId);
                transition.setTenantId(deployerTenantId);
            }

            for (TransitionInfo transition : toTransitions) {
                transition.setToActivityId( newActivityId);
            }

            activityInfo.setActivityId( newActivityId);
            activityInfo.setTenantId(deployerTenantId);


            // A blank code is replaced by "actcode" plus a millisecond timestamp.
            if (StringUtil.isNullOrWhiteSpace(activityInfo.getActivityCode())) {
                activityInfo.setActivityCode(  "actcode" + DateUtil.getCurrentDateTime(DateUtil.yyyyMMddHHmmssSSS));
            }


            activityInfo.setLastModTime(DateUtil.getCurrentDate());
            activityInfo.setCreatedTime(DateUtil.getCurrentDate());
            activityInfo.setTenantId(deployerTenantId);

            activityService.create(activityInfo);

            // Loop activities (FreeWhile, JoinWhile) store their self-loop right after the
            // activity. An XPDL self-loop is reused with a fresh id; otherwise a "tb" line named
            // "自循环" (self-loop) is built. The final loop skips every self-loop, so self-loops on
            // other activity types are not stored.
            if (ActivityType.FreeWhile.toString().equals(activityInfo.getActivityType()) || ActivityType.JoinWhile.toString().equals(activityInfo.getActivityType())) {
                Transition whileTransition = null;
                for (TransitionInfo transition : allTransitions) {
                    if (transition.getFromActivityId().equalsIgnoreCase(activityInfo.getActivityId()) && transition.getToActivityId().equalsIgnoreCase(activityInfo.getActivityId())) {
                        whileTransition = transition;
                        whileTransition.setTransitionId( Guid.getNewGuid());
                        whileTransition.setWorkflowId(processDef.getWorkflowId());
                        break;
                    }
                }

                if (whileTransition == null) {
                    whileTransition = new Transition();
                    whileTransition.setTransitionId(Guid.getNewGuid());
                    whileTransition.setLineType("tb");
                    whileTransition.setFromActivityId( activityInfo.getActivityId());
                    whileTransition.setToActivityId(activityInfo.getActivityId());
                    whileTransition.setWorkflowId(activityInfo.getWorkflowId());
                    whileTransition.setTransitionName("自循环");
                    whileTransition.setTenantId(deployerTenantId);
                }

                transitionService.create(whileTransition);

            }
        }

        // Runs after all activities are stored, so each transition is written only once the
        // activities it joins already exist.
        for (TransitionInfo transition : allTransitions) {
           if (transition.getFromActivityId().equals(transition.getToActivityId())) continue;
            String newTransitionId = Guid.getNewGuid();
            transition.setTransitionId( newTransitionId);
            transition.setWorkflowId(   processDef.getWorkflowId());


            // May replace the name with text built from the condition, which is why the backslash
            // replacement is applied again afterwards.
            autoSetTransitionName(transition);

            transition.setTenantId(deployerTenantId);
            String transitionName = transition.getTransitionName().replace("\\", "/");
            transition.setTransitionName( transitionName);
            transitionService.create(transition);
        }

        return true;
    }


    /**
     * Edits a stored definition in place, keeping its workflow id and activity ids. The definition
     * row is updated, every transition is deleted and recreated from the XPDL, activities are
     * matched by id (update if present, create if new), stored activities missing from the XPDL
     * are deleted, and the cache entries for the workflow are cleared.
     */
    @Transactional
    private boolean updateDesigner(String workflowId, String deployerUserId, String deployerTenantId, ProcessDefXpdl xpdl, StringBuilder returnMessage) throws Exception
    {
        List<TransitionInfo> alreadyAddTransitionList = new ArrayList<TransitionInfo>();

        ProcessDef processDef = (ProcessDef)xpdl.getWorkflowInfo();
        // The id passed in by the caller is replaced by the definition's own id.
        workflowId = processDef.getWorkflowId();
        processDef.setLastModTime( DateUtil.getCurrentDate());
        processDef.setLastModifier(deployerUserId);
        processDef.setWorkFlowDescription(xpdl.getWorkflowDesigner());


        if (StringUtil.isNullOrWhiteSpace(processDef.getNodeOutType())) {
            processDef.setNodeOutType( EnterTypeEnum.Manual.toString());
        }
        ProcessDefService.update(processDef);


        // Read before anything changes, and used twice: to choose update or create, and afterwards
        // to find activities that were removed.
        List<ActivityInfo> listOleActivity = activityService.getListByWorkflowId(processDef.getWorkflowId());

        // All transitions are removed up front, so every transition below is created anew and none
        // is updated.
        transitionService.deleteByWrokflowId( processDef.getWorkflowId());

        List<ActivityInfo> listActivityInfo = xpdl.getWorkflowInfo().getActivityList();

        for (ActivityInfo activityInfo : listActivityInfo) {
            if (StringUtil.isNullOrWhiteSpace(activityInfo.getActivityCode())) {
                activityInfo.setActivityCode("actcode" + DateUtil.getCurrentDateTime(DateUtil.yyyyMMddHHmmssSSS));
            }

            // Activities already in storage keep whatever tenant the XPDL gives them; only new
            // ones are given the deployer's tenant.
            boolean isExist = false;
            for (ActivityInfo oleActi : listOleActivity) {
                if (oleActi.getActivityId().equals(activityInfo.getActivityId())) {
                    isExist = true;
                    break;
                }
            }


            if (isExist) {
                activityInfo.setLastModTime(DateUtil.getCurrentDate());
                activityService.update(activityInfo);
            } else {
                activityInfo.setTenantId(deployerTenantId);
                activityService.create(activityInfo);
            }

            boolean isHaveFreeWhileLine = false;
            boolean isFreeWhile = ActivityType.FreeWhile.toString().equals(activityInfo.getActivityType()) || ActivityType.JoinWhile.toString().equals(activityInfo.getActivityType()) ? true : false;

            List<TransitionInfo> listSet = activityInfo.getListNextTransition();
            for (TransitionInfo transition : listSet) {


                // Only this activity's outgoing list is scanned, so the flag means "this loop
                // activity has its own self-loop". Self-loops on other activity types are skipped.
                if (isFreeWhile && transition.getFromActivityId().equals(transition.getToActivityId())) isHaveFreeWhileLine = true;

                if (isFreeWhile == false && transition.getFromActivityId().equals(transition.getToActivityId())) continue;


                //原本无名字，先设定一个空
                if (transition.getTransitionName() == null || transition.getTransitionName().equals("null")) {
                    transition.setTransitionName("");
                }

                String transitionName = transition.getTransitionName().replace("\\", "/");
                transition.setTransitionName( transitionName);

                transition.setWorkflowId(processDef.getWorkflowId());
                transition.setCreatedTime( DateUtil.getCurrentDate());
                // Transitions keep their XPDL ids here, and only the first transition for each
                // from/to pair is stored across the whole workflow. For example, two lines A→B
                // with different conditions store only the first one.
                isExist = false;
                for (TransitionInfo added : alreadyAddTransitionList) {
                    if (added.getFromActivityId().equals(transition.getFromActivityId()) && added.getToActivityId().equals(transition.getToActivityId())) {
                        isExist = true;
                        break;
                    }
                }

                if (isExist == false) {
                    alreadyAddTransitionList.add(transition);
                    autoSetTransitionName(transition);
                    transition.setTenantId(deployerTenantId);
                    transitionService.create(transition);
                }
            }

            // A loop activity without a self-loop in the XPDL gets a generated "tb" line named
            // "自循环".
            if ((isHaveFreeWhileLine == false) && (ActivityType.FreeWhile.toString().equals( activityInfo.getActivityType()) || ActivityType.JoinWhile.toString().equals(activityInfo.getActivityType()))) {
                Transition whileTransition = new Transition();
                whileTransition.setTransitionId( Guid.getNewGuid());
                whileTransition.setLineType("tb");
                whileTransition.setFromActivityId(activityInfo.getActivityId());
                whileTransition.setToActivityId( activityInfo.getActivityId());
                whileTransition.setWorkflowId(activityInfo.getWorkflowId());
                whileTransition.setTransitionName("自循环");
                whileTransition.setTenantId(deployerTenantId);
                transitionService.create(whileTransition);
            }
        }

        // A stored activity absent from the new XPDL is deleted along with any transitions that
        // deleteByActivityId finds for it.
        for (ActivityInfo oleActivity : listOleActivity) {

            boolean isExist = false;
            for (ActivityInfo activityItem : listActivityInfo) {
                if (activityItem.getActivityId().equals(oleActivity.getActivityId())) {
                    isExist = true;
                    break;
                }
            }

            if (isExist == false) {
                activityService.deleteUselessActivity(oleActivity.getActivityId(), oleActivity.getWorkflowId());
                transitionService.deleteByActivityId( oleActivity.getActivityId());
            }
        }


        //清空缓存的流程，否则流程设计器显示不出更新后的数据
        WorkflowInfoFactory.clearCacheByLikeKey(processDef.getWorkflowId());

        return true;
    }


    /**
     * Stores the XPDL as a new current version, with its version number taken from the highest
     * version that shares its name. Activities and transitions are copied with generated ids, and
     * the cache is cleared under both the old and the new workflow id.
     */
    @Transactional
    private boolean upgradeVersion(String workflowId, String deployerUserId, String deployerTenantId, ProcessDefXpdl xpdl, StringBuilder returnMessage) {

        // The version is looked up by workflow name within the tenant, unlike addOrSaveAs, which
        // looks it up by key. With a highest version of 2, the new row becomes version 3.
        int maxVersionNo = ProcessDefService.getMaxVersionByWorkflowName(deployerTenantId, xpdl.getWorkflowInfo().getWorkflowName());

        ProcessDef processDef = xpdl.getWorkflowInfo() instanceof ProcessDef?(ProcessDef)xpdl.getWorkflowInfo() : null;



        List<ActivityInfo> listActivityInfo = xpdl.getWorkflowInfo().getActivityList();

        ArrayList<TransitionInfo> allTransitions = new ArrayList<TransitionInfo>();
        for (ActivityInfo activityInfo : listActivityInfo) {
            allTransitions.addAll(activityInfo.getListNextTransition());
        }


        // The previous id is kept only for clearing the cache at the end.
        String oleWorkflowId = processDef.getWorkflowId();
        processDef.setWorkflowId(workflowId);
        processDef.setCreatedTime( DateUtil.getCurrentDate());
        processDef.setCreator(deployerUserId);
        processDef.setIsCurrent( true);
        processDef.setLastModifier(deployerUserId);
        processDef.setLastModTime(DateUtil.getCurrentDate());
        processDef.setVersion(maxVersionNo + 1);
        processDef.setWorkFlowDescription(xpdl.getWorkflowDesigner());


        if (StringUtil.isNullOrWhiteSpace(processDef.getNodeOutType())) {
            processDef.setNodeOutType( EnterTypeEnum.Manual.toString());
        }
        processDef.setTenantId(deployerTenantId);
        ProcessDefService.create(processDef);



        // Called after the new row exists, passing the new version number and false, for the same
        // tenant and name.
        ProcessDefService.updateSmallVersionIsCurrent(deployerTenantId, processDef.getWorkflowName(),processDef.getVersion(),false);


        for (ActivityInfo activityInfo : listActivityInfo) {

            String newActivityId = Guid.getNewGuid();
            activityInfo.setWorkflowId( processDef.getWorkflowId());


            if (StringUtil.isNullOrWhiteSpace(activityInfo.getActivityCode())) {
                activityInfo.setActivityCode("actcode" + DateUtil.getCurrentDateTime(DateUtil.yyyyMMddHHmmssSSS));
            }


            List<TransitionInfo> fromTransitions = new ArrayList<TransitionInfo>();

            boolean isFreeWhile = ActivityType.FreeWhile.toString().equals(activityInfo.getActivityType()) || ActivityType.JoinWhile.toString().equals(activityInfo.getActivityType()) ? true : false;
            boolean isHaveFreeWhileLine = false;

            // For a loop activity, the flag is set only by a self-loop on that same activity. For
            // any other activity, every self-loop is skipped, so none is collected as one of its
            // outgoing links.
            for (TransitionInfo transitionItem : allTransitions) {

                if (isFreeWhile && transitionItem.getFromActivityId().equals(transitionItem.getToActivityId()) && transitionItem.getFromActivityId().equals(activityInfo.getActivityId())) isHaveFreeWhileLine = true;

                if (isFreeWhile == false && transitionItem.getFromActivityId().equals(transitionItem.getToActivityId())) continue;


                //原本无名字，先设定一个空
                if (transitionItem.getTransitionName() == null || transitionItem.getTransitionName().equals("null")) {
                    transitionItem.setTransitionName("");
                }

                if (transitionItem.getFromActivityId().equals(activityInfo.getActivityId())) {
                    fromTransitions.add(transitionItem);
                }
            }

            List<TransitionInfo> toTransitions = new ArrayList<TransitionInfo>();
            for (TransitionInfo transitionItem : allTransitions) {
                if (transitionItem.getToActivityId().equals(activityInfo.getActivityId())) {
                    toTransitions.add(transitionItem);
                }
            }

            // Runs only for non-loop activities and removes their self-loops from the list that is
            // stored at the end. It walks backwards so that a removal does not shift the indices
            // still to be checked: with size 5, removing index 3 leaves 2, 1 and 0 where they
            // were.
            for (int i = allTransitions.size() - 1; i >= 0 && isFreeWhile == false; i--) {
                if (allTransitions.get(i).getFromActivityId().equals(activityInfo.getActivityId()) && allTransitions.get(i).getToActivityId().equals(activityInfo.getActivityId())) allTransitions.remove(i);
            }

            for (TransitionInfo transition : fromTransitions) {
                transition.setFromActivityId( newActivityId);
            }

            for (TransitionInfo transition : toTransitions) {
                transition.setToActivityId( newActivityId);
            }

            activityInfo.setActivityId( newActivityId);
            activityInfo.setTenantId(deployerTenantId);
            activityService.create(activityInfo);

            // This is the only place a self-loop is created for a loop activity that has none; an
            // existing self-loop is stored by the final loop.
            if ((isHaveFreeWhileLine == false) && (ActivityType.FreeWhile.toString().equals( activityInfo.getActivityType()) || ActivityType.JoinWhile.toString().equals(activityInfo.getActivityType()))) {
                Transition whileTransition = new Transition();
                whileTransition.setTransitionId(Guid.getNewGuid());
                whileTransition.setLineType("tb");
                whileTransition.setFromActivityId(activityInfo.getActivityId());
                whileTransition.setToActivityId( activityInfo.getActivityId());
                whileTransition.setWorkflowId(activityInfo.getWorkflowId());
                whileTransition.setTransitionName("自循环");
                whileTransition.setTenantId(deployerTenantId);
                transitionService.create(whileTransition);
            }
        }

        // Every remaining transition is stored here, loop activities' self-loops included, each with a fresh id.
        for (TransitionInfo transition : allTransitions) {
            String newTransitionId = Guid.getNewGuid();
            transition.setTransitionId( newTransitionId);
            transition.setWorkflowId(   processDef.getWorkflowId());
            transition.setTenantId(deployerTenantId);
            transitionService.create(transition);
        }

        //清空缓存的流程
        WorkflowInfoFactory.clearCacheByLikeKey(oleWorkflowId);
        WorkflowInfoFactory.clearCacheByLikeKey(processDef.getWorkflowId());

        return true;
    }

    /**
     * With the autoSetTransitionName flag on, a transition without a condition keeps its name;
     * with the flag off, a non-blank name is kept. Otherwise a condition containing "<Conditions>"
     * is parsed, and the name becomes one bracket per Condition whose Des is set. For example, Des
     * "a>1" with Reverse "0" and Des "b=2" with Reverse "1" give "[a>1][求反：b=2]".
     */
    private void autoSetTransitionName(TransitionInfo transition) {
        // 是否根据条件自动设置连线名称，取自配置 autoSetTransitionName
        boolean autoSetTransitionName = AppConfig.getBoolApp("autoSetTransitionName");
        String condition = transition.getTransitionCondition();

        if (autoSetTransitionName && StringUtil.isNullOrWhiteSpace(condition)) return;


        if (StringUtil.isNullOrWhiteSpace(transition.getTransitionName()) == false && autoSetTransitionName == false) return;


        if (StringUtil.isNullOrWhiteSpace(condition) || condition.indexOf("<Conditions>") <= -1) return;

        // Content text is wrapped in CDATA so that characters such as < or & inside a condition
        // body still parse as XML.
        condition = condition.replace("<Content>", "<Content><![CDATA[").replace("</Content>", "]]></Content>");

        Element root = XmlUtil.getDocumentByXmlStr(condition).getRootElement();
        List<Element> listElements = root.elements("Condition");

        String transitionName="";

        for (Element t :listElements)
        {
            if (t == null || t.attribute("Des") ==null || StringUtil.isEmpty(t.attributeValue("Des"))) {
                continue;
            }
            String des = t.attributeValue("Des");
            // Only the value "1", in any letter case, marks a negated condition. The Reverse
            // attribute is read directly whenever Des is non-empty.
            boolean reverse = t.attributeValue("Reverse").equalsIgnoreCase("1")?true:false;

            transitionName += reverse ? "[求反：" + des + "]" : "[" + des + "]";
        }

        // The name is overwritten even when it comes out empty, so a condition block whose
        // Conditions have no Des clears the existing name; an exactly empty
        // "<Conditions></Conditions>" block is also cleared.
        transition.setTransitionName(transitionName);
        if (StringUtil.isEmpty(transitionName) && transition.getTransitionCondition().equalsIgnoreCase("<Conditions></Conditions>")) {
            transition.setTransitionCondition("");
        }
    }

    /**
     * For each AutoGateway activity in the cached workflow that has outgoing transitions, copies
     * the actor settings and the name of the target of its first outgoing transition onto the
     * stored gateway row, then clears the whole workflow cache. Every path returns true.
     */
    private boolean autoGatewayActorUpdateXX(String wid) {

        WorkflowInfo workflowInfo = WorkflowInfoFactory.getWorkflowInfo(wid.toString());
        List<ActivityInfo> listGatewayActivity = new ArrayList<ActivityInfo>();
        for (ActivityInfo activityItem : workflowInfo.getActivityList()) {
            // 收集自动网关节点
            if (ActivityType.AutoGateway.toString().equals(activityItem.getActivityType())) {
                listGatewayActivity.add(activityItem);
            }
        }

        // With no auto gateways, nothing is written and the cache is left untouched.
        if (listGatewayActivity == null || listGatewayActivity.isEmpty()) return true;


        for (ActivityInfo activityInfo : listGatewayActivity) {
            if (activityInfo.getListNextTransition() == null || activityInfo.getListNextTransition().size() <= 0) continue;

            Activity toActivity = null;
            for (ActivityInfo activityItem : workflowInfo.getActivityList()) {
                // Only the first outgoing transition is consulted: a gateway leading to B and then
                // C copies B's settings.
                if (activityItem.getActivityId().equals(  activityInfo.getListNextTransition().get(0).getToActivityId())) {
                    toActivity = activityItem;
                    break;
                }
            }

            // The stored row is loaded through activityService rather than taken from the cached
            // object, so the update writes to the stored activity.
            Activity upActivity = activityService.getModelByActivityId(activityInfo.getActivityId());
            upActivity.setActorParser(  toActivity.getActorParser());
            upActivity.setActorParamter( toActivity.getActorParamter());
            upActivity.setIsUserRadio( toActivity.getIsUserRadio());
            upActivity.setIsUserSelectedAll( toActivity.getIsUserSelectedAll());
            upActivity.setAlertUser(toActivity.getAlertUser());
            upActivity.setActivityShowName(toActivity.getActivityName());

            activityService.update(upActivity);
        }

        // Clears every cached workflow, not only the one just changed.
        WorkflowInfoFactory.clearCache();

        return true;
    }
}
