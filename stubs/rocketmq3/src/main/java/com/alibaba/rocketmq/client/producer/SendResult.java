/*
 * Stand-in for the RocketMQ 3.x client (com.alibaba.rocketmq): only what the plugins and a program
 * that sends in one JVM use.
 */
package com.alibaba.rocketmq.client.producer;

public class SendResult {
    private SendStatus sendStatus;
    private String msgId;
    private String transactionId;

    public SendStatus getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(SendStatus sendStatus) {
        this.sendStatus = sendStatus;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }
}
