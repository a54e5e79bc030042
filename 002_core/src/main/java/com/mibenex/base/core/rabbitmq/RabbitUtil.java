/*
 * Wraps the RabbitMQ Java client around one process-wide ConnectionFactory, which the first
 * constructor call configures. Each declare, purge or publish call opens its own connection and
 * channel and closes both in a finally block, so nothing is kept between calls. Consumers differ:
 * basicConsume leaves its connection open and hands each UTF-8 message body to an IRabbitCallback,
 * acking or requeuing by its result. The static stopRabbitFlag, which any constructor resets to
 * false, makes running consumers requeue their next message and close themselves.
 */
package com.mibenex.base.core.rabbitmq;

import com.mibenex.base.core.app.AppConfig;
import com.mibenex.base.core.utils.string.StringUtil;
import com.rabbitmq.client.AMQP;
import com.rabbitmq.client.BuiltinExchangeType;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import com.rabbitmq.client.Consumer;
import com.rabbitmq.client.DefaultConsumer;
import com.rabbitmq.client.Envelope;
import com.rabbitmq.client.MessageProperties;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 基于rabbitMQ的队列操作工具类
 *
 */
public class RabbitUtil {
    private static final Log log = LogFactory.getLog(RabbitUtil.class);

    /**
     * Shared by all instances and set once; later constructors do not change its host, port, vhost
     * or credentials.
     */
    private volatile static ConnectionFactory factory = null;

    //是否全局停止连接MQ
    public static boolean stopRabbitFlag = false;

    //采用配置中的IP地址、端口、vhost和用户名密码
    public RabbitUtil() {
        this(AppConfig.getApp("mq_ip"), AppConfig.getIntApp("mq_port"), AppConfig.getApp("mq_vhost"),AppConfig.getApp("mq_username"),AppConfig.getApp("mq_password"));
    }

    //采用IP地址和默认vhost（/），guest/guest用户名
    public RabbitUtil(String serverHost) {
        this(serverHost, 5672, "/", "guest", "guest");
    }

    //采用IP地址（默认vhost，/）
    public RabbitUtil(String serverHost, String username, String password) {
        this(serverHost, 5672, "/", username, password);
    }

    //采用IP地址（默认端口：5672）
    public RabbitUtil(String serverHost, String vhost, String username, String password) {
        this(serverHost, 5672, vhost, username, password);
    }

    //采用IP地址（默认vhost，/）
    public RabbitUtil(String serverHost, int port, String username, String password) {
        this(serverHost, port, "/", username, password);
    }

    //采用IP地址
    public RabbitUtil(String ip, int port, String vhost, String username, String password) {
        // Double-checked creation: only the first constructor to get here builds the factory, so
        // new RabbitUtil("a") followed by new RabbitUtil("b") still connects to host a.
        if (null == factory) {
            synchronized (ConnectionFactory.class) {
                if (null == factory) {
                    factory = new ConnectionFactory();
                    factory.setHost(ip);
                    factory.setPort(port);
                    factory.setVirtualHost(vhost);
                    factory.setUsername(username);
                    factory.setPassword(password);
                    log.info(">>>>>>Singleton ConnectionFactory Create Success>>>>>>");
                }
            }
        }
        //重新激活
        if (stopRabbitFlag) {
            // Creating any instance clears a global stop, so consumers still open process messages
            // again instead of closing.
            stopRabbitFlag = false;
        }
    }

    //创建一个RabbitMQ的连接
    private Connection createConnection() throws Exception {
        return factory.newConnection();
    }

    //创建一个RabbitMQ的联系通道。参数为RabbitMQ中的connction
    private Channel createChannel(Connection connection) throws Exception {
        return connection.createChannel();
    }

    //关闭连接和通道，释放资源
    private void close(Connection connection, Channel channel) {
        // Closes the channel before its connection; a failure is logged, not thrown, so it cannot
        // replace an exception already leaving the caller's try block.
        try {
            if (null != channel)
                channel.close();
            if (null != connection)
                connection.close();
        } catch (Exception e) {
            log.error(">>>>>>关闭RabbitMq的connection或channel发生异常>>>>>>", e);
        }
    }

