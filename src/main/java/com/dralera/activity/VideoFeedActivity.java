/*
 * Lists videos fetched from the YouTube Data API for the code in the "Category" extra and pages
 * through them with page tokens. setServiceResponse sends one request for the page in pagenumb,
 * where an empty string means the first page. Its callback appends the parsed items to the shared
 * static list Constants.playlist_feed_array. The adapter asks for more through its load-more
 * callback, which fetches only while loadMore is set. Pull-to-refresh resets pagenumb and sets
 * isRefreshing so the next answer replaces the list, and the requests counter lets only the newest
 * request's answer touch the screen.
 */
package com.dralera.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dralera.R;
import com.dralera.adapter.YoutubeVideoAdapter;
import com.dralera.fonts.Textview_Proximanova_Content;
import com.dralera.fragment.HomeFragment;
import com.dralera.helper.Constants;
import com.dralera.jobservice.Api;
import com.dralera.model.YoutubeVideoModel;
import com.dralera.utils.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class VideoFeedActivity extends AppCompatActivity implements View.OnClickListener {

    Textview_Proximanova_Content txt_title;
    /**
     * title comes from the "Name" extra and is shown in the toolbar; code is the "Category" extra
     * sent with every request.
     */
    String title, code;
    ProgressBar mainBar;
    Textview_Proximanova_Content no_text;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    RestAdapter restAdapter;
    /**
     * isRefreshing marks that the pending answer belongs to a pull-to-refresh and must replace the
     * list. loadMore allows the adapter's load-more callback to fetch the next page.
     */
    private boolean isRefreshing = false, loadMore = false;
    YoutubeVideoAdapter adapter;
    /**
     * Page token for the next request: empty for the first page, otherwise the nextPageToken of
     * the last successful answer.
     */
    String pagenumb;
    // Counts the requests sent; an answer to one that a newer request (a refresh) replaced is
    // dropped.
    int requests;
    private RecyclerView mFeedRecyclerView;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.deleteIcon) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_feed);
        title = getIntent().getStringExtra("Name");
        code = getIntent().getStringExtra("Category");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        RelativeLayout deleteIcon = findViewById(R.id.deleteIcon);
        deleteIcon.setOnClickListener(this);

        mFeedRecyclerView = findViewById(R.id.home_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mFeedRecyclerView.setLayoutManager(layoutManager);

        isRefreshing = false;
        loadMore = false;

        // The list is static, so it is emptied here to keep items from an earlier instance of this
        // screen from showing.
        Constants.playlist_feed_array = new ArrayList<>();
        no_text = findViewById(R.id.no_text);
        txt_title = findViewById(R.id.txt_title);

        mainBar = findViewById(R.id.mainBar);
        mSwipeRefreshLayout = findViewById(R.id.home__swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.swipe_to_refresh);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Without a connection the spinner is just stopped. With one, the first page is
                // requested and flagged so its answer replaces the current items.
                if (Utils.checkNetworkConnection(VideoFeedActivity.this)) {
                    isRefreshing = true;
                    pagenumb = "";
                    setServiceResponse();
                } else {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });

        txt_title.setText(title);

        setInitialValues();
    }

    private void setInitialValues() {
        // The request is sent before the adapter is created; its answer arrives later through the
        // callback, by which time adapter is set. The spinner stays visible until that answer or a
        // failure.
        if (Utils.checkNetworkConnection(VideoFeedActivity.this)) {
            pagenumb = "";
            setServiceResponse();
            setAdapter();
            mFeedRecyclerView.setVisibility(View.GONE);
            mainBar.setVisibility(View.VISIBLE);
            no_text.setVisibility(View.GONE);


        } else {
            // With no connection nothing is requested, and the message stays until a refresh
            // succeeds or the screen is reopened.
            mFeedRecyclerView.setVisibility(View.GONE);
            no_text.setVisibility(View.VISIBLE);
            no_text.setText("No internet access");
        }

    }


    /**
     * Builds a new adapter over the static list with two callbacks, one for actions on items and
     * one for reaching the end of the list, and passes in the current loadMore value.
     */
    private void setAdapter() {
        adapter = new YoutubeVideoAdapter(VideoFeedActivity.this, Constants.playlist_feed_array,
                new HomeFragment.OnClickInterface() {
                    @Override
                    public void getCallBack(String value, int position) {
                        // A "Share" action sends the video's title, a YouTube watch link built
                        // from its video id, and a store link through the chooser. Any other
                        // action opens the video player screen with the id and title.
                        if (value.contentEquals("Share")) {
                            String shareBody = Constants.playlist_feed_array.get(position).getTitle() + " https://www.youtube.com/watch?v=" + Constants.playlist_feed_array.get(position).getVideo_id() + " \n\nFor more such video, download app https://play.google.com/store/apps/details?id=com.dralera";
                            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                            sharingIntent.setType("text/plain");
                            sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Subject Here");
                            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                            startActivity(Intent.createChooser(sharingIntent, "Share using"));

                        } else {
                            Intent intent = new Intent(VideoFeedActivity.this, YoutubeVideoActivity.class);
                            intent.putExtra("ID", Constants.playlist_feed_array.get(position).getVideo_id());
                            intent.putExtra("TITLE", Constants.playlist_feed_array.get(position).getTitle());
                            startActivity(intent);
                        }

                    }
                },
                new HomeFragment.OnLoadMoreInterface() {
                    @Override
                    public void getLoadMoreCallBack() {
                        // The flag is cleared before fetching, so repeated scroll callbacks start
                        // only one request. success sets it again when another page exists, and
                        // failure when a later page failed.
                        if (loadMore) {
                            loadMore = false;
                            loadMore();
                        }
                    }
                }, loadMore);

        mFeedRecyclerView.setAdapter(adapter);

    }


    private void setServiceResponse() {
        Log.d("Click", "_" + code);
        // A new RestAdapter and Api proxy are built on each call, all against the same YouTube
        // Data API base URL.
        restAdapter = new RestAdapter.Builder().setEndpoint("https://www.googleapis.com/youtube/v3").build();
        Api service = restAdapter.create(Api.class);
        // Each call takes the next number. For example, a load-more sent as request 2 and then a
        // refresh sent as request 3: when request 2 answers, 2 != 3, so either of its callbacks
        // returns at once.
        final int request = ++requests;
        Log.d("Response", "_" + pagenumb);
        // Sends code, pagenumb and fixed values, among them a count of 20, through Api; the
        // callback receives the raw Response, whose body is read as text below.
        service.getYoutubePlayListVideo("snippet,id", code, "date", Integer.toString(20), "YOUR_YOUTUBE_API_KEY", pagenumb, new Callback<Response>() {
            @Override
            public void success(Response data, Response response) {
                if (request != requests) return;
                BufferedReader reader = null;
                StringBuilder sb = new StringBuilder();
                try {
                    // The body is read line by line and the lines are joined without separators. A
                    // read error is only logged, and whatever was read so far is parsed.
                    reader = new BufferedReader(new InputStreamReader(data.getBody().in()));
                    String line;
                    try {
                        while ((line = reader.readLine()) != null) {
                            sb.append(line);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                String result = sb.toString();

                if (mainBar.getVisibility() == View.VISIBLE)
                    mainBar.setVisibility(View.GONE);

                try {
                    JSONObject json = new JSONObject(result);
                    JSONArray mArray = json.optJSONArray("items");
                    mSwipeRefreshLayout.setRefreshing(false);
                    if (no_text.getVisibility() == View.VISIBLE)
                        no_text.setVisibility(View.GONE);
                    if (mFeedRecyclerView.getVisibility() == View.GONE)
                        mFeedRecyclerView.setVisibility(View.VISIBLE);

                    // A refresh answer empties the list and rebuilds the adapter before the new
                    // items go in. pagenumb is reset here too, so the section check below treats
                    // this answer as the first page.
                    if (isRefreshing) {
                        isRefreshing = false;
                        pagenumb = "";
                        Constants.playlist_feed_array.clear();
                        setAdapter();
                    }

                    if (mArray != null && mArray.length() > 0) {
                        for (int i = 0; i < mArray.length(); i++) {
                            // pagenumb still holds the token of the page just requested. On the
                            // first page item 0 gets section true, and on a page fetched with a
                            // token no item does.
                            boolean section = false;
                            YoutubeVideoModel model = new YoutubeVideoModel();
                            String video = mArray.get(i).toString();
                            JSONObject mObject = new JSONObject(video);
                            // Only the first item of the first page is marked as a section
                            if ((i == 0) && (pagenumb.length() == 0))
                                section = true;
                            else
                                section = false;

                            JSONObject snippetObject = mObject.optJSONObject("snippet");
                            // A missing "snippet" or "resourceId" object throws inside the loop.
                            // The catch below only logs it. Items added before that stay in the
                            // list, but the adapter is not updated. A private or deleted video
                            // has no thumbnails and is listed without an image.
                            JSONObject resource = snippetObject.optJSONObject("resourceId");

                            String VideoID = resource.optString("videoId");
                            String VideoTitle = snippetObject.optString("title");
                            String Date = snippetObject.optString("publishedAt");
                            JSONObject thumbObject = snippetObject.optJSONObject("thumbnails");
                            // Only the "default" thumbnail URL is kept; a missing thumbnails or
                            // default object gives an empty URL.
                            JSONObject defaultObject = thumbObject != null ? thumbObject.optJSONObject("default") : null;
                            String default_image = defaultObject != null ? defaultObject.optString("url") : "";

                            model.setVideo_id(VideoID);
                            model.setImage_url(default_image);
                            model.setTitle(VideoTitle);
                            model.setDate_gmt(Date);
                            model.setSection(section);

                            Constants.playlist_feed_array.add(model);

                        }
                    }
                    // A non-empty nextPageToken becomes the next pagenumb and turns paging back
                    // on. Without one, loadMore stays false and the list ends.
                    String nextPageToken = json.optString("nextPageToken", "");

                    if (nextPageToken != null && nextPageToken.length() > 0) {
                        pagenumb = nextPageToken;
                        loadMore = true;
                    } else {
                        loadMore = false;
                    }

                    // After each page the adapter gets the whole list and the paging flag, not
                    // just the new items.
                    adapter.setFeedResponse(Constants.playlist_feed_array, loadMore);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                // Same guard as in success: failures of requests that a newer one replaced are
                // ignored.
                if (request != requests) return;
                Log.d("failure", "" + retrofitError.toString());

                if (mainBar.getVisibility() == View.VISIBLE) {
                    mainBar.setVisibility(View.GONE);
                }

                mSwipeRefreshLayout.setRefreshing(false);
                if (isRefreshing) {
                    // pagenumb is back at the first page under the items shown, so paging waits
                    // for a refresh that succeeds.
                    isRefreshing = false;
                    loadMore = false;
                } else if (pagenumb.length() > 0) {
                    // pagenumb still holds the failed page's token; it is asked for again when the
                    // end of the list shows.
                    loadMore = true;
                }
                // Items already on screen stay; the error text only stands in for an empty list.
                if (Constants.playlist_feed_array.size() > 0) {
                    Toast.makeText(VideoFeedActivity.this, "Bad Network Connection", Toast.LENGTH_SHORT).show();
                    return;
                }
                mFeedRecyclerView.setVisibility(View.GONE);
                no_text.setVisibility(View.VISIBLE);
                no_text.setText("Bad Network Connection");
            }
        });
    }


    /**
     * Fetches the page in pagenumb only when a connection is available; the load-more callback has
     * already cleared loadMore before calling this.
     */
    private void loadMore() {
        if (Utils.checkNetworkConnection(VideoFeedActivity.this)) {
            setServiceResponse();
        }
    }

}
