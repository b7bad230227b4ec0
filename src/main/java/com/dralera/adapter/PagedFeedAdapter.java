package com.dralera.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dralera.R;
import com.dralera.fragment.HomeFragment;

import java.util.List;

/**
 * The paging both feed adapters share: while loadMore is set the list ends in a progress row, and
 * binding that row asks for the next page. Subclasses make and bind the header and item rows.
 */
public abstract class PagedFeedAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    static final int VIEW_PROG = 0;
    static final int VIEW_ITEM = 1;
    static final int VIEW_HEADER = 2;
    HomeFragment.OnClickInterface mOnClickInterface;
    private HomeFragment.OnLoadMoreInterface mOnLoadMoreInterface;
    Activity activity;
    List<T> data;
    private boolean loadMore;

    PagedFeedAdapter(Activity activity, List<T> data, HomeFragment.OnClickInterface mOnClickInterface,
                     HomeFragment.OnLoadMoreInterface mOnLoadMoreInterface, boolean loadMore) {
        this.activity = activity;
        // Kept by reference: the callers index the same list with the positions they get back.
        this.data = data;
        this.mOnClickInterface = mOnClickInterface;
        this.mOnLoadMoreInterface = mOnLoadMoreInterface;
        this.loadMore = loadMore;
    }

    abstract boolean isHeader(int position);

    abstract RecyclerView.ViewHolder onCreateRowHolder(LayoutInflater inflater, ViewGroup parent, boolean header);

    abstract void onBindRow(RecyclerView.ViewHolder holder, T item);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == VIEW_PROG) {
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.row_progress, parent, false)) {
            };
        }
        return onCreateRowHolder(inflater, parent, viewType == VIEW_HEADER);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position >= data.size()) {
            // The progress row shows only while more pages may exist; reaching it asks for one.
            mOnLoadMoreInterface.getLoadMoreCallBack();
            return;
        }
        onBindRow(holder, data.get(position));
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
        return isHeader(position) ? VIEW_HEADER : VIEW_ITEM;
    }

    /**
     * Shows the given list, with a progress row at its end while loadMore is true.
     */
    public void setFeedResponse(List<T> data, boolean loadMore) {
        this.data = data;
        this.loadMore = loadMore;
        notifyDataSetChanged();
    }
}
