package com.mibenex.process.engine.api.wapi;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.base.core.enums.FormAction;
import com.mibenex.process.engine.api.entity.ActionResult;
import com.mibenex.process.engine.api.entity.ChoiceActivity;
import com.mibenex.process.engine.api.entity.WorkflowContext;
import com.mibenex.process.engine.api.entity.restfull.PendingNode;
import com.mibenex.process.engine.api.entity.restfull.WfContextSample;
import com.mibenex.process.engine.api.enums.ActorType;
import com.mibenex.process.engine.api.enums.Command;
import com.mibenex.process.engine.api.enums.DataStatus;
import com.mibenex.process.engine.api.enums.WorkflowInstanceState;
import com.mibenex.process.engine.api.interfaces.IActor;
import com.mibenex.process.engine.api.model.Activity;
import com.mibenex.process.engine.api.model.ActivityInfo;
import com.mibenex.process.engine.api.model.ActivityInstance;
import com.mibenex.process.engine.api.model.ProcessInstComment;
import com.mibenex.process.engine.api.model.ProcessInstFile;
import com.mibenex.process.engine.api.model.ProcessInstance;
import com.mibenex.process.engine.api.model.ProcessInstanceInfo;
import com.mibenex.process.engine.api.model.ProcessVarInst;
import com.mibenex.process.engine.api.model.TransitionInfo;
import com.mibenex.process.org.api.integrate.imodel.IUser;

import java.util.List;
import java.util.Map;

/**
 * 流程实例管理接口
 */
public interface IWorkflowEnactmentManager {

    /**
     * 获取当前处理中的环节实例列表
     *
     * @param wiid 工作流请求id
     * @return 环节实例列表
     */
    List<ActivityInstance> getListCurrentActivityInstance(String wiid);

    /**
     * 获取环节实例列表
     *
     * @param wiid 工作流请求id
     * @return 环节实例列表
     */
    List<ActivityInstance> getListActivityInstance(String wiid);

    /**
     * 获取历史环节的用户信息
     *
     * @param wiid         工作流请求id
     * @param activityNames 环节
     * @return 用户列表
     */
    List<IUser> getHistoryActivityNamesActor(String wiid, String activityNames);


    /**
     * 根据fromwiid和任务id返回下一节点实体，用于退回（被调用）
     *
     * @param appId         工作流请求id
     * @param loginUserId        申请id
     * @param loginOrgId 选择的环节
     * @param processVariablesJson     任务id
     * @return 下一节点实体
     */
    List<PendingNode> getNextPendingNodeListByStart(String appId, String loginUserId, String loginOrgId, String processVariablesJson);


    /**
     * 获取待传阅的用户列表
     *
     * @param taskId 工作流请求id
     * @return 待传阅的用户列表
     */
    List<IUser> getPendingCirculatedUserList(String taskId);

    /**
     * 获取待协办的用户列表
     *
     * @param taskId 工作流请求id
     * @return 待协办的用户列表
     */
    List<IUser> getPendingAssistUserList(String taskId);

    /**
     * 根据请求id返回当前选择的环节，正软工作中的环节
     *
     * @param wiid 工作流请求id
     * @return 环节实例
     */
    List<ActivityInstance> getProcessInstanceCurrentDoingActivity(String wiid);

    /**
     * 根据请求id返回当前选择的环节，正软工作中的环节
     *
     * @param wiid 工作流请求id
     * @return 环节名称
     */
    List<String> getCurrentActivityNames(String wiid);

    /**
     * 获取当前环节编码
     *
     * @param wiid 工作流请求id
     * @return 获取当前环节编码
     */
    List<String> getCurrentActivityCodes(String wiid);

    /**
     * 获取实例信息
     *
     * @param wiid         工作流请求id
     * @param activityId 环节编码
     * @return 环节实例
     */
    ActivityInstance getProcessInstanceCurrentDoingActivity(String wiid, String activityId);


    /**
     * 获取wiid的请求实例
     *
     * @param wiid 工作流请求id
     * @return 流程实例
     */
    ProcessInstance getProcessInstanceByWorkflowInstanceId(String wiid);

    /**
     * 获取流程请求状态
     *
     * @param wiid 工作流请求id
     * @return 流程请求状态的int值
     */
    int getWorkflowInstanceState(String wiid);

    /**
     * 根据appid和sheetID获取流程请求
     *
     * @param tenantId    申请id
     * @param appId  请求sheetID
     * @param businessKey 用户名
     * @return 流程请求列表
     */
    List<ProcessInstance> getListProcessInstanceByAppIdBusinessKey(String tenantId, String appId, String businessKey);

