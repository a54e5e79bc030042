/*
 * Turns an actor's baseline setting into lists of user IDs or department IDs for subclasses that
 * resolve workflow participants. Each instance holds the actor parameter, the actor XML and the
 * activity it belongs to, and can pass enter and exit events to optional handlers.
 * getBaseOnUserIdList and getBaseOnOrgIdList pick a source by baseline type, such as the current
 * user, form fields, process variables, an XML file or a cookie. For departments, the result can
 * then be drilled up or down the org tree. setActorActivity must be called before either method,
 * because both look up the activity definition by its ID.
 */
package com.mibenex.process.engine.actors;

import com.mibenex.base.core.app.AppConfig;
import com.mibenex.base.core.entity.TextValue;
import com.mibenex.base.core.utils.AppUtil;
import com.mibenex.base.core.utils.ArrayUtil;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.FileUtil;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.XmlUtil;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.web.CookieUitl;
import com.mibenex.base.core.web.RequestContext;
import com.mibenex.process.api.factory.OrganizationHelper;
import com.mibenex.process.engine.actorParamter.ActorParamterBaselineParm;
import com.mibenex.process.engine.actorParamter.ChilredDeaprtRoleActorParamter;
import com.mibenex.process.engine.actorParamter.ParentDepartPostJobActorParamter;
import com.mibenex.process.engine.actorParamter.ParentDepartRoleActorParamter;
import com.mibenex.process.engine.api.entity.ActorEventArgs;
import com.mibenex.process.engine.api.entity.WorkflowContext;
import com.mibenex.process.engine.api.enums.ActorParserType;
import com.mibenex.process.engine.api.enums.BasedlineTypeEnum;
import com.mibenex.process.engine.api.enums.DrillingTypeEnum;
import com.mibenex.process.engine.api.interfaces.IActor;
import com.mibenex.process.engine.api.interfaces.IActorEvent;
import com.mibenex.process.engine.api.interfaces.IActorParamter;
import com.mibenex.process.engine.api.iservices.IProcessVarInstService;
import com.mibenex.process.engine.api.model.Activity;
import com.mibenex.process.engine.api.model.ActivityInfo;
import com.mibenex.process.engine.api.model.ProcessVarInst;
import com.mibenex.process.engine.api.model.TaskInstance;
import com.mibenex.process.engine.api.utils.ActivityXmlHelper;
import com.mibenex.process.engine.api.wapi.IWorkflowWAPIService;
import com.mibenex.process.engine.impl.services.TaskInstanceService;
import com.mibenex.process.org.api.enums.GroupType;
import com.mibenex.process.org.api.integrate.imodel.IGroup;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.process.org.api.integrate.iservice.IGroupService;
import com.mibenex.process.org.api.integrate.iservice.IUserGroupService;
import com.mibenex.process.org.api.integrate.iservice.IUserService;
import com.mibenex.process.org.api.integrate.iservice.IWfUserRelationService;
import com.mibenex.process.org.api.strategy.iservices.IDepartAssignLeaderService;
import com.mibenex.process.org.api.strategy.iservices.IRelationItemService;
import com.mibenex.process.org.api.strategy.iservices.IRelationService;
import com.mibenex.process.org.api.strategy.iservices.IRelationTypeRelService;
import com.mibenex.process.org.api.strategy.iservices.IRelationTypeService;
import com.mibenex.process.org.integrate.impl.iservices.IDefaultPositionService;
import com.mibenex.process.smartForm.api.ISmartFormApiService;
import com.mibenex.system.security.utils.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.dom4j.Document;
import org.dom4j.Element;

/**
 * Subclasses supply resolve and setParameter. This base only gathers base IDs and filters users,
 * so a subclass decides how the two are combined.
 */
public abstract class ActorBase implements IActor, Serializable{


