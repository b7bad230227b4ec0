/*
 * Holds a child row of the navigation list, showing the child category's name and reporting taps
 * on the whole row to the fragment's click callback.
 */
package com.dralera.expandableListHelper;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralera.R;
import com.dralera.fragment.HomeFragment;
import com.dralera.model.NavNewsChildCategory;

public class NavNewsViewHolder extends ChildViewHolder {

    private LinearLayout nav_layout;
    private TextView mCategoryTextView;

    public NavNewsViewHolder(View itemView) {
        super(itemView);
        mCategoryTextView = itemView.findViewById(R.id.tv_movies);
        nav_layout = itemView.findViewById(R.id.nav_layout);
    }

    public void bind(final NavNewsChildCategory childCategory,
                     final HomeFragment.OnCategoryClickInterface onClickInterface) {
        mCategoryTextView.setText(childCategory.getName());
        // Each bind replaces the previous listener, so a recycled row reports the name, id and
        // type of the child it currently shows, not of the one it showed before.
        nav_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickInterface.getCallBack(childCategory.getName(), childCategory.getCategory_id(), childCategory.getCategory_type());
            }
        });
    }
}