    /**
     * 获取历史流程请求
     *
     * @param tenantId    应用id
     * @param appId  sheetID
     * @param businessKey 用户名
     * @return 流程请求列表
     */
    List<ProcessInstance> getHiListProcessInstanceByAppIdBusinessKey(String tenantId, String appId, String businessKey);

    /**
     * 当前正工作环节实例的用户列表
     *
     * @param activityInstanceId 环节实例id
     * @return 用户列表
     */
    List<IUser> getActivityInstanceCurrentUserList(String activityInstanceId);

    /**
     * 在没有工作流请求时，获取在指定的活动上指定的流程定义。
     *
     * @param appId        申请id
     * @param loginUserId      sheetID
     * @param loginOrgId 环节编码
     * @param wiid 流程编码
     * @param defaultTitle     发起人或当前用户
     * @return WorkflowContext 流程上下文实体
     */
    WorkflowContext getWorkflowContextOnNoInstance(String appId, String loginUserId, String loginOrgId, String defaultTitle, String wiid);

    /**
     * 在todo（待办）状态时，获取指定的流程实例，根据指定的任务ID构建流程上下文对像实体
     *
     * @param taskId                 工作流请求id
     * @param loginUserId      当前任务Id
     * @param loginOrgId(cpId)当前用户名
     * @return WorkflowContext 流程上下文对像实体
     */

    WorkflowContext getWorkflowContextOnTodo(String taskId, String loginUserId, String loginOrgId);

    /**
     * 在view（查看）状态时，获取指定的流程实例，根据指定的任务ID构建流程上下文对像实体
     *
     * @param wiid                 工作流请求id
     * @param loginUserId      当前任务Id
     * @param loginOrgId(cpId)当前用户名
     * @return WorkflowContext 流程上下文对像实体
     */

    WorkflowContext getWorkflowContextOnView(String wiid, String loginUserId, String loginOrgId);

    /**
     * 通过（字符串中）指定用户、指定人员列表(多个，多个用分号隔开）、过程节点编码启动流程
     *
     * @param appId                        应用编码
     * @param wiid                 流程编号
     * @param mainWiid                      sheetID
     * @param mainAiid                     用户名
     * @param mainActivityCode                        流程标题
     * @param businessKey                      启动流程时的意见
     * @param title                     优先级
     * @param sheetId    当流程是子流程时，父流程的wiid
     * @param opinion    当流程是子流程时，父流程的aiid
     * @param loginUserId          当流程是子流程时，父流程当前环节代号
     * @param loginOrgId                  指定的用户,格式：userName|userName|userName...
     * @param toActivityList                     流程参数数据字典,格式：Dictionary
     * @param importance   标题参数
     * @param urgency      覆盖流程标识
     * @param processVariablesJson
     * @return Dictionary(IUserValidations|IUserMsgValidations)
     */

    ActionResult startSubWorkflowByDicStr(String appId, String wiid, String mainWiid, String mainAiid, String mainActivityCode, String businessKey, String title,
                                          String sheetId, String opinion, String loginUserId, String loginOrgId,
                                          Map<String, String> toActivityList, String processVariablesJson, StringBuilder message, String jsonFormData, List<IUser> circulatedUserList, String urgency, String importance);

    /**
     * 启动子流程，通过（字符串中）指定用户、指定人员列表(多个，多个用分号隔开）、过程节点编码启动流程
     *
     * @param appId                     应用编码
     * @param wiid              流程编号
     * @param mainWiid                   sheetID
     * @param mainAiid                  用户名
     * @param mainActivityCode                     流程标题
     * @param businessKey                   启动流程时的意见
     * @param title                  优先级
     * @param sheetId 当流程是子流程时，父流程的wiid
     * @param opinion 当流程是子流程时，父流程的aiid
     * @param loginUserId       当流程是子流程时，父流程当前环节代号
     * @param importance               指定的用户,格式：IUserA|IUserB|IUserC...
     * @param processVariablesJson   覆盖流程标识
     * @param message                   消息参数
     * @param jsonFormData                页面或流向
     * @param forceNextActorUserList                     用户列表
     * @param urgency   标题参数
     * @return Dictionary(IUserValidations|IUserMsgValidations)
     */
    ActionResult startSubWorkflow(String appId, String wiid, String mainWiid, String mainAiid, String mainActivityCode, String businessKey, String title,
                                  String sheetId, String opinion, String loginUserId, String loginOrgId, List<IUser> forceNextActorUserList,
                                  Map<String, List<IUser>> toActivityList, String processVariablesJson, StringBuilder message, String jsonFormData, List<IUser> circulatedUserList, String urgency, String importance);

