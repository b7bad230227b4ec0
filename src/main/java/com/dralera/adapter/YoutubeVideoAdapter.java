/*
 * Supplies PagedFeedAdapter's row hooks for YoutubeVideoModel items: position 0 uses the header
 * layout and all others the item layout, and both bind the title, relative time and thumbnail. The
 * progress row and the load-more request come from the base class, and VideoViewHolder reports
 * clicks.
 */
package com.dralera.adapter;

import android.app.Activity;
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
import com.dralera.model.YoutubeVideoModel;
import com.dralera.utils.Utils;

import java.util.List;

/**
 * Lists playlist videos: the first one as a large header, the others as rows. While loadMore is
 * set the list ends in a progress row, and binding that row asks for the next page. Share and row
 * clicks go to OnClickInterface as "Share" and "Item" with the row position.
 */
public class YoutubeVideoAdapter extends PagedFeedAdapter<YoutubeVideoModel> {

    public YoutubeVideoAdapter(Activity activity, List<YoutubeVideoModel> data, HomeFragment.OnClickInterface mOnClickInterface,
                               HomeFragment.OnLoadMoreInterface mOnLoadMoreInterface, boolean loadMore) {
        super(activity, data, mOnClickInterface, mOnLoadMoreInterface, loadMore);
    }

    @Override
    boolean isHeader(int position) {
        // The header depends on position, not on a flag in the item, so whichever video is first
        // after setFeedResponse becomes the header. With an empty list the base class returns the
        // progress type first, so position 0 is not a header.
        return position == 0;
    }

    @Override
    RecyclerView.ViewHolder onCreateRowHolder(LayoutInflater inflater, ViewGroup parent, boolean header) {
        return new VideoViewHolder(inflater.inflate(header ? R.layout.row_video_header : R.layout.row_video_item,
                parent, false));
    }

    @Override
    void onBindRow(RecyclerView.ViewHolder holder, YoutubeVideoModel video) {
        VideoViewHolder videoHolder = (VideoViewHolder) holder;
        videoHolder.text_title.setText(video.getTitle());
        // The GMT date is made relative by Utils, with " IST" appended, as in the news rows.
        videoHolder.text_time.setText(Utils.getDateDaysDifference(activity, video.getDate_gmt()) + " IST");
        // A video with no thumbnail url shows no_image_found.
        HomeFeedAdapter.setImage(activity, video.getImage_url(), videoHolder.image, videoHolder.progressBar, R.drawable.no_image_found);
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public Textview_Proximanova_Heading text_title;
        public Textview_Proximanova_Content text_time;
        public ImageView image;
        public ProgressBar progressBar;

        public VideoViewHolder(View view) {
            super(view);
            text_title = view.findViewById(R.id.text_title);
            text_time = view.findViewById(R.id.text_time);
            image = view.findViewById(R.id.image);
            progressBar = view.findViewById(R.id.progressBar1);
            view.setOnClickListener(this);
            // Only the row and the share icon are wired, so this adapter reports just two kinds of
            // click.
            view.findViewById(R.id.img_share).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read at click time, so it matches the row's current place in the
            // list that the caller indexes.
            mOnClickInterface.getCallBack(v.getId() == R.id.img_share ? "Share" : "Item", getAdapterPosition());
        }
    }
}
