package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Hyphenate chat SDK's EMChatManager: keeps the text messages of each conversation in memory.
 */
public class EMChatManager {

    private final Map<String, List<EMMessage>> conversations = new HashMap<String, List<EMMessage>>();

    EMChatManager() {
    }

    /**
     * Does nothing in this stub, unlike the Hyphenate SDK, which loads saved conversations into
     * memory.
     */
    public void loadAllConversations() {
    }

    public synchronized EMMessage sendTextMessage(String conversationId, String text) {
        EMMessage message = new EMMessage(EMClient.getInstance().getCurrentUser(), conversationId, text,
                System.currentTimeMillis());
        List<EMMessage> messages = conversations.get(conversationId);
        if (messages == null) {
            messages = new ArrayList<EMMessage>();
            conversations.put(conversationId, messages);
        }
        messages.add(message);
        return message;
    }

    public synchronized List<EMMessage> getMessages(String conversationId) {
        List<EMMessage> messages = conversations.get(conversationId);
        return messages == null ? new ArrayList<EMMessage>() : new ArrayList<EMMessage>(messages);
    }
}