    /**
     * Each service accessor fetches its bean from AppUtil on every call and stores nothing, so an
     * instance holds no service references alongside its serializable state.
     */
    IUserService wfUserService() {
        return AppUtil.getBean(IUserService.class);
    }
    IDefaultPositionService defaultPositionService(){
        return AppUtil.getBean(IDefaultPositionService.class);
    }

    IUserGroupService wfUserGroupService() {
        return AppUtil.getBean(IUserGroupService.class);
    }

    IDepartAssignLeaderService departAssignLeaderService() {
        return AppUtil.getBean(IDepartAssignLeaderService.class);
    }

    IGroupService wfGroupService() {
        return AppUtil.getBean(IGroupService.class);
    }

    IWfUserRelationService wfUserRelationService() {
        return AppUtil.getBean(IWfUserRelationService.class);
    }

    IRelationService relationService() {
        return AppUtil.getBean(IRelationService.class);
    }

    IRelationItemService relationItemService() {
        return AppUtil.getBean(IRelationItemService.class);
    }

    IRelationTypeRelService relationTypeRelService() {
        return AppUtil.getBean(IRelationTypeRelService.class);
    }

    IRelationTypeService relationTypeService() {
        return AppUtil.getBean(IRelationTypeService.class);
    }

    TaskInstanceService taskInstanceService() {
        return AppUtil.getBean(TaskInstanceService.class);
    }

    IWorkflowWAPIService workflowWAPI() {
        return AppUtil.getBean(IWorkflowWAPIService.class);
    }

    /// <summary>
    ///进入事件
    /// 
    /// </summary>
    public IActorEvent onActorEnterEvent;


    /// <summary>
    ///进入事件
    /// </summary>
    public void onEnter(Object sender, ActorEventArgs args)
    {
        // The handler is optional. With no handler assigned, entering the actor does nothing.
        if (this.onActorEnterEvent != null)
        {
            onActorEnterEvent.resolve(sender, args);
        }
    }

    /// <summary>
    ///退出事件
    /// 
    /// </summary>
    public IActorEvent onActorExitEvent;


    /// <summary>
    ///退出事件
    /// </summary>
    public void onExit(Object sender, ActorEventArgs args)
    {
        // As with entering, exit has no effect unless a handler was assigned.
        if (this.onActorExitEvent != null)
        {
            onActorExitEvent.resolve(sender, args);
        }
    }

    /**
     * Parameter set by the engine or a subclass. The baseline methods receive their parameter as
     * an argument instead of reading this field.
     */
    private IActorParamter actorParamter;
    @Override
    public IActorParamter getActorParamter() {
        return actorParamter;
    }

    public void setActorParamter(IActorParamter value) {
        actorParamter = value;
    }

    private String actorXml;
    public String getActorXml() {      return actorXml;    }

    @Override
    public void setActorXml(String value) {      actorXml = value;    }

    /// <summary>
    ///当前规则对应的活动节点
    /// 
    /// </summary>
    private Activity actorActivity;
    /**
     * Returns the activity set through setActorActivity. Both baseline methods read its activity
     * ID, so it must be set before they run.
     */
    public Activity getActorActivity()
    {
        return actorActivity;
    }

    @Override
    public void setActorActivity(Activity value)
    {
        actorActivity = value;
    }


    /**
     * Subclasses return the resolved participants for the given workflow context. The baseline
     * helpers below are the shared building blocks for this.
     */
    @Override
    public abstract List<IUser> resolve(WorkflowContext wfContext);

    @Override
    public abstract void setParameter();


