/*
 * Spring Boot tests that drive IWorkflowNotify end to end and then check its outputs: the message
 * table, read through IMessageService, and the queue files under the AttachmentUtil message queue
 * root. Each test creates a user whose id is a fresh Guid, so the rows and title it produces are
 * unique and can be told apart from older data. The first test sends separate text for the
 * syswindow and email channels. The second sends a NotifyConfigItem on the qyweixin channel. Any
 * queue file that matches is deleted after it is read, so it does not remain for later runs.
 */
package com.mibenex.process.notification;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mibenex.NotificationTestApplication;
import com.mibenex.base.core.attachment.AttachmentUtil;
import com.mibenex.base.core.utils.Guid;
import com.mibenex.process.notification.api.enums.ChannelTypeEnum;
import com.mibenex.process.notification.api.enums.FromSourceEnum;
import com.mibenex.process.notification.api.interfaces.IWorkflowNotify;
import com.mibenex.process.notification.api.iservices.IMessageService;
import com.mibenex.process.notification.api.model.Message;
import com.mibenex.process.notification.api.model.NotifyConfigItem;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.process.org.integrate.impl.models.WfUsers;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

/** The engine's notifier writes a syswindow message row, and a txt queue file for the e-mail channel (notifySaveType txt). */
@SpringBootTest(classes = NotificationTestApplication.class)
class WorkflowNotifyTest {

    @Autowired
    IWorkflowNotify workflowNotify;

    @Autowired
    IMessageService messageService;

    @Test
    void writesSyswindowRowAndEmailQueueFile() throws Exception {
        WfUsers user = new WfUsers();
        user.setUserId(Guid.getNewGuid());
        user.setTenantId("BPM");
        user.setRealName("Notify Test");
        // The address is built from the unique id, so finding it in the queue file shows the
        // message was meant for this user.
        user.setEmail(user.getUserId() + "@example.com");
        String title = "notify " + user.getUserId();

        // Map.of gives one text per channel name, and its keys match the two channels in the list
        // that follows.
        workflowNotify.sendMessageContent(title, Map.of("syswindow", "window text", "email", "mail text"),
                Arrays.<IUser>asList(user), null, Arrays.asList("syswindow", "email"), FromSourceEnum.Todo, "wiid-1");

        List<Message> rows = messageService.getListByTargetUserId(user.getUserId());
        // Exactly one row is expected, because the email text goes to a queue file and not to the
        // table.
        assertEquals(1, rows.size());
        assertEquals(ChannelTypeEnum.syswindow.toString(), rows.get(0).getChannelType());
        assertEquals("window text", rows.get(0).getMessageContent());
        assertEquals(1, messageService.getCountByTargetUserId(user.getUserId()));

        // The email folder must exist before this line: listFiles returns null when it does not,
        // and the loop below would then throw.
        File[] queued = new File(AttachmentUtil.getMessagesQueueRootPath(), "email").listFiles();
        boolean found = false;
        for (File f : queued) {
            String text = new String(Files.readAllBytes(f.toPath()), "UTF-8");
            // The unique title picks out this test's file from any others in the folder, and only
            // that file is checked and deleted.
            if (text.contains(title)) {
                // found is overwritten on every match, so if several files held the title, the
                // last one read decides the result.
                found = text.contains(user.getEmail()) && text.contains("mail text");
                f.delete();
            }
        }
        assertTrue(found);
    }

    @Test
    void aConfiguredWorkChatMessageCarriesItsContent() throws Exception {
        WfUsers user = new WfUsers();
        user.setUserId(Guid.getNewGuid());
        user.setTenantId("BPM");
        // A weixinId is set because the qyweixin queue file is expected to carry it as the
        // recipient.
        user.setWeixinId("wx" + user.getUserId());
        NotifyConfigItem item = new NotifyConfigItem();
        item.setTitle("chat " + user.getUserId());
        item.setImContent("chat text");

        // Only the item's title and imContent are set, and the test checks that imContent reaches
        // the queued text.
        workflowNotify.sendMessageModel(Arrays.<IUser>asList(user), null, Arrays.asList("qyweixin"), item, FromSourceEnum.Todo, "wiid-1");

        boolean found = false;
        for (File f : new File(AttachmentUtil.getMessagesQueueRootPath(), "qyweixin").listFiles()) {
            String text = new String(Files.readAllBytes(f.toPath()), "UTF-8");
            if (text.contains(item.getTitle())) {
                found = text.contains(user.getWeixinId()) && text.contains("chat text");
                f.delete();
            }
        }
        assertTrue(found);
    }
}
