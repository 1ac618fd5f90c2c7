/*
 * Maps a reply whose content object holds one lang string. Read it with getContent().getLang(),
 * checking content for null first.
 */
package com.fenrorex.asmack.responseBean;

/**
 * Reply of getrelationlang / getroomlang: {"content":{"lang":...}}.
 */
public class ChatLanguageGetRps {
    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public void setContent(ContentBean content) {
        this.content = content;
    }

    /**
     * The nested class is static, so it can be instantiated without an enclosing
     * ChatLanguageGetRps.
     */
    public static class ContentBean {
        private String lang;

        public String getLang() {
            return lang;
        }

        public void setLang(String lang) {
            this.lang = lang;
        }
    }
}