    /**
     * 创一个Queue队列。
     * 首先使用这个队列前，要在rabbitMQ中声明一个Queue队列，而队列中又包含RoutingKey，这个RoutingKey是一个标识，方便其他地方找到这个队列，RoutingKey名称一般是和Queue队列名称相同
     *
     * @param queueName
     * @param durable   true，表示队列将在服务器重启时生存
     * @throws Exception
     */
    public void createQueue(String queueName, boolean durable) throws Exception {
        Connection connection = null;
        Channel channel = null;
        try {
            connection = createConnection();
            channel = createChannel(connection);
            // The queue is declared non-exclusive and not auto-deleted, with no extra arguments;
            // redeclaring an existing queue with a different durable flag makes the broker reject
            // the call.
            channel.queueDeclare(queueName, durable, false, false, null);
            int prefetchCount = 1;
            channel.basicQos(prefetchCount);//maxium number of messages to accept
        } finally {
            close(connection, channel);
        }
    }

    /**
     * 清空队列里的所有内容
     *
     * @param queueName
     * @throws Exception
     */
    public void clearQueueMessages(String queueName) throws Exception {
        Connection connection = null;
        Channel channel = null;
        try {
            connection = createConnection();
            channel = createChannel(connection);
            // Removes only messages that are ready; messages delivered but not yet acknowledged
            // stay with their consumers.
            channel.queuePurge(queueName);
        } finally {
            close(connection, channel);
        }
    }

    /**
     * 向直连队列Direct添加消息
     *
     * @param queueName
     * @param message
     * @throws Exception
     */
    public void sendDirectMsg(String queueName, boolean durable, String message) throws Exception {
        // Publishes through the default exchange (empty name), which routes by queue name, so the
        // queue name is the routing key. The queue is declared first, because a message routed to
        // a queue that does not exist is dropped. Messages are sent persistent with a text/plain
        // content type.
        Connection connection = null;
        Channel channel = null;
        try {
            //创建一个连接和通道
            connection = createConnection();
            channel = createChannel(connection);

            //声明队列
            channel.queueDeclare(queueName, durable, false, false, null);
            int prefetchCount = 1;
            channel.basicQos(prefetchCount);//maxium number of messages to accept
            //向Direct转换器中添加消息
            channel.basicPublish("", queueName, MessageProperties.PERSISTENT_TEXT_PLAIN, message.getBytes("UTF-8"));
        } finally {
            close(connection, channel);
        }
    }

    /**
     * 向交换队列Exchange添加消息
     */
    public void sendExchangeMsg(String exchangeName, String message) throws Exception {
        Connection connection = null;
        Channel channel = null;
        try {
            //创建一个连接和通道
            connection = createConnection();
            channel = createChannel(connection);
            // A fanout exchange copies each message to every bound queue and ignores the routing
            // key, hence the empty key; with no queue bound, the message is discarded.
            channel.exchangeDeclare(exchangeName, BuiltinExchangeType.FANOUT);
            channel.basicPublish(exchangeName, "", MessageProperties.PERSISTENT_TEXT_PLAIN, message.getBytes("UTF-8"));
        } finally {
            close(connection, channel);
        }
    }

    /**
     * 向交换队列Exchange添加消息
     *
     * @param exchangeName
     * @param routingKey
     * @param message
     */
    public void sendExchangeMsg(String exchangeName, String routingKey, String message) throws Exception {
        // Declares a direct exchange and publishes with the given key; only queues bound with
        // exactly that key, for example through receiveExchange, receive the message.
        Connection connection = null;
        Channel channel = null;
        try {
            // 创建一个连接和通道
            connection = createConnection();
            channel = createChannel(connection);

            // 创建一个exchange转换器,type指定为 direct
            channel.exchangeDeclare(exchangeName, BuiltinExchangeType.DIRECT);

            // 按照路由键来发送到指定的队列
            channel.basicPublish(exchangeName, routingKey, MessageProperties.PERSISTENT_TEXT_PLAIN, message.getBytes("UTF-8"));
        } finally {
            close(connection, channel);
        }
    }


    public void receiveDirect(String queueName, IRabbitCallback processer) throws Exception {
        // Defaults to manual acknowledgement, so the result of process decides between ack and
        // requeue.
        this.receiveDirect(queueName, false, processer);
    }

    /**
     * 接收直连的消息
     *
     * @param queueName
     * @param processer
     * @throws Exception
     */
    public void receiveDirect(String queueName, boolean autoAck, IRabbitCallback processer) throws Exception {
        // An empty exchange name makes basicConsume skip binding, so the queue must already exist,
        // for example from createQueue or sendDirectMsg.
        this.basicConsume("", queueName, "", autoAck, processer);
    }