    /**
     * 批量流程流向过程环节，流程节点编码
     *
     * @param listWiid 请求集合
     * @param opinion           User用户名
     * @param loginOrgId       流程节点编码
     * @param processVariablesJson            意见
     * @param message            消息参数
     * @return ActionResult操作结果
     */
    ActionResult sendBathWorkflowToActivityEnd(List<String> listWiid, String opinion, String loginUserId, String loginOrgId, String processVariablesJson, StringBuilder message);

    /**
     * @param taskId            工作流请求id
     * @param toActivityList        字典参数
     * @param opinion        任务code
     * @param loginUserId        用户名
     * @param loginOrgId    环节编码
     * @param processVariablesJson 是否为业务逻辑
     * @param message         消息参数
     * @return 流程动作操作结果
     */
    ActionResult sendTaskToActivity(String taskId, Map<String, String> toActivityList, String opinion, String loginUserId, String loginOrgId, String processVariablesJson, String jsonFormData, String startSubWorkflowParams, StringBuilder message);

    /**
     * 在当前用户对传阅任务完成后，标注为Circulated=1; 所有传阅人员传阅完成后，设置消息为已阅
     *
     * @param taskId     工作流请求id
     * @param loginUserId 用户名
     * @param message  消息参数
     * @return boolean操作结果
     */
    boolean setDoneCirculated(String taskId, String loginUserId, StringBuilder message);

    /**
     * 通过taskCode流向指定的下一环节
     *
     * @param taskId 当前任务ID
     * @param loginUserId     用户名
     * @param loginOrgId     用户编码（非工号）
     * @param opinion       流程漂流至的用户ID
     * @param processVariablesJson  流向的环节编码
     * @param jsonFormData     意见
     */
    ActionResult sendWorkflowByTaskId(String taskId, String loginUserId, String loginOrgId, String opinion, String processVariablesJson, String jsonFormData, List<IUser> forceNextActorUserList, String startSubWorkflowParams, StringBuilder message);

    /**
     * 通过taskCode流向指定的下一环节
     *
     * @param taskId 当前任务ID
     * @param loginUserId       流程漂流至的用户ID
     * @param opinion  流向的环节编码
     * @param loginOrgId     意见
     * @param processVariablesJson      流程意见
     * @return ActionResult
     */
    ActionResult sendWorkflowByTaskId(String taskId, String loginUserId, String loginOrgId, String opinion, String processVariablesJson, List<IUser> forceNextActorUserList, String startSubWorkflowParams, StringBuilder message);

    /**
     * 根据taskID计算指定环节的下一环节待办人员
     *
     * @param taskId 当前任务ID
     * @param loginUserId  流向的环节编码
     * @param loginOrgId     用户名
     * @param processVariablesJson       流程漂流至的用户ID
     * @return List<PendingNode> 待办节点列表
     */
    List<PendingNode> getNextPendingNodeListByTaskId(String taskId, String loginUserId, String loginOrgId, String processVariablesJson);

    /**
     * 通过wiid流向指定的下一环节
     *
     * @param wiid         wiid
     * @param toActivityList     字典数据
     * @param opinion     用户名
     * @param loginUserId       流程漂流至的用户ID
     * @param loginOrgId  流向的环节编码
     * @param message      消息参数
     * @return ActionResult 操作结果
     */
    ActionResult sendWorkflowToActivity(String wiid, Map<String, String> toActivityList, String opinion, String loginUserId, String loginOrgId, String processVariablesJson, String jsonFormData, String startSubWorkflowParams, StringBuilder message, String taskId);

    /**
     * 通过wiid流向结束活动
     *
     * @param wiid        工作流请求id
     * @param userAccountOrIds    用户名
     * @param loginUserId 流向的环节编码
     * @param loginOrgId     流程意见
     * @param message     消息参数
     * @return ActionResult 流程操作结果
     */
    ActionResult sendActiveEndActivityToActivity(String wiid, String activityCode, String userAccountOrIds, String opinion, String loginUserId, String loginOrgId, StringBuilder message);

    /**
     * @param taskId
     * @param loginUserId
     * @param loginOrgId
     * @param opinion
     * @param toUserIds
     * @param message
     * @return
     */
    boolean sendCirculatedWorkflow(String taskId, String loginUserId, String loginOrgId, String opinion, String toUserIds, StringBuilder message);

    /**
     * Parameter types match sendCirculatedWorkflow exactly, so a positional call compiles against
     * either one. Only the method name decides which one runs.
     */
    boolean sendCirculatedWorkflowByWiid(String wiid, String loginUserId, String loginOrgId, String opinion, String toUserIds, StringBuilder message);


    /**
     * 只传阅种用户，不去处理当前的任务
     *
     * @param taskId 当前任务ID
     * @param opinion     用户名
     * @param loginOrgId     字典数据
     * @param jsonFormData      流程意见
     * @return ActionResult
     */
    ActionResult sendTaskToNext(String taskId, String opinion, String loginUserId, String loginOrgId, String processVariablesJson, String jsonFormData, String startSubWorkflowParams, StringBuilder message);

