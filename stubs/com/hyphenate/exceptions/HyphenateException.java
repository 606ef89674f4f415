package com.hyphenate.exceptions;

/**
 * Stand-in for the Hyphenate chat SDK's HyphenateException: the checked error of an SDK call.
 */
public class HyphenateException extends Exception {

    private int errorCode;

    public HyphenateException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public HyphenateException(String message) {
        super(message);
    }

    public int getErrorCode() {
        return errorCode;
    }
}