    /** 
     *  基准规则解析得到用户列表
     *  
    */
    public List<String> getBaseOnUserIdList(ActorParamterBaselineParm paramter, WorkflowContext wfContext) {


        List<String> listUserId = new ArrayList<>();
        // Loads the definition of this actor's activity in the current workflow. Only the
        // ExtendedProperty case and the log messages use it, but the lookup runs for every
        // baseline type except None.
        ActivityInfo actorActivity = workflowWAPI().getProcessDefManager().getActivityInfo(wfContext.getCurrentWorkflowId(), getActorActivity().getActivityId());
        //基准用户类型分枚举
        // 排除无定义的
        if (!paramter.getBaseType().equals(BasedlineTypeEnum.None)) {
            // Branches on the enum's name. Types with no case here, such as FormOrgField, match
            // nothing and return an empty list.
            switch (paramter.getBaseType().toString()) {
                case "CurrentUser":
                    // These three cases each add exactly one ID, taken from the current user, the
                    // process creator or the current task's user.
                    listUserId.add(wfContext.getCurrentUser().getUserId());
                    break;
                case "ProcessInstanceCreator":
                    listUserId.add(wfContext.getCurrentProcessInstance().getCreatorId());
                    break;
                case "TaskUserId":
                    listUserId.add(wfContext.getCurrentTaskInstance().getUserId());
                    break;
                case "BaseAccount":
                    // baseId holds the account names to look up within the current user's tenant.
                    // The result replaces the list with the userId of each user found.
                    List<IUser> listBaseUser = wfUserService().getUserListByAccounts(wfContext.getCurrentUser().getTenantId(), paramter.getBaseId());
                    listUserId= CollectionUtil.listT2ListString(listBaseUser,"userId");
                    break;
                case "ExtendedProperty"://扩展属性
                    // A blank extended property is only logged. Parsing still goes ahead below
                    // with the blank value.
                    if (StringUtil.isNullOrWhiteSpace(actorActivity.getExtendedProperty())) {
                        String exceptionContent = StringUtil.format("用户【{0}】选择【{1}】活动按用户名称【{2}】基准用户类型【{3}】求解参与者时数据库中找不到用户：【{5}】,【WorkflowInstanceId:{4}】",
                                wfContext.getCurrentUser().getAccount(),
                                actorActivity.getActivityName(),
                                paramter.getBaseName(),
                                paramter.getBaseType().toString(),
                                wfContext.getCurrentWorkflowInstinceId(),
                                paramter.getBaseId());
                        LogUtil.writeLog(exceptionContent, this.getClass());
                    }
                    // The activity's extended property is parsed into text/value items, and each
                    // item's value becomes a user ID.
                    List<TextValue> listItem = ActivityXmlHelper.getExtendedPropertyToEntity(actorActivity.getExtendedProperty());
                    listUserId= CollectionUtil.listT2ListString(listItem,"value");
                    break;
                //表单字段
                case "FormUserField":
                    // baseId is used as the field name exactly as given. The org-ID variant
                    // instead strips everything up to the last dot.
                    String fieldName = paramter.getBaseId();
                    ISmartFormApiService formApi = AppUtil.getBean(ISmartFormApiService.class);
                    // The field value's string form is added as one user ID. A null value adds
                    // nothing.
                    Object value = formApi.getFieldValueFromBusObjectData(wfContext.getBusObjectData(), fieldName);
                    if (value != null)
                        listUserId.add(value.toString());
                    break;

                case "HistoryActivityName":
                    // Finds the task instances completed at the activity named by baseName in this
                    // workflow instance, and takes their user IDs. An empty or null result leaves
                    // the list empty.
                    List<TaskInstance> listTaskInstance=  taskInstanceService().getCompleterInstanceListByWiidActivityName(wfContext.getCurrentWorkflowInstinceId(),paramter.getBaseName());
                    if(listTaskInstance!=null&&listTaskInstance.size()>0)
                        listUserId=CollectionUtil.listT2ListString(listTaskInstance,"userId");
                    break;
                case "BaseDepartName":
                    // A department list cannot act as a base for users, so this case only logs the
                    // configuration and returns an empty list.
                    String exceptionContent = StringUtil.format("用户【{0}】选择【{1}】活动按 【{2}】基准用户类型【{3}】不可用：【{5}】,【WorkflowInstanceId:{4}】",
                            wfContext.getCurrentUser().getAccount(),
                            actorActivity.getActivityName(),
                            paramter.getBaseName(),
                            paramter.getBaseType().toString(),
                            wfContext.getCurrentWorkflowInstinceId(),
                            paramter.getBaseId());
                    LogUtil.writeLog(exceptionContent, this.getClass());
                    break;
                case "ProccessVar":

                    // In-memory process variables take precedence, matched by exact key. Only when
                    // the key is absent are the stored variables of the instance searched, matched
                    // case-insensitively, and the first match is used.
                    Map<String, Object> mapVars = wfContext.getProcessVariables();
                    String userIds = "";
                    String varName = paramter.getBaseId();
                    if (mapVars != null && mapVars.size() > 0&&mapVars.containsKey(varName)) {
                        userIds = mapVars.get(varName).toString();
                    } else {
                        IProcessVarInstService procVarService = AppUtil.getBean(IProcessVarInstService.class);
                        List<ProcessVarInst> listInstVar = procVarService.getListByProcInstId(wfContext.getCurrentWorkflowInstinceId());
                        //当前有公共流程变量
                        if (CollectionUtil.isNotNullOrWhiteSpace(listInstVar)) {
                            for (ProcessVarInst varinst : listInstVar) {
                                if (varinst.getVarName().equalsIgnoreCase(varName)) {
                                    userIds = varinst.getVarValue();
                                    break;
                                }
                            }
                        }
                    }
                    // A value containing a comma is passed to CollectionUtil.stringToIList to
                    // become a list. For example "u1,u2" gives two entries, while "u1" is added
                    // whole and an empty value adds nothing.
                    if (StringUtil.isNotEmpty(userIds) && userIds.indexOf(",") > -1)
                        listUserId = CollectionUtil.stringToIList(userIds);
                    else
                    if (StringUtil.isNotEmpty(userIds))
                        listUserId.add(userIds);
                    break;
                case "CustomXmlFile":
                    // With the setting empty, the path is the web root plus /appData/xmlActor/
                    // plus baseId. Otherwise the setting is joined directly to baseId, so it must
                    // end with a separator: "/data/actors/" and "a.xml" give "/data/actors/a.xml".
                    String xmlActorPath= AppConfig.getApp("mibenex.xmlActorPath", "");
                    String path="";
                    if(xmlActorPath.equals(""))
                        path=AppUtil.getWebRootPath()+"/appData/xmlActor/"+paramter.getBaseId();
                    else
                        path= AppConfig.getApp("mibenex.xmlActorPath")+paramter.getBaseId();
                    Document data = XmlUtil.getDocument(path);
                    Element root = data.getRootElement();
                    // Each item element under the root supplies a user ID through its value
                    // attribute.
                    List<Element> users = root.elements("item");
                    for (Element em : users) {
                        String userId = em.attributeValue("value");
                        listUserId.add(userId);
                    }
                    break;

                case "CookieName":
                    HttpServletRequest request = RequestContext.getHttpServletRequest();
                    // The cookie is looked up under the upper-cased baseId in the current HTTP
                    // request. Its value must be a JSON array of text/value objects, and each
                    // value is taken as a user ID.
                    String cookieValue= CookieUitl.getValueByName(paramter.getBaseId().toUpperCase(),request);
                    List<TextValue> list= JsonHelper.jsonArrToObject(cookieValue, TextValue.class);
                    for(TextValue textValueEntity:list){
                        String userId=textValueEntity.getValue();
                        listUserId.add(userId);
                    }
                    break;
            }
        }
        // For None or an unhandled type the list is empty. The ID cases may also return a list
        // that holds duplicates.
        return listUserId;
    }

