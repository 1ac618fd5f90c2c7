package com.fenrorex.asmack.responseBean;

/**
 * Reply of setcreateroom; content is itself JSON text holding the new roomid.
 */
public class CreateGroupSuccessRps {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
