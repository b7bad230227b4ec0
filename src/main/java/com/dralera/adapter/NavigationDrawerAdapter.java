/*
 * Fills in ExpandableRecyclerAdapter's hooks for the drawer: categories inflate nav_category_row
 * into NavNewsCategoryViewHolder, and children inflate nav_child_row into NavNewsViewHolder.
 * Opening and closing are left to the base adapter, and each child holder gets the category click
 * callback when it is bound.
 */
package com.dralera.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.dralera.R;
import com.dralera.expandableListHelper.NavNewsCategoryViewHolder;
import com.dralera.expandableListHelper.NavNewsViewHolder;
import com.dralera.fragment.HomeFragment;
import com.dralera.model.NavNewsCategory;
import com.dralera.model.NavNewsChildCategory;
import com.dralera.utils.ParentListItem;

import java.util.List;

/**
 * The drawer's list: category rows, and under an open category its child rows, which call the
 * category click callback.
 */
public class NavigationDrawerAdapter extends ExpandableRecyclerAdapter<NavNewsCategoryViewHolder, NavNewsViewHolder> {

    /**
     * Made once from the constructor's context and reused for every row.
     */
    private LayoutInflater mInflator;
    private HomeFragment.OnCategoryClickInterface mOnCategoryClickInterface;

    public NavigationDrawerAdapter(Context context, List<NavNewsCategory> parentItemList,
                                   HomeFragment.OnCategoryClickInterface onCategoryClickInterface) {
        super(parentItemList);
        mInflator = LayoutInflater.from(context);
        mOnCategoryClickInterface = onCategoryClickInterface;
    }

    @Override
    public NavNewsCategoryViewHolder onCreateParentViewHolder(ViewGroup parentViewGroup) {
        return new NavNewsCategoryViewHolder(mInflator.inflate(R.layout.nav_category_row, parentViewGroup, false));
    }

    @Override
    public NavNewsViewHolder onCreateChildViewHolder(ViewGroup childViewGroup) {
        return new NavNewsViewHolder(mInflator.inflate(R.layout.nav_child_row, childViewGroup, false));
    }

    @Override
    public void onBindParentViewHolder(NavNewsCategoryViewHolder parentViewHolder, int position, ParentListItem parentListItem) {
        // The cast holds because the base class only passes back parents from the NavNewsCategory
        // list given to the constructor.
        parentViewHolder.bind((NavNewsCategory) parentListItem);
    }

    @Override
    public void onBindChildViewHolder(NavNewsViewHolder childViewHolder, int position, Object childListItem) {
        // Each category's child list must hold NavNewsChildCategory objects, or this cast throws
        // when the category is opened.
        childViewHolder.bind((NavNewsChildCategory) childListItem, mOnCategoryClickInterface);
    }
}
