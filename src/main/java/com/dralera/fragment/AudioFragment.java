/*
 * Shows the videos of one playlist, fetched twenty at a time over the YouTube Data API, in a list
 * backed by the shared Constants.audio_feed_array. onCreateView resets the list and asks for the
 * first page. A swipe refresh asks for it again and marks the list to be cleared. The adapter's
 * end-of-list callback asks for the next page. Each answer appends its items and stores
 * nextPageToken in pagenumb, which links one request to the next, while loadMore tells the adapter
 * whether another page exists. Requests are numbered, and only the newest one's answer or failure
 * is acted on.
 */
package com.dralera.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dralera.R;
import com.dralera.activity.YoutubeVideoActivity;
import com.dralera.adapter.YoutubeVideoAdapter;
import com.dralera.fonts.Textview_Proximanova_Content;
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

public class AudioFragment extends Fragment {
    private RecyclerView mFeedRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    YoutubeVideoAdapter adapter;
    RestAdapter restAdapter;
    Textview_Proximanova_Content no_text;
    ProgressBar mainBar;
    /**
     * Page token sent with the next request; empty asks for the first page. It is updated only by
     * a successful answer that carries nextPageToken.
     */
    private String pagenumb;
    // Counts the requests sent; an answer to one that a newer request (a refresh, a new view)
    // replaced is dropped.
    private int requests;
    /**
     * Set by a swipe refresh; the answer to that refresh clears the list before adding its items,
     * so old items stay visible until then.
     */
    private boolean isRefreshing = false;
    /**
     * True only while a further page can be asked for; the end-of-list callback reads and clears
     * it.
     */
    private boolean loadMore = false;
    public AudioFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        mFeedRecyclerView = view.findViewById(R.id.home_recycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mFeedRecyclerView.setLayoutManager(linearLayoutManager);

        // Fields are reset here because the fragment may outlive its view. A new list replaces the
        // shared one, so items from an earlier view are not shown twice.
        isRefreshing = false;
        loadMore = false;
        Constants.audio_feed_array = new ArrayList<>();
        no_text = view.findViewById(R.id.no_text);
        mainBar = view.findViewById(R.id.mainBar);
        mSwipeRefreshLayout = view.findViewById(R.id.home__swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.swipe_to_refresh);
        // Set up the swipe to refresh behavior
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh items
                    if (Utils.checkNetworkConnection(getActivity())) {

                        isRefreshing = true;
                        // The refresh restarts from the first page; isRefreshing makes the answer
                        // clear the list before adding items.
                        pagenumb = "";
                        setServiceResponse();

            } else {
                mSwipeRefreshLayout.setRefreshing(false);
            }
            }
        });
        setInitialValues();

        return view;
    }
    private void setInitialValues(){
        // Without network no request is sent, so only a swipe refresh can start loading in this
        // view.
        if(Utils.checkNetworkConnection(getActivity())){
           pagenumb = "";
            setServiceResponse();
            // The adapter is built in this same call, before the asynchronous answer can be
            // handled on the main thread, so the callback finds it set.
            setAdapter();
            mFeedRecyclerView.setVisibility(View.GONE);
            mainBar.setVisibility(View.VISIBLE);
            no_text.setVisibility(View.GONE);
        }else {
            mFeedRecyclerView.setVisibility(View.GONE);
            no_text.setVisibility(View.VISIBLE);
            no_text.setText("No internet access");
        }
    }


    private void setAdapter(){
        // Built over the shared list and built again after a refresh clears it. Positions from the
        // callbacks index Constants.audio_feed_array directly, so the adapter and that list must
        // hold the same items in the same order.
        adapter = new YoutubeVideoAdapter(getActivity(), Constants.audio_feed_array, new HomeFragment.OnClickInterface() {
            @Override
            public void getCallBack(String s, int position) {
                // Share sends the title and a watch link built from the video id. Any other action
                // opens YoutubeVideoActivity with the ID and TITLE extras.
                if(s.contentEquals("Share")) {
                    String shareBody;
                    shareBody = Constants.audio_feed_array.get(position).getTitle()+" https://www.youtube.com/watch?v="+Constants.audio_feed_array.get(position).getVideo_id()+" \n\nFor more such video, download app https://play.google.com/store/apps/details?id=com.dralera";
                    Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Subject Here");
                    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                    startActivity(Intent.createChooser(sharingIntent, "Share using"));
                }else {
                    Intent intent = new Intent(getActivity(), YoutubeVideoActivity.class);
                    intent.putExtra("ID", Constants.audio_feed_array.get(position).getVideo_id());
                    intent.putExtra("TITLE", Constants.audio_feed_array.get(position).getTitle());
                    startActivity(intent);
                }
            }
        }, new HomeFragment.OnLoadMoreInterface() {
            @Override
            public void getLoadMoreCallBack() {

                // Cleared before requesting, so repeated end-of-list callbacks during a request
                // start no second request. Only a response carrying nextPageToken, or a failed
                // later page, sets it again.
                if (loadMore) {
                    loadMore = false;
                    loadMore();
                }
            }
        }, loadMore);

        mFeedRecyclerView.setAdapter(adapter);
    }



    private void setServiceResponse(){
        // A new RestAdapter is built on each call. The request asks for snippet and id, twenty
        // items in date order, and the page named by pagenumb.
        restAdapter = new RestAdapter.Builder()
                .setEndpoint("https://www.googleapis.com/youtube/v3")
                .build();

        Api requestInterface = restAdapter
                .create(Api.class);
        Log.d("Response","_"+pagenumb);
        // Each call raises requests, so an earlier call's callback sees a different number and
        // returns. For example, the first load is request 1; a refresh before it answers is
        // request 2, and when request 1 answers, 1 != 2, so its items are dropped.
        final int request = ++requests;


        requestInterface.getYoutubePlayListVideo("snippet,id", "PLd5vvkw4YLkgG-6izohHqa8g4J9vrc5ak", "date", Integer.toString(20), "YOUR_API_KEY",pagenumb, new Callback<Response>() {
            @Override
            public void success(Response response, Response response2) {
                if (request != requests) return;

                // The body is read into one string; lines are joined without separators, which
                // leaves the JSON valid. If reading fails, the partial or empty text makes
                // JSONObject throw, and no items are added.
                BufferedReader reader = null;
                StringBuilder builder = new StringBuilder();
                try {
                    reader = new BufferedReader(new InputStreamReader(
                            (response.getBody()).in()));


                    try {
                        String line = null;
                        while ((line = reader.readLine()) != null) {
                            builder.append(line);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                String result = builder.toString();
                if (mainBar.getVisibility() == View.VISIBLE) {
                    mainBar.setVisibility(View.GONE);
                }
                JSONArray items = null;
                try {
                    JSONObject jsonObject = new JSONObject(result);

                    items = jsonObject.optJSONArray("items");

                    mSwipeRefreshLayout.setRefreshing(false);
                    if (no_text.getVisibility() == View.VISIBLE) {
                        no_text.setVisibility(View.GONE);
                    }
                    if (mFeedRecyclerView.getVisibility() == View.GONE) {
                        mFeedRecyclerView.setVisibility(View.VISIBLE);
                    }

                    // Clearing happens only when the refresh answers, not when the swipe starts.
                    if (isRefreshing) {
                        isRefreshing = false;
                        pagenumb = "";
                        Constants.audio_feed_array.clear();
                        setAdapter();
                    }

                    if (items != null && items.length() > 0) {

                        for (int i = 0; i < items.length(); i++) {
                            YoutubeVideoModel model = new YoutubeVideoModel();
                            JSONObject feedObj = new JSONObject(items.get(i).toString());
                           boolean section = false;
                            // pagenumb still holds the token this request used, because it is
                            // updated only after the loop. So only item 0 of the first page (empty
                            // token) is marked as a section; items on later pages never are.
                            if (i == 0 && pagenumb.length() == 0){
                                section = true;
                            }


                            JSONObject post = feedObj.optJSONObject("snippet");
                            // optJSONObject yields null when the key is missing. An item without
                            // resourceId then throws, and the catch below drops the rest of this
                            // page without updating the adapter. A private or deleted video has
                            // no thumbnails and is listed without an image.
                            String video_id = post.optJSONObject("resourceId").optString("videoId","");
                            String title =  post.optString("title", "");
                            String date = post.optString("publishedAt","");
                            JSONObject thumbnails = post.optJSONObject("thumbnails");
                            JSONObject defaultThumbnail = thumbnails != null ? thumbnails.optJSONObject("default") : null;
                            String image_url = defaultThumbnail != null ? defaultThumbnail.optString("url", "") : "";

                            model.setVideo_id(video_id);
                            model.setImage_url(image_url);
                            model.setTitle(title);
                            model.setDate_gmt(date);
                            model.setSection(section);
                            Constants.audio_feed_array.add(model);
                        }

                    }
                    // With no token the last page has been reached: loadMore becomes false so
                    // end-of-list callbacks do nothing, and pagenumb keeps the previous token.
                    String pagenumber = jsonObject.optString("nextPageToken", "");
                    if(pagenumber != null && pagenumber.length() > 0) {
                        pagenumb = pagenumber;
                        loadMore = true;
                    }else {
                        loadMore = false;
                    }
                    // Runs after every parsed answer, including an empty page, so the adapter's
                    // more-pages flag always follows loadMore.
                    adapter.setFeedResponse(Constants.audio_feed_array, loadMore);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            @Override
            public void failure(RetrofitError retrofitError) {
                // A failure of a replaced request is ignored like its success would be.
                if (request != requests) return;
                Log.d("failure",""+retrofitError.toString());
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
                if (Constants.audio_feed_array.size() > 0) {
                    // The return keeps the list on screen rather than showing the error text over
                    // it.
                    Toast.makeText(getActivity(), "Bad Network Connection", Toast.LENGTH_SHORT).show();
                    return;
                }
                mFeedRecyclerView.setVisibility(View.GONE);
                no_text.setVisibility(View.VISIBLE);
                no_text.setText("Bad Network Connection");
            }
        });
    }



    /**
     * Called only after the end-of-list callback has cleared loadMore. Without network nothing is
     * sent and loadMore stays false, so paging stays off until a refresh succeeds.
     */
    private void loadMore() {
        if (Utils.checkNetworkConnection(getActivity())) {

           setServiceResponse();
        }
    }
}