    /**
     * 更新流程实例的标题紧急程度
     *
     * @param workflowTitle         工作流请求id
     * @param urgency     用户名
     * @param importance        新标题
     * @param wiid 新紧急程度
     * @return boolean，操作结果
     */
    boolean updateProcessInstanceUrgencyTitle(String workflowTitle, String urgency, String importance, String wiid);


    /**
     * 任务转交时任务操作，作废当前任务实例，重新新建一个新任务实例；
     * 给新任务实例分配用户名，并保留原任务实例标题，内容，意见等内容。
     *
     * @param taskId      当前任务Id
     * @param targetUserId   当前用户名
     * @param operactor           流程意见
     * @param reason          转交后用户名
     * @param msg           消息参数
     * @return
     */
    boolean taskHandover(String taskId, String targetUserId, String operactor, String reason, StringBuilder msg);

    /**
     * @param formActivityInstanceId                 工作流请求id
     * @param destActivityCode执行 活动id 注:是否可以执行,代码需要先判断可不可以执行
     * @param loginUserId      当前用户code
     * @return  true 执行成功, false执行失败
     */
    boolean cancelHistoryRouteOnReject(String formActivityInstanceId, String rejectToActivityId, String loginUserId);

    /**
     * 主流程的某个环节触发启动子流程，当子流程的环节执行到某个汇聚点时，作废整个环节路由
     *
     * @param workflowId 目标环节id
     * @param onActivityId  当前用户code
     * @param remark             工作流请求id
     * @param fromActivityInstanceId          消息参数
     * @return true 执行成功, false执行失败
     */
    boolean cancelOtherBranchOnGotoJoinActivity(String workflowId, String workflowInstanceId, String onActivityId, String loginUserId, String remark, String fromActivityInstanceId);

    /**
     * 修改流程状态
     *
     * @param workflowInstanceId   工作流请求id
     * @param state 流程状态
     * @return 执行结果
     */
    boolean updateWorkflowInstanceState(String workflowInstanceId, WorkflowInstanceState state);

    /**
     * 作废流程实例
     *
     * @param wiid   工作流请求id
     * @param opinion 当前提交的用户id
     * @return 流程操作结果
     */
    ActionResult invalidProcessInstance(String wiid, String opinion, String loginUserId);

    /**
     * 根据wiid物理删除流程相关记录
     *
     * @param wiid 工作流请求id
     * @return boolean 操作结果
     */
    boolean deleteProcessInstanceByWiid(String wiid);

    /**
     * 根据wiid和sheetID物理删除流程相关记录
     *
     * @param tenantId    工作流请求id
     * @param appIds sheetID
     * @return boolean
     */
    boolean deleteProcessInstanceByAppIds(String tenantId, String appIds);

    /**
     * 获取请求wiid的文件列表
     *
     * @param strOrderBy      工作流请求id
     * @param whereStr  用户名
     * @param pageIndex 页索引
     * @param pageSize  页大小
     * @param recordCount  Int行数
     * @param pagesCount Int页数
     * @param doCount     是否升序
     * @return ProcessInstFile列表
     */

    List<ProcessInstFile> getListProcessInstFile(String strOrderBy, String whereStr, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, boolean doCount);

    /**
     * 获取实体ProcessInstFile
     *
     * @param fileId 文件实例model
     * @return ProcessInstFile文件实例
     */
    ProcessInstFile getModelProcessInstFile(String fileId);

    /**
     * 附件保存
     *
     * @param file 文件实例
     * @return 操作结果boolean值
     */
    boolean ProcessInstFileInsert(ProcessInstFile file);

    /**
     * 根据附件ID删除
     *
     * @param fileId 文件ID
     * @return boolean 操作结果
     */
    boolean ProcessInstFileDelete(String fileId);

    /**
     * 获取评论列表
     *
     * @param strOrderBy      工作流请求id
     * @param whereStr  用户名
     * @param pageIndex 页索引
     * @param pageSize  页大小
     * @param recordCount  行数Int
     * @param pagesCount 页数Int
     * @param doCount     是否升序
     * @return ProcessInstComment列表
     */
    List<ProcessInstComment> getListCommentRecord(String strOrderBy, String whereStr, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, boolean doCount);

    /**
     * 保存评论
     *
     * @param comment    ProcessInstComment实体
     * @param formAction 动作枚举（更新：Update/添加：Add/删除：Delete/查看：View）
     * @return boolean
     */
    boolean commentSave(ProcessInstComment comment, FormAction formAction);

