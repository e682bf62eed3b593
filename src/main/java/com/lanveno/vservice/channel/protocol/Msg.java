package com.lanveno.vservice.channel.protocol;

/**
 * What goes over the wire: the head and the body, each already turned into a JSON string.
 */
public final class Msg {
    private String head;
    private String body;

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
