/*
 * Mutable holder for one stored notification. The six-argument constructor fills every field
 * except id, which stays 0 until setId is called.
 */
package com.raldeno.asprobeans.model;

/**
 * A stored notification: the message title, its data fields and url, and whether it was seen ("y"/"n").
 */
public class ABNews {
    private int id;
    private String title;
    private String data;
    private String data1;
    private String data2;
    private String url;
    /**
     * Text, not boolean, so readers compare it with the exact letter.
     */
    private String isSeen;

    /**
     * Leaves every String null and id 0, for callers that fill the object through setters.
     */
    public ABNews() {
    }

    public ABNews(String title, String data, String data1, String data2, String url, String isSeen) {
        this.title = title;
        this.data = data;
        this.data1 = data1;
        this.data2 = data2;
        this.url = url;
        this.isSeen = isSeen;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getData1() {
        return data1;
    }

    public void setData1(String data1) {
        this.data1 = data1;
    }

    public String getData2() {
        return data2;
    }

    public void setData2(String data2) {
        this.data2 = data2;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIsSeen() {
        return isSeen;
    }

    public void setIsSeen(String isSeen) {
        this.isSeen = isSeen;
    }
}