    /**
     * 根据评论ID获取评论实体
     *
     * @param commentId 评论ID
     * @return ProcessInstComment
     */
    ProcessInstComment getModelComment(String commentId);

    /**
     * 根据评论的ID删除评论
     *
     * @param commentId 评论ID
     * @return boolean
     */
    boolean commentDelete(String commentId);

    /**
     * @param conditionXml     路由条件表达式
     * @param wfContext       流程上下文
     * @return true(满足条件) 返回当前路由，false(不满足条件)
     */
    boolean checkTransitionCondition(String conditionXml, WorkflowContext wfContext);

    /**
     * 转换流程实例表至HI
     *
     * @param workflowInstanceId 工作流请求id
     * @return int
     */
    int divertProcessInstanceToHistoryTable(String workflowInstanceId);

    /**
     * @param wfContext
     * @param actorList  解析多个Actor表达式list
     * @return
     */
    List<IUser> getListIUserResultByActor(WorkflowContext wfContext, List<IActor> actorList);

    /**
     * 获取可执行的路由
     *
     * @param wfContext      参数实体
     * @param activityInfo Activity
     * @return List<WorkflowTransitionInfo>，返回满足条件的路由列表
     */
    List<TransitionInfo> filterExecutableTransitionInfo(WorkflowContext wfContext, ActivityInfo activityInfo);

    /**
     * 根据环节定义获取参与者用户列表
     *
     * @param wfContext      参数实体
     * @param activityInfo 环节定义
     * @return 用户列表
     */
    List<IUser> getListActorUserResultByActivityInfo(WorkflowContext wfContext, ActivityInfo activityInfo);


    /**
     * 在提交一个环节时，选择不同的路由将产生不同的后续环节，有时可以能后续环节需要特殊权限，则可在当前提交完成后，由后续环节的操作者选择具体是通过哪个路由来跳转！
     *
     * @param wfContext 参数实体
     * @return List<ChoiceActivity> 选择的环节列表
     */
    List<ChoiceActivity> getNextChoiceActivityList(WorkflowContext wfContext);

    /**
     * isRejectWorkflow and isSkip are adjacent booleans, so swapping them still compiles. Keep the
     * order: reject flag first, skip flag second.
     */
    List<ChoiceActivity> getNextChoiceActivityList(WorkflowContext wfContext, boolean isShowExceptionNoActor, boolean isGetAllEanbleranch);
    /**
     * @param wfContext 参数实体
     * @param command 命令
     * @return List<ChoiceActivity> 选择的环节列表
     */
    List<ChoiceActivity> getNextChoiceActivityList(WorkflowContext wfContext,Command command);
    /**
     * @param taskId            工作流请求id
     * @param loginUserId    目标环节编码（当前环节之前的环节）
     * @param loginOrgId 当前用户编码
     * @param rejectBackType         事项
     * @return List<PendingNode> 下一待办节点列表
     */
    List<PendingNode> getCanbeRejectNodeAndOrigActorList(String taskId, String loginUserId, String loginOrgId, boolean isGetUserId, String rejectBackType);

    /**
     * @param actorList  Actor集合
     * @param customDialogName LightGreen(可选，且为独占环节|浅绿)
     * @return boolean 是否包含send to next activity on...
     */
    boolean getIsListPageActor(List<IActor> actorList, StringBuilder customDialogName);

    /**
     * @param wiid
     * @param opinion
     * @return 流程撤回
     * @throws Exception 异常
     */
    ActionResult withdrawWorkflow(String wiid, String opinion, String loginUserId, StringBuilder msg) throws Exception;

    /**
     * @param taskId
     * @param loginUserId
     * @param loginOrgId
     * @param toUserUserIds
     * @param opinion             流程转办-成功
     * @return 流程转办
     */
    boolean sendReferredWorkflow(String taskId, String loginUserId, String loginOrgId, String toUserUserIds, String opinion, StringBuilder msg);

    /**
     * @param users request为nil，则为拟稿实例,否则为启动实例
     * @param user  拟稿实例|启动实例
     * @return 更新流程实例的发起人
     */
    boolean updateStartUser(String wiid, IUser user, boolean isHistory);

    /**
     * @param wiid 工作流请求id
     * @return 将运行表转换至历史表，除了任务实例跟环节实例以外
     */
    int divertWorkflowInstanceToHistoryTable(String wiid);

    /**
     * 根据sheetId查询流程实例
     *
     * @param sheetId
     * @return
     */
    ProcessInstance getProcessInstanceBySheetId(String tenantId, String sheetId);

    /**
     * 判断用户openID是否是撤回人员
     * @param loginUser 当前用户
     * @param wiid 工作流请求wiid
     * @return 是否是撤回人员
     */
    boolean workflowIsCanWithdraw(IUser loginUser,String wiid);

