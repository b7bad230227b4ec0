/*
 * Main screen of a news reader. It builds a fixed list of categories in onCreate and shares it
 * with the navigation drawer, a tab strip and a ViewPager, so a position means the same entry in
 * all three. The last three entries get no tab and open web pages instead. Leaf rows in the drawer
 * move the pager, and child rows pass through the adapter callback to a feed activity. The toolbar
 * menu, the bookmark and notification icons and the bottom navigation bar each start other
 * activities. Every listener reads fields that onCreate assigns, so none of them runs correctly
 * before onCreate has finished.
 */
package com.dralera.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.dralera.R;
import com.dralera.adapter.DashboardPagerAdapter;
import com.dralera.adapter.ExpandableRecyclerAdapter;
import com.dralera.adapter.NavigationDrawerAdapter;
import com.dralera.fragment.HomeFragment;
import com.dralera.helper.CustomProgressDialog;
import com.dralera.model.NavNewsCategory;
import com.dralera.model.NavNewsChildCategory;
import com.dralera.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainActivity extends AppCompatActivity implements View.OnClickListener{
    /**
     * Replaced on each showProgressDialog call, so it only ever refers to the most recently
     * created dialog.
     */
    private CustomProgressDialog mProgressDialog;
    private NavigationDrawerAdapter drawerAdapter;
    private RecyclerView recyclerView;
    /**
     * Order matters: the index in this list is also the tab index and the pager page index, and
     * the bottom navigation and drawer callbacks compute targets from its size.
     */
    List<NavNewsCategory> newsCategories;
    ViewPager viewPager ;
    DrawerLayout drawer;
    /**
     * Records the tab chosen last, so the bottom navigation can skip a setCurrentItem call when it
     * would target the page already shown.
     */
    int viewpager_position = 0;


    

    /**
     * Dismisses a dialog that is still showing before it makes a new one, so two dialogs never
     * stack. It skips show() when the activity is already finishing.
     */
    private void showProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = new CustomProgressDialog(this);

        mProgressDialog.setMessage(getResources().getString(R.string.wait));
        mProgressDialog.setCancelable(false);
        if (!this.isFinishing())
            mProgressDialog.show();
    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        // Setup Toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        viewpager_position = 0;

        // Setup Drawer
        drawer = findViewById(R.id.drawer_layout);

        // The toggle keeps the drawer state in step with the toolbar. Disabling its indicator
        // below hands the navigation button to the custom icon, so the explicit click listener is
        // what opens the drawer.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        toggle.setDrawerIndicatorEnabled(false);

        toolbar.setNavigationIcon(R.drawable.ic_navigation_icon);
        toolbar.setNavigationOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                drawer.openDrawer(Gravity.LEFT);
            }
        });


        // These are the children of the grouped state entry. The third argument is the type that
        // sendToCategoryFeedScreen checks: "news" keeps CategoryFeedActivity, while "video" would
        // switch to VideoFeedActivity.
        NavNewsChildCategory childCategory1 = new NavNewsChildCategory("उत्तर प्रदेश","49","news");
        NavNewsChildCategory childCategory2  = new NavNewsChildCategory("उत्तराखंड","48","news");
        NavNewsChildCategory childCategory3  = new NavNewsChildCategory("बिहार","53","news");
        NavNewsChildCategory childCategory4  = new NavNewsChildCategory("झारखंड","54","news");
        NavNewsChildCategory childCategory5  = new NavNewsChildCategory("पंजाब","73","news");
        NavNewsChildCategory childCategory6  = new NavNewsChildCategory("छत्तीसगढ़","71","news");
        NavNewsChildCategory childCategory7  = new NavNewsChildCategory("हरियाणा","64","news");
        NavNewsChildCategory childCategory8  = new NavNewsChildCategory("राजस्थान","74","news");
        NavNewsChildCategory childCategory9  = new NavNewsChildCategory("दिल्ली","72","news");
        NavNewsChildCategory childCategory10  = new NavNewsChildCategory("मध्य प्रदेश","70","news");
        // One empty list is shared by every entry that has no children.
        List <NavNewsChildCategory> newsChildCategories  = new ArrayList<>();

        // The boolean marks whether an entry has children. Only category05 sets it to true, and
        // its ID string joins its children's IDs with commas.
        NavNewsCategory category01 = new NavNewsCategory("होम","42",false,R.drawable.ic_menu_home,newsChildCategories);
        NavNewsCategory category02  = new NavNewsCategory("देश","42",false,R.drawable.ic_menu_desh,newsChildCategories);
        NavNewsCategory category03  = new NavNewsCategory("विदेश","44",false,R.drawable.ic_menu_videsh,newsChildCategories);
        NavNewsCategory category04  = new NavNewsCategory("राजनीति","43",false,R.drawable.ic_menu_rajneeti,newsChildCategories);
        NavNewsCategory category05  = new NavNewsCategory("राज्य","49,48,53,54,73,71,64,74,72,70",true,R.drawable.ic_menu_rajneeti,Arrays.asList(childCategory1,childCategory2,childCategory3,childCategory4,childCategory5,childCategory6,childCategory7,childCategory8,childCategory9,childCategory10));
        NavNewsCategory category06  = new NavNewsCategory("खेल","45",false,R.drawable.ic_menu_sports,newsChildCategories);
        NavNewsCategory category07  = new NavNewsCategory("मनोरंजन","46",false,R.drawable.ic_menu_entertainment,newsChildCategories);
        NavNewsCategory category08  = new NavNewsCategory("बिज़नेस","55",false,R.drawable.ic_menu_business,newsChildCategories);
        NavNewsCategory category09  = new NavNewsCategory("लाइफस्टाइल","63",false,R.drawable.ic_menu_lifestyle,newsChildCategories);
        NavNewsCategory category10  = new NavNewsCategory("टेक्नोलॉजी","51",false,R.drawable.ic_menu_tech,newsChildCategories);
        NavNewsCategory category11  = new NavNewsCategory("राशिफल","44",false,R.drawable.ic_menu_horoscope,newsChildCategories);
        NavNewsCategory category12  = new NavNewsCategory("धर्म","68",false,R.drawable.ic_menu_blog,newsChildCategories);
        NavNewsCategory category13  = new NavNewsCategory("हेल्थ","67",false,R.drawable.ic_menu_bol,newsChildCategories);


        // The variable numbers do not follow display order. Only the order in the Arrays.asList
        // call below decides positions, so category14 (video) sits at index 15 and category15 to
        // category17 take the last three slots.
        NavNewsCategory category18  = new NavNewsCategory("English","44",false,R.drawable.ic_menu_blog,newsChildCategories);
        NavNewsCategory category19  = new NavNewsCategory("फोटो","43",false,R.drawable.ic_menu_entertainment,newsChildCategories);
        NavNewsCategory category14  = new NavNewsCategory("वीडियो","44",false,R.drawable.ic_videos,newsChildCategories);
        NavNewsCategory category15  = new NavNewsCategory("संपर्क करें","44",false,R.drawable.ic_nav_settings,newsChildCategories);
        NavNewsCategory category16  = new NavNewsCategory("Privacy Policy","44",false,R.drawable.ic_nav_settings,newsChildCategories);
        NavNewsCategory category17  = new NavNewsCategory("About Us","44",false,R.drawable.ic_nav_settings,newsChildCategories);

        // Setup Drawer
        newsCategories  = Arrays.asList(category01,category02,category03,category04,category05,category06,category07,category08,category09,category10,category11,category12,category13,category18,category19,category14,category15,category16,category17);
        recyclerView = findViewById(R.id.drawerList);
        // Called with the name, ID and type of a tapped child row. It opens that row's feed, then
        // closes the drawer so the drawer is shut when the user comes back.
        drawerAdapter = new NavigationDrawerAdapter(this, newsCategories, new HomeFragment.OnCategoryClickInterface() {
            @Override
            public void getCallBack(String category,String ID,String type) {
                Log.d("Click","_"+category+"_"+ID);
                sendToCategoryFeedScreen(category,ID,type);
                drawer.closeDrawer(Gravity.START);

            }
        });
        // Expand and collapse are handled the same way, so a tap on a leaf row acts the same
        // whichever event the adapter reports. Rows with children skip the branch, and the drawer
        // stays open for them.
        drawerAdapter.setExpandCollapseListener(new ExpandableRecyclerAdapter.ExpandCollapseListener() {
            @Override
            public void onListItemExpanded(int position) {
                // The position is used directly as an index into newsCategories.
                NavNewsCategory mainCategory = newsCategories.get(position);
                Log.d("Position","_"+position);

                if(!mainCategory.isCategory_present())
                {
                    // Positions 0..size-4 (0..15) have a matching tab, so the drawer row selects
                    // that page. viewPager is assigned later in onCreate, but this callback only
                    // runs on a tap after onCreate has finished.
                    if(position <= newsCategories.size()-4)
                    {
                        viewPager.setCurrentItem(position);
                    }
                    else if(position == newsCategories.size()-3)
                    {
                        // With 19 entries, position 16 gives the contact page, 17 the privacy page
                        // and 18 the about page. These keys map to URLs in sendToWebViewScreen.
                        sendToWebViewScreen("contact");
                    }
                    else if(position == newsCategories.size()-2)
                    {
                        sendToWebViewScreen("privacy");
                    }
                    else if(position == newsCategories.size()-1)
                    {
                        sendToWebViewScreen("about");
                    }
                    // The drawer closes only for leaf rows, after the page change or web launch
                    // has been requested.
                    drawer.closeDrawer(Gravity.START);
                }


            }

            @Override
            public void onListItemCollapsed(int position) {
                // Mirrors onListItemExpanded, so a collapse event on a leaf row has the same
                // effect as an expand event.
                NavNewsCategory mainCategory = newsCategories.get(position);
                Log.d("Position","_"+position);

                if(!mainCategory.isCategory_present())
                {
                    if(position <= newsCategories.size()-4) {
                        viewPager.setCurrentItem(position);

                    }
                    else if(position == newsCategories.size()-3)
                    {
                        sendToWebViewScreen("contact");
                    }
                    else if(position == newsCategories.size()-2)
                    {
                        sendToWebViewScreen("privacy");
                    }
                    else if(position == newsCategories.size()-1)
                    {
                        sendToWebViewScreen("about");
                    }
                    drawer.closeDrawer(Gravity.START);
                }


            }
        });


        // Registering the expand/collapse listener before the adapter is attached means no drawer
        // tap can arrive without a handler.
        recyclerView.setAdapter(drawerAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));




        // Giving Tabs to the ViewPager


        TabLayout tabLayout = findViewById(R.id.tab_layout);
        // This is the first point where viewPager is assigned. The drawer and bottom-navigation
        // handlers both dereference it.
        viewPager = findViewById(R.id.pager);
        BottomNavigationView  navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);


        boolean setSelected;
        // The last three drawer entries open web pages and get no tab
        String[] tabList = new String[newsCategories.size()-3];

        // Builds one tab per pager page. With 19 entries the loop runs for i = 0..15 and creates
        // 16 tabs, and only tab 0 is added as selected. tabList keeps the same 16 titles for the
        // pager adapter.
        for(int i=0;i<newsCategories.size()-3;i++)
        {
            setSelected =  (i == 0);
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(newsCategories.get(i).getName());
            tabList[i] = newsCategories.get(i).getName();


            tabLayout.addTab(tab,setSelected);
        }

        // The adapter gets the same titles and a page count of size-3, so the page count equals
        // the tab count. It also receives the full list, including the three web entries.
        DashboardPagerAdapter adapter = new
                DashboardPagerAdapter(getSupportFragmentManager(), tabList,newsCategories.size()-3, newsCategories);
        viewPager.setAdapter(adapter);

        // Syncs in both directions: swiping a page updates the selected tab, and selecting a tab
        // (listener below) moves the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener()     {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Stored before the page changes, so the bottom navigation can compare against the
                // tab that is current now.
                viewpager_position = tab.getPosition();

                viewPager.setCurrentItem(tab.getPosition());

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        }) ;

        // Both icons share this activity's onClick, which tells them apart by view ID.
        RelativeLayout bookmark_layout = findViewById(R.id.bookmarkIcon);
        bookmark_layout.setOnClickListener(this);
        RelativeLayout notification_layout = findViewById(R.id.notificationIcon);
        notification_layout.setOnClickListener(this);


    }

    /**
     * Opens CategoryFeedActivity by default and switches to VideoFeedActivity only when type
     * exactly equals "video". The feed receives the display name as "Name" and the ID string as
     * "Category".
     */
    private void sendToCategoryFeedScreen(String category,String ID, String type) {
        Intent catFeedIntent = new Intent(MainActivity.this, CategoryFeedActivity.class);

        if(type.contentEquals("video"))
        {
            catFeedIntent = new Intent(MainActivity.this, VideoFeedActivity.class);
        }


        catFeedIntent.putExtra("Name",category);
        catFeedIntent.putExtra("Category",ID);
        startActivity(catFeedIntent);
    }

    /*------------------------------------------------------------------------------------------------------------------------------------------------------
            BACK PRESSED
        ------------------------------------------------------------------------------------------------------------------------------------------------------*/
    @Override
    public void onBackPressed() {
        // Back first closes an open drawer. Only when the drawer is already closed does it go on
        // to the default handling, which leaves the activity.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Either item starts its screen, and the method still returns the superclass result
        // instead of consuming the event.
        if (id == R.id.action_settings) {
            sendToSettingScreen();
        } else if (id == R.id.action_profile) {
            sendToProfileScreen();
        }

        return super.onOptionsItemSelected(item);
    }




    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            // Each branch returns true so the tapped item shows as selected. Any other ID returns
            // false and leaves the selection unchanged.
            switch (item.getItemId()) {
                case R.id.navigation_khabre:
                    // Jumps to the first tab only if it is not already the one recorded as
                    // current.
                    if(viewpager_position != 0)
                    {
                        viewPager.setCurrentItem(0);
                    }

                    return true;
                case R.id.navigation_video:
                {
                    // size-4 is the last tab (index 15 of 19), the "वीडियो" entry. Adding a drawer
                    // entry after it moves this target.
                    if(viewpager_position != newsCategories.size()-4)
                    {
                        viewPager.setCurrentItem(newsCategories.size()-4);
                    }


                }


                return true;
                case R.id.navigation_tv:
                    // Does not change the pager. It launches a separate player screen.
                    openTv();
                    return true;

            }
            return false;
        }
    };

    private void openTv() {


        String videoUrl = "https://www.youtube.com/watch?v=oeibXIwdKnk";
        openYoutube(videoUrl);


    }


    private void openYoutube(String url)
    {
        // Pulls the video ID from a watch URL. For "…/watch?v=abc", splitting on the regex-escaped
        // "?" gives "v=abc", and splitting that on "=" leaves "abc" as the last piece. A URL with
        // no "?" has no index 1, which throws ArrayIndexOutOfBoundsException.
        String mVId = url.split("\\?")[1];
        String mainArg[] = mVId.split("=");
        String mVideoID = mainArg[mainArg.length-1];
        Log.d("Youtube","_"+mVideoID);
        Intent intent = new Intent(MainActivity.this, AlternateYoutubeVideoActivity.class);
        intent.putExtra("ID", mVideoID);
        // The player title comes from a string resource, not from the video.
        intent.putExtra("TITLE", getResources().getString(R.string.text_tv));

        startActivity(intent);
    }

    /**
     * Callback contract for click and long-click events that report the view together with its
     * adapter position.
     */
    public interface ClickListener{

        void onClick(View view,int position);

        void onLongClick(View view,int position);
    }

    /**
     * The about page is the fallback, so any key other than "privacy" or "contact" opens it.
     * Matching uses contentEquals and is case-sensitive.
     */
    private void sendToWebViewScreen(String category) {
        Intent i = new Intent(MainActivity.this, WebViewActivity.class);
        String url = "https://news-portal.example/about-us/";
        if (category.contentEquals("privacy"))
        {
            url = "https://news-portal.example/privacy-policy/";
        }
        else  if(category.contentEquals("contact"))
        {
            url = "https://news-portal.example/%e0%a4%b8%e0%a4%82%e0%a4%aa%e0%a4%b0%e0%a5%8d%e0%a4%95-%e0%a4%95%e0%a4%b0%e0%a5%87%e0%a4%82/";
        }
        // WebViewActivity reads the address under the "webURL" key.
        i.putExtra("webURL", url);
        startActivity(i);

    }

    private void sendToSettingScreen() {
        startActivity(new Intent(this, UserSettingActivity.class));
    }

    /**
     * Treats the user as signed in only when the stored "authentication" value is exactly "TRUE".
     * A null value, a missing value or any other text sends the user to SignInActivity instead.
     */
    private void sendToProfileScreen() {
        boolean authentication;

        String authenticationString = Utils.getStoredString(this,"authentication");

        if(authenticationString != null && authenticationString.contentEquals("TRUE")) {
            authentication = true;
        }
        else
        {
            authentication = false;
        }

        Intent i = null;
        if(authentication) {
            i = new Intent(MainActivity.this, UserProfileActivity.class);
        } else {
            i = new Intent(MainActivity.this, SignInActivity.class);
            // The PROFILE flag tells SignInActivity that the sign-in was started from the profile
            // menu item.
            i.putExtra("PROFILE", true);
        }
        startActivity(i);

    }

    /**
     * Chooses the target activity from the tapped icon's ID and then starts it.
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()){
            case R.id.bookmarkIcon:
                intent = new Intent(MainActivity.this, BookMarkActivity.class);
                break;
            case R.id.notificationIcon:
                intent = new Intent(MainActivity.this, UserNotificationActivity.class);
                break;


            default:
                break;

        }
        startActivity(intent);
    }
}
