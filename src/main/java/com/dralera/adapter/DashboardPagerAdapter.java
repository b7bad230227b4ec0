package com.dralera.adapter;

import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.dralera.fragment.AudioFragment;
import com.dralera.fragment.EnglishFragment;
import com.dralera.fragment.HomeFragment;
import com.dralera.fragment.ParentFragment;
import com.dralera.fragment.PhotoFragment;
import com.dralera.fragment.RashifalFragment;
import com.dralera.model.NavNewsCategory;

import java.util.List;

// this Adapter will help to show catogory base fragment on viewpager
public class DashboardPagerAdapter extends FragmentStatePagerAdapter {

    CharSequence Titles[]; // This will Store the Titles of the Tabs which are Going to be passed when DashboardPagerAdapter is created
    int NumbOfTabs; // Store the number of tabs, this will also be passed when the DashboardPagerAdapter is created
    private List<NavNewsCategory> data = null;

    /**
     * Titles and data must each hold at least mNumbOfTabs entries, since getPageTitle and
     * getItem index them by every position below getCount.
     */
    public DashboardPagerAdapter(FragmentManager fm, CharSequence mTitles[], int mNumbOfTabs, List<NavNewsCategory> data) {
        super(fm);
        this.Titles = mTitles;
        this.NumbOfTabs = mNumbOfTabs;
        this.data = data;
    }

    @Override
    public Fragment getItem(int position) {
        Log.d("Name", "_tab_" + data.get(position).getName());
        // Position 0 is always the home tab, whatever its category name.
        if (position == 0) {
            return new HomeFragment();
        } else if (data.get(position).getName().contentEquals("वीडियो")) {
            return new AudioFragment();
        } else if (data.get(position).getName().contentEquals("English")) {
            return new EnglishFragment();
        } else if (data.get(position).getName().contentEquals("फोटो")) {
            return new PhotoFragment();
        } else if (data.get(position).getName().contentEquals("ऑडियो")) {
            return new AudioFragment();
        } else if (data.get(position).getName().contentEquals("राशिफल")) {
            RashifalFragment sectionFragment = new RashifalFragment();
            Bundle args = new Bundle();
            args.putInt("section_number", position);
            args.putString("section_code", data.get(position).getCategoryId());// only for news feed category send code
            sectionFragment.setArguments(args);
            return sectionFragment;
        } else {
            ParentFragment sectionFragment = new ParentFragment();
            Bundle args = new Bundle();
            args.putInt("section_number", position);
            args.putString("section_code", data.get(position).getCategoryId());// only for news feed category send code
            sectionFragment.setArguments(args);
            return sectionFragment;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return Titles[position];
    }

    // This method returns the number of tabs
    @Override
    public int getCount() {
        // The count comes from the constructor, not data.size().
        return NumbOfTabs;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager recreate every page on notifyDataSetChanged, so a changed
        // category list rebuilds its tabs instead of keeping old fragments.
        return POSITION_NONE;
    }
}
