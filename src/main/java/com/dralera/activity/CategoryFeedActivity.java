/*
 * Shows a paged list of posts for one category, given in the starting intent, and lets each row be
 * shared, bookmarked, commented on or opened. onCreate wires the views and the swipe-to-refresh
 * listener, then setInitialValues requests page 1 and builds the adapter. Each answer is parsed in
 * the callback of setServiceResponse and appended to feed_array, the same list the adapter shows.
 * The adapter's load-more callback calls loadMore, which advances pagenumb and requests again. A
 * swipe sets isRefreshing so that the next answer replaces the list instead of extending it, and
 * the requests counter drops answers that a newer request has replaced.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dralera.R;
import com.dralera.adapter.RajneetiFeedAdapter;
import com.dralera.fonts.Textview_Proximanova_Content;
import com.dralera.fragment.HomeFragment;
import com.dralera.helper.Constants;
import com.dralera.jobservice.Api;
import com.dralera.model.HomeFeedModel;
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

public class CategoryFeedActivity extends AppCompatActivity implements View.OnClickListener{
    /**
     * The 1-based page last requested: set to 1 for the first load and for a refresh, raised by
     * loadMore, and lowered again when a later page fails.
     */
    private int pagenumb;
    // Counts the requests sent; an answer to one that a newer request (a refresh) replaced is
    // dropped.
    private int requests;
    /**
     * Set by a swipe and cleared by the next answer, which then empties feed_array before adding
     * the new page 1, or cleared by that answer's failure.
     */
    private boolean isRefreshing = false;
    /**
     * True only while another page may exist, that is after a page of exactly 12 or after a later
     * page failed; the adapter is given it too.
     */
    private boolean loadMore = false;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    RajneetiFeedAdapter adapter;
    /**
     * Click positions from the adapter index into this list, so it has to be the same list the
     * adapter holds; onCreate replaces it before any adapter exists.
     */
    ArrayList<HomeFeedModel> feed_array = new ArrayList<HomeFeedModel>();
    private RecyclerView mFeedRecyclerView;
    Textview_Proximanova_Content no_text,txt_title;
    ProgressBar mainBar;
    String title;
    String code;
    RestAdapter restAdapter;
    /**
     * Only the close icon is handled, and it ends the screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.deleteIcon:{
                finish();
            }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_feed);
        // Name becomes the heading; Category is passed unchanged as the category argument of every
        // page request.
        title = getIntent().getStringExtra("Name");
        code = getIntent().getStringExtra("Category");

        setSupportActionBar(findViewById(R.id.toolbar));
        RelativeLayout deleteButton = findViewById(R.id.deleteIcon);
        deleteButton.setOnClickListener(this);
        mFeedRecyclerView = findViewById(R.id.home_recycler);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        mFeedRecyclerView.setLayoutManager(mLayoutManager);
        isRefreshing = false;
        loadMore = false;
        feed_array = new ArrayList<HomeFeedModel>();
        no_text =  findViewById(R.id.no_text);
        txt_title =  findViewById(R.id.txt_title);
        mainBar = findViewById(R.id.mainBar);

        mSwipeRefreshLayout = findViewById(R.id.home__swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.swipe_to_refresh);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Without a connection, the refresh only stops its spinner and the current rows stay.
                if (Utils.checkNetworkConnection(CategoryFeedActivity.this)) {
                    isRefreshing = true;
                    pagenumb = 1;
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
        // Offline, no request is made; only a swipe, whose listener checks the connection again,
        // loads anything later.
        if (Utils.checkNetworkConnection(this)) {
            pagenumb = 1;
            // The request is asynchronous and Retrofit delivers its callback on the main thread
            // after onCreate returns, so the adapter built next already exists when success uses
            // it.
            setServiceResponse();
            setAdapter();
            // The list stays hidden behind the spinner until the first answer, which reverses
            // both.
            mFeedRecyclerView.setVisibility(View.GONE);
            mainBar.setVisibility(View.VISIBLE);
            no_text.setVisibility(View.GONE);
        } else {
            mFeedRecyclerView.setVisibility(View.GONE);
            no_text.setVisibility(View.VISIBLE);
            no_text.setText("No internet access");
        }
    }
    private void setAdapter() {

        // A new adapter is built on the first load and after each successful refresh; it gets the
        // current loadMore value, which each page answer then updates through setFeedResponse.
        adapter = new RajneetiFeedAdapter(CategoryFeedActivity.this, feed_array, new HomeFragment.OnClickInterface() {
            @Override
            public void getCallBack(String isFrom, int position) {
                // isFrom picks the action; any value other than Share, BookMark or Comment opens
                // the post in full.
                if (isFrom.contentEquals("Share")) {
                    String shareBody = feed_array
                            .get(position).getFeedTittle() + "\nFor more detail click at below link:\n" + feed_array
                            .get(position).getFeedlink()+"\nFor latest news in Hindi download NewsDesk app:\n"+"https://play.google.com/store/apps/details?id=com.dralera";

                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    startActivity(Intent.createChooser(sharingIntent, "Share using"));
                } else if (isFrom.contentEquals("BookMark")) {
                    // A fresh copy with the section flag off, so a bookmarked featured item is
                    // stored as an ordinary row.
                    HomeFeedModel mainObject = new HomeFeedModel();
                    mainObject.setSection(false);
                    mainObject.setFeedlink(feed_array
                            .get(position).getFeedlink());
                    mainObject.setFeedUrl(feed_array
                            .get(position).getFeedUrl());
                    mainObject.setFeedtime(feed_array
                            .get(position).getFeedtime());

                    mainObject.setFeedTittle(feed_array
                            .get(position).getFeedTittle());
                    mainObject.setFeedDescription(feed_array
                            .get(position).getFeedDescription());
                    mainObject.setFeedCategory(feed_array
                            .get(position).getFeedCategory());
                    mainObject.setFeedId(feed_array
                            .get(position).getFeedId());

                    Constants.bookmark_feed = new ArrayList<HomeFeedModel>();
                    // The saved list is read back each time and the new item appended to it, so
                    // earlier bookmarks are kept; an absent or empty store starts a new list.
                    Constants.bookmark_feed = Utils.loadFeed(CategoryFeedActivity.this,
                            "bookmarkfeed");
                    if (Constants.bookmark_feed != null && Constants.bookmark_feed.size() > 0) {
                        Constants.bookmark_feed.add(mainObject);
                    } else {
                        Constants.bookmark_feed = new ArrayList<HomeFeedModel>();
                        Constants.bookmark_feed.add(mainObject);
                    }
                    Utils.storeFeed(CategoryFeedActivity.this, Constants.bookmark_feed,
                            "bookmarkfeed");
                    Toast.makeText(CategoryFeedActivity.this, getResources().getString(R.string.bookmark_done), Toast.LENGTH_LONG).show();

                } else if (isFrom.contentEquals("Comment")) {

                    Intent intent;
                    String authentication = Utils.getStoredString(CategoryFeedActivity.this, "authentication");
                    // Only the stored value TRUE counts as signed in; otherwise the sign-in screen
                    // opens with SPLASH false, and either screen gets the post id.
                    if (authentication != null && authentication.contentEquals("TRUE")) {
                        intent = new Intent(CategoryFeedActivity.this, CommentActivity.class);
                    } else {
                        intent = new Intent(CategoryFeedActivity.this, SignInActivity.class);
                        intent.putExtra("SPLASH", false);
                    }

                    intent.putExtra("Post_Id",feed_array
                            .get(position).getFeedId());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(CategoryFeedActivity.this, FeedDetailActivity.class);
                    intent.putExtra("ID", feed_array
                            .get(position).getFeedId());
                    // The detail screen gets only the id in the intent; the whole row is passed
                    // through this shared static field.
                    Constants.selectedFeed = feed_array
                            .get(position);

                    startActivity(intent);
                }
            }
        }, new HomeFragment.OnLoadMoreInterface() {
            @Override
            public void getLoadMoreCallBack() {
                // loadMore is cleared before the next page is requested, so repeated scroll
                // callbacks while that request is in flight ask for nothing more; only a full page
                // of 12 at the length check, or a failed later page, sets it again.
                if (loadMore == true) {
                    loadMore = false;
                    loadMore();
                }
            }
        }, loadMore);
        mFeedRecyclerView.setAdapter(adapter);

    }
    private void setServiceResponse() {
        Log.d("Click","_"+code);
        // A new adapter and service are built for every page and every refresh.
        restAdapter = new RestAdapter.Builder()
                .setEndpoint("https://news-portal.example/wp-json/wp/v2")
                .build();
        Api apiService = restAdapter.create(Api.class);
        // Each call takes a new number, and both callbacks compare it with requests. For example,
        // with page 3 in flight as request 4, a refresh sends request 5, and the page-3 answer is
        // then ignored.
        final int request = ++requests;
        // The arguments are the page size, the page number and the category; the size of 12 is the
        // same count that decides below whether more pages exist.
        apiService.getPostByCategory(Integer.toString(12), Integer.toString(pagenumb), code,new Callback<Response>() {
            @Override
            public void success(Response result, Response response) {
                if (request != requests) return;
                BufferedReader reader = null;
                StringBuilder sb = new StringBuilder();
                try {
                    // The body is read line by line and joined without separators, which JSON
                    // tolerates; a read error keeps whatever was read, and the parse below decides
                    // what happens to it.
                    reader = new BufferedReader(new InputStreamReader(result.getBody().in()));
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
                String finalResult = sb.toString();
                if (mainBar.getVisibility() == View.VISIBLE) {
                    mainBar.setVisibility(View.GONE);
                }
                try {
                    // Anything that is not a JSON array, an empty body included, throws here and
                    // ends in the catch at the bottom, which hands the error to failure.
                    JSONArray mainArray = new JSONArray(finalResult);
                    mSwipeRefreshLayout.setRefreshing(false);
                    if (no_text.getVisibility() == View.VISIBLE) {
                        no_text.setVisibility(View.GONE);
                    }
                    if (mFeedRecyclerView.getVisibility() == View.GONE) {
                        mFeedRecyclerView.setVisibility(View.VISIBLE);
                    }
                    // A refresh answer first drops the old rows and rebuilds the adapter, so the
                    // new page 1 is not appended below them.
                    if (isRefreshing == true) {
                        isRefreshing = false;
                        pagenumb = 1;
                        feed_array.clear();
                        setAdapter();
                    }
                    if (mainArray.length()>0){
                        boolean isfirstSection=false;
                        String featured_image="";
                        for (int i = 0; i < mainArray.length(); i++) {
                            // A broken item is skipped, the rest of the page is still shown
                            try {
                                HomeFeedModel mainObject = new HomeFeedModel();
                                JSONObject parentSubObject = new JSONObject(mainArray.get(i).toString());
                                // The first item of the first page is shown as the featured section
                                if (i==0 && pagenumb==1){
                                    JSONObject featuredimage = parentSubObject.optJSONObject("featured_image");

                                    if (featuredimage != null) {
                                        featured_image= featuredimage.optString("source");
                                    } else {
                                        featured_image="";
                                    }
                                    isfirstSection=true;
                                }else{
                                    featured_image=parentSubObject.optString("featuredimage");
                                    isfirstSection=false;
                                }
                                // A missing or empty image falls back to a fixed placeholder, so
                                // every row has an image URL.
                                if (featured_image==null || featured_image.length()<=0){
                                    featured_image="https://news-portal.example/wp-content/uploads/2024/03/cropped-digital-logo-png.png";
                                }
                                long postId=0;
                                String post_id="";
                                // A missing id gives 0, stored as the text "0".
                                postId = parentSubObject.optLong("id");
                                post_id = String.valueOf(postId);

                                JSONObject parentSubObject1 = parentSubObject.optJSONObject("guid");
                                // Without a guid object here, or a pwapp_terms object below, a
                                // NullPointerException is thrown and the per-item catch drops only
                                // this item.
                                String link = parentSubObject1.optString("rendered");
                                String g_date = parentSubObject.optString("date_gmt");

                                String title = parentSubObject.optString("pwapp_title");
                                String b_excerpt = parentSubObject.optString("pwapp_excerpt");
                                JSONObject categorylist = parentSubObject.optJSONObject("pwapp_terms");

                                JSONArray parentSubObject2 =categorylist.optJSONArray("category");
                                String Category = "";
                                // Only the first category's name is kept; with no category the
                                // field stays empty.
                                if (parentSubObject2 != null && parentSubObject2.length() > 0) {
                                    if (parentSubObject2.length() > 0) {
                                        JSONObject parentSubObject3 = new JSONObject(parentSubObject2.get(0).toString());
                                        Category = parentSubObject3.optString("name");
                                    }
                                }
                                mainObject.setFeedId(post_id);
                                mainObject.setFeedlink(link);
                                mainObject.setFeedCategory(Category);
                                mainObject.setFeedDescription(b_excerpt);
                                mainObject.setFeedTittle(title);
                                mainObject.setFeedtime(g_date);
                                mainObject.setFeedUrl(featured_image);
                                mainObject.setSection(isfirstSection);
                                feed_array.add(mainObject);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // A full page may have a successor: 12 items on page 2 allow page 3 to be
                    // asked for, while 7 items mark the end.
                    if (mainArray.length() == 12) {
                        loadMore = true;
                    } else {
                        loadMore = false;
                    }
                    adapter.setFeedResponse(feed_array, loadMore);
                    // The empty message is used only for page 1; an empty later page just turns
                    // paging off.
                    if (pagenumb == 1 && feed_array.size() == 0) {
                        mFeedRecyclerView.setVisibility(View.GONE);
                        no_text.setVisibility(View.VISIBLE);
                        no_text.setText("There's no feed found related to this.");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Parse errors take the same path as network errors, so the page rollback in
                    // failure applies to them too.
                    failure(RetrofitError.unexpectedError(result.getUrl(), e));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (request != requests) return;
                Log.d("failure",""+error.toString());
                if (mainBar.getVisibility() == View.VISIBLE) {
                    mainBar.setVisibility(View.GONE);
                }
                mSwipeRefreshLayout.setRefreshing(false);
                if (isRefreshing) {
                    // pagenumb is back at 1 under the pages shown, so paging waits for a refresh
                    // that succeeds.
                    isRefreshing = false;
                    loadMore = false;
                } else if (pagenumb > 1) {
                    // The failed page is asked for again when the end of the list shows.
                    pagenumb--;
                    loadMore = true;
                }
                // Pages already on screen stay; the error text only stands in for an empty list.
                if (feed_array.size() > 0) {
                    Toast.makeText(CategoryFeedActivity.this, "Bad Network Connection", Toast.LENGTH_SHORT).show();
                    return;
                }
                mFeedRecyclerView.setVisibility(View.GONE);
                no_text.setVisibility(View.VISIBLE);
                no_text.setText("Bad Network Connection");
            }
        });
    }
    /**
     * Reached only from the adapter callback, which has already cleared loadMore.
     */
    private void loadMore() {
        if (Utils.checkNetworkConnection(this)) {
            // Offline, the page number is not advanced; since loadMore was already cleared, paging
            // stays off until a refresh. A failed page rolls it back.
            pagenumb = pagenumb + 1;
            setServiceResponse();
        }
    }
}