    /**
     * 更新实例
     * @param wiid wiid
     * @return 状态更新
     */
    int activationHiProcessInstanceToRunning(String wiid);

    /**
     * @param taskId
     * @param opinion
     * @return 保存加签意见
     */
    boolean saveAppendOpinion(String taskId, String opinion);

    /**
     * 更新当前环节的重办次数
     * @param instDealWithCount
     * @param wiid
     * @return
     */
    int updateInstDealWithCount(int instDealWithCount, String wiid);

    /**
     * 更新流程实例的预警信息
     * @param instWarningCount
     * @param wiid
     * @return
     */
    int updateInstWarningCount(int instWarningCount, String wiid);

    /**
     * 判断是否是历史表流程实例
     * @param wiid wiid
     * @return 返回
     */
    boolean isHistoryProcessinstance(String wiid);

    /**
     * 读取Actor表达式
     * @param tenantId
     * @param appId
     * @param activityCodeOrName
     * @param wid
     * @return
     */
    String getActorParams(String tenantId,String appId,String activityCodeOrName,String wid);
    /**
     * @param taskId
     * @param loginUserId
     * @param loginOrgId
     * @param opinion
     * @param message
     * @return 只撤撤回到上一次的环节, 不做其他流程逻辑动作(不启动流程、不触发服务、不更新流程变量)
     * @throws Exception
     */
    ActionResult rejectPreActivityForTry(String taskId,String loginUserId, String loginOrgId, String opinion, StringBuilder message) throws Exception;

    /**
     * @param rejectBackType
     * @param taskId
     * @param loginUserId
     * @param loginOrgId
     * @param opinion
     * @param isRejectStart
     * @param toActivityStr
     * @param message
     * @return 支持退回到子流程中的节点
     * @throws Exception
     */
    ActionResult reject(String rejectBackType, String taskId, String loginUserId, String loginOrgId, String opinion, boolean isRejectStart, String toActivityStr, boolean isRejectMainWorkflow, String subWorkflowTaskId, StringBuilder message) throws Exception;

    /**
     * @param taskId                 工作流请求id
     * @param loginUserId         当前任务编码
     * @param loginOrgId               当前用户名
     * @param opinion             当前用户名
     * @param fixRejectBackType              流程意见
     * @param toActivityList             漂流至的用户ID,以actorCode为键，IUser的列表为值
     * @param isRejectMainWorkflow              是否强制执行
     * @param subWorkflowTaskId          自定义消息参数
     * @param message 消息参数
     * @return 流程退回操作结果
     * @throws Exception
     */
    ActionResult rejectWorkflow(String taskId, String loginUserId, String loginOrgId, String opinion, boolean isRejectStart, String fixRejectBackType, Map<String, List<IUser>> toActivityList, boolean isRejectMainWorkflow, String subWorkflowTaskId, StringBuilder message) throws Exception;

    /**
     * @param taskId
     * @param loginUserId
     * @param loginOrgId
     * @param rejectBackType
     * @return 获取待退回环节列表信息
     */
    List<ActivityInfo> getRejectActivityList(String taskId, String loginUserId, String loginOrgId, String rejectBackType);

    /**
     * 新建请求
     *
     * @param appId                 应用id
     * @param wiid          工作流编码
     * @param businessKey               sheetID
     * @param title       当前用户编码（原发起人）
     * @param sheetId       当前用户
     * @param opinion                 标题
     * @param loginUserId                原因|备注
     * @param loginOrgId          选择的人员，多个用逗号分隔
     * @param forceNextActorUserList
     * @param toActivityList
     * @param processVariablesJson           旧流程ID
     * @param message
     * @param jsonFormData
     * @param importance   来源流程ID
     * @return
     */
    ActionResult startWorkflowByListUser(String appId, String wiid, String businessKey, String title, String sheetId, String opinion, String loginUserId, String loginOrgId, List<IUser> forceNextActorUserList, Map<String, List<IUser>> toActivityList, String processVariablesJson, StringBuilder message,
                                         String jsonFormData, List<IUser> circulatedUserList, String urgency, String importance, String mainWiid, String mainAiid, String mainActivityCode);

    /**
     * This startWorkflow overload has 15 parameters and the next one has 16, so a literal null
     * cannot make a call ambiguous between them. Most parameters are Strings, though, and a
     * misordered String compiles silently.
     */
    ActionResult startWorkflow(String appId, String wiid, String businessKey, String title, String sheetId, String opinion, String loginUserId, String loginOrgId, String toUserIds,
                               String processVariablesJson, StringBuilder message, String jsonFormData, List<IUser> circulatedUserList, String urgency, String importance);

