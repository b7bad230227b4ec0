/*
 * Shows a paged list of posts fetched as JSON from a web API, in one of two categories picked from
 * a bottom sheet. onCreateView builds the views and calls setInitialValues, which sends the page-1
 * request and creates the adapter. setServiceResponse parses each answer into HomeFeedModel items
 * and appends them to the shared Constants.english_feed_array; the adapter and the item callbacks
 * read that list by position. Reaching the end of the list asks for the next page of 12 through
 * loadMore, a pull-to-refresh asks for page 1 again, and a category choice replaces the list and
 * starts over at page 1.
 */
package com.dralera.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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
import com.dralera.fonts.Textview_Proximanova_Heading;
import com.dralera.helper.Constants;
import com.dralera.jobservice.Api;
import com.dralera.model.HomeFeedModel;
import com.dralera.utils.Utils;
import com.kennyc.bottomsheet.BottomSheet;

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

/**
 * One onClick serves the category header and both rows of the category sheet, so each of them is
 * wired to this fragment as the listener.
 */
public class EnglishFragment extends Fragment implements View.OnClickListener {

    private RecyclerView mFeedRecyclerView;
    RajneetiFeedAdapter adapter;
    /**
     * Page of the latest request, starting at 1; loadMore raises it before sending, and a failed
     * later page lowers it again.
     */
    private int pagenumb;
    // Counts the requests sent; an answer to one that a newer request (a refresh, the other
    // category, a new view) replaced is dropped.
    private int requests;
    /**
     * Changed only in onClick, and each change is followed by sortingEnglishLayout, which restarts
     * paging for the new category.
     */
    private int sort_id = 40;//40 is for News, 41 is for Blog
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Set by pull-to-refresh; tells the next successful answer to clear the list and rebuild the
     * adapter before appending, and is cleared by either success or failure.
     */
    private boolean isRefreshing = false;
    RestAdapter restAdapter;
    ProgressBar mainBar;
    /**
     * True only while another page may exist and no page request is pending; its value is also
     * handed to the adapter.
     */
    private boolean loadMore = false;
    Textview_Proximanova_Heading category_text;
    Textview_Proximanova_Content no_text;
    /**
     * The last sheet shown, kept so that picking a category can dismiss it.
     */
    BottomSheet bottomSheet;
    /**
     * Text twin of sort_id; it picks which sheet row is drawn red and which header label is set.
     */
    String sort_order = "news";
    public EnglishFragment(){

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_english, container, false);
        mFeedRecyclerView = rootView.findViewById(R.id.english_recycler);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mFeedRecyclerView.setLayoutManager(mLayoutManager);
        // Fields outlive the view, so the category, flags and shared list are reset each time a
        // new view is made.
        sort_id = 40;
        sort_order = "news";
        isRefreshing = false;
        loadMore = false;
        Constants.english_feed_array = new ArrayList<HomeFeedModel>();
        RelativeLayout category_layout = rootView.findViewById(R.id.category_layout);
        category_layout.setOnClickListener(this);
        category_text = rootView.findViewById(R.id.category_text);
        no_text = rootView.findViewById(R.id.no_text);
        mainBar = rootView.findViewById(R.id.mainBar);
        mSwipeRefreshLayout = rootView.findViewById(R.id.english__swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.swipe_to_refresh);
        // Without a network the spinner is stopped at once; with one, page 1 is requested while
        // the current items stay on screen until the answer arrives.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(Utils.checkNetworkConnection(getActivity())){
                    isRefreshing = true;
                    pagenumb = 1;
                    setServiceResponse();
                }else{
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });
        setInitialValues();
        return rootView;
    }

    private void setInitialValues(){
        // The request is sent before setAdapter, but its answer is handled after this method
        // returns, by which time adapter exists for setFeedResponse to use.
        if(Utils.checkNetworkConnection(getActivity())){
            pagenumb = 1;
            setServiceResponse();
            setAdapter();
            mFeedRecyclerView.setVisibility(View.GONE);
            mainBar.setVisibility(View.VISIBLE);
            no_text.setVisibility(View.GONE);
        }else{
            // With no network no request is sent and no adapter is set; only the message shows.
            mFeedRecyclerView.setVisibility(View.GONE);
            no_text.setVisibility(View.VISIBLE);
            no_text.setText("No internet access");
        }
    }
    private void setAdapter(){
        // The adapter is built on the current shared list and loadMore flag, and this is run again
        // after a successful refresh so it is bound to the cleared list.
        adapter = new RajneetiFeedAdapter(getActivity(), Constants.english_feed_array, new HomeFragment.OnClickInterface() {
            @Override
            public void getCallBack(String action, int position) {
                // Actions are matched by exact text; any action other than Share, BookMark or
                // Comment opens the detail screen.
                if(action.contentEquals("Share")){
                    // The shared text joins the post title, its link and a fixed line inviting the
                    // reader to get the app.
                    String shareBody = Constants.english_feed_array.get(position).getFeedTittle()+" "+Constants.english_feed_array.get(position).getFeedlink()+
                            " \n\nFor more news, download app https://play.google.com/store/apps/details?id=com.dralera";
                    Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Subject Here");
                    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                    startActivity(Intent.createChooser(sharingIntent, "Share using"));
                }else if(action.contentEquals("BookMark")){
                    // The bookmark is a new model copied field by field, always with section
                    // false, even when the post is the lead item of page 1.
                    HomeFeedModel feed_model = new HomeFeedModel();
                    feed_model.setSection(false);
                    feed_model.setFeedlink(Constants.english_feed_array.get(position).getFeedlink());
                    feed_model.setFeedUrl(Constants.english_feed_array.get(position).getFeedUrl());
                    feed_model.setFeedtime(Constants.english_feed_array.get(position).getFeedtime());
                    feed_model.setFeedTittle(Constants.english_feed_array.get(position).getFeedTittle());
                    feed_model.setFeedDescription(Constants.english_feed_array.get(position).getFeedDescription());
                    feed_model.setFeedCategory(Constants.english_feed_array.get(position).getFeedCategory());
                    feed_model.setFeedId(Constants.english_feed_array.get(position).getFeedId());
                    Constants.bookmark_feed = new ArrayList<HomeFeedModel>();
                    // The saved list under the key "bookmarkfeed" is loaded; if it is null or
                    // empty a new list is started. Nothing checks for an existing entry, so
                    // bookmarking a post twice stores it twice.
                    Constants.bookmark_feed = Utils.loadFeed(getActivity(),"bookmarkfeed");
                    if(Constants.bookmark_feed != null && Constants.bookmark_feed.size() > 0){
                        Constants.bookmark_feed.add(feed_model);
                    }else{
                        Constants.bookmark_feed = new ArrayList<HomeFeedModel>();
                        Constants.bookmark_feed.add(feed_model);
                    }
                    Utils.storeFeed(getActivity(), Constants.bookmark_feed,"bookmarkfeed");
                    Toast.makeText(getActivity(), getResources().getString(R.string.bookmark_done), Toast.LENGTH_LONG).show();
                }else if(action.contentEquals("Comment")){
                    // Only the stored string "TRUE" counts as signed in; otherwise the sign-in
                    // screen opens with SPLASH false, and either screen gets the post id.
                    String authorized = Utils.getStoredString(getActivity(), "authentication");
                    Intent intent;
                    if(authorized != null && authorized.contentEquals("TRUE")){
                        intent = new Intent(getActivity(),CommentActivity.class);
                    }else{
                        intent = new Intent(getActivity(),SignInActivity.class);
                        intent.putExtra("SPLASH", false);
                    }
                    intent.putExtra("Post_Id", Constants.english_feed_array.get(position).getFeedId());
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(getActivity(),FeedDetailActivity.class);
                    intent.putExtra("ID", Constants.english_feed_array.get(position).getFeedId());
                    // The detail screen gets the id as an extra and the whole model through the
                    // shared selectedFeed field.
                    Constants.selectedFeed = Constants.english_feed_array.get(position);
                    startActivity(intent);
                }
            }
        }, new HomeFragment.OnLoadMoreInterface() {
            @Override
            public void getLoadMoreCallBack() {
                // The flag is cleared before the request is sent, so repeated end-of-list
                // callbacks start only one page request. It is set again only when a full page
                // arrives, or when a later page fails.
                if(loadMore){
                    loadMore = false;
                    loadMore();
                }
            }
        }, loadMore);
        mFeedRecyclerView.setAdapter(adapter);
    }
    private void setServiceResponse(){
        restAdapter = new RestAdapter.Builder().
                setEndpoint("https://newsfeed.example/wp-json/wp/v2").build();
        // A new RestAdapter and API proxy are built for every request.
        final Api city = restAdapter.create(Api.class);
        final int request = ++requests;
        // The first argument, 12, is the page size; an answer of exactly 12 posts is what turns
        // paging on below.
        city.getPostByCategory(Integer.toString(12),Integer.toString(pagenumb),Integer.toString(sort_id),new Callback<Response>() {
            @Override
            public void success(Response result, Response response) {
                if (request != requests) return;
                BufferedReader reader = null;
                // Body lines are joined with no separator; a read error is only printed, and the
                // partial text then fails JSON parsing and lands in the catch at the end.
                StringBuilder fullResponseBuilder = new StringBuilder();
                try {
                    reader = new BufferedReader(new InputStreamReader(result.getBody().in()));
                    String line;
                    try {
                        while ((line = reader.readLine()) != null) {
                            fullResponseBuilder.append(line);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                String returned = fullResponseBuilder.toString();
                // The first-load progress bar is hidden whether or not the body then parses.
                if(mainBar.getVisibility() == View.VISIBLE){
                    mainBar.setVisibility(View.GONE);
                }
                try {
                    JSONArray feed_response_array = new JSONArray(returned);
                    mSwipeRefreshLayout.setRefreshing(false);
                    if(no_text.getVisibility() == View.VISIBLE){
                        no_text.setVisibility(View.GONE);
                    }
                    if(mFeedRecyclerView.getVisibility() == View.GONE){
                        mFeedRecyclerView.setVisibility(View.VISIBLE);
                    }
                    // The list is cleared only now, not when the refresh starts, so the old items
                    // stay visible while the request is pending.
                    if(isRefreshing){
                        isRefreshing = false;
                        pagenumb = 1;
                        Constants.english_feed_array.clear();
                        setAdapter();
                    }
                    if(feed_response_array.length() > 0){
                        for(int i = 0; i <feed_response_array.length(); i++) {
                            HomeFeedModel feedpojo = new HomeFeedModel();
                            // Each array element is turned back into text and parsed again as a
                            // JSONObject.
                            String json = feed_response_array.get(i).toString();
                            JSONObject home_feed_object = new JSONObject(json);
                            String media_url = "";
                            String feedCategory = "";
                            boolean isSection;
                            // The first post of the first page comes from a different image field
                            // and is flagged as a section item. All later posts use "featuredimage".
                            if(i == 0 && pagenumb == 1){
                                JSONObject featured_image = home_feed_object.optJSONObject("featured_image");
                                media_url = featured_image != null ? featured_image.optString("source") : "";
                                isSection = true;
                            }else{
                                media_url = home_feed_object.optString("featuredimage");
                                isSection = false;
                            }
                            // A missing id reads as 0, so the item id becomes "0".
                            long id = home_feed_object.optLong("id");
                            // "guid" and "pwapp_terms" must be present. If one is missing, the
                            // catch below ends parsing. Posts already added stay in the list, but
                            // the adapter is not updated.
                            JSONObject guid = home_feed_object.optJSONObject("guid");
                            String feed_link_url = guid.optString("rendered");
                            String posted_on  = home_feed_object.optString("date_gmt");
                            String feed_title = home_feed_object.optString("pwapp_title");
                            String feed_description = home_feed_object.optString("pwapp_excerpt");
                            JSONObject pwapp_terms = home_feed_object.optJSONObject("pwapp_terms");
                            JSONArray categories = pwapp_terms.optJSONArray("category");
                            // Only the first category's name is kept; with no categories the label
                            // stays an empty string.
                            if(categories != null && categories.length() > 0){
                                if(categories.length() > 0){
                                    String singleCat = categories.get(0).toString();
                                    JSONObject categoryObject = new JSONObject(singleCat);
                                    feedCategory = categoryObject.optString("name");
                                }
                            }
                            feedpojo.setFeedId(String.valueOf(id));
                            feedpojo.setFeedlink(feed_link_url);
                            feedpojo.setFeedCategory(feedCategory);
                            feedpojo.setFeedDescription(feed_description);
                            feedpojo.setFeedTittle(feed_title);
                            feedpojo.setFeedtime(posted_on);
                            feedpojo.setFeedUrl(media_url);
                            feedpojo.setSection(isSection);
                            Constants.english_feed_array.add(feedpojo);
                        }
                    }
                    // For example, 12 posts on page 2 set loadMore, so the next end-of-list
                    // callback asks for page 3; 7 posts clear it and paging stops.
                    if(feed_response_array.length() == 12){
                        loadMore = true;
                    }else{
                        loadMore = false;
                    }
                    // The adapter always gets the whole shared list, not just the new page.
                    adapter.setFeedResponse(Constants.english_feed_array,loadMore);
                    // The empty message shows only when page 1 comes back empty; an empty later
                    // page leaves the shown items and just stops paging.
                    if(pagenumb == 1 && Constants.english_feed_array.size() == 0){
                        mFeedRecyclerView.setVisibility(View.GONE);
                        no_text.setVisibility(View.VISIBLE);
                        no_text.setText("There's no feed found related to this.");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            @Override
            public void failure(RetrofitError retrofitError) {
                // Answers to replaced requests are ignored here as in success.
                if (request != requests) return;
                Log.d("failure",""+retrofitError.toString());
                if(mainBar.getVisibility() == View.VISIBLE){
                    mainBar.setVisibility(View.GONE);
                }
                mSwipeRefreshLayout.setRefreshing(false);
                // A failed refresh leaves the old items in place and turns paging off.
                if(isRefreshing){
                    // pagenumb is back at 1 under the pages shown, so paging waits for a refresh
                    // that succeeds.
                    isRefreshing = false;
                    loadMore = false;
                }else if(pagenumb > 1){
                    // The failed page is asked for again when the end of the list shows.
                    pagenumb--;
                    loadMore = true;
                }
                // Pages already on screen stay; the error text only stands in for an empty list.
                if(Constants.english_feed_array.size() > 0){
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
        // Without a network nothing is sent and pagenumb is left as is; since the callback already
        // cleared loadMore, paging stays off until a refresh or category change succeeds.
        if (Utils.checkNetworkConnection(getActivity())) {
            pagenumb = pagenumb + 1;
            setServiceResponse();
        }
    }

    @Override
    public void onClick(View view) {
        // The header opens the sheet; a row sets the category pair and reloads from page 1.
        switch (view.getId()){
            case R.id.category_layout:
                showSortLayout();
                break;
            case R.id.news_layout:
                sort_id = 40;
                sort_order = "news";
                sortingEnglishLayout();
                break;
            case R.id.blog_layout:
                sort_id = 41;
                sort_order = "blog";
                sortingEnglishLayout();
                break;
        }
    }

    /**
     * The list is hidden and the progress bar shown until the new category's first answer arrives.
     */
    private void sortingEnglishLayout(){
        mFeedRecyclerView.setVisibility(View.GONE);
        mainBar.setVisibility(View.VISIBLE);
        if(no_text.getVisibility() == View.VISIBLE){
            no_text.setVisibility(View.GONE);
        }
        // A new list object replaces the shared one rather than clearing it; the adapter keeps the
        // old object until setFeedResponse hands it the new one.
        Constants.english_feed_array = new ArrayList<HomeFeedModel>();
        if (bottomSheet != null) {
            bottomSheet.dismiss();
        }
        // Paging is reset and turned off so the old category's end-of-list callbacks cannot ask
        // for its next page.
        pagenumb = 1;
        loadMore = false;
        setServiceResponse();
        // The header label follows sort_order; any other value leaves the label unchanged.
        if(sort_order.contentEquals("blog")){
            category_text.setText("Blog");
        }else if(sort_order.contentEquals("news")){
            category_text.setText("News");
        }
    }

    private void showSortLayout(){
        // The sheet is inflated anew each time it opens, with the current category's text drawn
        // red.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_english_category, null);
        RelativeLayout news_layout = view.findViewById(R.id.news_layout);
        RelativeLayout blog_layout = view.findViewById(R.id.blog_layout);
        Textview_Proximanova_Content news_text = view.findViewById(R.id.news_text);
        Textview_Proximanova_Content blog_text = view.findViewById(R.id.blog_text);
        if(sort_order.contentEquals("blog")){
            blog_text.setTextColor(getResources().getColor(R.color.red));
        }else{
            news_text.setTextColor(getResources().getColor(R.color.red));
        }
        BottomSheet.Builder builder = new BottomSheet.Builder(getActivity()).setView(view);
        // The sheet is kept in a field so that the row click, handled in onClick, can dismiss it.
        bottomSheet = builder.create();
        news_layout.setOnClickListener(this);
        blog_layout.setOnClickListener(this);
        bottomSheet.show();
    }
}
