package com.mibenex.process.notification.api.interfaces;

import com.mibenex.process.notification.api.enums.FromSourceEnum;
import com.mibenex.process.notification.api.model.NotifyConfigItem;
import com.mibenex.process.notification.api.model.SendMessage;
import com.mibenex.process.org.api.integrate.imodel.IUser;

import java.util.List;
import java.util.Map;

/**
 工作流通知接口，包含即时消息通知接口，短信通知接口，企业微信通知接口
*/
public interface IWorkflowNotify
{
        /**
         * 发送短信通知，手机验证码发送专用。必须返回成功后的委托处理
         * @param mobile 手机号码
         * @param code 验证码
         * @param msg  业务名称
         * @return  返回是否发送成功
         */
    boolean sendMobileCode(String mobile, String code, String msg);
        /**
         * 接收员工企业账号成功短信通知，必须返回成功后的后续业务处理
         * @param mobile 手机号码
         * @param account 帐号
         * @param pwd 密码
         * @param msg 公司名称
         * @return  返回是否发送成功
         */
    boolean sendAccountSuccessSms(String mobile, String account, String pwd, String msg);
        /**
         * 发送工作流通知主体方法
         * @param listSendResultUser 发送目标名单
         * @param listCCResultUser 抄送目标名单
         * @param channelTypeList 通知类型列表
         * @param currConfigItem 小通知项（包括：类型，【流向ID】，执行方式:发送通知，语音（TTS语音），抄送，转办等，
         * 【发送消息类型】是 即时消息,邮件,短信,系统窗等，发送目标类型，发送的目标人员字符，发送的目标人组名单，抄送类型，抄送的目标人员，抄送的目标角色组，
         * 发送的标题(email)，发送内容等）
         * @param fromSourceEnum 流转来源
         * @param wiid 流程实例ID
         */
    void sendMessageModel(List<IUser> listSendResultUser, List<IUser> listCCResultUser, List<String> channelTypeList, NotifyConfigItem currConfigItem, FromSourceEnum fromSourceEnum,String wiid);

    /**
     * 发送指定内容消息，用于自由定制的消息推送，消息模版只包含变量，以及格式化后的内容，这样更方便于不同场景复用
     * @param title 消息模版,包含变量
     * @param contentMap 消息模版变量替换式,用于动态替换消息模版文本标记，以取得不一样的消息样式输出，且模版维护者同样可以换标记避免业务系统参与
     * @param listSendResultUser 发送目标名单
     * @param listCCResultUser 抄送目标名单
     * @param channelTypeList 通知类型列表
     * @param fromSourceEnum 流转来源
     * @param wiid 流程实例ID
     */
    void sendMessageContent(String title, Map<String,String> contentMap, List<IUser> listSendResultUser, List<IUser> listCCResultUser, List<String> channelTypeList, FromSourceEnum fromSourceEnum,String wiid);

        /**
         * 用于规范发送消息文本
         * @param message 消息模型
         */
    void __messageTextQuquCreate(SendMessage message);
}
