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
     List<Message> getListMessage(String userCname); 
    
    /**
     * This method takes users to leave out, while urgeNotifyByTaskIds takes the users to notify.
     * Passing one list where the other is expected inverts who is reached.
     */
    boolean urgeNotifyByWiidAllSubsTask(String wiid,String title, String content, String hrefUrlOrData, List<String> excludeUserIds, List<TextValue> extendedProperties);


    /**
     * 通过任务进行催办通知
     * @param wiid
     * @param title
     * @param content
     * @param hrefUrlOrData
     * @param acceptUserIds
     * @param extendedProperties
     * @return
     */
    boolean urgeNotifyByTaskIds(String wiid,
                                        String title,
                                        String content,
                                        String hrefUrlOrData,
                                        List<String> acceptUserIds,
                                        List<TextValue> extendedProperties);


    /**
     * 向流程实例在办人员进行通知
     * @param wiid
     * @param title
     * @param content
     * @param hrefUrlOrData
     * @param excludeUserIds
     * @param extendedProperties
     * @param fromSource
     * @return
     */
    boolean notifyByWiidForDoingTaskUser(String wiid,
    		String title, String content,
    		String hrefUrlOrData, List<String> excludeUserIds,
    		List<TextValue> extendedProperties, FromSourceEnum fromSource);
}
