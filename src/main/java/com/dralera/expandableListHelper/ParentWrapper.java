/*
 * Pairs one ParentListItem with an open or closed flag that callers change; the child list and
 * initial state are read from the item on each call, not copied.
 */
package com.dralera.expandableListHelper;

import com.dralera.utils.ParentListItem;

import java.util.List;

/**
 * Holds a parent item of the expandable list together with whether it is open now.
 */
public class ParentWrapper {

    /**
     * Starts false even when the item is initially expanded; a caller must copy
     * isInitiallyExpanded() into it to get that start.
     */
    private boolean mExpanded;
    private ParentListItem mParentListItem;

    public ParentWrapper(ParentListItem parentListItem) {
        mParentListItem = parentListItem;
    }

    public ParentListItem getParentListItem() {
        return mParentListItem;
    }

    public boolean isExpanded() {
        return mExpanded;
    }

    public void setExpanded(boolean expanded) {
        mExpanded = expanded;
    }

    public boolean isInitiallyExpanded() {
        return mParentListItem.isInitiallyExpanded();
    }

    public List<?> getChildItemList() {
        return mParentListItem.getChildItemList();
    }
}
