/*
 * Mutable holder for one news item: title, description, image link, attachment type and link, and
 * a seen marker, all filled through setters.
 */
package com.raldeno.asprobeans.model;

public class ABNewsModel {
    private int id;
    private String title;
    private String description;
    private String urlToImage;
    private String attachmentType;
    private String attachmentUrl;
    /**
     * Text rather than boolean, so readers compare strings.
     */
    private String isSeen;

    /**
     * The only constructor sets nothing, so each String is null and id is 0 until its setter runs.
     */
    public ABNewsModel() {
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrlToImage() {
        return urlToImage;
    }

    public void setUrlToImage(String urlToImage) {
        this.urlToImage = urlToImage;
    }

    public String getAttachmentType() {
        return attachmentType;
    }

    public void setAttachmentType(String attachmentType) {
        this.attachmentType = attachmentType;
    }

    public String getAttachmentUrl() {
        return attachmentUrl;
    }

    public void setAttachmentUrl(String attachmentUrl) {
        this.attachmentUrl = attachmentUrl;
    }

    public String getIsSeen() {
        return isSeen;
    }

    public void setIsSeen(String isSeen) {
        this.isSeen = isSeen;
    }
}
