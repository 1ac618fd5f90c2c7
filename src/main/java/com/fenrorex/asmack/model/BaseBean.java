/*
 * Holds the envelope shared by server replies: an integer status code and an untyped body.
 * getBodyContent turns the body into text for a later parse.
 */
package com.fenrorex.asmack.model;

import com.alibaba.fastjson.JSON;

/**
 * Every server reply: {"code":8000,"body":{...}}; 8000 is success (config/Result).
 */
public class BaseBean {

    private int code;
    private Object body;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Object getBody() {
        return body;
    }

    public void setBody(Object body) {
        this.body = body;
    }

    /**
     * A String body is returned as it is, so it is not quoted a second time; any other body, such
     * as a parsed map, is serialised with fastjson.
     */
    public String getBodyContent() {
        return body instanceof String ? (String) body : JSON.toJSONString(body);
    }
}
