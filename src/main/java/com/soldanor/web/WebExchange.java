package com.soldanor.web;

import com.soldanor.web.messages.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * One request and its answer as the web handlers see it: the messages reported to the client
 * and the failure met while handling it.
 */
public class WebExchange {

    private final List<Message> messages = new ArrayList<>();
    Throwable failure;

    public synchronized void addMessage(Message message) {
        messages.add(message);
    }

}