    /**
     * Same as the overload above except for nextUsers, inserted before orgFromActCode. In the
     * documented 18-parameter overload, orgFromWorkflowCode moves to the last position, so copying
     * an argument list between overloads can shift it.
     */
    ActionResult startWorkflow(String tenantId, String appId, String wiid, String businessKey, String title, String sheetId, String opinion, String loginUserId, String loginOrgId,
                               List<IUser> toListUser, String processVariablesJson, StringBuilder message, String jsonFormData, List<IUser> circulatedUserList, String urgency, String importance);

    /**
     * @param appId                 应用程序
     * @param wiid          流程编号
     * @param businessKey               表单id
     * @param title       创建人code
     * @param sheetId       创建人name
     * @param opinion                 标题
     * @param loginUserId                意见
     * @param loginOrgId
     * @param toActivityList
     * @param processVariablesJson   父流程实例id
     * @param message
     * @param jsonFormData
     * @param circulatedUserList
     * @param urgency
     * @return
     */
    ActionResult startWorkflow(String appId, String wiid, String businessKey, String title, String sheetId, String opinion, String loginUserId, String loginOrgId, Map<String, String> toActivityList, String processVariablesJson, StringBuilder message, String jsonFormData, List<IUser> circulatedUserList, String urgency, String importance, String mainWiid, String mainAiid, String mainActivityCode);

    /**
     * 获取下一环节actor的用户列表
     *
     * @param listUser            当前过滤用户列表
     * @param appId                     流程ID
     * @param activity
     * @param isMobile 是否计算下一环节
     * @param isUserRadio               是否下拉
     * @param actorType
     * @return
     */
    String getActivityActorHtmlByListUser(List<IUser> listUser, String appId, Activity activity, boolean isUserRadio, boolean isMobile, ActorType actorType, String showActivityNamePreFix);

    /**
     * 获取处理状态下的下一环节actor的操作人员
     * @param currIUserCode 当前过滤用户列表
     * @param tenantId 流程编码
     * @param appId  目标环节编码
     * @param activityCodeOrName wiid
     * @param isMobile 是否为下拉选项
     * @param isUserRadio 是否添加IUserCode
     * @param showActivityNamePreFix 自定义选项
     * @return htmlcode
     */
    String getCurrentVersionActivityActorHtmlByListUser(String tenantId, List<IUser> listUser, String appId, String activityCodeOrName, boolean isMobile, boolean isUserRadio, String showActivityNamePreFix);

    String getActivityActorHtmlByListUser(List<IUser> listUser, String appId, Activity activity, boolean isUserRadio, boolean isMobile, ActorType actorType, boolean isListPage, String customDialogParm, String showActivityNamePreFix);


    /**
     * @param wiid
     * @return
     */
    JSONArray getCurrentActivityAndTodoUsers(String wiid);

    /**
     * Four String arguments in a row (wiid, iuserCode, codeName, var); the compiler will not catch
     * a swap of codeName and var. The read counterpart is getProcessInstVarValue(wiid, varCode).
     */
    boolean updateProcessInstVarValue(String tenantId, String wiid, String varName, String varValue, boolean isNotExistInsert);

    /**
     * Declares throws Exception like withdrawWorkflow, so callers must catch it or declare it.
     * Unlike withdrawWorkflow it takes an opinion and no userName.
     */
    ActionResult withdrawWorkflowToStart(String wiid, String opinion,String loginUserId, StringBuilder msg) throws Exception;
    /**获取环节实例*/
    ActivityInstance getActivityInstanceForRunOrHi(String aiid);
    /**获取可显示的按钮字符串*/
    String getButtonsByTaskId(String taskId,String loginUserId,String loginOrgId);
    /**
     * Keyed by appId and sheetId instead of a task code, and takes no webSiteFiles argument,
     * unlike getButtonsByTaskId.
     */
    String getButtonsByAppId(String appId,String loginUserId,String loginOrgId);
    /**获取第一个环节/或向指定环节启动时的下一环节传阅人列表*/
    List<IUser> getPendingCirculatedUserListByStart(String appId,String loginUserId);
    /**获取第一个环节/或向指定环节启动时的下一环节决策人列表*/
    List<IUser> getPendingAssistUserListByStart(String appId,String loginUserId);
    /**拟草请求*/
    ActionResult saveNewWorkflowDraft(String appId, String workflowInstinceId, String businessKey, String loginUserId, String loginOrgId, String workflowTitle, String sheetId, String jsonOnlieFormData, String processVariablesJson, String urgency, String importance, StringBuilder message);
    /**拟草请求*/
    ActionResult saveNewWorkflowDraft(String appId, String workflowInstinceId, boolean isTodoTask, String businessKey, String loginUserId, String loginOrgId, String workflowTitle, String sheetId, String jsonOnlieFormData, String processVariablesJson, String urgency, String importance, StringBuilder message);

