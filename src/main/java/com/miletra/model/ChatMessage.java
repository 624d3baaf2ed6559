/*
 * Holds one message of a thread as plain fields. Several setters have names other than their
 * fields: setSentByMe fills outgoing, setSentBy fills senderName, setReceivedFrom fills
 * receiverName, setSenderPicture fills imageUrl, setText fills message and setTimestamp fills
 * time.
 */
package com.miletra.model;

/**
 * One message of a thread.
 */
public class ChatMessage {
    /**
     * True when the message is the user's own; it is read through isOutgoing.
     */
    private boolean outgoing;
    private String senderName;
    private String receiverName;
    private String subject;
    private String imageUrl;
    private String message;
    /**
     * dateTime is text and time is a number; the class keeps both as given and derives neither
     * from the other.
     */
    private String dateTime;
    private long time;

    public boolean isOutgoing() {
        return outgoing;
    }

    public void setSentByMe(boolean outgoing) {
        this.outgoing = outgoing;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSentBy(String senderName) {
        this.senderName = senderName;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceivedFrom(String receiverName) {
        this.receiverName = receiverName;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setSenderPicture(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getMessage() {
        return message;
    }

    public void setText(String message) {
        this.message = message;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public long getTime() {
        return time;
    }

    public void setTimestamp(long time) {
        this.time = time;
    }
}
