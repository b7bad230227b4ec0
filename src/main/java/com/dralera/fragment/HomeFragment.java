/*
 * Shows a paged list of news posts loaded from a REST service, with pull-to-refresh, paging as the
 * list is scrolled, and share, bookmark, comment and open actions on each row. onCreateView resets
 * the shared Constants.home_feed_array and calls setInitialValues, which starts the first page
 * request and builds the adapter over that same list. Every request goes through
 * setServiceResponse: its success callback parses the JSON array into HomeFeedModel rows appended
 * to the shared list, and its failure callback rolls back the page number and paging flag. The
 * adapter's load-more callback drives loadMore, which raises pagenumb and requests again. A swipe
 * refresh resets to page 1 and makes the next good response clear the list first.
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
import com.dralera.activity.CommentActivity;
import com.dralera.activity.FeedDetailActivity;
import com.dralera.activity.SignInActivity;
import com.dralera.adapter.HomeFeedAdapter;
import com.dralera.fonts.Textview_Proximanova_Content;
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

public class HomeFragment extends Fragment {
    private RecyclerView mFeedRecyclerView;
    /**
     * Rebuilt by setAdapter on the first load and on every successful refresh; the success path
     * and the paging path both reach the adapter through this field.
     */
    HomeFeedAdapter adapter;
    Textview_Proximanova_Content no_text;
    private ProgressBar mainBar;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Set by a swipe refresh so the next successful response clears the list and rebuilds the
     * adapter before adding page 1; success and failure both clear it again.
     */
    private boolean isRefreshing = false;
    RestAdapter restAdapter;
    /**
     * True only after a full page of 12 posts arrived, or after a later page failed; the adapter
     * is given it, and the load-more callback consumes it before asking for the next page.
     */
    private boolean loadMore = false;
    /**
     * Page number sent with the next request, starting at 1; loadMore raises it before asking, and
     * failure lowers it again when that page was not received.
     */
    private int pagenumb;
    // Counts the requests sent; an answer to one that a newer request (a refresh, a new view)
    // replaced is dropped.
    private int requests;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        mFeedRecyclerView = view.findViewById(R.id.home_recycler);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mFeedRecyclerView.setLayoutManager(mLayoutManager);
        // Flags and the shared list are reset each time the view is made, so a recreated view
        // starts from page 1 with no rows left from an earlier view.
        isRefreshing = false;
        loadMore = false;
        Constants.home_feed_array = new ArrayList<>();
        no_text = view.findViewById(R.id.no_text);
        mainBar = view.findViewById(R.id.mainBar);
        mSwipeRefreshLayout = view.findViewById(R.id.home__swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.swipe_to_refresh);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Without a connection the spinner is stopped at once and no request is sent, so
                // the rows already shown stay as they are.
                if(Utils.checkNetworkConnection(getActivity())) {
                    // pagenumb goes back to 1 here, but the list is only cleared when the response
                    // arrives, so the old rows stay visible while waiting.
                    isRefreshing = true;
                    pagenumb = 1;
                    setServiceResponse();
                } else {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });
        setInitialValues();
        return view;
    }

    private void setInitialValues() {
        if(Utils.checkNetworkConnection(getActivity())) {
            pagenumb = 1;
            // The request is started before the adapter exists; its answer is delivered through
            // the callback after this method returns, and by then setAdapter below has attached
            // the adapter the success path writes into.
            setServiceResponse();
            setAdapter();
            // The list stays hidden behind the progress bar until the first response makes it
            // visible.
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
        // The adapter reads the shared Constants.home_feed_array directly, so rows appended or
        // cleared in the response handler are the rows it shows, and the position in each callback
        // indexes that list.
        adapter = new HomeFeedAdapter(getActivity(), Constants.home_feed_array, new OnClickInterface() {
            @Override
            public void getCallBack(String from, int position) {
                // The string names the tapped action; any value other than Share, BookMark or
                // Comment opens the post in detail.
                if (from.contentEquals("Share")) {
                    // Share text is the title, then the post link, then a fixed promotional line,
                    // joined by newlines and sent as plain text through the system chooser.
                    String Title = Constants.home_feed_array.get(position).getFeedTittle();
                    Title += "\nFor more detail click at below link:\n";
                    Title += Constants.home_feed_array.get(position).getFeedlink();
                    Title += "\nFor latest news in Hindi download Hindi Khabar app:\nhttps://play.google.com/store/apps/details?id=com.dralera";
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT,
                            "Subject Here");
                    sharingIntent.putExtra(Intent.EXTRA_TEXT,
                            Title);
                    startActivity(Intent.createChooser(sharingIntent, "Share using"));
                } else if (from.contentEquals("BookMark")) {
                    // A copy with setSection(false) is stored, so the header row from the top of
                    // page 1 is saved as an ordinary row.
                    HomeFeedModel feed_model = new HomeFeedModel();
                    feed_model.setSection(false);
                    feed_model.setFeedlink(Constants.home_feed_array.get(position).getFeedlink());
                    feed_model.setFeedUrl(Constants.home_feed_array.get(position).getFeedUrl());
                    feed_model.setFeedtime(Constants.home_feed_array.get(position).getFeedtime());
                    feed_model.setFeedTittle(Constants.home_feed_array.get(position).getFeedTittle());
                    feed_model.setFeedDescription(Constants.home_feed_array.get(position).getFeedDescription());
                    feed_model.setFeedCategory(Constants.home_feed_array.get(position).getFeedCategory());
                    feed_model.setFeedId(Constants.home_feed_array.get(position).getFeedId());
                    Constants.bookmark_feed = new ArrayList<>();
                    // The stored list is read back, the new item appended and the whole list
                    // written again; a null or empty stored list is replaced by a fresh list
                    // holding only this item. Bookmarking the same post twice stores two entries.
                    Constants.bookmark_feed = Utils.loadFeed(getActivity(),"bookmarkfeed");
                    if(Constants.bookmark_feed != null && Constants.bookmark_feed.size() > 0) {
                        Constants.bookmark_feed.add(feed_model);
                    } else {
                        Constants.bookmark_feed = new ArrayList<>();
                        Constants.bookmark_feed.add(feed_model);
                    }
                    Utils.storeFeed(getActivity(),Constants.bookmark_feed,"bookmarkfeed");
                    Toast.makeText(getActivity(),getResources().getString(R.string.bookmark_done), Toast.LENGTH_LONG).show();
                } else if(from.contentEquals("Comment")) {
                    String authentication = Utils.getStoredString(getActivity() , "authentication");
                    Intent intent;
                    // Only the exact stored string TRUE counts as signed in; otherwise the sign-in
                    // screen opens with SPLASH false. The post id is passed to whichever screen
                    // opens.
                    if (authentication != null && authentication.contentEquals("TRUE")) {
                        intent = new Intent(getActivity(), CommentActivity.class);
                    } else {
                        intent = new Intent(getActivity(), SignInActivity.class);
                        intent.putExtra("SPLASH",false);
                    }
                    intent.putExtra("Post_Id",Constants.home_feed_array.get(position).getFeedId());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity() , FeedDetailActivity.class);
                    intent.putExtra("ID" , Constants.home_feed_array.get(position).getFeedId());
                    // The tapped model is also put in Constants.selectedFeed, next to its id in
                    // the intent.
                    Constants.selectedFeed = Constants.home_feed_array.get(position);
                    startActivity(intent);

                }
            }
        }, new OnLoadMoreInterface() {
            @Override
            public void getLoadMoreCallBack() {
                // The flag is cleared before the request, so repeated scroll callbacks cannot
                // start a second request for the same page. Only a successful response, or a
                // failed later page, sets it again.
                if (loadMore) {
                    loadMore = false;
                    loadMore();
                }
            }
        }, loadMore);
        mFeedRecyclerView.setAdapter(adapter);
    }

    private void setServiceResponse() {
        Api apiInterface = null;
        // A new RestAdapter and Api proxy are built for each request; restAdapter only holds the
        // latest one.
        restAdapter = new RestAdapter.Builder().setEndpoint("https://news-portal.example/wp-json/wp/v2").build();
        apiInterface = restAdapter.create(Api.class);
        // request captures this call's number for both callbacks to compare with requests.
        // Example: page 2 goes out as request 3, then a refresh as request 4; when request 3
        // answers, 3 != 4 and its result is dropped.
        final int request = ++requests;
        // Asks for 12 posts per page, the current page number and a fixed comma-separated list of
        // numbers; 12 is also the page size the success path tests to decide whether more pages
        // exist.
        apiInterface.getLatestPost(Integer.toString(12) , Integer.toString(pagenumb), "40,41,340,337,335,342,341,343,332,334,336,338,333,339,328,325,323,330,329,331,320,322,324,326,321,327,352,349,347,354,353,355,344,346,348,350,345,351",
                new retrofit.Callback<Response>() {
                    @Override
                    public void success(Response result, Response response) {
                            if (request != requests) return;
                            String json = null;
                            String line = null;
                            StringBuilder sb = new StringBuilder();
                            try {
                                // The body is read line by line and joined without line breaks,
                                // which keeps the JSON intact; a read error is logged and whatever
                                // was read so far is parsed.
                                BufferedReader reader = new BufferedReader(new InputStreamReader(result.getBody().in()));
                                try {
                                    while ((line = reader.readLine()) != null) {
                                        sb.append(line);
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                json = sb.toString();
                            }
                            Log.d("Response", "_" + json);
                            if(mainBar.getVisibility() == View.VISIBLE) {
                                mainBar.setVisibility(View.GONE);
                            }
                            try {
                                // A body that is not a JSON array throws here and goes through the
                                // catch at the end to failure, so a bad page is handled like a
                                // network error.
                                JSONArray response_array = new JSONArray(json);
                                mSwipeRefreshLayout.setRefreshing(false);
                                if (no_text.getVisibility() == View.VISIBLE) {
                                    no_text.setVisibility(View.GONE);
                                }
                                if (mFeedRecyclerView.getVisibility() == View.GONE) {
                                    mFeedRecyclerView.setVisibility(View.VISIBLE);
                                }
                                // On a refresh the list is cleared only now that a valid page has
                                // arrived, and a fresh adapter is attached to the emptied list
                                // before page 1 is added.
                                if (isRefreshing) {
                                    isRefreshing = false;
                                    pagenumb = 1;
                                    Constants.home_feed_array.clear();
                                    setAdapter();
                                }
                                if (response_array.length() > 0) {
                                    for (int i = 0; i < response_array.length(); i++) {
                                        try {
                                            HomeFeedModel feed_model = new HomeFeedModel();
                                            // Each post is parsed in its own try, so a post that
                                            // throws is skipped and the rest of the page still
                                            // loads.
                                            JSONObject jsonFeed = new JSONObject(response_array.get(i).toString());
                                            jsonFeed.optJSONObject("yoast_head_json");
                                            String featured_logo = "";
                                            String post_title = "";
                                            String post_description = "";
                                            String post_id = "";
                                            String post_link = "";
                                            String post_category_name = "";
                                            boolean isSection = false;
                                            // The first post of the first page is shown as a header with the large image
                                            if(i==0 && pagenumb == 1){
                                                JSONObject featuredImage = jsonFeed.optJSONObject("featured_image");
                                                if(featuredImage != null) {
                                                    featured_logo = featuredImage.optString("source");
                                                }
                                                isSection = true;
                                            }else {
                                                // Other rows read the image URL from the
                                                // featuredimage field instead.
                                                featured_logo = jsonFeed.optString("featuredimage");
                                            }
                                            // A missing or empty image URL falls back to a fixed
                                            // logo image, so every row gets an image URL.
                                            if (featured_logo == null || featured_logo.length() <= 0) {
                                                featured_logo = "https://news-portal.example/wp-content/uploads/2024/03/cropped-digital-logo-png.png";
                                            }
                                            // optLong gives 0 when id is missing, so such a post
                                            // gets the id string 0.
                                            post_id = String.valueOf(jsonFeed.optLong("id"));
                                            post_link = jsonFeed.optJSONObject("guid").optString("rendered");
                                            String post_time = jsonFeed.optString("date_gmt");
                                            post_title = jsonFeed.optString("pwapp_title");
                                            post_description = jsonFeed.optString("pwapp_excerpt");
                                            final JSONObject pwapp_terms = jsonFeed.optJSONObject("pwapp_terms");
                                            // Only the first category's name is kept; with no
                                            // category array the name stays empty.
                                            JSONArray category_array = pwapp_terms.optJSONArray("category");
                                            if (category_array != null) {
                                                if (category_array.length() > 0 && category_array.length() > 0) {
                                                    JSONObject category_obj = new JSONObject(category_array.get(0).toString());
                                                    post_category_name = category_obj.optString("name");
                                                }
                                            }
                                            feed_model.setFeedId(post_id);
                                            feed_model.setFeedlink(post_link);
                                            feed_model.setFeedCategory(post_category_name);
                                            feed_model.setFeedDescription(post_description);
                                            feed_model.setFeedTittle(post_title);
                                            feed_model.setFeedtime(post_time);
                                            feed_model.setFeedUrl(featured_logo);
                                            feed_model.setSection(isSection);
                                            Constants.home_feed_array.add(feed_model);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                // A full page means more posts may follow, and anything shorter
                                // ends paging. Example: 12 posts allow page 2 to be asked for,
                                // while 7 posts leave loadMore false.
                                if (response_array.length() == 12) {
                                    loadMore = true;
                                } else {
                                    loadMore = false;
                                }
                                // The adapter gets the same shared list and the new paging flag.
                                adapter.setFeedResponse(Constants.home_feed_array, loadMore);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Parse failures are passed to failure with the request URL, so
                                // the same stale check and page rollback apply.
                                failure(RetrofitError.unexpectedError(result.getUrl(), e));
                            }
                    }

                    @Override
                    public void failure(RetrofitError e) {
                        if (request != requests) return;
                        Log.d("failure", "" + e.toString());
                        // The progress bar and the swipe spinner are stopped on every failure that
                        // is not stale, as on success.
                        if(mainBar.getVisibility() == View.VISIBLE) {
                            mainBar.setVisibility(View.GONE);
                        }
                        mSwipeRefreshLayout.setRefreshing(false);
                        if (isRefreshing) {
                            // pagenumb is back at 1 under the pages shown, so paging waits for a
                            // refresh that succeeds.
                            isRefreshing = false;
                            loadMore = false;
                        } else if (pagenumb > 1) {
                            // The failed page is asked for again when the end of the list shows.
                            pagenumb--;
                            loadMore = true;
                        }
                        // Pages already on screen stay; the error text only stands in for an
                        // empty list.
                        if (Constants.home_feed_array.size() > 0) {
                            Toast.makeText(getActivity(), "Bad Network Connection", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        mFeedRecyclerView.setVisibility(View.GONE);
                        no_text.setVisibility(View.VISIBLE);
                        no_text.setText("Bad Network Connection");
                    }
                });
    }

    private void loadMore() {
        // Without a connection nothing happens, and since the callback already cleared loadMore,
        // paging stays off until a later successful response sets it again.
        if(Utils.checkNetworkConnection(getActivity())) {
            // The page is raised before the request; failure lowers it again if that page does not
            // arrive.
            pagenumb++;
            setServiceResponse();
        }
    }
    /**
     * Row action callback: from names the action and position indexes Constants.home_feed_array.
     */
    public interface OnClickInterface {
        void getCallBack(String from, int position);
    }

    /**
     * Given to the adapter; the implementation here asks for the next page only while loadMore is
     * true.
     */
    public interface OnLoadMoreInterface {
        void getLoadMoreCallBack();
    }

    public interface OnCategoryClickInterface {
        void getCallBack(String id_val, String cat_name, String url);
    }
}
