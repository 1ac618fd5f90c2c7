/*
 * Holds one image message's location in a single string field, with no check on its form.
 */
package com.fenrorex.asmack.msgbean;

public class ImageMessageBean {
    private String imageUrl;//图片URL路径，下载后为本地路径

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
