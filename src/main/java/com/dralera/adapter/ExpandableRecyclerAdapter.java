/*
 * Keeps one flat list that RecyclerView indexes directly: parent wrappers from
 * ExpandableRecyclerAdapterHelper, with an open parent's children placed right after it. An item's
 * view type depends on whether it is a ParentWrapper. Parent holders get this adapter as their
 * click listener, and onParentListItemClicked splices the children in or out and notifies that
 * range. Subclasses only create and bind the two kinds of holder.
 */
package com.dralera.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dralera.expandableListHelper.ChildViewHolder;
import com.dralera.expandableListHelper.ExpandableRecyclerAdapterHelper;
import com.dralera.expandableListHelper.ParentViewHolder;
import com.dralera.expandableListHelper.ParentWrapper;
import com.dralera.utils.ParentListItem;

import java.util.List;

/**
 * A list of parents whose children show below them while they are open. A tap on a parent row
 * opens or closes it (one without children too) and reports the parent's index in the parent
 * list, which does not change when a parent above it is open.
 */
public abstract class ExpandableRecyclerAdapter<PVH extends ParentViewHolder, CVH extends ChildViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ParentViewHolder.ParentListItemClickListener {

    private static final int TYPE_PARENT = 0;
    private static final int TYPE_CHILD = 1;
    // Parent wrappers, each followed by its children while it is open.
    private List<Object> mItemList;
    private ExpandCollapseListener mExpandCollapseListener;

    public ExpandableRecyclerAdapter(List<? extends ParentListItem> parentItemList) {
        mItemList = ExpandableRecyclerAdapterHelper.generateParentChildItemList(parentItemList);
    }

    public abstract PVH onCreateParentViewHolder(ViewGroup parentViewGroup);

    public abstract CVH onCreateChildViewHolder(ViewGroup childViewGroup);

    public abstract void onBindParentViewHolder(PVH parentViewHolder, int position, ParentListItem parentListItem);

    public abstract void onBindChildViewHolder(CVH childViewHolder, int position, Object childListItem);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == TYPE_PARENT) {
            PVH pvh = onCreateParentViewHolder(viewGroup);
            // Only parent holders get the listener, so taps on child rows never reach
            // onParentListItemClicked.
            pvh.setParentListItemClickListener(this);
            return pvh;
        }
        return onCreateChildViewHolder(viewGroup);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object listItem = mItemList.get(position);
        if (listItem instanceof ParentWrapper) {
            PVH parentViewHolder = (PVH) holder;
            // The expanded state is set on the holder before the subclass binds it, so the
            // subclass can already draw it.
            parentViewHolder.setExpanded(((ParentWrapper) listItem).isExpanded());
            onBindParentViewHolder(parentViewHolder, position, ((ParentWrapper) listItem).getParentListItem());
        } else {
            onBindChildViewHolder((CVH) holder, position, listItem);
        }
    }

    @Override
    public int getItemCount() {
        return mItemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mItemList.get(position) instanceof ParentWrapper ? TYPE_PARENT : TYPE_CHILD;
    }

    @Override
    public void onParentListItemClicked(int position) {
        ParentWrapper parentWrapper = (ParentWrapper) mItemList.get(position);
        List<?> childItemList = parentWrapper.getChildItemList();
        int parentIndex = -1;
        // Counts the parents up to and including the clicked one. Example: for [P0, c, c, P1], a
        // tap at position 3 counts P0 and P1, so parentIndex is 1.
        for (int i = 0; i <= position; i++) {
            if (mItemList.get(i) instanceof ParentWrapper) {
                parentIndex++;
            }
        }
        if (parentWrapper.isExpanded()) {
            parentWrapper.setExpanded(false);
            // Removes exactly as many rows as the parent has children. This needs the children to
            // sit right after an open parent and the child list to be the same size as when it was
            // opened.
            mItemList.subList(position + 1, position + 1 + childItemList.size()).clear();
            notifyItemRangeRemoved(position + 1, childItemList.size());
            if (mExpandCollapseListener != null) {
                mExpandCollapseListener.onListItemCollapsed(parentIndex);
            }
        } else {
            parentWrapper.setExpanded(true);
            // Example: a parent at position 2 with 3 children inserts them at 3 to 5 and notifies
            // 3 items starting at 3. A parent with no children still flips its state and reports
            // it.
            mItemList.addAll(position + 1, childItemList);
            notifyItemRangeInserted(position + 1, childItemList.size());
            if (mExpandCollapseListener != null) {
                mExpandCollapseListener.onListItemExpanded(parentIndex);
            }
        }
    }

    public void setExpandCollapseListener(ExpandCollapseListener expandCollapseListener) {
        // Pass null to stop the reports; each report is checked for null before it is sent.
        mExpandCollapseListener = expandCollapseListener;
    }

    public interface ExpandCollapseListener {
        void onListItemExpanded(int position);

        void onListItemCollapsed(int position);
    }
}
