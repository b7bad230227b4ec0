/*
 * Plain holder of one post's text fields, a section flag and its list of images. Utils.storeFeed
 * and Utils.loadFeed write every field and the images to JSON and read them back.
 */
package com.dralera.model;

import java.util.ArrayList;

/**
 * One post of a feed. The image list starts empty, never null, so callers can add to it.
 */
public class HomeFeedModel {

    /**
     * All text fields start null and stay so until set; Utils.loadFeed sets a key missing from the
     * stored JSON back to null.
     */
    private String feedId;
    private String feedlink;
    private String feedUrl;
    private String feedtime;
    private String feedTittle;
    private String feedDescription;
    private String feedCategory;
    /**
     * Restored by Utils.loadFeed, which reads false when the stored key is absent.
     */
    private boolean section;
    /**
     * Has no setter: images are added through getImages(), which returns this same list, so a
     * caller's changes show in the model.
     */
    private ArrayList<ImagesOfFeed> images = new ArrayList<>();

    public String getFeedId() {
        return feedId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public String getFeedlink() {
        return feedlink;
    }

    public void setFeedlink(String feedlink) {
        this.feedlink = feedlink;
    }

    public String getFeedUrl() {
        return feedUrl;
    }

    public void setFeedUrl(String feedUrl) {
        this.feedUrl = feedUrl;
    }

    public String getFeedtime() {
        return feedtime;
    }

    public void setFeedtime(String feedtime) {
        this.feedtime = feedtime;
    }

    public String getFeedTittle() {
        return feedTittle;
    }

    public void setFeedTittle(String feedTittle) {
        this.feedTittle = feedTittle;
    }

    public String getFeedDescription() {
        return feedDescription;
    }

    public void setFeedDescription(String feedDescription) {
        this.feedDescription = feedDescription;
    }

    public String getFeedCategory() {
        return feedCategory;
    }

    public void setFeedCategory(String feedCategory) {
        this.feedCategory = feedCategory;
    }

    public boolean isSection() {
        return section;
    }

    public void setSection(boolean section) {
        this.section = section;
    }

    public ArrayList<ImagesOfFeed> getImages() {
        return images;
    }
}
