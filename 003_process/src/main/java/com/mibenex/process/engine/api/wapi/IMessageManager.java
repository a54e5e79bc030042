package com.mibenex.process.engine.api.wapi;

import com.mibenex.base.core.entity.TextValue;
import com.mibenex.process.notification.api.enums.FromSourceEnum;
import com.mibenex.process.notification.api.model.Message;

import java.util.List;

/**
 * Sends notifications and urges for process instances. Each send method reports its outcome only
 * as a boolean.
 */
public interface IMessageManager
{


     /**
      * Looks messages up by userCname, not by a user id.
      */
     List<Message> getListMessage(String targetUserId); 
    
    /**
     * This method takes users to leave out, while urgeNotifyByTaskIds takes the users to notify.
     * Passing one list where the other is expected inverts who is reached.
     */
    boolean urgeNotifyByWiidAllSubsTask(String title,String content, String tenantId, String wiid, List<String> channelTypeList, List<TextValue> otherUsers);


    /**
     * 通过任务进行催办通知
     * @param taskIds
     * @param title
     * @param content
     * @param tenantId
     * @param channelTypeList
     * @param otherUsers
     * @return
     */
    boolean urgeNotifyByTaskIds(String taskIds,
                                        String title,
                                        String content,
                                        String tenantId,
                                        List<String> channelTypeList,
                                        List<TextValue> otherUsers);


    /**
     * 向流程实例在办人员进行通知
     * @param title
     * @param content
     * @param tenantId
     * @param wiid
     * @param channelTypeList
     * @param otherUsers
     * @param fromSourceEnum
     * @return
     */
    boolean notifyByWiidForDoingTaskUser(String title,
    		String content, String tenantId,
    		String wiid, List<String> channelTypeList,
    		List<TextValue> otherUsers, FromSourceEnum fromSourceEnum);
}
