/*
 * Shows a paged feed of posts in a swipe-to-refresh list. Opening the view, a pull-down and
 * reaching the end of the list each call setServiceResponse. That method asks the posts service
 * for one page, parses the JSON array into HomeFeedModel items and appends them to the static
 * Constants.photo_feed_array, which HomeFeedAdapter draws from. isRefreshing, loadMore and
 * pagenumb carry state from a request to its answer: a refresh clears the list only once its page
 * arrives, and a failed later page lowers pagenumb so it is asked for again. Taps on an item come
 * back through the adapter callback and share, bookmark, comment on or open the post's images.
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
import com.dralera.activity.GalleryActivity;
import com.dralera.activity.SignInActivity;
import com.dralera.adapter.HomeFeedAdapter;
import com.dralera.fonts.Textview_Proximanova_Content;
import com.dralera.helper.Constants;
import com.dralera.jobservice.Api;
import com.dralera.model.HomeFeedModel;
import com.dralera.model.ImagesOfFeed;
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

public class PhotoFragment extends Fragment
{
    private RecyclerView mFeedRecyclerView;
    /**
     * Rebuilt on each request in setServiceResponse; only the latest one is held here.
     */
    RestAdapter restAdapter;
    ProgressBar mainBar;
    HomeFeedAdapter adapter;
    Textview_Proximanova_Content no_text;
    /**
     * isRefreshing marks that the pending answer belongs to a pull-down and must replace the list.
     * loadMore says whether reaching the end may fetch the next page; it becomes true only after a
     * page of exactly 12 posts or after a failed later page.
     */
    private boolean isRefreshing = false,loadMore = false;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Page number sent with each request: set to 1 for the first load and for a refresh, raised by
     * one in loadMore and lowered again when that page fails.
     */
    private int pagenumb;
    /**
     * Counts the requests sent; an answer to one that a newer request (a refresh, a new view)
     * replaced is dropped.
     */
    private int requests;

    /**
     * The framework recreates fragments through this public no-argument constructor.
     */
    public PhotoFragment()
    {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        mFeedRecyclerView = view.findViewById(R.id.home_recycler);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mFeedRecyclerView.setLayoutManager(mLinearLayoutManager);

        // Reset here because the fragment instance can outlive its view, and a new view starts
        // from page 1 with an empty shared list.
        isRefreshing = false;
        loadMore = false;
        // This static list is shared: the adapter, the click callback and the parser all index
        // into it, so it must be replaced before setInitialValues builds the adapter.
        Constants.photo_feed_array = new ArrayList<>();
        no_text = view.findViewById(R.id.no_text);
        mainBar = view.findViewById(R.id.mainBar);
        mSwipeRefreshLayout = view.findViewById(R.id.home__swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.swipe_to_refresh);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // Offline, the spinner stops at once and nothing is sent. Online, the current
                // posts stay on screen until the new page 1 arrives; the success handler clears
                // the list only then.
                if (Utils.checkNetworkConnection(getActivity()))
                {
                    isRefreshing = true;
                    pagenumb = 1;
                    setServiceResponse();
                }
                else
                {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });
        setInitialValues();
        return view;
    }

    /**
     * Online, page 1 is requested and the adapter is attached over the empty list while the
     * progress bar shows; the answer arrives asynchronously, after adapter is set. Offline, only
     * the message shows and adapter stays null. A later pull-down sets isRefreshing, so its
     * success builds the adapter in the refresh branch.
     */
    private void setInitialValues()
    {
        if (Utils.checkNetworkConnection(getActivity()))
        {
            pagenumb = 1;
            setServiceResponse();
            setAdapter();
            mFeedRecyclerView.setVisibility(View.GONE);
            mainBar.setVisibility(View.VISIBLE);
            no_text.setVisibility(View.GONE);
        } else
        {
            mFeedRecyclerView.setVisibility(View.GONE);
            no_text.setVisibility(View.VISIBLE);
            no_text.setText("No internet access");
        }
    }

    /**
     * Builds a new adapter over the shared list and attaches it, at first load and after each
     * successful refresh. The adapter reports a tap as a type string plus a position in
     * Constants.photo_feed_array, and reports the end of the list through the load-more callback;
     * loadMore is passed in as its starting flag.
     */
    private void setAdapter()
    {
        adapter=new HomeFeedAdapter(getActivity(), Constants.photo_feed_array, new HomeFragment.OnClickInterface() {
            @Override
            public void getCallBack(String type, int position) {

                // Types are matched exactly against Share, BookMark and Comment; any other string
                // opens the gallery.
                if(type.contentEquals("Share")){

                    // The text sent is the title, a space, the post link, then a fixed promotion
                    // line.
                    String shareBody = Constants.photo_feed_array.get(position).getFeedTittle() + " " + Constants.photo_feed_array.get(position).getFeedlink() + " \n\nFor more news, download app https://play.google.com/store/apps/details?id=com.dralera";
                    Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    startActivity(Intent.createChooser(shareIntent, "Share using"));
                }
                else if(type.contentEquals("BookMark")){

                    // Only these fields are copied, not the image list, and the bookmark is always
                    // stored with the section flag off.
                    HomeFeedModel homeFeedModel=new HomeFeedModel();
                    homeFeedModel.setSection(false);
                    homeFeedModel.setFeedlink(Constants.photo_feed_array.get(position).getFeedlink());
                    homeFeedModel.setFeedUrl(Constants.photo_feed_array.get(position).getFeedUrl());
                    homeFeedModel.setFeedtime(Constants.photo_feed_array.get(position).getFeedtime());
                    homeFeedModel.setFeedTittle(Constants.photo_feed_array.get(position).getFeedTittle());
                    homeFeedModel.setFeedDescription(Constants.photo_feed_array.get(position).getFeedDescription());
                    homeFeedModel.setFeedCategory(Constants.photo_feed_array.get(position).getFeedCategory());
                    homeFeedModel.setFeedId(Constants.photo_feed_array.get(position).getFeedId());

                    Constants.bookmark_feed=new ArrayList<>();
                    // The list stored under bookmarkfeed is read, the post is appended and the
                    // whole list is written back. Each tap therefore adds an entry, even for a
                    // post saved before; a null or empty result starts a new list.
                    Constants.bookmark_feed= Utils.loadFeed(getActivity(),"bookmarkfeed");

                    if(Constants.bookmark_feed!=null && Constants.bookmark_feed.size()>0)
                        Constants.bookmark_feed.add(homeFeedModel);
                    else{
                        Constants.bookmark_feed=new ArrayList<>();
                        Constants.bookmark_feed.add(homeFeedModel);
                    }
                    Utils.storeFeed(getActivity(),Constants.bookmark_feed,"bookmarkfeed");
                    Toast.makeText(getActivity(),getResources().getString(R.string.bookmark_done),Toast.LENGTH_LONG).show();
                }
                else if(type.contentEquals("Comment")){

                    // Only the exact stored string TRUE counts as signed in. Null or any other
                    // value opens SignInActivity instead, and that activity also receives Post_Id.
                    String auth=Utils.getStoredString(getActivity(),"authentication");
                    Intent mIntent;

                    if(auth!=null && auth.contentEquals("TRUE")){
                        mIntent=new Intent(getActivity(), CommentActivity.class);
                    }
                    else{
                        mIntent = new Intent(getActivity(), SignInActivity.class);
                        mIntent.putExtra("SPLASH",false);
                    }
                    mIntent.putExtra("Post_Id",Constants.photo_feed_array.get(position).getFeedId());
                    startActivity(mIntent);
                }
                else {

                    // The gallery opens only for a post that parsed at least one image. The post
                    // is left in Constants.selectedFeed, and its id goes in the intent.
                    if(Constants.photo_feed_array.get(position).getImages()!=null && Constants.photo_feed_array.get(position).getImages().size()>0){
                        Intent mIntent = new Intent(getActivity(), GalleryActivity.class);
                        mIntent.putExtra("ID", Constants.photo_feed_array.get(position).getFeedId());
                        Constants.selectedFeed=Constants.photo_feed_array.get(position);
                        startActivity(mIntent);
                    }
                    else{
                        Toast.makeText(getActivity(),"No Images Found",Toast.LENGTH_LONG).show();
                    }
                }
            }
        }, new HomeFragment.OnLoadMoreInterface() {
            @Override
            public void getLoadMoreCallBack() {

                if (loadMore)
                {
                    // Cleared before requesting, so repeated scroll callbacks add no duplicate
                    // pages; the success path, or a failed later page, re-arms it.
                    loadMore = false;
                    loadMore();
                }

            }
        },loadMore);
        mFeedRecyclerView.setAdapter(adapter);
    }

    private void setServiceResponse()
    {
        // A new RestAdapter and service are built for every call, always against the same
        // endpoint.
        restAdapter = new RestAdapter.Builder().setEndpoint("https://news-site.example/wp-json/wp/v2").build();
        Api apiService = restAdapter.create(Api.class);
        // Each call takes the next sequence number, and both callbacks return early unless it is
        // still the latest. Example: the first load sends request 1, and a pull-down sends 2
        // before 1 answers; when 1 answers, 1 != 2, so it is ignored.
        final int request = ++requests;
        apiService.getPostByCategory(Integer.toString(12), Integer.toString(pagenumb),Integer.toString(43),new retrofit.Callback<Response>()
        {
            @Override
            public void success(Response response, Response response2)
            {
                if (request != requests) return;
                StringBuilder outputStrBuilder = new StringBuilder();
                try
                {
                    // The body is read line by line and joined with no separators. A read error is
                    // printed, and parsing goes on with whatever text was read.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(response.getBody().in()));
                    String line;
                    try
                    {
                        while ((line = reader.readLine()) != null)
                        {
                            outputStrBuilder.append(line);
                        }
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }

                String responseString = outputStrBuilder.toString();

                // The first-load progress bar goes away once any answer arrives, even one that
                // then fails to parse.
                if(mainBar.getVisibility()==View.VISIBLE){
                    mainBar.setVisibility(View.GONE);
                }

                try
                {

                    // A body that is not a JSON array throws here and jumps to the catch at the
                    // end. The refresh indicator, the visibility changes and the adapter update
                    // below are then all skipped.
                    JSONArray array=new JSONArray(responseString);
                    mSwipeRefreshLayout.setRefreshing(false);

                    if (no_text.getVisibility() == View.VISIBLE)
                        no_text.setVisibility(View.GONE);

                    if (mFeedRecyclerView.getVisibility() == View.GONE)
                        mFeedRecyclerView.setVisibility(View.VISIBLE);


                    // The old posts are cleared and a fresh adapter is built only after a new page
                    // 1 has parsed, so a refresh that fails keeps the previous list.
                    if (isRefreshing)
                    {
                        isRefreshing = false;
                        pagenumb=1;
                        Constants.photo_feed_array.clear();
                        setAdapter();
                    }

                    // Declared outside the loop and overwritten for each post.
                    String imageURL="",feedId="",feedTitle="",createdTime="",feedDescription="",feedLink="";
                    if(array.length() > 0 ){
                        for(int i=0;i<array.length();i++){

                            HomeFeedModel homeFeedModel=new HomeFeedModel();
                            JSONObject postObject = new JSONObject(array.get(i).toString());
                            String category="";
                            boolean isSectionAdd;

                            // Only the first post of page 1 is marked as a section; it takes its
                            // image from featured_image.source, or an empty string when that
                            // object is absent. Every other post reads the flat featuredimage
                            // field.
                            if(i==0 && pagenumb==1){
                                JSONObject imageObject=postObject.optJSONObject("featured_image");
                                imageURL=imageObject!=null ? imageObject.optString("source") : "";
                                isSectionAdd=true;
                            }
                            else {
                                imageURL=postObject.optString("featuredimage");
                                isSectionAdd=false;
                            }

                            // optLong gives 0 for a missing id, so such a post gets the id "0".
                            feedId=postObject.optLong("id")+"";

                            // Each post must carry guid and pwapp_terms objects. If one is absent,
                            // optJSONObject returns null and the next call throws. The catch below
                            // then ends parsing, and the posts already appended from this page
                            // stay.
                            JSONObject linkObject=postObject.optJSONObject("guid");
                            feedLink=linkObject.optString("rendered");

                            createdTime=postObject.optString("date_gmt");
                            feedTitle=postObject.optString("pwapp_title");
                            feedDescription=postObject.optString("pwapp_excerpt");

                            JSONObject termsObject = postObject.optJSONObject("pwapp_terms");
                            JSONArray catArray=termsObject.optJSONArray("category");
                            // Only the first category's name is used; a missing or empty list
                            // leaves the category empty.
                            if(catArray!=null && catArray.length()>0){
                                if(catArray.length()>0){
                                    JSONObject catObject=new JSONObject(catArray.get(0).toString());
                                    category=catObject.optString("name");
                                }
                            }

                            // Every src in androapp_image_list becomes one ImagesOfFeed, and the
                            // gallery tap works only when this leaves at least one.
                            JSONArray imageArray=postObject.optJSONArray("androapp_image_list");
                            if(imageArray!=null && imageArray.length()>0){
                                for(int j = 0; j<imageArray.length(); j++){

                                    JSONObject imageItem = new JSONObject(imageArray.get(j).toString());
                                    String imagePath=imageItem.optString("src");
                                    ImagesOfFeed imagesOfFeed=new ImagesOfFeed(imagePath);
                                    homeFeedModel.getImages().add(imagesOfFeed);
                                }
                            }

                            homeFeedModel.setFeedId(String.valueOf(feedId));
                            homeFeedModel.setFeedlink(feedLink);
                            homeFeedModel.setFeedCategory(category);
                            homeFeedModel.setFeedDescription(feedDescription);
                            homeFeedModel.setFeedTittle(feedTitle);
                            homeFeedModel.setFeedtime(createdTime);
                            homeFeedModel.setFeedUrl(imageURL);
                            homeFeedModel.setSection(isSectionAdd);
                            // Appended to the shared list in response order, after any earlier
                            // pages.
                            Constants.photo_feed_array.add(homeFeedModel);
                        }
                    }

                    // a full page means more posts may follow
                    if (array.length() == 12)
                        loadMore = true;
                    else
                        loadMore = false;
                    // The adapter gets the same shared list and the new flag. Fewer than 12 posts,
                    // including none, leaves paging off until a later full page.
                    adapter.setFeedResponse(Constants.photo_feed_array, loadMore);

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error)
            {
                // Answers to replaced requests are dropped here too, so they neither touch the
                // views nor change the paging state.
                if (request != requests) return;
                Log.d("failure", "" + error.toString());

                if(mainBar.getVisibility()==View.VISIBLE){
                    mainBar.setVisibility(View.GONE);
                }

                mSwipeRefreshLayout.setRefreshing(false);
                // Example: pages 1 and 2 are shown and page 3 fails with no refresh pending.
                // pagenumb goes from 3 to 2 and loadMore becomes true, so the next end-of-list
                // callback clears it and asks for page 3 again. A failed page 1 leaves pagenumb at
                // 1 and loadMore unchanged.
                if (isRefreshing)
                {
                    // pagenumb is back at 1 under the pages shown, so paging waits for a refresh
                    // that succeeds.
                    isRefreshing = false;
                    loadMore = false;
                }
                else if (pagenumb > 1)
                {
                    // The failed page is asked for again when the end of the list shows.
                    pagenumb--;
                    loadMore = true;
                }
                // Posts already on screen stay; the error text only stands in for an empty list.
                if (Constants.photo_feed_array.size() > 0)
                {
                    Toast.makeText(getActivity(), "Bad Network Connection", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The list gives way to the error message only when no posts are held.
                mFeedRecyclerView.setVisibility(View.GONE);
                no_text.setVisibility(View.VISIBLE);
                no_text.setText("Bad Network Connection");
            }
        });
    }

    /**
     * Reached only from the adapter's load-more callback, after loadMore has been cleared.
     */
    private void loadMore()
    {
        // Offline, nothing is sent and loadMore stays cleared, so paging resumes only once a
        // refresh returns a full page.
        if (Utils.checkNetworkConnection(getActivity()))
        {
            // A failed page rolls it back.
            pagenumb++;
            setServiceResponse();
        }
    }
}
