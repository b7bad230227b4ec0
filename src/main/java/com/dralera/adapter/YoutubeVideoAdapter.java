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
public class YoutubeVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final int VIEW_PROG = 0;
    private final int VIEW_ITEM = 1;
    private final int VIEW_HEADER = 2;
    private HomeFragment.OnClickInterface mOnClickInterface;
    private HomeFragment.OnLoadMoreInterface mOnLoadMoreInterface;
    private Activity activity;
    private List<YoutubeVideoModel> data;
    private boolean loadMore;

    public YoutubeVideoAdapter(Activity activity, List<YoutubeVideoModel> data, HomeFragment.OnClickInterface mOnClickInterface,
                               HomeFragment.OnLoadMoreInterface mOnLoadMoreInterface, boolean loadMore) {
        this.activity = activity;
        this.data = data;
        this.mOnClickInterface = mOnClickInterface;
        this.mOnLoadMoreInterface = mOnLoadMoreInterface;
        this.loadMore = loadMore;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == VIEW_PROG) {
            return new HomeFeedAdapter.ProgressViewHolder(inflater.inflate(R.layout.row_progress, parent, false));
        }
        return new VideoViewHolder(inflater.inflate(viewType == VIEW_HEADER ? R.layout.row_video_header
                : R.layout.row_video_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof VideoViewHolder)) {
            // Reaching the progress row asks for the next page.
            mOnLoadMoreInterface.getLoadMoreCallBack();
            return;
        }
        VideoViewHolder videoHolder = (VideoViewHolder) holder;
        YoutubeVideoModel video = data.get(position);
        videoHolder.text_title.setText(video.getTitle());
        videoHolder.text_time.setText(Utils.getDateDaysDifference(activity, video.getDate_gmt()) + " IST");
        HomeFeedAdapter.setImage(activity, video.getImage_url(), videoHolder.image, videoHolder.progressBar, R.drawable.no_image_found);
    }

    @Override
    public int getItemCount() {
        return loadMore ? data.size() + 1 : data.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position >= data.size()) {
            return VIEW_PROG;
        }
        return position == 0 ? VIEW_HEADER : VIEW_ITEM;
    }

    public void setFeedResponse(List<YoutubeVideoModel> data, boolean loadMore) {
        this.data = data;
        this.loadMore = loadMore;
        notifyDataSetChanged();
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public Textview_Proximanova_Heading text_title;
        public Textview_Proximanova_Content text_time;
        public ImageView image;
        public ProgressBar progressBar;

        public VideoViewHolder(View view) {
            super(view);
            text_title = (Textview_Proximanova_Heading) view.findViewById(R.id.text_title);
            text_time = (Textview_Proximanova_Content) view.findViewById(R.id.text_time);
            image = (ImageView) view.findViewById(R.id.image);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
            view.setOnClickListener(this);
            view.findViewById(R.id.img_share).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            mOnClickInterface.getCallBack(v.getId() == R.id.img_share ? "Share" : "Item", getAdapterPosition());
        }
    }
}
