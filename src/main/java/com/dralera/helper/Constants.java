/*
 * Static lists and one selected post shared by every screen in the process; because they are
 * static, they last until the process ends, and a change one screen makes is seen by the others.
 */
package com.dralera.helper;

import com.dralera.model.CommentModel;
import com.dralera.model.HomeFeedModel;
import com.dralera.model.YoutubeVideoModel;

import java.util.ArrayList;

/**
 * Lists shared between screens, and the post last opened (selectedFeed).
 */
public class Constants {

    public static ArrayList<HomeFeedModel> home_feed_array = new ArrayList<>();
    public static ArrayList<HomeFeedModel> english_feed_array = new ArrayList<>();
    public static ArrayList<HomeFeedModel> photo_feed_array = new ArrayList<>();
    public static ArrayList<HomeFeedModel> bookmark_feed = new ArrayList<>();
    public static ArrayList<HomeFeedModel> notification_feed = new ArrayList<>();
    public static ArrayList<YoutubeVideoModel> audio_feed_array = new ArrayList<>();
    public static ArrayList<YoutubeVideoModel> playlist_feed_array = new ArrayList<>();
    public static ArrayList<CommentModel> comments_feed = new ArrayList<>();
    /**
     * Null until some screen sets it, so readers must handle that case.
     */
    public static HomeFeedModel selectedFeed;
}