    /**
     * Argument sequence matches saveNewWorkflowDraftFinally with command and dataStatus removed. A
     * call moves between the two by adding or dropping just those two arguments.
     */
    ActionResult saveNewSubWorkflow(String appId, String workflowInstinceId, String mainWiid, String mainActivityInstanceId, String mainActivityCode, boolean isTodoTask, String businessKey, String formId, String loginUserId, String loginOrgId, List<IUser> listStartUser, String workflowTitle,String sheetId,String jsonOnlieFormData,String processVariablesJson,String urgency,String importance, StringBuilder message);

    /**
     * 拟草结束，启动请求
     *
     * @return
     */
    ActionResult saveNewWorkflowDraftFinally(String appId, String workflowInstinceId, String mainWiid, String mainActivityInstanceId, String mainActivityCode, Command command, boolean isTodoTask, String businessKey, String formId, String loginUserId, String loginOrgId, List<IUser> listStartUser, String workflowTitle, String sheetId, String jsonOnlieFormData, String processVariablesJson, DataStatus dataStatus, String urgency, String importance, StringBuilder message);

    /**获取请求相关信息，标题、编号、发起人等*/
    ProcessInstanceInfo getProcessInstanceInfoOfRunningOrHisotryByWiid(String wiid);

    /**
     * 构建请求基本信息
     *
     * @param appId          应用ID
     * @param wiid   流程编码
     * @param taskId           工作流请求id
     * @param formAction        命令类型（自定义）
     * @param loginUser        当前用户
     */
    JSONObject getProcInstBaseInfo(String appId, String wiid, String taskId, int formAction, IUser loginUser);

    /**
     * command is a raw int here, as in getProcInstBaseInfo, not the Command enum other methods
     * take. The compiler will not limit it to the enum's values.
     */
    WfContextSample getWfContextSample(int workflowformAction, String appId, String wiid, String taskId, String loginUserId, String loginOrgId);

    /**
     * Takes no userName, unlike getListProcessInstanceByAppIdBusinessKey and its Hi counterpart.
     */
    List<ProcessInstance> getListProcessInstanceByBusinessKey(String tenantId, String businessKey);

    /**
     * The value comes back as a String whatever the variable holds. getProcessInstVarList returns
     * the ProcessVarInst objects instead.
     */
    String getProcessInstVarValue(String wiid, String varName);

    /**
     * 获取流程变量实例列表
     * @param wiid wiid
     * @return objectList
     */

    List<ProcessVarInst> getProcessInstVarList(String wiid);

    /**
     * Returns void, so a caller learns nothing of success or failure from the return value. All
     * four arguments are Strings in the order wid, varCode, varDisplayName, varValue.
     */
    void asyncSaveProcessVariables(String processVariablesJson, String proceInstId, String sheetId, String tenantId);

    /**
     * Takes both processInstanceId (first argument) and wiid (seventh). Both are Strings, so a
     * swap between them compiles.
     */
    ActionResult sendWorkflowByWiid(String wiid, String opinion, String loginUserId, String loginOrgId, String processVariablesJson, List<IUser> forceNextActorUserList, String jsonFormData, String startSubWorkflowParams, StringBuilder message);

    /**
     * Overload with only a user code and no wiid. It returns ActionResult, while the
     * three-argument setDoneCirculated returns boolean, so the result type depends on the overload
     * chosen.
     */
    ActionResult setDoneCirculated(String iUserCode);

    /**
     * wid is the spelling getProcessInstVarList also uses, and that method's doc describes it as
     * the wiid.
     */
    boolean isExistSubProceInstRejecting(String subTaskId);

    /**
     * Returns ProcessInstance objects, not wiid strings. This variant matches on the main
     * request's wiid plus its activity-instance id.
     */
    List<ProcessInstance> getSubWiidListByMainWiidAiid(String mainWiid, String mainActivityInstanceId);

    /**
     * Same result type as above, but it matches on the main wiid plus an activity code instead of
     * an activity-instance id.
     */
    List<ProcessInstance> getSubWiidListByMainWiidActivityCode(String mainWiid, String activityCode);

    /**
     * Takes only the main wiid, with no activity filter of either kind.
     */
    List<ProcessInstance> getSubWiidListByMainWiid(String mainWiid);

    /**
     * @return 将历史表转换为运行表
     */
    boolean updateHiWorkflowInstanceState(String workflowInstanceId, WorkflowInstanceState state);

    /**
     * 流程作废
     *
     * @param wiid           wiid
     * @param opinion       操作人员
     * @param loginUserId        意见
     * @param command        命令
     * @return 流程操作结果
     */
    ActionResult invalidProcessInstance(String wiid, String opinion, String loginUserId, Command command);

}
