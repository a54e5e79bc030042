/*
 * Lists the commands a user or the system can issue on a workflow, each with a Chinese
 * description. The int form is the ordinal.
 */
package com.mibenex.process.engine.api.enums;

/**
 * 用户操作指令
 *
 *
 */
public enum Command {

    //保存，未发起
    SaveNoInsatance("保存工单"),
    //保存，并且发起
    StartWorkflow("发起流程实例"),

    //单纯保存
    Save("保存工单"),
    //审批
    Approval("审批"),
    //驳回
    Reject("驳回"),
    //反对
    Oppose("审批/反对"),
    //直来直往-审批带返回
    ApprovalDirectBack("直来直往提交"),
    //直来直往-驳回带返回
    RejectDirect("直来直往驳回"),
    //直来直往-驳回主工单
    RejectDirectMainWorkflow("直来直往驳回主流程"),
    RejectMainWorkflow("驳回主流程"),
    //撤回
    Withdraw("撤回"),
    //强制撤回到开始
    WithdrawToStart("强制撤回到开始"),
    //作废
    Invalid("作废"),
    //激活
    Activation("激活"),
    //转办
    Referred("转办"),
    //传阅
    Circulated("传阅"),

    AutoCirculated("自动传阅"),
    //自动网关
    AutoGateway("自动网命令"),

    //自动审批
    AutoApproval("自动审批"),

    //外嵌子流程
    SubWorkflow("外嵌子流程"),
    StartSubWorkflow("发起外嵌子流程"),
    //任务传递沟通
    TaskCommunication("任务传递沟通"),
    //任务分发
    Taskdister("任务分发");

    // 命令描述
    private String description ;

    /**
     * The value depends on declaration order: SaveNoInsatance is 0 and Approval is 3. Inserting a
     * constant shifts every later number.
     */
    public int getValue() {
        return this.ordinal();
    }
    /**
     * Indexes values() directly, so a number outside 0 to 27 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static Command forValue(int value) {
        return values()[value];
    }

    /**
     * Descriptions are not unique, since SaveNoInsatance and Save share the same text. A
     * description alone cannot identify a command.
     */
    public String getDescription()
    {
        return description;
    }
    private Command(String description)
    {
        this.description = description;
    }
}