    /** 
     基准规则解析逻辑，得到基准部门列表
    */

    public List<String> getBaseOnOrgIdList(ActorParserType actorParserType,ActorParamterBaselineParm paramter, WorkflowContext wfContext) {
       // Uses the general drilling type, so the base departments are returned without moving up or
       // down the tree.
       return getBaseOnOrgIdList(actorParserType,com.mibenex.process.engine.api.enums.DrillingTypeEnum.general,paramter,wfContext);
    }
    /** 
     基准规则解析逻辑，得到基准部门列表
    */

    public List<String> getBaseOnOrgIdList(ActorParserType actorParserType,com.mibenex.process.engine.api.enums.DrillingTypeEnum drillingType,ActorParamterBaselineParm paramter, WorkflowContext wfContext) {
        // Passes no relation type codes, so any drilling falls to the level-based branch further
        // down.
        return getBaseOnOrgIdList(actorParserType,drillingType,paramter,"", wfContext);
    }



    /** 
     基准规则解析逻辑，得到基准部门列表
    */

    public List<String> getBaseOnOrgIdList(ActorParserType actorParserType,com.mibenex.process.engine.api.enums.DrillingTypeEnum drillingType,ActorParamterBaselineParm paramter, String relationTypeCodes, WorkflowContext wfContext) {
        // The activity definition is needed here only for the ExtendedProperty case and its log
        // message.
        ActivityInfo actorActivity = workflowWAPI().getProcessDefManager().getActivityInfo(wfContext.getCurrentWorkflowId(), getActorActivity().getActivityId());
        String tenantId = wfContext.getCurrentUser().getTenantId();
        List<String> listDepId = new ArrayList<>();
        // 排除无定义的
        if (paramter.getBaseType().equals(BasedlineTypeEnum.None))
            return listDepId;
        switch (paramter.getBaseType().toString()) {
            case "CurrentUser":
                listDepId.add(wfContext.getCurrentUser().getOrgId());
                break;
            case "ProcessInstanceCreator":
                listDepId.add(wfContext.getCurrentProcessInstance().getCreatorDepartId());
                break;
            case "TaskUserId":
                listDepId.add(wfContext.getCurrentTaskInstance().getUserDpId());
                break;
            case "BaseDepartName":
                // baseId is a comma-separated list of department IDs taken as given: "d1,d2" gives
                // [d1, d2].
                listDepId = ArrayUtil.convertList(paramter.getBaseId().split(","));
                break;
            case "BaseAccount":
                List<IUser> listUser= wfUserService().getUserListByAccounts(wfContext.getCurrentUser().getTenantId(),paramter.getBaseId());
                // Each matched account contributes its orgId, so two accounts in one department
                // give that department twice until the dedupe step below.
                listDepId=CollectionUtil.listT2ListString(listUser,"orgId");
                break;
            //表单字段
            case "FormUserField":
                String field= paramter.getBaseId();
                // Keeps the text after the last dot: "form.deptUser" gives "deptUser". With no
                // dot, or a dot only at index 0, the whole name is kept.
                int lastIndex=field.lastIndexOf(".");
                String fieldName=lastIndex<=0 ? field : field.substring(lastIndex+1);
                ISmartFormApiService formApi = AppUtil.getBean(ISmartFormApiService.class);
                Object value = formApi.getFieldValueFromBusObjectData(wfContext.getBusObjectData(), fieldName);
                if(value != null) {
                    String userId = value.toString();
                    // The field value is read as a user ID, and that user's department is added.
                    // An unknown user adds nothing.
                    IUser user= wfUserService().getUserById(userId);
                    if(user != null){
                        listDepId.add(user.getOrgId());
                    }
                }
                break;
            // Unlike FormUserField, the field value here is itself the department ID.
            case "FormOrgField" :
                String orgfield= paramter.getBaseId();
                int lastorgPointIndex= orgfield.lastIndexOf(".");
                String orgFieldName= lastorgPointIndex<=0 ? orgfield : orgfield.substring(lastorgPointIndex+1);
                ISmartFormApiService smartFormApiService = AppUtil.getBean(ISmartFormApiService.class);
                Object orgFieldValue = smartFormApiService.getFieldValueFromBusObjectData(wfContext.getBusObjectData(), orgFieldName);
                if(orgFieldValue != null){
                    String orgId = orgFieldValue.toString();
                    listDepId.add(orgId);
                }
                break;

            // Same lookup order as the user variant. In-memory variables win, then stored instance
            // variables are matched case-insensitively.
            case "ProccessVar":
                Map<String, Object> mapVars = wfContext.getProcessVariables();
                String orgIds = "";
                String varName = paramter.getBaseId();
                if (mapVars != null && mapVars.size() > 0 && mapVars.containsKey(varName)) {
                    orgIds = mapVars.get(varName).toString();
                } else {
                    IProcessVarInstService procVarService = AppUtil.getBean(IProcessVarInstService.class);
                    List<ProcessVarInst> listInstVar = procVarService.getListByProcInstId(wfContext.getCurrentWorkflowInstinceId());
                    //当前有公共流程变量
                    if (CollectionUtil.isNotNullOrWhiteSpace(listInstVar)) {
                        for (ProcessVarInst varinst : listInstVar) {
                            if (varinst.getVarName().equalsIgnoreCase(varName)) {
                                orgIds = varinst.getVarValue();
                                break;
                            }
                        }
                    }
                }
                // Comma-separated values are passed to stringToIList, and a single value is added
                // whole.
                if (StringUtil.isNotEmpty(orgIds) && orgIds.indexOf(",") > -1)
                    listDepId = CollectionUtil.stringToIList(orgIds);
                else
                if (StringUtil.isNotEmpty(orgIds))
                    listDepId.add(orgIds);
                break;
            case "HistoryActivityName":
                List<TaskInstance> listTaskInstance=  taskInstanceService().getCompleterInstanceListByWiidActivityName(wfContext.getCurrentWorkflowInstinceId(),paramter.getBaseName());
                if(listTaskInstance!=null&&listTaskInstance.size()>0)
                    listDepId=CollectionUtil.listT2ListString(listTaskInstance,"userDpId");
                break;
            case "ExtendedProperty"://扩展属性
                // Blank extended properties are logged here too, and parsing still goes ahead.
                if (StringUtil.isNullOrWhiteSpace(actorActivity.getExtendedProperty())) {
                    String exceptionContent = StringUtil.format("【WorkflowInstanceId:{0}】;用户:【{1}】;环节名称:【{2}】;基准类型:【{3}】;扩展属性参数不能为空,",
                            wfContext.getCurrentWorkflowInstinceId(),
                            wfContext.getCurrentUser().getAccount(),
                            actorActivity.getActivityName(),
                            paramter.getBaseType().toString());
                    LogUtil.writeLog(exceptionContent, this.getClass());
                }
                List<TextValue> listItem = ActivityXmlHelper.getExtendedPropertyToEntity(actorActivity.getExtendedProperty());
                listDepId=CollectionUtil.listT2ListString(listItem,"value");
                break;
            case "CustomXmlFile":
                String xmlActorPath= AppConfig.getApp("mibenex.xmlActorPath", "");
                String path="";
                //如果提供的基准就是一个文件，则优先处理文件
                if(FileUtil.isExistFile(paramter.getBaseId())){
                    path=paramter.getBaseId();
                }else{
                    if(xmlActorPath.equals(""))
                        path=AppUtil.getWebRootPath()+"/appData/xmlActor/"+paramter.getBaseId();
                    else
                        path= AppConfig.getApp("mibenex.xmlActorPath")+paramter.getBaseId();
                }
                // A parse failure is logged together with the resolved path and then rethrown, so
                // resolution stops instead of returning a partial list.
                try {
                    Document data = XmlUtil.getDocument(path);
                    Element root = data.getRootElement();
                    List<Element> users = root.elements("item");
                    for (Element em : users) {
                        String orgId = em.attributeValue("value");
                        listDepId.add(orgId);
                    }
                }
                catch (Exception e)
                {
                    LogUtil.writeLog("基准XML解析有错，请检查Xml格式是否正确："+path+e.toString(), this.getClass());
                    throw e;
                }
                break;

            case "CookieName":

                HttpServletRequest request = RequestContext.getHttpServletRequest();
                // As with users, the cookie name is upper-cased, and each JSON item's value
                // becomes a department ID.
                String cookieValue= CookieUitl.getValueByName(paramter.getBaseId().toUpperCase(),request);
                List<TextValue> list= JsonHelper.jsonArrToObject(cookieValue, TextValue.class);
                for(TextValue textValueEntity:list){
                    String orgId=textValueEntity.getValue();
                    listDepId.add(orgId);
                }
                break;
            default:
                break;

        }

        List<String> listDrillOrgId = new ArrayList<>();
        // Duplicates are removed before drilling, so each base department is drilled only once.
        listDepId = CollectionUtil.removeDuplicates(listDepId);

        // Drilling runs only when a parent or child drill is asked for and at least one base
        // department exists. With general, or with no base, the deduplicated base list is returned
        // as is.
        boolean baseIsReady = (drillingType != DrillingTypeEnum.general && CollectionUtil.isNotNullOrWhiteSpace(listDepId));

        //需要根据查找方式和关系组织级别查找
        if (baseIsReady && StringUtil.isNotEmpty(relationTypeCodes)) {
            // The comma-separated relation type codes are used as the org levels to search for
            // while walking the tree.
            String[] arryItem = relationTypeCodes.split(",");
            List<String> relationTypeList = Arrays.asList(arryItem);
            List<IGroup> listGroup = new ArrayList<>();
            List<String> orgLevelList = relationTypeList;
            for (String orgId : listDepId) {

                // Base IDs that do not resolve to an org group in the tenant are skipped.
                IGroup orgGroup = workflowWAPI().getOrgEngineManager().getGroupService().getGroupById(tenantId, orgId,GroupType.org.toString());
                if (orgGroup == null)
                    continue;

                if (drillingType.equals(DrillingTypeEnum.parent))
                {
                    // On this path the parameter must actually be a ParentDepartRoleActorParamter
                    // for parent drilling, or a ChilredDeaprtRoleActorParamter for child drilling,
                    // or the cast fails. Its stop type limits how far the search goes.
                    String findRelationLabelStopType = ((ParentDepartRoleActorParamter)paramter).getFindRelationLabelStopType();
                    List<IGroup> listg = OrganizationHelper.getLatHaveOrgLevelsInAllParentOrgs(orgId, orgGroup.getGroupFullCode(), tenantId, orgLevelList, findRelationLabelStopType, false);
                    listGroup.addAll(listg);
                }
                else if (drillingType.equals(DrillingTypeEnum.child))
                {
                    String findRelationLabelStopType = ((ChilredDeaprtRoleActorParamter)paramter).getFindRelationLabelStopType();
                    List<IGroup> listg = OrganizationHelper.getLatHaveOrgLevelsInAllChildOrgs(orgId, orgGroup.getGroupFullCode(), tenantId, orgLevelList, findRelationLabelStopType, false);
                    listGroup.addAll(listg);
                }

            }
            // The group IDs found for all bases replace the base list. The include-myself setting
            // is applied only on the level-based path below.
            listDrillOrgId = CollectionUtil.listT2ListString(listGroup,"groupId");
            listDepId = listDrillOrgId;

        } else {
            //上级或下级寻找
            if (baseIsReady) {
                //上级查找：按钻取级别逐级获取父级部门
                if (drillingType.equals(DrillingTypeEnum.parent)) {
                    // The drill count is read only for the two parent-department parser types.
                    // Other types, and a stored 0, climb one level.
                    int drillLevel = 1;
                    if (actorParserType == ActorParserType.ParentDepartRoleActor)
                        drillLevel = ((ParentDepartRoleActorParamter) paramter).getDrillLevelNum();
                    if (actorParserType == ActorParserType.ParentDepartPostJobActor)
                        drillLevel = ((ParentDepartPostJobActorParamter) paramter).getDrillLevelNum();
                    drillLevel = (drillLevel == 0 ? 1 : drillLevel);
                    //一个用户可以属于多个部门
                    for (String groupId : listDepId) {
                        IGroup g = null;
                        String startGroupId = groupId;
                        // Climbs one parent per level. With a count of 2 on d3, whose parent is d2
                        // and grandparent d1, the result is d1. If the chain ends first, for
                        // example a count of 3 above d1, g ends as null and this base adds
                        // nothing.
                        for (int level = 1; level <= drillLevel; level++) {
                            //获取一次父级
                            g = wfGroupService().getParentGroup(tenantId, startGroupId, GroupType.org.toString());
                            //没找到上级 跳出
                            if (g == null)
                                break;
                            startGroupId = g.getGroupId();
                        }
                        if (g != null)
                            listDrillOrgId.add(g.getGroupId());
                    }
                } else if (drillingType.equals(DrillingTypeEnum.child)) {
                    // Child drilling ignores the level count and takes the groups getChildrenGroup
                    // returns for each base department.
                    for (String groupId : listDepId) {
                        List<IGroup> gList = wfGroupService().getChildrenGroup(tenantId, groupId, GroupType.org.toString());
                        if (CollectionUtil.isNotNullOrWhiteSpace(gList)) {
                            listDrillOrgId.addAll(CollectionUtil.listT2ListString(gList,"groupId"));
                        }
                    }
                }
                //钻取默认不加入自己
                if ((drillingType.equals(DrillingTypeEnum.parent) || drillingType.equals(DrillingTypeEnum.child)) && paramter.getBaselineParam().getIncludeMyself()) {
                    listDepId.addAll(listDrillOrgId);
                } else {
                    listDepId = listDrillOrgId;
                }
            }
        }
        return listDepId;
    }

