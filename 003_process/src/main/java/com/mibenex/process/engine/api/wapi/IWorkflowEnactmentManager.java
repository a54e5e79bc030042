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
     * @param activityCode 环节
     * @return 用户列表
     */
    List<IUser> getHistoryActivityNamesActor(String wiid, String activityCode);


    /**
     * 根据fromwiid和任务id返回下一节点实体，用于退回（被调用）
     *
     * @param wiid         工作流请求id
     * @param appId        申请id
     * @param activityCode 选择的环节
     * @param taskCode     任务id
     * @return 下一节点实体
     */
    List<PendingNode> getNextPendingNodeListByStart(String wiid, String appId, String activityCode, String taskCode);


    /**
     * 获取待传阅的用户列表
     *
     * @param wiid 工作流请求id
     * @return 待传阅的用户列表
     */
    List<IUser> getPendingCirculatedUserList(String wiid);

    /**
     * 获取待协办的用户列表
     *
     * @param wiid 工作流请求id
     * @return 待协办的用户列表
     */
    List<IUser> getPendingAssistUserList(String wiid);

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
     * @param activityCode 环节编码
     * @return 环节实例
     */
    ActivityInstance getProcessInstanceCurrentDoingActivity(String wiid, String activityCode);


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
     * @param appId    申请id
     * @param sheetId  请求sheetID
     * @param userName 用户名
     * @return 流程请求列表
     */
    List<ProcessInstance> getListProcessInstanceByAppIdBusinessKey(String appId, String sheetId, String userName);

    /**
     * 获取历史流程请求
     *
     * @param appId    应用id
     * @param sheetId  sheetID
     * @param userName 用户名
     * @return 流程请求列表
     */
    List<ProcessInstance> getHiListProcessInstanceByAppIdBusinessKey(String appId, String sheetId, String userName);

    /**
     * 当前正工作环节实例的用户列表
     *
     * @param aiid 环节实例id
     * @return 用户列表
     */
    List<IUser> getActivityInstanceCurrentUserList(String aiid);

    /**
     * 在没有工作流请求时，获取在指定的活动上指定的流程定义。
     *
     * @param appId        申请id
     * @param sheetId      sheetID
     * @param activityCode 环节编码
     * @param workflowCode 流程编码
     * @param userName     发起人或当前用户
     * @return WorkflowContext 流程上下文实体
     */
    WorkflowContext getWorkflowContextOnNoInstance(String appId, String sheetId, String activityCode, String userName, String workflowCode);

    /**
     * 在todo（待办）状态时，获取指定的流程实例，根据指定的任务ID构建流程上下文对像实体
     *
     * @param wiid                 工作流请求id
     * @param currentTaskCode      当前任务Id
     * @param currentUserName(cpId)当前用户名
     * @return WorkflowContext 流程上下文对像实体
     */

    WorkflowContext getWorkflowContextOnTodo(String wiid, String currentTaskCode, String currentUserName);

    /**
     * 在view（查看）状态时，获取指定的流程实例，根据指定的任务ID构建流程上下文对像实体
     *
     * @param wiid                 工作流请求id
     * @param currentTaskCode      当前任务Id
     * @param currentUserName(cpId)当前用户名
     * @return WorkflowContext 流程上下文对像实体
     */

    WorkflowContext getWorkflowContextOnView(String wiid, String currentTaskCode, String currentUserName);

    /**
     * 通过（字符串中）指定用户、指定人员列表(多个，多个用分号隔开）、过程节点编码启动流程
     *
     * @param appId                        应用编码
     * @param workflowCode                 流程编号
     * @param sheetId                      sheetID
     * @param userName                     用户名
     * @param title                        流程标题
     * @param opinion                      启动流程时的意见
     * @param priority                     优先级
     * @param currentWorkflowInstanceId    当流程是子流程时，父流程的wiid
     * @param currentActivityInstanceId    当流程是子流程时，父流程的aiid
     * @param currentActivityCode          当流程是子流程时，父流程当前环节代号
     * @param usersString                  指定的用户,格式：userName|userName|userName...
     * @param iUserDic                     流程参数数据字典,格式：Dictionary
     * @param displayTitleVariableString   标题参数
     * @param overrideWorkflowsString      覆盖流程标识
     * @param overrideActiveInstanceString
     * @return Dictionary(IUserValidations|IUserMsgValidations)
     */

    ActionResult startSubWorkflowByDicStr(String appId, String workflowCode, String sheetId, String userName, String title, String opinion, String priority,
                                          String currentWorkflowInstanceId, String currentActivityInstanceId, String currentActivityCode, String usersString,
                                          Map<String, String> iUserDic, String overrideActiveInstanceString, StringBuilder message, String pageOrFlow, List<IUser> iusers, String overrideWorkflowsString, String displayTitleVariableString);

    /**
     * 启动子流程，通过（字符串中）指定用户、指定人员列表(多个，多个用分号隔开）、过程节点编码启动流程
     *
     * @param appId                     应用编码
     * @param workflowCode              流程编号
     * @param sheetId                   sheetID
     * @param userName                  用户名
     * @param title                     流程标题
     * @param opinion                   启动流程时的意见
     * @param priority                  优先级
     * @param currentWorkflowInstanceId 当流程是子流程时，父流程的wiid
     * @param currentActivityInstanceId 当流程是子流程时，父流程的aiid
     * @param currentActivityCode       当流程是子流程时，父流程当前环节代号
     * @param usersString               指定的用户,格式：IUserA|IUserB|IUserC...
     * @param overrideWorkflowsString   覆盖流程标识
     * @param message                   消息参数
     * @param pageOrFlow                页面或流向
     * @param users                     用户列表
     * @param displayTitleVariableStr   标题参数
     * @return Dictionary(IUserValidations|IUserMsgValidations)
     */
    ActionResult startSubWorkflow(String appId, String workflowCode, String sheetId, String userName, String title, String opinion, String priority,
                                  String currentWorkflowInstanceId, String currentActivityInstanceId, String currentActivityCode, String remark, List<IUser> users,
                                  Map<String, List<IUser>> usersDic, String overrideWorkflowsString, StringBuilder message, String pageOrFlow, List<IUser> overrideUsers, String displayTitleVariableStr, String usersString);

    /**
     * 批量流程流向过程环节，流程节点编码
     *
     * @param processInstanceIds 请求集合
     * @param userName           User用户名
     * @param activityCode       流程节点编码
     * @param opinion            意见
     * @param message            消息参数
     * @return ActionResult操作结果
     */
    ActionResult sendBathWorkflowToActivityEnd(List<String> processInstanceIds, String userName, String currentUserCode, String activityCode, String opinion, StringBuilder message);

    /**
     * @param wiid            工作流请求id
     * @param fieldDic        字典参数
     * @param taskCode        任务code
     * @param userName        用户名
     * @param activityCode    环节编码
     * @param isBusinessLogic 是否为业务逻辑
     * @param message         消息参数
     * @return 流程动作操作结果
     */
    ActionResult sendTaskToActivity(String wiid, Map<String, String> fieldDic, String taskCode, String userName, String activityCode, String isBusinessLogic, String cpCode, String opinion, StringBuilder message);

    /**
     * 在当前用户对传阅任务完成后，标注为Circulated=1; 所有传阅人员传阅完成后，设置消息为已阅
     *
     * @param wiid     工作流请求id
     * @param userName 用户名
     * @param message  消息参数
     * @return boolean操作结果
     */
    boolean setDoneCirculated(String wiid, String userName, StringBuilder message);

    /**
     * 通过taskCode流向指定的下一环节
     *
     * @param currTaskCode 当前任务ID
     * @param userName     用户名
     * @param userCode     用户编码（非工号）
     * @param cpCode       流程漂流至的用户ID
     * @param destActCode  流向的环节编码
     * @param comments     意见
     */
    ActionResult sendWorkflowByTaskId(String currTaskCode, String userName, String userCode, String cpCode, String destActCode, String comments, List<IUser> nextUsers, String currentUserCode, StringBuilder message);

    /**
     * 通过taskCode流向指定的下一环节
     *
     * @param currTaskCode 当前任务ID
     * @param cpCode       流程漂流至的用户ID
     * @param destActCode  流向的环节编码
     * @param comments     意见
     * @param opinion      流程意见
     * @return ActionResult
     */
    ActionResult sendWorkflowByTaskId(String currTaskCode, String cpCode, String comments, String destActCode, String opinion, List<IUser> nextUsers, String currentUserCode, StringBuilder message);

    /**
     * 根据taskID计算指定环节的下一环节待办人员
     *
     * @param currTaskCode 当前任务ID
     * @param destActCode  流向的环节编码
     * @param userName     用户名
     * @param cpCode       流程漂流至的用户ID
     * @return List<PendingNode> 待办节点列表
     */
    List<PendingNode> getNextPendingNodeListByTaskId(String currTaskCode, String destActCode, String userName, String cpCode);

    /**
     * 通过wiid流向指定的下一环节
     *
     * @param wiid         wiid
     * @param fieldDic     字典数据
     * @param userName     用户名
     * @param cpCode       流程漂流至的用户ID
     * @param destActCode  流向的环节编码
     * @param message      消息参数
     * @return ActionResult 操作结果
     */
    ActionResult sendWorkflowToActivity(String wiid, Map<String, String> fieldDic, String userName, String cpCode, String destActCode, String opinion, String currentUserCode, String remark, StringBuilder message, String messageJson);

    /**
     * 通过wiid流向结束活动
     *
     * @param wiid        工作流请求id
     * @param userName    用户名
     * @param destActCode 流向的环节编码
     * @param opinion     流程意见
     * @param message     消息参数
     * @return ActionResult 流程操作结果
     */
    ActionResult sendActiveEndActivityToActivity(String wiid, String currentTaskCode, String userName, String cpCode, String destActCode, String opinion, StringBuilder message);

    /**
     * @param processInstanceId
     * @param userName
     * @param currentUserCode
     * @param cpCode
     * @param message
     * @param sbMsg
     * @return
     */
    boolean sendCirculatedWorkflow(String processInstanceId, String userName, String currentUserCode, String cpCode, String message, StringBuilder sbMsg);

    /**
     * Parameter types match sendCirculatedWorkflow exactly, so a positional call compiles against
     * either one. Only the method name decides which one runs.
     */
    boolean sendCirculatedWorkflowByWiid(String wiid, String userName, String currentUserCode, String cpCode, String message, StringBuilder sb);


    /**
     * 只传阅种用户，不去处理当前的任务
     *
     * @param currTaskCode 当前任务ID
     * @param userName     用户名
     * @param fieldDic     字典数据
     * @param opinion      流程意见
     * @return ActionResult
     */
    ActionResult sendTaskToNext(String currTaskCode, String userName, String cpCode, String fieldDic, String destActCode, String opinion, String currentUserCode, StringBuilder message);

    /**
     * 更新流程实例的标题紧急程度
     *
     * @param wiid         工作流请求id
     * @param userName     用户名
     * @param title        新标题
     * @param urgencyValue 新紧急程度
     * @return boolean，操作结果
     */
    boolean updateProcessInstanceUrgencyTitle(String wiid, String userName, String title, String urgencyValue);


    /**
     * 任务转交时任务操作，作废当前任务实例，重新新建一个新任务实例；
     * 给新任务实例分配用户名，并保留原任务实例标题，内容，意见等内容。
     *
     * @param currTaskCode      当前任务Id
     * @param currentUserName   当前用户名
     * @param opinion           流程意见
     * @param userName          转交后用户名
     * @param message           消息参数
     * @return
     */
    boolean taskHandover(String currTaskCode, String currentUserName, String opinion, String userName, StringBuilder message);

    /**
     * @param wiid                 工作流请求id
     * @param destActivityCode执行 活动id 注:是否可以执行,代码需要先判断可不可以执行
     * @param currentUserCode      当前用户code
     * @return  true 执行成功, false执行失败
     */
    boolean cancelHistoryRouteOnReject(String wiid, String destActivityCode, String currentUserCode);

    /**
     * 主流程的某个环节触发启动子流程，当子流程的环节执行到某个汇聚点时，作废整个环节路由
     *
     * @param destActivityCode 目标环节id
     * @param currentUserCode  当前用户code
     * @param wiid             工作流请求id
     * @param message          消息参数
     * @return true 执行成功, false执行失败
     */
    boolean cancelOtherBranchOnGotoJoinActivity(String destActivityCode, String joinActivityCode, String currentUserCode, String currentUserName, String wiid, String message);

    /**
     * 修改流程状态
     *
     * @param wiid   工作流请求id
     * @param status 流程状态
     * @return 执行结果
     */
    boolean updateWorkflowInstanceState(String wiid, WorkflowInstanceState status);

    /**
     * 作废流程实例
     *
     * @param wiid   工作流请求id
     * @param userId 当前提交的用户id
     * @return 流程操作结果
     */
    ActionResult invalidProcessInstance(String wiid, String userId, String opinion);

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
     * @param wiid    工作流请求id
     * @param sheetId sheetID
     * @return boolean
     */
    boolean deleteProcessInstanceByAppIds(String wiid, String sheetId);

    /**
     * 获取请求wiid的文件列表
     *
     * @param wiid      工作流请求id
     * @param userName  用户名
     * @param pageIndex 页索引
     * @param pageSize  页大小
     * @param rowCount  Int行数
     * @param pageCount Int页数
     * @param isAsc     是否升序
     * @return ProcessInstFile列表
     */

    List<ProcessInstFile> getListProcessInstFile(String wiid, String userName, int pageIndex, int pageSize, MyInteger rowCount, MyInteger pageCount, boolean isAsc);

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
     * @param procInstFile 文件实例
     * @return 操作结果boolean值
     */
    boolean ProcessInstFileInsert(ProcessInstFile procInstFile);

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
     * @param wiid      工作流请求id
     * @param userName  用户名
     * @param pageIndex 页索引
     * @param pageSize  页大小
     * @param rowCount  行数Int
     * @param pageCount 页数Int
     * @param isAsc     是否升序
     * @return ProcessInstComment列表
     */
    List<ProcessInstComment> getListCommentRecord(String wiid, String userName, int pageIndex, int pageSize, MyInteger rowCount, MyInteger pageCount, boolean isAsc);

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
     * @param condition     路由条件表达式
     * @param context       流程上下文
     * @return true(满足条件) 返回当前路由，false(不满足条件)
     */
    boolean checkTransitionCondition(String condition, WorkflowContext context);

    /**
     * 转换流程实例表至HI
     *
     * @param wiid 工作流请求id
     * @return int
     */
    int divertProcessInstanceToHistoryTable(String wiid);

    /**
     * @param context
     * @param actors  解析多个Actor表达式list
     * @return
     */
    List<IUser> getListIUserResultByActor(WorkflowContext context, List<IActor> actors);

    /**
     * 获取可执行的路由
     *
     * @param context      参数实体
     * @param activityInfo Activity
     * @return List<WorkflowTransitionInfo>，返回满足条件的路由列表
     */
    List<TransitionInfo> filterExecutableTransitionInfo(WorkflowContext context, ActivityInfo activityInfo);

    /**
     * 根据环节定义获取参与者用户列表
     *
     * @param context      参数实体
     * @param activityInfo 环节定义
     * @return 用户列表
     */
    List<IUser> getListActorUserResultByActivityInfo(WorkflowContext context, ActivityInfo activityInfo);


    /**
     * 在提交一个环节时，选择不同的路由将产生不同的后续环节，有时可以能后续环节需要特殊权限，则可在当前提交完成后，由后续环节的操作者选择具体是通过哪个路由来跳转！
     *
     * @param context 参数实体
     * @return List<ChoiceActivity> 选择的环节列表
     */
    List<ChoiceActivity> getNextChoiceActivityList(WorkflowContext context);

    /**
     * isRejectWorkflow and isSkip are adjacent booleans, so swapping them still compiles. Keep the
     * order: reject flag first, skip flag second.
     */
    List<ChoiceActivity> getNextChoiceActivityList(WorkflowContext context, boolean isRejectWorkflow, boolean isSkip);
    /**
     * @param context 参数实体
     * @param command 命令
     * @return List<ChoiceActivity> 选择的环节列表
     */
    List<ChoiceActivity> getNextChoiceActivityList(WorkflowContext context,Command command);
    /**
     * @param wiid            工作流请求id
     * @param activityCode    目标环节编码（当前环节之前的环节）
     * @param currentUserCode 当前用户编码
     * @param message         事项
     * @return List<PendingNode> 下一待办节点列表
     */
    List<PendingNode> getCanbeRejectNodeAndOrigActorList(String wiid, String activityCode, String currentUserCode, boolean isAsc, String message);

    /**
     * @param actors  Actor集合
     * @param message LightGreen(可选，且为独占环节|浅绿)
     * @return boolean 是否包含send to next activity on...
     */
    boolean getIsListPageActor(List<IActor> actors, StringBuilder message);

    /**
     * @param wiid
     * @param userName
     * @return 流程撤回
     * @throws Exception 异常
     */
    ActionResult withdrawWorkflow(String wiid, String userName, String IUserCode, StringBuilder message) throws Exception;

    /**
     * @param processId
     * @param fromUserName
     * @param toUserCode
     * @param currentUserCode
     * @param msg             流程转办-成功
     * @return 流程转办
     */
    boolean sendReferredWorkflow(String processId, String fromUserName, String toUserCode, String currentUserCode, String msg, StringBuilder messageSb);

    /**
     * @param users request为nil，则为拟稿实例,否则为启动实例
     * @param user  拟稿实例|启动实例
     * @return 更新流程实例的发起人
     */
    boolean updateStartUser(String wiid, IUser user, boolean isAsc);

    /**
     * @param wiid 工作流请求id
     * @return 将运行表转换至历史表，除了任务实例跟环节实例以外
     */
    int divertWorkflowInstanceToHistoryTable(String wiid);

    /**
     * 根据sheetId查询流程实例
     *
     * @param sheetID
     * @return
     */
    ProcessInstance getProcessInstanceBySheetId(String appId, String sheetID);

    /**
     * 判断用户openID是否是撤回人员
     * @param currUser 当前用户
     * @param wiid 工作流请求wiid
     * @return 是否是撤回人员
     */
    boolean workflowIsCanWithdraw(IUser currUser,String wiid);

    /**
     * 更新实例
     * @param wiid wiid
     * @return 状态更新
     */
    int activationHiProcessInstanceToRunning(String wiid);

    /**
     * @param commnetTaskCode
     * @param signOpinion
     * @return 保存加签意见
     */
    boolean saveAppendOpinion(String commnetTaskCode, String signOpinion);

    /**
     * 更新当前环节的重办次数
     * @param dealwithCount
     * @param wiid
     * @return
     */
    int updateInstDealWithCount(int dealwithCount, String wiid);

    /**
     * 更新流程实例的预警信息
     * @param warningCount
     * @param wiid
     * @return
     */
    int updateInstWarningCount(int warningCount, String wiid);

    /**
     * 判断是否是历史表流程实例
     * @param wiid wiid
     * @return 返回
     */
    boolean isHistoryProcessinstance(String wiid);

    /**
     * 读取Actor表达式
     * @param wiid
     * @param taskId
     * @param activityCode
     * @param userOpenId
     * @return
     */
    String getActorParams(String wiid,String taskId,String activityCode,String userOpenId);
    /**
     * @param wiid
     * @param args
     * @param opinion
     * @param userName
     * @param paraMesage
     * @return 只撤撤回到上一次的环节, 不做其他流程逻辑动作(不启动流程、不触发服务、不更新流程变量)
     * @throws Exception
     */
    ActionResult rejectPreActivityForTry(String wiid,String args, String opinion, String userName, StringBuilder paraMesage) throws Exception;

    /**
     * @param wiid
     * @param opinion
     * @param cpCode
     * @param userName
     * @param destActSiteCode
     * @param isForce
     * @param messageJson
     * @param paraMesage
     * @return 支持退回到子流程中的节点
     * @throws Exception
     */
    ActionResult reject(String wiid, String opinion, String cpCode, String userName, String destActSiteCode, boolean isForce, String messageJson, boolean isSkip, String actorParams, StringBuilder paraMesage) throws Exception;

    /**
     * @param wiid                 工作流请求id
     * @param currTaskCode         当前任务编码
     * @param cpCode               当前用户名
     * @param userName             当前用户名
     * @param opinion              流程意见
     * @param cpActors             漂流至的用户ID,以actorCode为键，IUser的列表为值
     * @param isForce              是否强制执行
     * @param messageJson          自定义消息参数
     * @param rejectMessageBuilder 消息参数
     * @return 流程退回操作结果
     * @throws Exception
     */
    ActionResult rejectWorkflow(String wiid, String currTaskCode, String cpCode, String userName, boolean isAsc, String opinion, Map<String, List<IUser>> cpActors, boolean isForce, String messageJson, StringBuilder rejectMessageBuilder) throws Exception;

    /**
     * @param wiid
     * @param activityCode
     * @param cpCode
     * @param userName
     * @return 获取待退回环节列表信息
     */
    List<ActivityInfo> getRejectActivityList(String wiid, String activityCode, String cpCode, String userName);

    /**
     * 新建请求
     *
     * @param appId                 应用id
     * @param workflowCode          工作流编码
     * @param sheetId               sheetID
     * @param currentUserCode       当前用户编码（原发起人）
     * @param currentUserName       当前用户
     * @param title                 标题
     * @param remark                原因|备注
     * @param nextUserName          选择的人员，多个用逗号分隔
     * @param nextUsers
     * @param actorUsersDic
     * @param historyWiid           旧流程ID
     * @param message
     * @param destActName
     * @param orgFromWorkflowWiid   来源流程ID
     * @return
     */
    ActionResult startWorkflowByListUser(String appId, String workflowCode, String sheetId, String currentUserCode, String currentUserName, String title, String remark, String nextUserName, List<IUser> nextUsers, Map<String, List<IUser>> actorUsersDic, String historyWiid, StringBuilder message,
                                         String destActName, List<IUser> currentUsers, String actorParams, String orgFromWorkflowWiid, String fromActCode, String messageUrl, String messageJson);

    /**
     * This startWorkflow overload has 15 parameters and the next one has 16, so a literal null
     * cannot make a call ambiguous between them. Most parameters are Strings, though, and a
     * misordered String compiles silently.
     */
    ActionResult startWorkflow(String appId, String workflowCode, String sheetId, String currentUserCode, String currentUserName, String title, String remark, String orgFromWorkflowCode, String orgFromWorkflowWiid,
                               String orgFromActCode, StringBuilder message, String destActName, List<IUser> currentUsers, String actorParams, String nextUserMessageJson);

    /**
     * Same as the overload above except for nextUsers, inserted before orgFromActCode. In the
     * documented 18-parameter overload, orgFromWorkflowCode moves to the last position, so copying
     * an argument list between overloads can shift it.
     */
    ActionResult startWorkflow(String appId, String workflowCode, String sheetId, String currentUserCode, String currentUserName, String title, String remark, String orgFromWorkflowCode, String orgFromWorkflowWiid,
                               List<IUser> nextUsers, String orgFromActCode, StringBuilder message, String destActName, List<IUser> currentUsers, String actorParams, String messageJson);

    /**
     * @param appId                 应用程序
     * @param workflowCode          流程编号
     * @param sheetId               表单id
     * @param currentUserCode       创建人code
     * @param currentUserName       创建人name
     * @param title                 标题
     * @param remark                意见
     * @param currentWorkflowId
     * @param historyVarsDic
     * @param orgFromWorkflowWiid   父流程实例id
     * @param message
     * @param destActCode
     * @param currentIUsers
     * @param nextActorsParam
     * @return
     */
    ActionResult startWorkflow(String appId, String workflowCode, String sheetId, String currentUserCode, String currentUserName, String title, String remark, String currentWorkflowId, Map<String, String> historyVarsDic, String orgFromWorkflowWiid, StringBuilder message, String destActCode, List<IUser> currentIUsers, String nextActorsParam, String orgFromActCode, String messageUrl, String messageJson, String orgFromWorkflowCode);

    /**
     * 获取下一环节actor的用户列表
     *
     * @param currentIUsers            当前过滤用户列表
     * @param wiid                     流程ID
     * @param destActivity
     * @param tryCalculateNextActivity 是否计算下一环节
     * @param isDropDown               是否下拉
     * @param actorType
     * @return
     */
    String getActivityActorHtmlByListUser(List<IUser> currentIUsers, String wiid, Activity destActivity, boolean isDropDown, boolean tryCalculateNextActivity, ActorType actorType, String messageJson);

    /**
     * 获取处理状态下的下一环节actor的操作人员
     * @param currIUserCode 当前过滤用户列表
     * @param workflowCode 流程编码
     * @param destActSiteCode  目标环节编码
     * @param wiid wiid
     * @param isDropDown 是否为下拉选项
     * @param isAddIUserCodeLabel 是否添加IUserCode
     * @param messageJson 自定义选项
     * @return htmlcode
     */
    String getCurrentVersionActivityActorHtmlByListUser(String workflowCode, List<IUser> actorPreInsts, String destActSiteCode, String wiid, boolean isDropDown, boolean isAddIUserCodeLabel, String messageJson);

    String getActivityActorHtmlByListUser(List<IUser> currentIUsers, String wiid, Activity destActivity, boolean isDropDown, boolean tryCalculateNextActivity, ActorType actorType, boolean isAddIUserCodeLabel, String iusers, String messageJson);


    /**
     * @param wiid
     * @return
     */
    JSONArray getCurrentActivityAndTodoUsers(String wiid);

    /**
     * Four String arguments in a row (wiid, iuserCode, codeName, var); the compiler will not catch
     * a swap of codeName and var. The read counterpart is getProcessInstVarValue(wiid, varCode).
     */
    boolean updateProcessInstVarValue(String wiid, String iuserCode, String codeName, String var, boolean isDeleteFiles);

    /**
     * Declares throws Exception like withdrawWorkflow, so callers must catch it or declare it.
     * Unlike withdrawWorkflow it takes an opinion and no userName.
     */
    ActionResult withdrawWorkflowToStart(String wiid, String IUserCode,String opinion, StringBuilder paraMesage) throws Exception;
    /**获取环节实例*/
    ActivityInstance getActivityInstanceForRunOrHi(String activityInstanceId);
    /**获取可显示的按钮字符串*/
    String getButtonsByTaskId(String taskCode,String IUserCode,String webSiteFiles);
    /**
     * Keyed by appId and sheetId instead of a task code, and takes no webSiteFiles argument,
     * unlike getButtonsByTaskId.
     */
    String getButtonsByAppId(String appId,String sheetId,String IUserCode);
    /**获取第一个环节/或向指定环节启动时的下一环节传阅人列表*/
    List<IUser> getPendingCirculatedUserListByStart(String workflowCode,String actCode);
    /**获取第一个环节/或向指定环节启动时的下一环节决策人列表*/
    List<IUser> getPendingAssistUserListByStart(String workflowCode,String actCode);
    /**拟草请求*/
    ActionResult saveNewWorkflowDraft(String appId, String workflowCode, String sheetId, String currentUserCode, String currentUserName, String title, String remark, String orgFromWorkflowCode, String orgFromWorkflowWiid, String orgFromActCode, String orgProcInstDataCode, StringBuilder message);
    /**拟草请求*/
    ActionResult saveNewWorkflowDraft(String appId, String workflowCode, boolean isAsc, String sheetId, String currentUserCode, String currentUserName, String title, String remark, String orgFromWorkflowCode, String orgFromWorkflowWiid, String orgFromActCode, String orgProcInstDataCode, StringBuilder message);

    /**
     * Argument sequence matches saveNewWorkflowDraftFinally with command and dataStatus removed. A
     * call moves between the two by adding or dropping just those two arguments.
     */
    ActionResult saveNewSubWorkflow(String appId, String workflowCode, String sheetId, String currentUserCode, String currentUserName, boolean isAsc, String title, String remark, String orgFromWorkflowCode, String orgFromWorkflowWiid, List<IUser> destIUsers, String orgFromActCode,String orgProcInstDataCode,String gotoActCode,String actorParams,String messageUrl,String messageJson, StringBuilder message);

    /**
     * 拟草结束，启动请求
     *
     * @return
     */
    ActionResult saveNewWorkflowDraftFinally(String appId, String workflowCode, String sheetId, String currentUserCode, String currentUserName, Command command, boolean isAsc, String title, String remark, String orgFromWorkflowCode, String orgFromWorkflowWiid, List<IUser> destIUsers, String orgFromActCode, String orgProcInstDataCode, String gotoActCode, String actorParams, DataStatus dataStatus, String messageUrl, String messageJson, StringBuilder message);

    /**获取请求相关信息，标题、编号、发起人等*/
    ProcessInstanceInfo getProcessInstanceInfoOfRunningOrHisotryByWiid(String wiid);

    /**
     * 构建请求基本信息
     *
     * @param appId          应用ID
     * @param workflowCode   流程编码
     * @param wiid           工作流请求id
     * @param command        命令类型（自定义）
     * @param cpIUser        当前用户
     */
    JSONObject getProcInstBaseInfo(String appId, String workflowCode, String wiid, int command, IUser cpIUser);

    /**
     * command is a raw int here, as in getProcInstBaseInfo, not the Command enum other methods
     * take. The compiler will not limit it to the enum's values.
     */
    WfContextSample getWfContextSample(int command, String appId, String workflowCode, String wiid, String actCode, String currentUserCode);

    /**
     * Takes no userName, unlike getListProcessInstanceByAppIdBusinessKey and its Hi counterpart.
     */
    List<ProcessInstance> getListProcessInstanceByBusinessKey(String appId, String sheetId);

    /**
     * The value comes back as a String whatever the variable holds. getProcessInstVarList returns
     * the ProcessVarInst objects instead.
     */
    String getProcessInstVarValue(String wiid, String varCode);

    /**
     * 获取流程变量实例列表
     * @param wid wiid
     * @return objectList
     */

    List<ProcessVarInst> getProcessInstVarList(String wid);

    /**
     * Returns void, so a caller learns nothing of success or failure from the return value. All
     * four arguments are Strings in the order wid, varCode, varDisplayName, varValue.
     */
    void asyncSaveProcessVariables(String wid, String varCode, String varDisplayName, String varValue);

    /**
     * Takes both processInstanceId (first argument) and wiid (seventh). Both are Strings, so a
     * swap between them compiles.
     */
    ActionResult sendWorkflowByWiid(String processInstanceId, String userName, String cpCode, String opinion, String destActCode, List<IUser> users, String wiid, String currentUserCode, StringBuilder message);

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
    boolean isExistSubProceInstRejecting(String wid);

    /**
     * Returns ProcessInstance objects, not wiid strings. This variant matches on the main
     * request's wiid plus its activity-instance id.
     */
    List<ProcessInstance> getSubWiidListByMainWiidAiid(String mainWorkflowInstanceID, String mainActivityInstanceID);

    /**
     * Same result type as above, but it matches on the main wiid plus an activity code instead of
     * an activity-instance id.
     */
    List<ProcessInstance> getSubWiidListByMainWiidActivityCode(String mainWorkflowInstanceID, String currentActivityCode);

    /**
     * Takes only the main wiid, with no activity filter of either kind.
     */
    List<ProcessInstance> getSubWiidListByMainWiid(String mainWorkflowInstanceID);

    /**
     * @return 将历史表转换为运行表
     */
    boolean updateHiWorkflowInstanceState(String wiid, WorkflowInstanceState wfState);

    /**
     * 流程作废
     *
     * @param wiid           wiid
     * @param userName       操作人员
     * @param opinion        意见
     * @param command        命令
     * @return 流程操作结果
     */
    ActionResult invalidProcessInstance(String wiid, String userName, String opinion, Command command);

}
