package com.dralera.adapter;

import android.app.Activity;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.dralera.R;
import com.dralera.fonts.Textview_Proximanova_Content;
import com.dralera.fonts.Textview_Proximanova_Heading;
import com.dralera.fragment.HomeFragment;
import com.dralera.model.HomeFeedModel;
import com.dralera.utils.Utils;

import java.util.ArrayList;

/**
 * Lists news posts: a post marked as section is a large header, the others are rows. While
 * loadMore is set the list ends in a progress row, and binding that row asks for the next page.
 * Share, bookmark, comment and row clicks go to OnClickInterface with the row position.
 */
public class HomeFeedAdapter extends PagedFeedAdapter<HomeFeedModel> {

    public HomeFeedAdapter(Activity activity, ArrayList<HomeFeedModel> data, HomeFragment.OnClickInterface mOnClickInterface,
                           HomeFragment.OnLoadMoreInterface mOnLoadMoreInterface, boolean loadMore) {
        super(activity, data, mOnClickInterface, mOnLoadMoreInterface, loadMore);
    }

    @Override
    boolean isHeader(int position) {
        return data.get(position).isSection();
    }

    @Override
    RecyclerView.ViewHolder onCreateRowHolder(LayoutInflater inflater, ViewGroup parent, boolean header) {
        return new FeedViewHolder(inflater.inflate(header ? R.layout.row_feed_header : R.layout.row_feed_item,
                parent, false));
    }

    @Override
    void onBindRow(RecyclerView.ViewHolder holder, HomeFeedModel feed) {
        FeedViewHolder feedHolder = (FeedViewHolder) holder;
        // fromHtml with a mode flag needs API 24 (N). Older releases use the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            feedHolder.text_title.setText(Html.fromHtml(feed.getFeedTittle(), Html.FROM_HTML_MODE_COMPACT));
        } else {
            feedHolder.text_title.setText(Html.fromHtml(feed.getFeedTittle()));
        }
        feedHolder.text_category.setText("" + feed.getFeedCategory());
        feedHolder.text_time.setText(Utils.getDateDaysDifference(activity, feed.getFeedtime()) + " IST");
        setImage(activity, feed.getFeedUrl(), feedHolder.image, feedHolder.progressBar, R.drawable.no_image_found);
    }

    /**
     * Loads the url into the image, or shows emptyImage when there is none. The progress bar is
     * shown again first because a recycled row may have hidden it.
     */
    public static void setImage(Activity activity, String url, ImageView image, ProgressBar progressBar, int emptyImage) {
        progressBar.setVisibility(View.VISIBLE);
        if (url != null && url.length() > 0) {
            Utils.getImageBitmap(activity, url, image, progressBar);
        } else {
            progressBar.setVisibility(View.GONE);
            image.setImageResource(emptyImage);
        }
    }

    /**
     * Header and item rows share these ids. A click reports the position the row has when it is
     * clicked.
     */
    public class FeedViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public Textview_Proximanova_Heading text_title;
        public Textview_Proximanova_Content text_category;
        public Textview_Proximanova_Content text_time;
        public ImageView image;
        public ProgressBar progressBar;

        public FeedViewHolder(View view) {
            super(view);
            text_title = view.findViewById(R.id.text_title);
            text_category = view.findViewById(R.id.text_category);
            text_time = view.findViewById(R.id.text_time);
            image = view.findViewById(R.id.image);
            progressBar = view.findViewById(R.id.progressBar1);
            view.setOnClickListener(this);
            view.findViewById(R.id.img_share).setOnClickListener(this);
            view.findViewById(R.id.img_bookmark).setOnClickListener(this);
            view.findViewById(R.id.img_comment).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            String from = "Item";
            if (v.getId() == R.id.img_share) {
                from = "Share";
            } else if (v.getId() == R.id.img_bookmark) {
                from = "BookMark";
            } else if (v.getId() == R.id.img_comment) {
                from = "Comment";
            }
            mOnClickInterface.getCallBack(from, getAdapterPosition());
        }
    }

}
