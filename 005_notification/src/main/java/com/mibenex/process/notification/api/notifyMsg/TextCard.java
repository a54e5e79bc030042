/*
 * Mutable bean for the four string fields of a text card. Each field starts as null and is set and
 * read through plain accessors.
 */
package com.mibenex.process.notification.api.notifyMsg;

/**
 * 文本卡片：标题、描述、点击后打开的地址与按钮文字
 */
public class TextCard {

    private String title;
    private String description;
    /**
     * Any string is accepted here, and nothing in this class checks that it is a well-formed
     * address.
     */
    private String url;
    private String btntxt;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getBtntxt() {
        return btntxt;
    }

    public void setBtntxt(String btntxt) {
        this.btntxt = btntxt;
    }
}
