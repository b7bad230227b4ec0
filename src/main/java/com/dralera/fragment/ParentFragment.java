/*
 * Shows one category's news posts in a paged, pull-to-refresh list and lets each row be shared,
 * bookmarked, commented on or opened. onCreateView reads the category code from the arguments, and
 * setInitialValues asks for page 1 and installs the adapter; the adapter's scroll callback calls
 * loadMore, which raises pagenumb and fetches the next page. Every request goes through
 * setServiceResponse, whose callback parses the JSON array into feed_array, which the adapter and
 * click handlers share by position. The fields pagenumb, loadMore, isRefreshing and requests
 * together decide which page comes next, whether a response replaces or extends the list, and
 * whether it is still current.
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
import com.dralera.adapter.RajneetiFeedAdapter;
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

public class ParentFragment extends Fragment {

    RestAdapter restAdapter;
    private RecyclerView mFeedRecyclerView;
    RajneetiFeedAdapter adapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    Textview_Proximanova_Content no_text;
    ProgressBar mainBar;
    /**
     * Set by pull-to-refresh, so that the next current success empties the list before adding page
     * 1, and so that a failed refresh stops paging.
     */
    private boolean isRefreshing = false;
    /**
     * True only while the last page received was full (12 items) or a later page failed and is to
     * be retried; the adapter's scroll callback fetches only while it is set.
     */
    private boolean loadMore = false;
    /**
     * Page number, starting at 1, of the request sent most recently; a failed later page steps it
     * back by one.
     */
    private int pagenumb;
    // Counts the requests sent; an answer to one that a newer request (a refresh, a new view)
    // replaced is dropped.
    private int requests;
    int index;
    String code;
    /**
     * Rows shown, in page order; the adapter and the click handlers index it by adapter position.
     */
    ArrayList<HomeFeedModel> feed_array = new ArrayList<>();

//*************** onCreateView ********************************

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        Bundle args = getArguments();
        // section_number is only logged; section_code is sent as the category filter of every
        // request.
        index = args.getInt("section_number");
        code = args.getString("section_code");
        Log.d("Category", "_" + index +"_"+code);
        mFeedRecyclerView = view.findViewById(R.id.home_recycler);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        mFeedRecyclerView.setLayoutManager(llm);
        // Reset because the fragment object can outlive its view; a new view starts with no paging
        // and no rows.
        isRefreshing = false;
        loadMore = false;
        feed_array = new ArrayList<>();
        no_text = view.findViewById(R.id.no_text);
        mainBar = view.findViewById(R.id.mainBar);
        mSwipeRefreshLayout=view.findViewById(R.id.home__swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.swipe_to_refresh);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Offline, the spinner is stopped at once and the rows on screen stay.
                if (Utils.checkNetworkConnection(getActivity())) {
                    isRefreshing = true;
                    // pagenumb goes back to 1 before the request, while the old rows are cleared
                    // only once the response arrives.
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
//*************** setInitialValues ********************************

    private void setInitialValues() {
        if (Utils.checkNetworkConnection(getActivity())) {
            pagenumb=1;
            setServiceResponse();
            // The request is asynchronous and its callback runs later, so the adapter is in place
            // before success calls setFeedResponse.
            setAdapter();
            // The list stays hidden behind the progress bar until the first response arrives;
            // either callback hides the bar.
            mFeedRecyclerView.setVisibility(View.GONE);
            mainBar.setVisibility(View.VISIBLE);
            no_text.setVisibility(View.GONE);
        }else {
            // Offline, no request is sent and no adapter is set; a later pull-to-refresh still
            // works, because a successful refresh builds the adapter itself.
            mFeedRecyclerView.setVisibility(View.GONE);
            no_text.setVisibility(View.VISIBLE);
            no_text.setText("No internet access");
        }
    }
//*************** setAdapter ********************************

    private void setAdapter() {
        // Built again on each successful refresh; the last argument hands the adapter the loadMore
        // value at that moment.
        adapter = new RajneetiFeedAdapter(getActivity(), feed_array,
                new HomeFragment.OnClickInterface() {
                    @Override
                    public void getCallBack(String from, int pos) {
                        // The adapter passes an action name and a row position; any name other
                        // than Share, BookMark and Comment opens the detail screen.
                        if (from.contentEquals("Share")) {

                            // The row's title and link are joined with a fixed invitation to
                            // install the app.
                            String Text_for_share = "" + feed_array.get(pos).getFeedTittle() + "\n" + "For more detail click at below link:\n" + feed_array.get(pos).getFeedlink()
                                     + "\nFor latest news in Hindi download News Portal app:\nhttps://play.google.com/store/apps/details?id=com.example.newsportal";

                            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                            sharingIntent.setType("text/plain");
                            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
                            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, Text_for_share);
                            startActivity(Intent.createChooser(sharingIntent, "Share using"));
                        } else if (from.contentEquals("BookMark")) {
                            // A copy with section set to false, so a bookmarked header item is
                            // stored as an ordinary row.
                            HomeFeedModel feedModel=new HomeFeedModel();
                            feedModel.setSection(false);
                            feedModel.setFeedlink(feed_array.get(pos).getFeedlink());
                            feedModel.setFeedUrl(feed_array.get(pos).getFeedUrl());
                            feedModel.setFeedtime(feed_array.get(pos).getFeedtime());
                            feedModel.setFeedTittle(feed_array.get(pos).getFeedTittle());
                            feedModel.setFeedDescription(feed_array.get(pos).getFeedDescription());
                            feedModel.setFeedCategory(feed_array.get(pos).getFeedCategory());
                            feedModel.setFeedId(feed_array.get(pos).getFeedId());
                            Constants.bookmark_feed=new ArrayList<>();
                            // The list stored under bookmarkfeed is read fresh each time and the
                            // new item appended, so bookmarking the same row twice stores it
                            // twice.
                            Constants.bookmark_feed= Utils.loadFeed(getActivity(),"bookmarkfeed");

                            // A null or empty stored list is replaced by a new one holding only
                            // this item.
                            if (Constants.bookmark_feed != null && Constants.bookmark_feed.size() > 0) {
                                Constants.bookmark_feed.add(feedModel);
                            } else {
                                Constants.bookmark_feed = new ArrayList<>();
                                Constants.bookmark_feed.add(feedModel);
                            }
                            Utils.storeFeed(getActivity(), Constants.bookmark_feed,"bookmarkfeed");
                            Toast.makeText(getActivity(), getResources().getString(R.string.bookmark_done), Toast.LENGTH_LONG).show();
                        } else if (from.contentEquals("Comment")) {
                            Intent intent;
                            String user_auth = Utils.getStoredString(getActivity(), "authentication");
                            // Only the stored string TRUE counts as signed in; any other or
                            // missing value leads to the sign-in screen, which still receives the
                            // post id.
                            if (user_auth != null && user_auth.contentEquals("TRUE")) {
                                intent = new Intent(getActivity(), CommentActivity.class);
                            } else {
                                intent = new Intent(getActivity(), SignInActivity.class);
                                intent.putExtra("SPLASH", false);
                            }
                            intent.putExtra("Post_Id",feed_array.get(pos).getFeedId());
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(getActivity(), FeedDetailActivity.class);
                            intent.putExtra("ID",feed_array.get(pos).getFeedId());
                            // The whole row is handed over through Constants.selectedFeed, in
                            // addition to its id in the intent.
                            Constants.selectedFeed = feed_array.get(pos);
                            startActivity(intent);
                        }
                    }
                }, new HomeFragment.OnLoadMoreInterface() {
            @Override
            public void getLoadMoreCallBack() {
                // The flag is cleared before fetching, so repeated scroll callbacks cannot request
                // the same page twice. Only a full page in the success handler, or a failed later
                // page, sets it again.
                if (loadMore) {
                    loadMore = false;
                    loadMore();
                }
            }
        }, loadMore);
        mFeedRecyclerView.setAdapter(adapter);
    }

