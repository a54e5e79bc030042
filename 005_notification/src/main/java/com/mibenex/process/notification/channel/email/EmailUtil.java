/*
 * Builds and sends one HTML e-mail per call through JavaMail, with optional copy, blind copy and
 * file attachments. The two shorter overloads pass null for the arguments they lack to the
 * six-argument method, which does all the work. Each call reads the SMTP settings from AppConfig
 * again and creates a new Session. It then builds a multipart message whose first part is the HTML
 * body and whose later parts are the files. Finally it sends the message, logging in only when a
 * user name is configured.
 */
package com.mibenex.process.notification.channel.email;

import com.mibenex.base.core.app.AppConfig;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Properties;

/**
 * 发送 HTML 邮件（JavaMail）。SMTP 设置取自 mibenex.properties：mailHost、mailPort（默认 25）、mailUser、
 * mailPassword、mailFrom（默认 mailUser）、mailSsl（true 时走 SSL）。多个地址用逗号分隔。
 */
public class EmailUtil {

    public static void sendEmail(String title, String content, String to) throws MessagingException {
        sendEmail(title, content, to, null, null, null);
    }

    public static void sendEmail(String title, String content, String to, String cc) throws MessagingException {
        sendEmail(title, content, to, cc, null, null);
    }

    /** cc、bcc 与附件可为空 */
    public static void sendEmail(String title, String content, String to, String cc, String bcc, List<File> files) throws MessagingException {
        Properties props = new Properties();
        props.put("mail.smtp.host", AppConfig.getApp("mailHost"));
        props.put("mail.smtp.port", AppConfig.getApp("mailPort", "25"));
        String user = AppConfig.getApp("mailUser");
        // Authentication is turned on only when mailUser is non-empty, and this choice must match
        // the Transport.send overload picked at the end.
        props.put("mail.smtp.auth", String.valueOf(!user.isEmpty()));
        props.put("mail.smtp.ssl.enable", String.valueOf(AppConfig.getBoolApp("mailSsl")));
        Session session = Session.getInstance(props);

        MimeMessage message = new MimeMessage(session);
        message.setFrom(new InternetAddress(AppConfig.getApp("mailFrom", user)));
        message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to));
        // The CC and BCC headers are set only for strings that are non-null and non-empty, so an
        // empty value leaves the header out.
        if (cc != null && !cc.isEmpty()) {
            message.setRecipients(Message.RecipientType.CC, InternetAddress.parse(cc));
        }
        if (bcc != null && !bcc.isEmpty()) {
            message.setRecipients(Message.RecipientType.BCC, InternetAddress.parse(bcc));
        }
        message.setSubject(title, "UTF-8");

        MimeMultipart multipart = new MimeMultipart();
        MimeBodyPart body = new MimeBodyPart();
        // The body part is added before any attachment, so the HTML text is always the first part.
        body.setContent(content, "text/html;charset=UTF-8");
        multipart.addBodyPart(body);
        if (files != null) {
            for (File file : files) {
                MimeBodyPart attachment = new MimeBodyPart();
                attachment.setDataHandler(new DataHandler(new FileDataSource(file)));
                try {
                    // encodeText turns a non-ASCII file name into a MIME encoded word so mail
                    // clients can show it, and returns a plain ASCII name unchanged.
                    attachment.setFileName(MimeUtility.encodeText(file.getName(), "UTF-8", null));
                } catch (UnsupportedEncodingException e) {
                    // The checked encoding error is wrapped so that MessagingException stays the
                    // only exception the method declares.
                    throw new MessagingException(e.getMessage(), e);
                }
                multipart.addBodyPart(attachment);
            }
        }
        message.setContent(multipart);

        // With no user the message is sent without a login; otherwise the user name and
        // mailPassword are passed to Transport.send.
        if (user.isEmpty()) {
            Transport.send(message);
        } else {
            Transport.send(message, user, AppConfig.getApp("mailPassword"));
        }
    }
}
