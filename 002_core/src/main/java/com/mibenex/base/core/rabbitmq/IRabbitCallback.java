package com.mibenex.base.core.rabbitmq;

import com.rabbitmq.client.CancelCallback;

/**
 * @Title: IRabbitCallback
 * @Description: callback处理
 */
public abstract   class IRabbitCallback implements CancelCallback{
    /**
     * 回调方法
     * @param msg
     * @return
     */
    public abstract boolean process(String msg);
}
