/*
 * Bean for one entry in the log-file list: its name, creation time, length and content.
 */
package com.mibenex.base.core.entity;

/**
 * 日志文件列表的一项
 */
public class FileItem {

    private String fileName;

    private String createTime;

    /**
     * An int, so it cannot go above Integer.MAX_VALUE. No unit is fixed here.
     */
    private int length;

    private String content;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
