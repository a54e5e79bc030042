/*
 * A manual check that sends one email with a Chinese title, a body and a single local attachment
 * through EmailUtil.
 */
package com.mibenex.process.notification.channel.email;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EmailUtilTest {

    public void setUp() throws Exception {
    }

    public void testSendEmail(){
        try {
            String title="邮件测试-利比亚客机遭劫持6大疑问：劫机者怎样通过安检的(1)";
            String content="邮件测试-当地时间23日，俄罗斯总统普京在莫斯科国际贸易中心举行年度记者会。记者会持续了近4个小时，普京一共回答了来自俄罗斯各个地区及全世界记者的47个问题。自2001年起，普京都会在每年12月中下旬举行年度记者会，这是他的第12次记者会。";

            List<File> fileList=new ArrayList<File>();
            // An absolute Windows path, so the attachment is tied to one machine.
            fileList.add( new File("C:/Users/demo/Desktop/需求.txt"));

            // The same address is passed to all three address parameters.
            EmailUtil.sendEmail(title,content,"notify@mail.example","notify@mail.example","notify@mail.example",fileList);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
