/*
 * Holds one text message's body in a single string field named sourceDate.
 */
package com.fenrorex.asmack.msgbean;

public class TextMessageBean {
    private String sourceDate;//文本内容

    public String getSourceDate() {
        return sourceDate;
    }

    public void setSourceDate(String sourceDate) {
        this.sourceDate = sourceDate;
    }
}
