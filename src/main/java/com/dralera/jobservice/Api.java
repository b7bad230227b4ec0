/*
 * Retrofit 1 declarations: each void method with a Callback runs asynchronously and hands the raw
 * Response to the callback, so callers parse the JSON body themselves. Any @Query value passed as
 * null is left out of the URL.
 */
package com.dralera.jobservice;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * WordPress REST API (endpoint .../wp-json/wp/v2) and YouTube Data API (endpoint .../youtube/v3)
 * calls; each caller sets the endpoint.
 */
public interface Api {

    @GET("/posts")
    void getLatestPost(@Query("per_page") String perPage, @Query("page") String page,
                       @Query("categories") String categories, Callback<Response> callback);

    /**
     * Sends exactly the same request as getLatestPost; only the name differs.
     */
    @GET("/posts")
    void getPostByCategory(@Query("per_page") String perPage, @Query("page") String page,
                           @Query("categories") String categories, Callback<Response> callback);

    @GET("/posts/{id}")
    void getPostById(@Path("id") String id, Callback<Response> callback);

    @GET("/comments")
    void getPostComment(@Query("post") String postId, Callback<Response> callback);

    /**
     * Sends the four fields as a form-encoded POST body, not as query parameters.
     */
    @FormUrlEncoded
    @POST("/comments")
    void getAddPostComment(@Field("post") String postId, @Field("author_email") String authorEmail,
                           @Field("author_name") String authorName, @Field("content") String content,
                           Callback<Response> callback);

    /**
     * A null pageToken is left out of the URL, which asks for the first page of the playlist.
     */
    @GET("/playlistItems")
    void getYoutubePlayListVideo(@Query("part") String part, @Query("playlistId") String playlistId,
                                 @Query("order") String order, @Query("maxResults") String maxResults,
                                 @Query("key") String key, @Query("pageToken") String pageToken,
                                 Callback<Response> callback);
}
