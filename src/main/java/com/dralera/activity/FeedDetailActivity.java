/*
 * Fetches one post by id over Retrofit, turns the JSON reply into a HomeFeedModel kept in
 * feed_model, and fills the heading, category, time, web view and image from it. onCreate gets the
 * id from getPostId, which a subclass can override, wires the buttons, hides the content behind
 * mainBar and starts hitService. The callback either parses the reply and calls setDataToLayout,
 * or shows a network message. Share and bookmark read feed_model, so onClick ignores them until
 * the reply has been parsed.
 */
package com.dralera.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dralera.R;
import com.dralera.fonts.Textview_Proximanova_Content;
import com.dralera.fonts.Textview_Proximanova_Heading;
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

/**
 * Shows one post, fetched by the id in the "ID" extra, the way RashifalActivity shows a post:
 * title, category, time, image and content. Share, bookmark (hidden when "DisableBookMark" is
 * true) and close.
 */
public class FeedDetailActivity extends AppCompatActivity implements View.OnClickListener {

    WebView description_webView1;
    /**
     * progressBar covers only the post image while it loads; mainBar covers the whole screen until
     * the reply or the failure arrives.
     */
    ProgressBar progressBar, mainBar;
    ImageView image;
    /**
     * mainRelative holds all of the post content and stays hidden until setDataToLayout;
     * image_layout is hidden when the post has no image.
     */
    View image_layout, mainRelative;
    Textview_Proximanova_Heading txt_heading;
    /**
     * no_text is shown only by the failure branch.
     */
    Textview_Proximanova_Content category_text, txt_time, no_text;
    // The loaded post; share and bookmark read it after the callback returns.
    HomeFeedModel feed_model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_detail);
        // The id goes through an overridable method, so a subclass can read it from a different
        // extra without changing onCreate.
        String post_id = getPostId();
        if (post_id == null || post_id.length() == 0) {
            // finish only schedules the close, so the return keeps onCreate from wiring views and
            // sending a request for a missing id.
            finish();
            return;
        }
        findViewById(R.id.deleteIcon).setOnClickListener(this);
        findViewById(R.id.img_share).setOnClickListener(this);
        ImageView img_bookmark = findViewById(R.id.img_bookmark);
        img_bookmark.setOnClickListener(this);
        // The extra defaults to false, so the bookmark button shows unless a caller asks to hide
        // it.
        if (getIntent().getBooleanExtra("DisableBookMark", false)) {
            img_bookmark.setVisibility(View.GONE);
        }
        progressBar = findViewById(R.id.progressBar1);
        image = findViewById(R.id.image);
        category_text = findViewById(R.id.category_text);
        txt_heading = findViewById(R.id.txt_heading);
        txt_time = findViewById(R.id.txt_time);
        description_webView1 = findViewById(R.id.description_webView1);
        no_text = findViewById(R.id.no_text);
        mainRelative = findViewById(R.id.mainRelative);
        image_layout = findViewById(R.id.image_layout);
        mainBar = findViewById(R.id.mainBar);
        // Content is hidden and the full-screen bar shown until hitService's callback decides what
        // to display.
        mainRelative.setVisibility(View.GONE);
        mainBar.setVisibility(View.VISIBLE);
        hitService(post_id);
    }

    /**
     * The id of the post to show; NotificationDetailActivity reads it from another extra.
     */
    protected String getPostId() {
        return getIntent().getStringExtra("ID");
    }

    private void hitService(String post_id) {
        // A new adapter is built on every call, and the Api interface's getPostById path is
        // resolved against this endpoint.
        RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint("https://news-portal.example/wp-json/wp/v2").build();
        Api myInterface = restAdapter.create(Api.class);
        // Asking for the raw Response means the body is read and parsed by hand below. Retrofit 1
        // delivers callbacks on the Android main thread, so both branches touch views directly.
        myInterface.getPostById(post_id, new Callback<Response>() {
            @Override
            public void success(Response response, Response response2) {
                StringBuilder sb = new StringBuilder();
                try {
                    // readLine drops line breaks, so the lines are joined with none; JSON stays
                    // valid because raw breaks can only be whitespace between tokens.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(response.getBody().in()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The bar is hidden before parsing, so it goes away even when parsing throws; in
                // that case the content also stays hidden.
                mainBar.setVisibility(View.GONE);
                try {
                    // Any exception from here on, such as a body that is not a JSON object, is
                    // caught below and only printed.
                    JSONObject jsobj = new JSONObject(sb.toString());
                    feed_model = new HomeFeedModel();
                    feed_model.setSection(false);
                    // optLong gives 0 when "id" is missing, so such a post gets the id "0".
                    feed_model.setFeedId(String.valueOf(jsobj.optLong("id")));
                    feed_model.setFeedlink(jsobj.optJSONObject("guid").optString("rendered"));
                    feed_model.setFeedtime(jsobj.optString("date_gmt"));
                    feed_model.setFeedTittle(jsobj.optString("pwapp_title"));
                    feed_model.setFeedDescription(jsobj.optString("pwapp_excerpt"));
                    // An empty url means "no image": optString returns "" for a missing key, so
                    // getFeedUrl is never null and setDataToLayout can test its length.
                    String image_url = "";
                    JSONObject featured_image = jsobj.optJSONObject("featured_image");
                    if (featured_image != null) {
                        image_url = featured_image.optString("source");
                    }
                    feed_model.setFeedUrl(image_url);
                    String category_name = "";
                    JSONObject pwapp_terms = jsobj.optJSONObject("pwapp_terms");
                    JSONArray category_array = pwapp_terms == null ? null : pwapp_terms.optJSONArray("category");
                    // Only the first category's name is kept, as in the feeds.
                    if (category_array != null && category_array.length() > 0) {
                        category_name = category_array.getJSONObject(0).optString("name");
                    }
                    feed_model.setFeedCategory(category_name);
                    // The full HTML content is passed straight to the layout and not kept in the
                    // model; share and bookmark use only the model fields.
                    setDataToLayout(jsobj.optString("pwapp_post_content"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // A failure hides both the bar and the content and leaves feed_model null, so
                // share and bookmark stay inert.
                Log.d("failure", "" + error.toString());
                mainBar.setVisibility(View.GONE);
                mainRelative.setVisibility(View.GONE);
                no_text.setVisibility(View.VISIBLE);
                no_text.setText("Bad Network Connection");
            }
        });
    }

    /**
     * Called only after feed_model has been filled, so every getter below reads the parsed post.
     */
    private void setDataToLayout(String description) {
        mainRelative.setVisibility(View.VISIBLE);
        // The flag form of fromHtml exists only from API 24.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            txt_heading.setText(Html.fromHtml(feed_model.getFeedTittle(), Html.FROM_HTML_MODE_COMPACT));
        } else {
            txt_heading.setText(Html.fromHtml(feed_model.getFeedTittle()));
        }
        category_text.setText(feed_model.getFeedCategory());
        // Utils turns the GMT date string into a relative time for this context, and " IST" is
        // appended to it.
        txt_time.setText(Utils.getDateDaysDifference(this, feed_model.getFeedtime()) + " IST");
        description_webView1.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        description_webView1.getSettings().setJavaScriptEnabled(true);
        description_webView1.getSettings().setDefaultTextEncodingName("utf-8");
        // A null base URL loads the HTML string directly as the page. The settings above must be
        // applied before this load to affect it.
        description_webView1.loadDataWithBaseURL(null, description, "text/html", "UTF-8", null);
        if (feed_model.getFeedUrl().length() > 0) {
            // Utils loads the image into the view and is handed progressBar to manage.
            Utils.getImageBitmap(this, feed_model.getFeedUrl(), image, progressBar);
        } else {
            image_layout.setVisibility(View.GONE);
        }
    }

    private void openShareScreen() {
        // The shared text is the title, the post link and the store link, one per line.
        String message = feed_model.getFeedTittle() + "\n" +
                "For more detail click at below link:" + "\n" +
                feed_model.getFeedlink() + "\n" +
                "For latest news in Hindi download our app:" + "\n" +
                "https://play.google.com/store/apps/details?id=com.dralera";
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, message);
        // The chooser lets the user pick the target app each time.
        startActivity(Intent.createChooser(sharingIntent, "Share using"));
    }

    private void bookmarkFeed() {
        // Appended to the stored list as the feeds do, with no duplicate check.
        Constants.bookmark_feed = Utils.loadFeed(this, "bookmarkfeed");
        // loadFeed can return null when nothing has been stored under the key yet.
        if (Constants.bookmark_feed == null) {
            Constants.bookmark_feed = new ArrayList<>();
        }
        Constants.bookmark_feed.add(feed_model);
        // The whole list is written back under the same key, replacing what was stored there.
        Utils.storeFeed(this, Constants.bookmark_feed, "bookmarkfeed");
        Toast.makeText(this, getResources().getString(R.string.bookmark_done), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.deleteIcon) {
            // Close works even before the post has loaded, because it is tested before the null
            // check.
            finish();
        } else if (feed_model == null) {
            // Share and bookmark wait until the post has loaded.
            return;
        } else if (id == R.id.img_share) {
            openShareScreen();
        } else if (id == R.id.img_bookmark) {
            bookmarkFeed();
        }
    }
}
