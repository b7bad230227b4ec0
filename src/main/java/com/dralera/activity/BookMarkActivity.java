/*
 * Shows the feed items saved under the "bookmarkfeed" key and lets the user open one, remove one,
 * or clear them all. The list lives in the shared static Constants.bookmark_feed. setInitialValues
 * reloads it from storage and then either binds it to the adapter or switches the screen to an
 * empty message. Every removal or clear first writes the new list back through Utils.storeFeed, so
 * the stored copy and the static list stay in step. Tapping an item opens FeedDetailActivity for
 * its feed id.
 */
package com.dralera.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dralera.R;
import com.dralera.adapter.BookmarkFeedAdapter;
import com.dralera.fonts.Textview_Proximanova_Content;
import com.dralera.fragment.HomeFragment;
import com.dralera.helper.Constants;
import com.dralera.utils.Utils;

import java.util.ArrayList;

public class BookMarkActivity extends AppCompatActivity implements View.OnClickListener {

    private RecyclerView mBookmarkRecyclerView;
    BookmarkFeedAdapter adapter;
    /**
     * no_text shows the empty-state message, and txt_clear is the clear-all action, hidden when
     * nothing is stored.
     */
    Textview_Proximanova_Content no_text, txt_clear;
    ProgressBar mainBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_mark);
        setSupportActionBar(findViewById(R.id.toolbar));

        mBookmarkRecyclerView = findViewById(R.id.bookmark_recycler);
        LinearLayoutManager llm = new LinearLayoutManager(BookMarkActivity.this);
        mBookmarkRecyclerView.setLayoutManager(llm);

        no_text = findViewById(R.id.no_text);
        txt_clear = findViewById(R.id.txt_clear);
        mainBar = findViewById(R.id.mainBar);
        findViewById(R.id.deleteIcon).setOnClickListener(this);
        txt_clear.setOnClickListener(this);
        // This runs only after every view is looked up, because setInitialValues changes their
        // visibility.
        setInitialValues();
    }

    private void setInitialValues(){

        // The new list is overwritten on the next line, and the null check below covers a null
        // load result.
        Constants.bookmark_feed = new ArrayList<>();
        Constants.bookmark_feed = Utils.loadFeed(BookMarkActivity.this, "bookmarkfeed");
        // For example, with three stored items the list is shown and the spinner hidden, while
        // zero items or null shows the empty message.
        if(Constants.bookmark_feed!=null && Constants.bookmark_feed.size() > 0){
            setAdapter();
            mBookmarkRecyclerView.setVisibility(View.VISIBLE);
            mainBar.setVisibility(View.GONE);
            no_text.setVisibility(View.GONE);
        }else {
            mBookmarkRecyclerView.setVisibility(View.GONE);
            txt_clear.setVisibility(View.GONE);
            no_text.setVisibility(View.VISIBLE);
            no_text.setText("No bookmarks found!");
        }
    }

    private void setAdapter(){
         // A key of "Remove" deletes the item at position, and any other key opens its detail
         // screen.
         adapter = new BookmarkFeedAdapter(this, Constants.bookmark_feed, new HomeFragment.OnClickInterface() {
             @Override
             public void getCallBack(String key, int position) {
                 if (key.contentEquals("Remove")) {
                     // With one item left, the list is replaced by a new empty list instead of
                     // having that item removed.
                     if(Constants.bookmark_feed.size() == 1){
                         Constants.bookmark_feed = new ArrayList<>();
                         Utils.storeFeed(BookMarkActivity.this, Constants.bookmark_feed, "bookmarkfeed");
                         // The list is now empty, so the screen moves to its empty state, as after clearing all.
                         setInitialValues();
                     }
                     else {
                         // Removal is by index, so position must lie in 0 to size minus 1 of the
                         // current list.
                         Constants.bookmark_feed.remove(position);
                         Utils.storeFeed(BookMarkActivity.this, Constants.bookmark_feed, "bookmarkfeed");
                     }
                     // The adapter gets the current static list, which after the one-item case is
                     // the new empty one.
                     adapter.setFeedResponse(Constants.bookmark_feed);

                 } else {
                     Intent intent = new Intent(BookMarkActivity.this, FeedDetailActivity.class);
                     // The item is looked up by position in the static list, so the adapter's
                     // order must match it.
                     intent.putExtra("ID", Constants.bookmark_feed.get(position).getFeedId());
                     // The detail screen is told to disable bookmarking, since this item is
                     // already bookmarked.
                     intent.putExtra("DisableBookMark", true);
                     startActivity(intent);

                 }
             }
         });
         mBookmarkRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.deleteIcon:
                finish();
                break;
            case R.id.txt_clear:
                clearAllBookmark();
                break;
        }
    }

    private void clearAllBookmark(){
        // An empty list is stored first, so that setInitialValues reloads it and takes its empty
        // branch.
        Constants.bookmark_feed = new ArrayList<>();
        Utils.storeFeed(BookMarkActivity.this, Constants.bookmark_feed, "bookmarkfeed");
        setInitialValues();
    }
}
