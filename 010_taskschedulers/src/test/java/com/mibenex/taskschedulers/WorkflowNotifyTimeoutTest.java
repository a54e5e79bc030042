package com.mibenex.taskschedulers;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mibenex.base.core.utils.Guid;
import com.mibenex.process.notification.api.enums.FromSourceEnum;
import com.mibenex.process.notification.api.interfaces.IWorkflowNotify;
import com.mibenex.process.org.api.entity.BpmUser;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import com.rabbitmq.client.GetResponse;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

@SpringBootTest(classes = com.mibenex.TaskSchedulersTestApplication.class)
class WorkflowNotifyTimeoutTest {

    @Autowired
    IWorkflowNotify workflowNotify;

    /** Drains the queue and tells whether a message holding the text came through it. */
    private static boolean queueHolds(String queue, String text) throws Exception {
        boolean found = false;
        try (Connection connection = new ConnectionFactory().newConnection(); Channel channel = connection.createChannel()) {
            channel.queueDeclare(queue, true, false, false, null);
            for (GetResponse r; (r = channel.basicGet(queue, true)) != null; ) {
                found |= new String(r.getBody(), StandardCharsets.UTF_8).contains(text);
            }
        }
        return found;
    }

    @Test
    void inMqModeTheMessageReachesTheChannelQueue() throws Exception {
        BpmUser user = new BpmUser();
        user.setUserId(Guid.getNewGuid());
        user.setEmail("boss@example.com");
        String title = "Todo " + Guid.getNewGuid();
        workflowNotify.sendMessageContent(title, Collections.singletonMap("email", "Please approve"), List.of(user), null,
                List.of("email"), FromSourceEnum.Todo, Guid.getNewGuid());
        assertTrue(queueHolds("mibenex_notify_email", title));
    }
}
