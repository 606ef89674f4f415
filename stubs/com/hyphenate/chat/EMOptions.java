package com.hyphenate.chat;

/**
 * Stand-in for the Hyphenate chat SDK's EMOptions: the chat configuration (its SDK version).
 */
public class EMOptions {

    public String getVersion() {
        return "3.3.0";
    }
}
