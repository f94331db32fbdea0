/*
 * A mutable holder for one info entry, filled through setters; only content, link and image URL
 * can be read back.
 */
package com.draletia.ditel.infolist;

/**
 * One entry of /v2/infos (news or ad): text, link and image URLs.
 */
public class InfoListPOJO {
    private String id;
    private String content;
    /**
     * Timestamps use snake-case names and are kept as text.
     */
    private String created_at;
    private String updated_at;
    /**
     * Entry kind as text; it can be set but not read back here.
     */
    private String typing;
    private String linkUrl;
    private String imageURL;
    /**
     * The thumbnail URL is stored but has no getter, so only the full image URL is read back.
     */
    private String imageThumbURL;

    /**
     * id has a setter only.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public void setTyping(String typing) {
        this.typing = typing;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public void setImageThumbURL(String imageThumbURL) {
        this.imageThumbURL = imageThumbURL;
    }
}
