/*
 * Adds nothing to HomeFeedAdapter: it passes its arguments to the superclass constructor, so rows,
 * paging and click reporting behave the same.
 */
package com.dralera.adapter;

import android.app.Activity;

import com.dralera.fragment.HomeFragment;
import com.dralera.model.HomeFeedModel;

import java.util.ArrayList;

/**
 * The category feeds' adapter: the same rows and callbacks as HomeFeedAdapter.
 */
public class RajneetiFeedAdapter extends HomeFeedAdapter {

    public RajneetiFeedAdapter(Activity activity, ArrayList<HomeFeedModel> data, HomeFragment.OnClickInterface mOnClickInterface,
                               HomeFragment.OnLoadMoreInterface mOnLoadMoreInterface, boolean loadMore) {
        super(activity, data, mOnClickInterface, mOnLoadMoreInterface, loadMore);
    }
}
