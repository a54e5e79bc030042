package com.mibenex.taskschedulers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.mibenex.base.core.attachment.AttachmentUtil;
import com.mibenex.base.core.utils.FileUtil;
import com.mibenex.base.core.utils.Guid;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.process.notification.api.model.SendMessage;
import com.mibenex.system.security.impl.iservices.ITaskJobService;
import com.mibenex.system.security.impl.model.TaskJob;
import com.mibenex.taskschedulers.managers.QuartzManager;
import com.mibenex.taskschedulers.managers.TaskJobUtil;
import com.mibenex.taskschedulers.messageTask.defaults.AlidayuSmsSendTaskJob;
import com.mibenex.taskschedulers.messageTask.defaults.EmailSendTaskJob;

import java.io.File;
import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

@SpringBootTest(classes = com.mibenex.TaskSchedulersTestApplication.class)
class MessageSendTaskJobTest {

    @Autowired
    ITaskJobService taskJobService;

    private String queue(String channel, String content, String address) {
        String file = AttachmentUtil.getMessagesQueueRootPath() + channel + File.separator + Guid.getNewGuid() + ".txt";
        FileUtil.writeFile(file, JsonHelper.objectToJSON(new SendMessage(channel, "Leave request", content, address, "", "Todo")));
        return file;
    }

    @Test
    void scheduledEmailJobSendsTheQueuedMailAndEmptiesTheQueue() throws Exception {
        GreenMail smtp = new GreenMail(new ServerSetup(3926, "127.0.0.1", "smtp"));
        smtp.start();
        String jobName = "emailSendTaskJob" + Guid.getNewGuid();
        try {
            String file = queue("email", "Please approve", "boss@example.com");
            QuartzManager.addJob(jobName, QuartzManager.JOB_GROUP_NAME, jobName, QuartzManager.TRIGGER_GROUP_NAME, EmailSendTaskJob.class, "* * * * * ?");
            assertTrue(QuartzManager.isExistJob(jobName, QuartzManager.JOB_GROUP_NAME));
            assertTrue(smtp.waitForIncomingEmail(15000, 1));
            MimeMessage mail = smtp.getReceivedMessages()[0];
            assertEquals("Leave request", mail.getSubject());
            assertEquals("boss@example.com", mail.getAllRecipients()[0].toString());
            for (int i = 0; i < 50 && new File(file).exists(); i++) {
                Thread.sleep(100);
            }
            assertFalse(new File(file).exists());
        } finally {
            QuartzManager.removeJob(jobName, QuartzManager.JOB_GROUP_NAME, jobName, QuartzManager.TRIGGER_GROUP_NAME);
            smtp.stop();
        }
        assertFalse(QuartzManager.isExistJob(jobName, QuartzManager.JOB_GROUP_NAME));
    }

    @Test
    void smsWhoseContentIsNoKeyValuePairsGoesToTheFailFolder() throws Exception {
        if (!taskJobService.isExist("JobName", "alidayuSmsSendTaskJob")) {
            TaskJob job = new TaskJob();
            job.setJobId(Guid.getNewGuid());
            job.setJobName("alidayuSmsSendTaskJob");
            job.setParams("url:http://127.0.0.1:1,appkey:key,secret:secret,signName:mibenex");
            taskJobService.create(job);
        }
        TaskJobUtil.refresh();
        String file = queue("sms", "no key value pairs", "13800000000");
        new AlidayuSmsSendTaskJob().execute(null);
        assertFalse(new File(file).exists());
        assertTrue(new File(AttachmentUtil.getMessagesQueueRootPath() + "fail/sms/" + new File(file).getName()).exists());
    }
}
