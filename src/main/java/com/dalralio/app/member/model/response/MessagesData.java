/*
 * Holds one page of Message entries, with offset and total beside the list.
 */
package com.dalralio.app.member.model.response;

import java.util.List;

public class MessagesData {

    public int offset;
    public int total;
    public List<Message> messages;
}
