package com.mibenex.process.notification.notify;

import org.springframework.stereotype.Service;

/**
 * 消息通知
 * */
@Service("workflowNotifyHelper")
public class WorkflowNotifyHelper{

}
