// Stand-in for Getui's GTTransmitMessage (not served here): a pass-through message with its payload and ids.
package com.igexin.sdk.message;

public class GTTransmitMessage {

    private final String taskId;
    private final String messageId;
    private final String payloadId;
    private final byte[] payload;
    private final String pkgName;

    public GTTransmitMessage(String taskId, String messageId, String payloadId, byte[] payload, String pkgName) {
        this.taskId = taskId;
        this.messageId = messageId;
        this.payloadId = payloadId;
        this.payload = payload;
        this.pkgName = pkgName;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getPayloadId() {
        return payloadId;
    }

    public byte[] getPayload() {
        return payload;
    }

    public String getPkgName() {
        return pkgName;
    }
}
