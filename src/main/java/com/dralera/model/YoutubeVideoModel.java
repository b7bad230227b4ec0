/*
 * Plain holder of one playlist video's texts and a section flag. Each text stays null and the flag
 * stays false until set, and the getters return exactly what was stored.
 */
package com.dralera.model;

/**
 * One playlist video: id, thumbnail url, title, publish time and the section flag.
 */
public class YoutubeVideoModel {

    private String video_id;
    private String image_url;
    private String title;
    /**
     * Kept as the text it was given; nothing here parses or checks it.
     */
    private String date_gmt;
    private boolean section;

    public String getVideo_id() {
        return video_id;
    }

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate_gmt() {
        return date_gmt;
    }

    public void setDate_gmt(String date_gmt) {
        this.date_gmt = date_gmt;
    }

    public boolean isSection() {
        return section;
    }

    public void setSection(boolean section) {
        this.section = section;
    }
}
