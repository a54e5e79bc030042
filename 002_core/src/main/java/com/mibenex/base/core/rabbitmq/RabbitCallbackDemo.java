/*
 * Sample callback: process sleeps two seconds, prints the message and returns true; the cancel
 * hook does nothing.
 */
package com.mibenex.base.core.rabbitmq;

import java.io.IOException;

/**
 * @Title: RabbitCallbackDemo
 * @Description: 回调处理示例
 */
public class RabbitCallbackDemo extends IRabbitCallback {

    @Override
    public void handle(String consumerTag) throws IOException {

    }

    public RabbitCallbackDemo() {
    }

    @Override
    public boolean process(String msg) {
        try {
            Thread.sleep(2000);
            System.out.println("RabbitCallback:"+msg);
            return true;
        } catch (Exception e) {
            // An interrupted sleep returns false, so a manual-ack consumer requeues the message.
            return false;
        }
    }

}
