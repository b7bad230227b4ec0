/*
 * Binds CommentModel entries to row_comment rows, reading the author, time, text and picture
 * through getters named like the feed model's. The picture goes through HomeFeedAdapter.setImage,
 * with the default user icon as fallback. setFeedResponse swaps the whole list and redraws.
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
import com.dralera.model.CommentModel;
import com.dralera.utils.Utils;

import java.util.List;

/**
 * Lists a post's comments: author picture (or the default user icon), author, time and text.
 */
public class FeedCommentAdapter extends RecyclerView.Adapter<FeedCommentAdapter.CommentViewHolder> {

    private Activity activity;
    /**
     * Indexed directly by position, so getItemCount and binding always read the same list.
     */
    private List<CommentModel> data;

    public FeedCommentAdapter(Activity activity, List<CommentModel> data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CommentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(CommentViewHolder holder, int position) {
        CommentModel comment = data.get(position);
        // The author's name is read from getFeedTittle.
        holder.text_author.setText(comment.getFeedTittle());
        // A comment just sent has an empty time and shows none.
        holder.text_time.setText(comment.getFeedtime().length() > 0
                ? Utils.getDateDaysDifference(activity, comment.getFeedtime()) + " IST" : "");
        holder.text_comment.setText(comment.getFeedDescription());
        // An empty or null picture url shows the default user icon, and the row's bar is hidden.
        HomeFeedAdapter.setImage(activity, comment.getFeedUrl(), holder.image, holder.progressBar, R.drawable.ic_default_user_icon);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Replaces the reference instead of copying, so later changes to the caller's list show after
     * the next notify.
     */
    public void setFeedResponse(List<CommentModel> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public class CommentViewHolder extends RecyclerView.ViewHolder {
        public Textview_Proximanova_Heading text_author;
        public Textview_Proximanova_Content text_time;
        public Textview_Proximanova_Content text_comment;
        public ImageView image;
        public ProgressBar progressBar;

        /**
         * Views are looked up once per holder, so binding does no lookups.
         */
        public CommentViewHolder(View view) {
            super(view);
            text_author = view.findViewById(R.id.text_author);
            text_time = view.findViewById(R.id.text_time);
            text_comment = view.findViewById(R.id.text_comment);
            image = view.findViewById(R.id.image);
            progressBar = view.findViewById(R.id.progressBar1);
        }
    }
}
