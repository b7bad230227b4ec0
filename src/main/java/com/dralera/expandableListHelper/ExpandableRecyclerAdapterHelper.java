/*
 * Flattens a list of parent items into the single list a RecyclerView adapter walks: each parent
 * becomes a ParentWrapper, and only wrappers reporting initial expansion are marked expanded and
 * followed directly by their children.
 */
package com.dralera.expandableListHelper;

import com.dralera.utils.ParentListItem;

import java.util.ArrayList;
import java.util.List;

public class ExpandableRecyclerAdapterHelper {

    public static List<Object> generateParentChildItemList(List<? extends ParentListItem> parentItemList) {

        List<Object> parentWrapperList = new ArrayList<>();
        ParentListItem parentListItem;
        ParentWrapper parentWrapper;

        int parentListItemCount = parentItemList.size();
        for (int i = 0; i < parentListItemCount; i++) {
            parentListItem = parentItemList.get(i);
            parentWrapper = new ParentWrapper(parentListItem);

            parentWrapperList.add(parentWrapper);

            // For parents A (initially expanded, children a1 and a2) and B (collapsed), the result
            // is [wrapper A, a1, a2, wrapper B].
            if (parentWrapper.isInitiallyExpanded()) {
                parentWrapper.setExpanded(true);

                int parentListItemChildCount = parentWrapper.getChildItemList().size();
                for (int j = 0; j < parentListItemChildCount; j++) {
                    parentWrapperList.add(parentWrapper.getChildItemList().get(j));
                }
            }
        }

        return parentWrapperList;
    }
}
