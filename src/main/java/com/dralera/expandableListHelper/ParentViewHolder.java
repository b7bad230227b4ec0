package com.dralera.expandableListHelper;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds a parent row of the expandable list. A tap on the row toggles its state and tells the
 * adapter the row's adapter position.
 */
public class ParentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private ParentListItemClickListener mParentListItemClickListener;
    private boolean mExpanded;

    public ParentViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
    }

    public void setParentListItemClickListener(ParentListItemClickListener parentListItemClickListener) {
        mParentListItemClickListener = parentListItemClickListener;
    }

    public boolean isExpanded() {
        return mExpanded;
    }

    public void setExpanded(boolean expanded) {
        mExpanded = expanded;
    }

    /**
     * Called after a tap changed the state; subclasses may show it.
     */
    public void onExpansionToggled(boolean expanded) {
    }

    @Override
    public void onClick(View v) {
        setExpanded(!mExpanded);
        onExpansionToggled(mExpanded);
        if (mParentListItemClickListener != null) {
            mParentListItemClickListener.onParentListItemClicked(getAdapterPosition());
        }
    }

    public interface ParentListItemClickListener {
        void onParentListItemClicked(int position);
    }
}
