package com.garlaria.knowtheschool_p.base_entity;

/**
 * Plain status reply of a write call: ResultType 0 is success, Message says why not.
 */
public class Base_Entity {

    private int ResultType;
    private String Message;

    public int getResultType() {
        return ResultType;
    }

    public void setResultType(int ResultType) {
        this.ResultType = ResultType;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String Message) {
        this.Message = Message;
    }
}