    /** 
     相同userId和orgId同时去重，只保留状态为1的用户
     
     @param listUser 需要处理的IUser列表
     @return 去重后的用户列表
    */
    public List<IUser> filterDuplicateByUserIdOrgId(List<IUser> listUser) {
        // No department filter is applied, so users are only deduplicated and limited to status 1.
        return filterDuplicateByUserIdOrgId(listUser,null);
    }

    /** 
     相同userId和orgId同时去重，只保留状态为1的用户，且剔除不在指定部门列表内的用户
     
     @param listUser 需要处理的IUser列表
     @param filterListDepId 不在指定的部门列表内剔除
     @return 去重后的用户列表
    */
    public List<IUser> filterDuplicateByUserIdOrgId(List<IUser> listUser, List<String> filterListDepId) {
        // Keeps users in input order and accepts the first one for each userId and orgId pair. The
        // same user in two departments is kept twice.
        List<IUser> listUserResult = new ArrayList<>();
        for (IUser user : listUser) {
            boolean isExist = false;
            // The duplicate check compares only against users already accepted. A status-0 entry
            // that comes first therefore does not block a later status-1 entry for the same pair.
            for (IUser iUser : listUserResult)
            {
                if (iUser.getUserId().equals(user.getUserId()) && iUser.getOrgId().equals(user.getOrgId()))
                {
                    isExist = true;
                    break;
                }
            }

            // A null or empty filter means no department restriction. Otherwise a user is kept
            // only if their orgId is in the filter list.
            if(filterListDepId != null && filterListDepId.size()>0){
                if (!isExist&& user.getStatus() == 1 && filterListDepId.contains(user.getOrgId())){
                    listUserResult.add(user);
                }
            }else {
                if (!isExist&& user.getStatus() == 1){
                    listUserResult.add(user);
                }
            }
        }
        // The result is a new list, and the input list is not changed.
        return listUserResult;
    }
}
