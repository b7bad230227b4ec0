/*
 * Shows the notification items stored on the device under the key "notificationfeed", holding them
 * in the shared static list Constants.notification_feed. onCreate wires the views and calls
 * setInitialValues, which loads the list and chooses between the list view and the empty message.
 * Each removal or clear-all writes the list back with Utils.storeFeed before the screen is
 * refreshed, so the stored copy and the static list match. Any other action on an item opens its
 * detail screen.
 */
package com.dralera.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dralera.R;
import com.dralera.adapter.BookmarkFeedAdapter;
import com.dralera.fonts.Textview_Proximanova_Content;
import com.dralera.fragment.HomeFragment;
import com.dralera.helper.Constants;
import com.dralera.utils.Utils;

import java.util.ArrayList;

public class UserNotificationActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * txt_clear starts clearing all items; no_text carries the empty-state message.
     */
    Textview_Proximanova_Content txt_clear, no_text;
    BookmarkFeedAdapter adapter;
    private RecyclerView mNotificationRecyclerView;
    ProgressBar mainBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_notification);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mNotificationRecyclerView = findViewById(R.id.notification_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mNotificationRecyclerView.setLayoutManager(layoutManager);
        no_text = findViewById(R.id.no_text);
        txt_clear = findViewById(R.id.txt_clear);

        mainBar=findViewById(R.id.mainBar);
        RelativeLayout deleteIcon = findViewById(R.id.deleteIcon);
        deleteIcon.setOnClickListener(this);


        txt_clear.setOnClickListener(this);

        setInitialValues();

    }

    /**
     * Reloads the list from storage rather than reusing the static one, so it reflects the last
     * storeFeed. A null result and an empty list both lead to the empty state, and only that
     * branch hides txt_clear.
     */
    private void setInitialValues() {
        Constants.notification_feed = new ArrayList<>();
        Constants.notification_feed = Utils.loadFeed(UserNotificationActivity.this, "notificationfeed");

        if (Constants.notification_feed != null && Constants.notification_feed.size() > 0)
        {
            setAdapter();
            mNotificationRecyclerView.setVisibility(View.VISIBLE);
            mainBar.setVisibility(View.GONE);
            no_text.setVisibility(View.GONE);
        }
        else
        {
            mNotificationRecyclerView.setVisibility(View.GONE);
            txt_clear.setVisibility(View.GONE);
            no_text.setVisibility(View.VISIBLE);
            no_text.setText("No notification found!");
        }


    }

    /**
     * A new adapter is built over the current static list on each call; its callback receives an
     * action string and the position of the item in that list.
     */
    private void setAdapter() {
        adapter = new BookmarkFeedAdapter(UserNotificationActivity.this, Constants.notification_feed,
                new HomeFragment.OnClickInterface() {
                    @Override
                    public void getCallBack(String value, int position) {

                        if (value.contentEquals("Remove")) {

                            // Removing the last item goes through setInitialValues so the screen
                            // switches to its empty state. With more items the entry is removed by
                            // position: three items with position 1 leave two, which are stored
                            // and handed to the adapter.
                            if (Constants.notification_feed.size() == 1) {
                                Constants.notification_feed = new ArrayList<>();
                                Utils.storeFeed(UserNotificationActivity.this, Constants.notification_feed, "notificationfeed");
                                // The list is now empty, so the screen moves to its empty state, as after clearing all.
                                setInitialValues();

                            } else {
                                Constants.notification_feed.remove(position);
                                Utils.storeFeed(UserNotificationActivity.this, Constants.notification_feed, "notificationfeed");
                            }

                            adapter.setFeedResponse(Constants.notification_feed);
                        } else {
                            // Any action other than "Remove" opens the item's detail screen,
                            // passing its feed id and DisableBookMark set to false.
                            Intent intent = new Intent(UserNotificationActivity.this, FeedDetailActivity.class);
                            intent.putExtra("ID", Constants.notification_feed.get(position).getFeedId());
                            intent.putExtra("DisableBookMark", false);
                            startActivity(intent);
                        }

                    }
                });

        mNotificationRecyclerView.setAdapter(adapter);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.deleteIcon:
                finish();
                break;

            case R.id.txt_clear:
                clearAllNotification();
                break;
        }
    }

    /**
     * Replaces the list with an empty one, stores it, and reloads, which shows the empty message
     * and hides txt_clear.
     */
    private void clearAllNotification() {
        Constants.notification_feed = new ArrayList<>();
        Utils.storeFeed(UserNotificationActivity.this, Constants.notification_feed, "notificationfeed");
        setInitialValues();
    }
}
