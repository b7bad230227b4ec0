/*
 * Shows the newest post from one of three period categories, whose ids arrive as Intent extras;
 * the weekly one loads first. onCreate binds the views and calls hitService. The hitService
 * callback parses the first element of the returned JSON array into the shared fields (title,
 * description, date_gmt, image_url, feed_link), and setDataToLayout renders them. Picking a period
 * in the bottom sheet sets sort_order and selected_id, and sortingRashifal then resets the views
 * and fetches again. Sharing reads the same fields, and the requests counter keeps answers from
 * older requests away from the views.
 */
package com.dralera.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dralera.R;
import com.dralera.fonts.Textview_Proximanova_Content;
import com.dralera.fonts.Textview_Proximanova_Heading;
import com.dralera.jobservice.Api;
import com.dralera.utils.Utils;
import com.kennyc.bottomsheet.BottomSheet;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RashifalActivity extends AppCompatActivity implements View.OnClickListener
{
    ScrollView scrollView1;
    WebView description_webView1;
    ProgressBar progressBar, mainBar;
    ImageView image;
    RelativeLayout image_layout, mainRelative;
    Textview_Proximanova_Heading category_text, txt_heading;
    Textview_Proximanova_Content txt_time, txt_description, no_text;
    BottomSheet bottomSheet;

    /**
     * Filled by the last successful response and read by setDataToLayout and openShareScreen. The
     * three ids come from Intent extras and are null when an extra is absent.
     */
    String date_gmt="", title="", description="", category_name="", image_url="", feed_link="", weekly_id="", mnthly_id="", yearly_id="";
    /**
     * Label shown in category_text; showSortLayout also compares it to decide which row to
     * highlight.
     */
    String sort_order="साप्ताहिक";
    /**
     * Category id sent by hitService; onClick switches it among weekly_id, mnthly_id and
     * yearly_id.
     */
    String selected_id="";
    // Counts the requests sent, so that an answer overtaken by a later period choice is dropped.
    int requests;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rashifal);

        String heading_name=getIntent().getStringExtra("name");
        weekly_id=getIntent().getStringExtra("weekly_category");
        mnthly_id=getIntent().getStringExtra("monthly_category");
        yearly_id=getIntent().getStringExtra("yearly_category");

        // Without a non-empty "name" extra the activity finishes at once, before any view is bound
        // or request sent.
        if (heading_name!=null && heading_name.length()>0)
        {
            Toolbar toolbar=findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

            RelativeLayout delete_icon=findViewById(R.id.deleteIcon);
            delete_icon.setOnClickListener(this);

            RelativeLayout category_layout=findViewById(R.id.category_layout);
            category_layout.setOnClickListener(this);

            Textview_Proximanova_Content title=findViewById(R.id.title);
            title.setText(heading_name);

            // Every launch starts on the weekly period, so sort_order and selected_id must match.
            sort_order="साप्ताहिक";
            selected_id=weekly_id;

            scrollView1 = findViewById(R.id.scrollView1);
            progressBar = findViewById(R.id.progressBar1);
            image = findViewById(R.id.image);
            category_text = findViewById(R.id.category_text);
            txt_heading = findViewById(R.id.txt_heading);
            txt_time = findViewById(R.id.txt_time);
            txt_description = findViewById(R.id.txt_description);
            description_webView1 = findViewById(R.id.description_webView1);
            no_text = findViewById(R.id.no_text);
            mainRelative = findViewById(R.id.mainRelative);
            image_layout = findViewById(R.id.image_layout);
            mainBar = findViewById(R.id.mainBar);

            ImageView img_share = findViewById(R.id.img_share);
            img_share.setOnClickListener(this);


            // Content stays hidden behind the loading bar until a callback answers.
            mainRelative.setVisibility(View.GONE);
            mainBar.setVisibility(View.VISIBLE);

            // With no weekly id no request is sent, so the loading bar stays visible and nothing
            // else is shown.
            if (selected_id!=null && selected_id.length()>0)
            {
                hitService();
            }
        }
        else
        {
            finish();
        }
    }

    private void hitService()
    {

        // A fresh adapter and Api proxy are built on every call; the callback runs on the main
        // thread, so it may touch views directly.
        RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint("https://news-portal.example/wp-json/wp/v2").build();
        Api myInterface = restAdapter.create(Api.class);

        Log.d("selected_id", "_"+selected_id);
        // Each call stores its own number. For example, the weekly load gets 1; if monthly is
        // picked before it answers, that call gets 2, and the late answer for 1 is ignored because
        // 1 != 2.
        final int request = ++requests;

        myInterface.getPostByCategory(Integer.toString(1), Integer.toString(1), selected_id, new Callback<Response>() {

            @Override
            public void success(Response response, Response response2) {
                if (request != requests) return;

                // The body is joined line by line without line breaks, which JSON does not need;
                // read errors are only logged, so whatever was read is still parsed.
                StringBuilder sb = new StringBuilder();
                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(response.getBody().in()));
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
                String finlresult = sb.toString();

                Log.d("finlresult", "_"+finlresult);

                // The loading bar goes away on every path, whether or not posts are found.
                if (mainBar.getVisibility()==View.VISIBLE)
                {
                    mainBar.setVisibility(View.GONE);
                }

                try {

                    JSONArray array = new JSONArray(finlresult);

                    // Only the first post is shown. On an empty array, mainRelative keeps the
                    // hidden state set before the request and only the message appears.
                    if (array.length() > 0) {

                        if (no_text.getVisibility()==View.VISIBLE)
                        {
                            no_text.setVisibility(View.GONE);
                        }
                        if (mainRelative.getVisibility()==View.GONE)
                        {
                            mainRelative.setVisibility(View.VISIBLE);
                        }

                        String content = array.get(0).toString();
                        JSONObject jsobj = new JSONObject(content);

                        // Cleared first so the previous period's image is not kept when the new
                        // post has no featured_image.
                        image_url = "";

                        JSONObject featured_image = jsobj.optJSONObject("featured_image");
                        if (featured_image!=null && featured_image.length()>0)
                        {
                            image_url = featured_image.optString("source");
                        }
                        date_gmt = jsobj.optString("date_gmt");
                        // The GMT timestamp becomes relative text through
                        // Utils.getDateDaysDifference. If parsing fails, the raw date string is
                        // kept and displayed instead.
                        try
                        {
                            SimpleDateFormat sourceDt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                            sourceDt.setTimeZone(TimeZone.getTimeZone("GMT"));
                            Date d = sourceDt.parse(date_gmt);
                            date_gmt = Utils.getDateDaysDifference(RashifalActivity.this, d);
                        } catch (IndexOutOfBoundsException e) {
                            e.printStackTrace();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        // optString returns "" for a missing key, so absent fields render as empty
                        // text rather than failing.
                        title= jsobj.optString("pwapp_title");
                        description= jsobj.optString("pwapp_post_content");

                        JSONObject guid = jsobj.optJSONObject("guid");
                        // The guid's rendered value is the link that openShareScreen puts in the
                        // shared message.
                        feed_link = guid.optString("rendered");

                        setDataToLayout();

                    }
                    else
                    {
                        no_text.setVisibility(View.VISIBLE);
                        no_text.setText("There's no rashifal found related to this.");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // Any parsing error, including an empty body that JSONArray rejects, goes
                    // through the same failure path; the request guard there still passes because
                    // the number has not changed.
                    failure(RetrofitError.unexpectedError(response.getUrl(), e));
                }

            }

            @Override
            public void failure(RetrofitError error) {
                if (request != requests) return;
                Log.d("failure", ""+error.toString());

                if (mainBar.getVisibility()==View.VISIBLE)
                {
                    mainBar.setVisibility(View.GONE);
                }

                // Content is hidden even if an earlier period was showing, so old text never sits
                // beside the error.
                mainRelative.setVisibility(View.GONE);
                no_text.setVisibility(View.VISIBLE);
                no_text.setText("Bad Network Connection");

            }
        });
    }

    private void setDataToLayout()
    {
        // API 24 and later need the flag overload; older versions only have the single-argument
        // form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            txt_heading.setText(Html.fromHtml(title, Html.FROM_HTML_MODE_COMPACT));
        }
        else
        {
            txt_heading.setText(Html.fromHtml(title));
        }

        description_webView1.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        description_webView1.getSettings().setJavaScriptEnabled(true);
        description_webView1.getSettings().setDefaultTextEncodingName("utf-8");
        // Given with a base URL, the HTML is taken as it is, so a '#' or '%' in it is not read as
        // URL encoding.
        description_webView1.loadDataWithBaseURL(null, description, "text/html", "UTF-8", null);
        // The suffix is added to whatever date text was set, relative or raw.
        txt_time.setText(date_gmt+" IST");

        if (image_url!=null && image_url.length()>0)
        {
            image_layout.setVisibility(View.VISIBLE);
            // progressBar is the bar inside the image area, separate from mainBar, which covers
            // the whole screen.
            Utils.getImageBitmap(RashifalActivity.this, image_url, image, progressBar);
        }
        else {
            image_layout.setVisibility(View.GONE);
        }
    }

    private void openShareScreen()
    {
        // Built from the fields of the last load; before any load succeeds, title and feed_link
        // are still empty.
        String message = title + "\n" +
                "For more detail click at below link:"+"\n"+
                feed_link+"\n"+
                "For latest news in Hindi download Hindi Khabar app:"+"\n"+
                "https://play.google.com/store/apps/details?id=com.dralera";
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Subject Here");
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, message);
        startActivity(Intent.createChooser(sharingIntent, "Share using"));
    }

    private void showSortLayout()
    {
        // A new view and sheet are made on each open; the field keeps the latest sheet so
        // sortingRashifal can dismiss it.
        View view = LayoutInflater.from(this).inflate(R.layout.view_rashifal_category, null);

        RelativeLayout weekly_layout=view.findViewById(R.id.weekly_layout);
        RelativeLayout monthly_layout=view.findViewById(R.id.monthly_layout);
        RelativeLayout yearly_layout=view.findViewById(R.id.yearly_layout);

        Textview_Proximanova_Content weekly_text=view.findViewById(R.id.weekly_text);
        Textview_Proximanova_Content monthly_text=view.findViewById(R.id.monthly_text);
        Textview_Proximanova_Content yearly_text=view.findViewById(R.id.yearly_text);

        // Highlight the currently selected period
        if (sort_order.contentEquals("वार्षिक"))
        {
            yearly_text.setTextColor(getResources().getColor(R.color.red));
        }
        else if (sort_order.contentEquals("मासिक"))
        {
            monthly_text.setTextColor(getResources().getColor(R.color.red));
        }
        else
        {
            // The weekly row is also the fallback for any label other than the yearly and monthly
            // ones.
            weekly_text.setTextColor(getResources().getColor(R.color.red));
        }

        bottomSheet=new BottomSheet.Builder(this).setView(view).create();

        // Row taps come back to this activity's onClick, which tells them apart by view id.
        weekly_layout.setOnClickListener(this);
        monthly_layout.setOnClickListener(this);
        yearly_layout.setOnClickListener(this);

        bottomSheet.show();

    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.deleteIcon:
                finish();
                break;

            case R.id.img_share:
                openShareScreen();
                break;

            case R.id.category_layout:
                showSortLayout();
                break;

            // Each period case sets the label and id together, then reloads; the two must change
            // before sortingRashifal reads them.
            case R.id.weekly_layout:
                sort_order="साप्ताहिक";
                selected_id=weekly_id;
                sortingRashifal();
                break;

            case R.id.monthly_layout:
                sort_order="मासिक";
                selected_id=mnthly_id;
                sortingRashifal();
                break;

            case R.id.yearly_layout:
                sort_order="वार्षिक";
                selected_id=yearly_id;
                sortingRashifal();
                break;
        }
    }

    private void sortingRashifal()
    {
        if (bottomSheet!=null)
        {
            bottomSheet.dismiss();
        }

        // Resets the screen to its loading state before fetching, so old content and any "not
        // found" message never show during the new request.
        category_text.setText(sort_order);
        mainRelative.setVisibility(View.GONE);

        if (no_text.getVisibility()==View.VISIBLE)
        {
            no_text.setVisibility(View.GONE);
        }

        mainBar.setVisibility(View.VISIBLE);
        hitService();
    }

}