    public void receiveExchange(String exchangeName, String queueName, String routingKey, boolean autoAck, IRabbitCallback processer) throws Exception {
        // The queue must already exist; it is bound to the exchange with the routing key before
        // consuming starts.
        this.basicConsume(exchangeName, queueName, routingKey, autoAck, processer);
    }

    /**
     * Once the consumer is set up, the connection and channel stay open for its lifetime. After
     * setup, the only shutdown path is the stop flag in handleDelivery.
     */
    private void basicConsume(String exchangeName, String queueName, String routingKey, final boolean autoAck, final IRabbitCallback processer) throws Exception {
        // Opened outside the try: if this throws, there is nothing to close.
        final Connection connection = this.createConnection();
        final Channel channel;
        try {
            channel = this.createChannel(connection);
            if (StringUtil.isEmpty(routingKey))
                routingKey = "";
            int prefetchCount = 1;
            // With manual acks, the broker sends this consumer one message at a time and waits for
            // its ack or nack before sending the next.
            channel.basicQos(prefetchCount);//maxium number of messages to accept
            if (StringUtil.isNotEmpty(exchangeName)) {
                channel.queueBind(queueName, exchangeName, routingKey);
            }
        } catch (Exception e) {
            // Closing the connection also closes any channel opened on it, so the channel is not
            // passed; the exception is then rethrown.
            close(connection, null);
            throw e;
        }
        // handleDelivery runs on the client's dispatch thread for this channel, so deliveries are
        // handled one after another and a slow process call delays the rest.
        Consumer consumer = new DefaultConsumer(channel) {
            @Override
            public void handleDelivery(String consumerTag, Envelope envelope,
                                       AMQP.BasicProperties properties, byte[] body) throws IOException {
                long deliveryTag = envelope.getDeliveryTag();
                String responseMsg = new String(body, "UTF-8");
                // When stopped, the message is requeued and this channel and its connection are
                // closed, so this consumer receives nothing more.
                if (RabbitUtil.stopRabbitFlag) {
                    if (channel != null) {
                        try {
                            //数据复位，重新入队，并关闭通道
                            channel.basicNack(deliveryTag, false, true);
                            // Closing the channel and connection cancels this consumer; once the
                            // flag is cleared, a new receive call is needed to consume again.
                            channel.close();
                            connection.close();
                        } catch (TimeoutException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // If process throws instead of returning, neither an ack nor a nack is sent
                    // from here.
                    boolean success = processer.process(responseMsg);
                    // With autoAck, the broker already counts the message as delivered, so the
                    // result of process is ignored.
                    if (!autoAck) {
                        if (success) {
                            channel.basicAck(deliveryTag, false);
                        } else {
                            // requeue=true returns the message to the queue, where it may be
                            // delivered again right away, to this consumer or another one.
                            channel.basicNack(deliveryTag, false, true);
                        }
                    }

                }
            }
        };

        // The connection and channel stay open after return; consumption goes on in the client's
        // threads.
        channel.basicConsume(queueName, autoAck, consumer);
    }

    public static String __queueName = "mibenex_notify-queue";
    public static String __exchangeName = "mibenex_notify-exchange";

    public static void main(String[] args) throws Exception {
    }

    /**
     * Declares a non-durable queue under __queueName and binds it with an empty key to
     * __exchangeName, which must already exist or the bind fails. Each message is printed, then
     * acked, and the connection is not closed here.
     */
    public void recv(RabbitUtil rabbitUtil) throws Exception {
        final Connection connection = rabbitUtil.createConnection();
        final Channel channel = connection.createChannel();
        channel.queueDeclare(__queueName, false, false, false, null);
        channel.queueBind(__queueName, __exchangeName, "");

        Consumer consumer = new DefaultConsumer(channel) {
            @Override
            public void handleDelivery(String consumerTag, Envelope envelope,
                                       AMQP.BasicProperties properties, byte[] body) throws IOException {
                long deliveryTag = envelope.getDeliveryTag();
                String responseMsg = new String(body, "UTF-8");
                System.out.println("me is recv：" + responseMsg);
                channel.basicAck(deliveryTag, false);
            }
        };
        boolean autoAck = false;
        channel.basicConsume(__queueName, autoAck, consumer);
    }

}
