/*
 * Lists the comments of one post and lets the signed-in user add one. onCreate reads the post id,
 * resets the shared Constants.comments_feed list and, when the id is present, setInitialValues
 * requests the comments and builds an adapter over that same list. Fetched comments, and each
 * comment sent through addCommentToPost, are appended to that list and pushed to the adapter. The
 * stored username and profile image decide how the user's own comments are drawn.
 */
package com.dralera.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dralera.R;
import com.dralera.adapter.FeedCommentAdapter;
import com.dralera.fonts.Textview_Proximanova_Content;
import com.dralera.helper.Constants;
import com.dralera.helper.CustomDialogs;
import com.dralera.helper.CustomProgressDialog;
import com.dralera.jobservice.Api;
import com.dralera.model.CommentModel;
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

public class CommentActivity extends AppCompatActivity implements View.OnClickListener {
    EditText CHAT_message;
    Textview_Proximanova_Content chat_submit_btn;
    FeedCommentAdapter adapter;
    private CustomProgressDialog mProgressDialog;
    private RecyclerView mCommentRecyclerView;
    /**
     * The post whose comments are loaded and to which new ones are sent; a missing or empty value
     * closes the screen at once.
     */
    String post_id="";
    /**
     * Read once in onCreate from stored values; used to draw the user's own comments and to fill
     * new ones.
     */
    String imageUrl = "", userName = "";
    ProgressBar mainBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        post_id = getIntent().getStringExtra("Post_Id");
        setSupportActionBar(findViewById(R.id.toolbar));
        imageUrl = Utils.getStoredString(CommentActivity.this, "userimage");
        userName = Utils.getStoredString(CommentActivity.this, "username");
        CHAT_message = findViewById(R.id.CHAT_message);
        chat_submit_btn = findViewById(R.id.chat_submit_btn);
        // The comment list lives in a shared static field; a new empty list here keeps an earlier
        // screen's comments out of this one.
        Constants.comments_feed = new ArrayList<CommentModel>();
        mainBar = findViewById(R.id.mainBar);
        mCommentRecyclerView = findViewById(R.id.comment_recycler);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        mCommentRecyclerView.setLayoutManager(mLayoutManager);
        chat_submit_btn.setOnClickListener(this);
        RelativeLayout deleteButton = findViewById(R.id.deleteIcon);
        deleteButton.setOnClickListener(this);
        if (post_id!=null && post_id.length()>0) {
            setInitialValues();
        }else{
            // finish only schedules the close; onCreate still returns normally without loading
            // anything.
            finish();
        }


    }

    private void setInitialValues() {
        // Offline, the list stays hidden and no message or retry is offered.
        if (Utils.checkNetworkConnection(this)) {
            // The callback arrives later on the main thread, so the adapter set next is in place
            // before success uses it.
            setServiceResponse();
            setAdapter();
            mCommentRecyclerView.setVisibility(View.GONE);
            mainBar.setVisibility(View.VISIBLE);
        } else {
            mCommentRecyclerView.setVisibility(View.GONE);
        }
    }
    private void setAdapter() {

        // The adapter is given the shared list itself, which the callbacks later extend before
        // calling setFeedResponse.
        adapter = new FeedCommentAdapter(this,
                Constants.comments_feed);
        mCommentRecyclerView.setAdapter(adapter);

    }
    private void setServiceResponse() {
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint("https://news-portal.example/wp-json/wp/v2")
                .build();
        Api apiService = restAdapter.create(Api.class);
        // One request without a page number; every comment in the answer is shown.
        apiService.getPostComment(post_id, new Callback<Response>() {
            @Override
            public void success(Response result, Response response) {
                BufferedReader reader = null;
                StringBuilder sb = new StringBuilder();
                try {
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
                Log.d("finlresult", "" + finalResult);
                // A screen recreated meanwhile has loaded the comments itself into the shared list.
                if (isDestroyed()) return;
                if (mainBar.getVisibility() == View.VISIBLE) {
                    mainBar.setVisibility(View.GONE);
                }
                try {
                    JSONArray mainArray = new JSONArray(finalResult);
                    if (mCommentRecyclerView.getVisibility() == View.GONE) {
                        mCommentRecyclerView.setVisibility(View.VISIBLE);
                    }
                    if (mainArray.length() > 0) {


                        for (int i = 0; i < mainArray.length(); i++) {
                            CommentModel mainObject = new CommentModel();

                            // There is no per-item catch: an element that fails here ends the
                            // loop, keeps the comments added so far and jumps to the outer catch,
                            // which skips the adapter update.
                            JSONObject parentSubObject = new JSONObject(mainArray.get(i).toString());
                            String feedavtar = "";
                            JSONObject parentAvtar_Obj = parentSubObject.optJSONObject("author_avatar_urls");

                            if (parentAvtar_Obj != null) {
                                // Only the 48 entry of the avatar map is used; a missing map or
                                // entry leaves the avatar empty.
                                feedavtar = parentAvtar_Obj.optString("48");
                            }
                            String g_date = parentSubObject.optString("date_gmt");
                            String author_name = parentSubObject.optString("androapp_author_name");
                            String content = parentSubObject.optString("androapp_content");
                            mainObject.setFeedDescription(content);
                            mainObject.setFeedTittle(author_name);
                            mainObject.setFeedtime(g_date);
                            // The signed-in user's own comments use the stored profile image
                            if (author_name!=null && author_name.length()>0 &&
                                    author_name.contentEquals(userName)
                                    && imageUrl!=null && imageUrl.length()>0){
                                mainObject.setFeedUrl(imageUrl);
                            }else if (feedavtar!=null && feedavtar.length()>0){
                                mainObject.setFeedUrl(feedavtar);
                            }else{
                                mainObject.setFeedUrl("");
                            }
                            Constants.comments_feed.add(mainObject);
                        }
                        adapter.setFeedResponse(Constants.comments_feed);
                    }else{
                        Toast.makeText(CommentActivity.this,"No comment found. Be the first one to write.",Toast.LENGTH_LONG).show();

                    }
                    adapter.setFeedResponse(Constants.comments_feed);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Log.d("failure", "" + error.toString());
                if (mainBar.getVisibility() == View.VISIBLE) {
                    mainBar.setVisibility(View.GONE);
                }
                // On failure the list is hidden and no message is shown; the comment box stays
                // usable.
                mCommentRecyclerView.setVisibility(View.GONE);
            }
        });
    }

    private void addCommentToPost(String message) {
        showProgressDialog();
        final String user_name = userName;
        final String user_comment = message;
        // The box is cleared before the request is sent, so on failure the typed text is not
        // restored.
        CHAT_message.setText("");
        // The stored email is sent as the user id, next to the stored username as the author name.
        String user_id = Utils.getStoredString(CommentActivity.this, "useremail");
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint("https://news-portal.example/wp-json/wp/v2")
                .build();
        Api apiService = restAdapter.create(Api.class);
        apiService.getAddPostComment(post_id, user_id, user_name, user_comment, new Callback<Response>() {
            @Override
            public void success(Response result, Response response) {
                BufferedReader reader = null;
                StringBuilder sb = new StringBuilder();
                try {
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
                Log.d("Response", "_" + finalResult);
                // The wait dialog is closed before the isDestroyed check, so it is closed even
                // when the screen is gone.
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                if (isDestroyed()) return;
                // The server's reply is only logged; the new entry is built from what was sent,
                // with an empty time and the stored profile image if there is one.
                CommentModel mainObject = new CommentModel();
                mainObject.setFeedDescription(user_comment);
                mainObject.setFeedTittle(user_name);
                mainObject.setFeedtime("");
                if (imageUrl != null && imageUrl.length() > 0) {
                    mainObject.setFeedUrl(imageUrl);
                } else {
                    mainObject.setFeedUrl("");
                }
                Constants.comments_feed.add(mainObject);
                adapter.setFeedResponse(Constants.comments_feed);
            }

            @Override
            public void failure(RetrofitError error) {
                Log.d("failure", "" + error.getLocalizedMessage());
                // The raw error text is shown in a warning dialog, and nothing is added to the
                // list.
                CustomDialogs.showWarningDialog(CommentActivity.this, error.toString(),
                        getResources().getString(R.string.ok), true).show();
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }
        });
    }

    private void showProgressDialog() {
        // Any dialog still open is closed first, because mProgressDialog keeps only the newest
        // one.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = new CustomProgressDialog(this);
        mProgressDialog.setMessage(getResources().getString(R.string.wait));
        // Not cancelable, so the user waits for the answer, and either callback dismisses it.
        mProgressDialog.setCancelable(false);
        // No dialog is shown on a screen that is already finishing.
        if (!isFinishing()) {
            mProgressDialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.deleteIcon: {
                finish();
            }
            break;
            case R.id.chat_submit_btn: {
                // Only non-empty text is sent; text made of spaces alone still counts.
                if (CHAT_message.getText().toString().length() > 0) {
                    addCommentToPost(CHAT_message.getText().toString());

                }
            }
            break;
        }
    }
}
