/*
 * Shows bookmarked feed items in a RecyclerView, using one row layout for every item. Taps go back
 * to the host through HomeFragment.OnClickInterface as the action "Item" or "Remove" together with
 * the row position. Rows are read from data, which setFeedResponse can replace as a whole before a
 * full refresh. Each bind sets the title from HTML, the category, a relative time parsed from a
 * GMT timestamp, and an image loaded by Utils.getImageBitmap, or a placeholder drawable when the
 * item has no URL.
 */
package com.dralera.adapter;

import android.app.Activity;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dralera.R;
import com.dralera.fonts.Textview_Proximanova_Content;
import com.dralera.fonts.Textview_Proximanova_Heading;
import com.dralera.fragment.HomeFragment;
import com.dralera.model.HomeFeedModel;
import com.dralera.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class BookmarkFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final int VIEW_PROG = 0;
    private final int VIEW_ITEM = 1;
    private final int VIEW_HEADER = 2;
    private HomeFragment.OnClickInterface mOnClickInterface;
    private ArrayList<HomeFeedModel> CustomListViewValuesArr;
    private Activity activity;
    /**
     * Rows are read from this list, and getItemCount sizes the list by it. It holds the caller's
     * list by reference, so the caller's changes appear after a notify call.
     */
    private List<HomeFeedModel> data = null;

    public BookmarkFeedAdapter(Activity activity, List<HomeFeedModel> data, final HomeFragment.OnClickInterface mOnClickInterface) {
        this.mOnClickInterface = mOnClickInterface;
        this.activity = activity;
        this.data = data;
        // Copies the starting items into a separate list; a null data argument throws
        // NullPointerException here at addAll.
        CustomListViewValuesArr = new ArrayList<HomeFeedModel>();
        CustomListViewValuesArr.addAll(data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // inflate the bookmark item layout
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_bookmark_feed, parent, false);
        // viewType is ignored because getItemViewType reports VIEW_ITEM for every row.
        return new NotificationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof NotificationViewHolder) {
            ((NotificationViewHolder) holder).entity_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is fixed when the row is bound, so the host receives the index from
                    // the last bind. setFeedResponse rebinds every row and so refreshes these
                    // indexes.
                    mOnClickInterface.getCallBack("Item", position);
                }
            });

            ((NotificationViewHolder) holder).img_remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the same bound position as the item tap; the host decides what removal
                    // means for its own list.
                    mOnClickInterface.getCallBack("Remove", position);
                }
            });

            ((NotificationViewHolder) holder).image.setVisibility(View.VISIBLE);
            ((NotificationViewHolder) holder).progressBar.setVisibility(View.VISIBLE);
            ((NotificationViewHolder) holder).text_description.setVisibility(View.GONE);
    
            // API 24 and later need the flag form of fromHtml; older versions use the
            // single-argument overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                ((NotificationViewHolder) holder).text_title.setText(Html.fromHtml(data.get(position).getFeedTittle(),
                        Html.FROM_HTML_MODE_COMPACT));
            } else {
                ((NotificationViewHolder) holder).text_title.setText(Html.fromHtml(data.get(position).getFeedTittle()));
            }
            ((NotificationViewHolder) holder).text_category.setText("" + data.get(position).getFeedCategory());
            // On a bad index or unparsable time, the error is only logged and text_time stays
            // empty, not showing what the recycled view showed before.
            ((NotificationViewHolder) holder).text_time.setText("");
            try{
                // Timestamps are expected with no zone and are read as GMT, so a value ending in
                // T10:00:00 means 10:00 GMT. The label " IST" is then added after whatever text
                // Utils returns.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                Date date_temp = simpleDateFormat.parse(data.get(position).getFeedtime());
                String timeDifference = Utils.getDateDaysDifference(activity, date_temp);
                ((NotificationViewHolder) holder).text_time.setText(timeDifference + " IST");

            }catch (IndexOutOfBoundsException e){
                e.printStackTrace();
            } catch (ParseException e) {
                e.printStackTrace();
            }
    
            // set news image if exist otherwise show no image found
            if (data.get(position).getFeedUrl() != null && data.get(position).getFeedUrl().length() > 0) {
                // The progress bar was made visible above. The else branch hides it, while for a
                // URL its state is left to Utils.getImageBitmap together with the image view.
                Utils.getImageBitmap(activity, data.get(position).getFeedUrl(),
                        ((NotificationViewHolder) holder).image, ((NotificationViewHolder) holder).progressBar);
            } else {
                ((NotificationViewHolder) holder).progressBar.setVisibility(View.GONE);
                ((NotificationViewHolder) holder).image.setImageResource(R.drawable.no_image_found);
            }
        }
    }

    @Override
    public int getItemCount() {
        // The count follows data rather than the copied list, so it changes when setFeedResponse
        // swaps the list.
        return data.size();
    }

    public void setFeedResponse(List<HomeFeedModel> data) {
        // Replacing the list without a diff means notifyDataSetChanged must rebind every visible
        // row.
        this.data = data;
        notifyDataSetChanged();
    }
  
    @Override
    public int getItemViewType(int position) {
        // Every row reports VIEW_ITEM, so the progress and header types are never used for layout
        // choice.
        return VIEW_ITEM;
    }
    
    /**
     * The layout ids must have these fields' view types, otherwise construction throws
     * ClassCastException.
     */
    public class NotificationViewHolder extends RecyclerView.ViewHolder {
        public Textview_Proximanova_Heading text_title;
        public Textview_Proximanova_Content text_category;
        public Textview_Proximanova_Content text_time;
        public Textview_Proximanova_Content text_description;
        public ImageView image;
        public ImageView img_remove;
        public RelativeLayout entity_layout;
        public ProgressBar progressBar;

        public NotificationViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.product_image);
            img_remove = view.findViewById(R.id.img_remove);
            entity_layout = view.findViewById(R.id.mainrelative);
            text_title = view.findViewById(R.id.text_title);
            text_description = view.findViewById(R.id.text_description);
            text_category = view.findViewById(R.id.text_category);
            text_time = view.findViewById(R.id.text_time);
            progressBar = view.findViewById(R.id.progressBar1);
        }
    }

  

}
