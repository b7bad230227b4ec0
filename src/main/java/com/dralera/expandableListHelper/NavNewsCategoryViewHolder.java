/*
 * Holds and fills the views of a parent row in the navigation list, showing a category's name,
 * icon and an expand arrow; expansion state is left to ParentViewHolder, to which both overrides
 * delegate unchanged.
 */
package com.dralera.expandableListHelper;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralera.R;
import com.dralera.model.NavNewsCategory;

public class NavNewsCategoryViewHolder extends ParentViewHolder {

    private static final float INITIAL_POSITION = 0.0f;
    private static final float ROTATED_POSITION = 180f;
    private final ImageView img_menu_icon;
    private final ImageView mArrowExpandImageView;
    private TextView mCategoryTextView;

    public NavNewsCategoryViewHolder(View itemView)
    {
        super(itemView);
        mCategoryTextView = itemView.findViewById(R.id.tv_movie_category);
        img_menu_icon = itemView.findViewById(R.id.img_menu_icon);
        mArrowExpandImageView = itemView.findViewById(R.id.iv_arrow_expand);
    }

    public void bind(NavNewsCategory category)
    {
        mCategoryTextView.setText(category.getName());
        img_menu_icon.setImageResource(category.getImage());
        // Visibility is reset on every bind because holders are reused; without it, a row that
        // once hid its arrow would keep it hidden when rebound to a category whose
        // isCategory_present is true.
        mArrowExpandImageView.setVisibility(View.VISIBLE);
        if (!category.isCategory_present()) {
            mArrowExpandImageView.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    public void setExpanded(boolean expanded) {
        super.setExpanded(expanded);
    }

    @Override
    public void onExpansionToggled(boolean expanded)
    {
        super.onExpansionToggled(expanded);
    }
}
