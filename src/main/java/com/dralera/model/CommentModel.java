/*
 * Plain holder of four text values for one comment, with no checks. Each field stays null until
 * its setter is called and is returned exactly as stored.
 */
package com.dralera.model;

/**
 * One comment: author name as title, text as description, time and avatar url.
 */
public class CommentModel {

    private String feedTittle;
    private String feedDescription;
    /**
     * Kept as text, so any parsing or formatting of the time happens in the code that reads it.
     */
    private String feedtime;
    private String feedUrl;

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

    public String getFeedtime() {
        return feedtime;
    }

    public void setFeedtime(String feedtime) {
        this.feedtime = feedtime;
    }

    public String getFeedUrl() {
        return feedUrl;
    }

    public void setFeedUrl(String feedUrl) {
        this.feedUrl = feedUrl;
    }
}