//*************** setServiceResponse ********************************

    private void setServiceResponse()
    {
        String serviceUrl = "https://newsportal.example/wp-json/wp/v2";
        // A new RestAdapter is built for every request, against the site's WordPress REST base.
        restAdapter = new RestAdapter.Builder().setEndpoint(serviceUrl).build();

        Api subCategory = restAdapter.create(Api.class);
        // Each call takes the next number and both callbacks compare it with requests, so only the
        // latest request's answer is used. Example: page 2 is pending as request 4 and a refresh
        // sends request 5; when page 2 answers, 4 != 5 and it is dropped.
        final int request = ++requests;
        // Asks for 12 posts per page; the full-page test in success uses the same 12 to decide
        // whether another page may exist.
        subCategory.getPostByCategory(Integer.toString(12), Integer.toString(pagenumb), code,
                new Callback<Response>() {
                    @Override
                    public void success(Response result, Response response) {
                        if (request != requests) return;
                        BufferedReader reader;
                        StringBuilder sb = new StringBuilder();
                        try {
                            // Lines are joined without their breaks, which only drops whitespace
                            // from JSON; a read error keeps what was read so far, and the parse
                            // below then fails into failure.
                            reader = new BufferedReader(new InputStreamReader(result.getBody().in()));
                            String line = null;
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
                        String resultString = sb.toString();
                        // The first response, good or bad, ends the initial loading state.
                        if (mainBar.getVisibility() == View.VISIBLE) {
                            mainBar.setVisibility(View.GONE);
                        }

                        try {
                            // A body that is not a JSON array throws here and reaches failure
                            // through the outer catch.
                            JSONArray jsonArray = new JSONArray(resultString);
                            mSwipeRefreshLayout.setRefreshing(false);
                            if (no_text.getVisibility() == View.VISIBLE) {
                                no_text.setVisibility(View.GONE);
                            }
                            if (mFeedRecyclerView.getVisibility() == View.GONE) {
                                mFeedRecyclerView.setVisibility(View.VISIBLE);
                            }
                            // On a refresh the old rows are dropped and a new adapter built only
                            // now that data has arrived, so a failed refresh leaves the old list
                            // on screen.
                            if (isRefreshing) {
                                isRefreshing = false;
                                pagenumb = 1;
                                feed_array.clear();
                                setAdapter();
                            }
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // Each post has its own try, so a malformed post is skipped
                                    // and the rest of the page is still added; a post lacking guid
                                    // or pwapp_terms fails on a null object and is skipped.
                                    try {
                                        HomeFeedModel feedData = new HomeFeedModel();
                                        JSONObject object = new JSONObject(jsonArray.get(i).toString());
                                        boolean section=false;
                                        String url="";
                                        // The first item of the first page is shown as a section header with its featured image
                                        if(i==0&&pagenumb==1)
                                        {
                                            // The header reads featured_image.source and other
                                            // rows read featuredimage; either may come back empty.
                                            JSONObject image_url=object.optJSONObject("featured_image");
                                            if(image_url!=null)
                                            {
                                                url=image_url.optString("source");
                                            }
                                            section=true;
                                        }
                                        else
                                        {
                                            url = object.optString("featuredimage");
                                        }

                                        // optString gives an empty string for a missing key, so
                                        // posts without an image fall back to the site logo.
                                        if(url==null||url.length()==0)
                                        {
                                            url="https://newsportal.example/wp-content/uploads/2024/03/cropped-digital-logo-png.png";
                                        }
                                        // optLong gives 0 for a missing id, which is stored as the
                                        // string 0.
                                        long feedId = object.optLong("id");
                                        String feedlink = object.optJSONObject("guid").optString("rendered");
                                        String feedTime = object.optString("date_gmt");
                                        String title = object.optString("pwapp_title");
                                        String description = object.optString("pwapp_excerpt");
                                        JSONObject categoryObject = object.optJSONObject("pwapp_terms");
                                        JSONArray categoryArray = categoryObject.optJSONArray("category");
                                        String category = "";
                                        // Only the name of the first category is kept; a post with
                                        // none gets an empty category.
                                        if (categoryArray != null && categoryArray.length() > 0) {
                                            if (categoryArray.length() > 0) {
                                                JSONObject cateObject = new JSONObject(categoryArray.get(0).toString());
                                                category = cateObject.optString("name");
                                            }
                                        }
                                        feedData.setFeedId(String.valueOf(feedId));
                                        feedData.setFeedlink(feedlink);
                                        feedData.setFeedCategory(category);
                                        feedData.setFeedDescription(description);
                                        feedData.setFeedTittle(title);
                                        feedData.setFeedtime(feedTime);
                                        feedData.setFeedUrl(url);
                                        feedData.setSection(section);
                                        feed_array.add(feedData);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            }

                            // A full page of 12 means more may follow; a shorter page, including
                            // an empty one, ends paging. Example: 12 items on page 2 enables page
                            // 3, while 7 items stop it.
                            if (jsonArray.length() == 12) {
                                loadMore = true;
                            } else {
                                loadMore = false;
                            }
                            // The adapter is given the whole list each time, together with the new
                            // paging flag.
                            adapter.setFeedResponse(feed_array, loadMore);
                            // Only an empty first page shows the no-feed text; an empty later page
                            // just ends paging.
                            if (pagenumb == 1 && feed_array.size() == 0) {
                                mFeedRecyclerView.setVisibility(View.GONE);
                                no_text.setVisibility(View.VISIBLE);
                                no_text.setText("There's no feed found related to this.");
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            // Parse errors reuse the failure path under the same request number,
                            // so its stale check passes and the error handling runs.
                            failure(RetrofitError.unexpectedError(result.getUrl(), e));
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (request != requests) return;
                        Log.d("failure", error.toString() + "");
                        if (mainBar.getVisibility() == View.VISIBLE) {
                            mainBar.setVisibility(View.GONE);
                        }
                        mSwipeRefreshLayout.setRefreshing(false);
                        // A failed first page that is not a refresh matches neither branch, so
                        // loadMore stays false and only pull-to-refresh tries again.
                        if (isRefreshing) {
                            // pagenumb is back at 1 under the pages shown, so paging waits for a
                            // refresh that succeeds.
                            isRefreshing = false;
                            loadMore = false;
                        } else if (pagenumb > 1) {
                            // The failed page is asked for again when the end of the list shows.
                            pagenumb--;
                            // Example: page 3 fails, pagenumb goes from 3 to 2, and the next
                            // loadMore raises it to 3 again.
                            loadMore = true;
                        }
                        // Pages already on screen stay; the error text only stands in for an
                        // empty list.
                        if (feed_array.size() > 0) {
                            Toast.makeText(getActivity(), "Bad Network Connection", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        mFeedRecyclerView.setVisibility(View.GONE);
                        no_text.setVisibility(View.VISIBLE);
                        no_text.setText("Bad Network Connection");
                    }
                }
        );

    }


//*************** loadMore ********************************

    private void loadMore() {
        // Offline, no page is asked for and the flag the caller cleared stays false, so paging
        // resumes only after a later request succeeds with a full page.
        if (Utils.checkNetworkConnection(getActivity())) {
            // Raised before the request so the success handler sees the new page number; failure
            // steps it back.
            pagenumb++;
            setServiceResponse();
        }
    }

}//End of class
