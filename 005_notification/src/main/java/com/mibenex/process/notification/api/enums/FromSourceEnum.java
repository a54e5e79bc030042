/*
 * Names the workflow events that can cause a message, each with a string code and a display text.
 * forValue turns a stored code back into a constant through a map that is built lazily, once,
 * under the class lock. For codes it does not hold, forValue answers Unknown rather than null.
 */
package com.mibenex.process.notification.api.enums;

import java.util.HashMap;

/**
 消息子来源类型
 */
public enum FromSourceEnum
{
    Todo("Todo", "待办"),
    Invalid("Invalid", "作废"),
    Withdraw("Withdraw", "撤回"),
    Circulated("Circulated", "传阅"),
    TaskUrge("TaskUrge", "催办"),
    Comment("Comment", "流程评论"),
    ChangeTask("ChangeTask", "改签"),
    Reject("Reject", "驳回"),
    RejectDirect("RejectDirect", "直来直往驳回"),
    AppendTask("AppendTask", "加签"),
    Referred("Referred", "转办"),
    Approval("Approval", "审批"),
    ProcEnd("ProcEnd", "流程结束"),
    Oppose("Oppose", "反对"),
    ApprovalDirect("ApprovalDirect", "提交(直来直往)"),
    MobileCode("MobileCode", "手机验证码"),
    ProcWarning("ProcWarning", "流程预警"),
    ProcTimeout("ProcTimeout", "流程超时"),
    Unknown("Unknown", "未知");

    private String value;
    private String desc;
    /**
     * Every code here is spelled exactly as its constant's name; for example, Reject has the code
     * "Reject". forValue matches on the code only and is case-sensitive, so "reject" gives
     * Unknown.
     */
    FromSourceEnum(String intValue, String desc)
    {
        value = intValue;
        this.desc = desc;
    }

    public String getValue() {
        return value;
    }

    public String getDesc() {
        return desc;
    }

    private static HashMap<String, FromSourceEnum> mappings;
    private static synchronized HashMap<String, FromSourceEnum> getMappings()
    {
        if (mappings == null)
        {
            mappings = new HashMap<String, FromSourceEnum>();
            for(FromSourceEnum item : FromSourceEnum.values()) {
                mappings.put(item.getValue(), item);
            }
        }
        return mappings;
    }
    public static FromSourceEnum forValue(String value)
    {
        // A null or unmatched code both fall through to Unknown, because the map never holds a
        // null key.
        if (getMappings().containsKey(value)) {
            return getMappings().get(value);
        } else {
            return FromSourceEnum.Unknown;
        }
    }

}
