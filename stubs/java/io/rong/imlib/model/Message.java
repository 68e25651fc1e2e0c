// Stand-in for RongCloud IMLib's Message: one text message kept in process by io.rong.imkit.RongIM.
package io.rong.imlib.model;

public class Message {

    private final String senderUserId;
    private final String text;

    public Message(String senderUserId, String text) {
        this.senderUserId = senderUserId;
        this.text = text;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public String getText() {
        return text;
    }
}
