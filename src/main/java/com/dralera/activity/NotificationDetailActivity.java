package com.dralera.activity;

/**
 * Shows the post of a received notification, named by the "post_id" extra, as FeedDetailActivity
 * does.
 */
public class NotificationDetailActivity extends FeedDetailActivity {

    @Override
    protected String getPostId() {
        return getIntent().getStringExtra("post_id");
    }
}
