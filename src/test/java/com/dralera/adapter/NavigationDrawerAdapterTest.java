package com.dralera.adapter;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dralera.R;
import com.dralera.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.dralera.activity.MainActivityTest.clickRow;
import static org.junit.Assert.assertEquals;

/** The index rule: a category row reports its index in the category list, even below an open one. */
@RunWith(RobolectricTestRunner.class)
public class NavigationDrawerAdapterTest {

    @Test
    public void rowBelowOpenCategoryReportsItsCategoryIndex() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        clickRow(main, 4); // "राज्य" opens its ten states below it
        assertEquals(29, ((RecyclerView) main.findViewById(R.id.drawerList)).getAdapter().getItemCount());
        clickRow(main, 15); // "खेल", category 5, now the 16th row
        assertEquals(5, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
    }
}
