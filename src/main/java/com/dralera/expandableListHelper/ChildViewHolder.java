package com.dralera.expandableListHelper;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A simple {@link RecyclerView.ViewHolder} subclass. Clients can extend {@code ChildViewHolder}
 * to hold the views of a child row in the expandable list.
 */
public class ChildViewHolder extends RecyclerView.ViewHolder {

    /**
     * itemView is the inflated child row; RecyclerView rejects a null view here.
     */
    public ChildViewHolder(View itemView) {
        super(itemView);
    }

}
