/*
 * Hosts the main screen: a ViewPager of chat, about, settings and, when enabled, map pages, kept
 * in step with a row of bottom-bar buttons. A button click sets the page, and a page change sets
 * which button is selected. Whether the fourth page and its button exist comes from the stored
 * about data's map_tracking flag, read in init, getCount and refresh. onCreate also starts GCM
 * registration, sends the stored push token to the server, and publishes the instance in the
 * static activity field so GCMIntentService can ask it to refresh messages.
 */
package helo.com.durra;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gcm.GCMRegistrar;

import helo.com.durra.fragments.AboutFragment;
import helo.com.durra.fragments.ChatFragment;
import helo.com.durra.fragments.MapFragment;
import helo.com.durra.fragments.SettingsFragment;
import helo.com.durra.utils.ApiResponseHandler;
import helo.com.durra.utils.Config;
import helo.com.durra.utils.HTTPAPI;
import helo.com.durra.utils.RefreshHandler;
import helo.com.durra.utils.SharedPerefrenceData;

public class MainActivity extends AppCompatActivity {

    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;
    /**
     * Bottom-bar buttons, one per page in the order chat, about, settings, trace; below_bar is
     * their container, whose weight sum is set to match how many are visible.
     */
    LinearLayout chatLay, aboutLay, settingsLay, traceLay, below_bar;
    /**
     * Assigned this instance in onCreate and read by GCMIntentService, which casts it to
     * MainActivity to call doRefreshMessage.
     */
    public static Activity activity;
    /**
     * Callback run by doRefreshMessage; it is public and not assigned in this class, so the code
     * that owns the message list must set it.
     */
    public RefreshHandler refreshHandler;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        activity = MainActivity.this;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);//for back
        getSupportActionBar().setTitle(R.string.app_name);
        // Create the adapter that will return a fragment for each
        // primary section of the activity.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // A limit of 4 keeps every page alive while off screen, since there are at most four, so
        // each fragment keeps its state as the user switches pages.
        mViewPager.setOffscreenPageLimit(4);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {


                // Marks only the shown page's button as selected, mirroring the click listeners
                // set in init.
                switch (position) {
                    case 0: {
                        chatLay.setSelected(true);
                        aboutLay.setSelected(false);
                        settingsLay.setSelected(false);
                        traceLay.setSelected(false);
                        break;
                    }
                    case 1: {
                        chatLay.setSelected(false);
                        aboutLay.setSelected(true);
                        settingsLay.setSelected(false);
                        traceLay.setSelected(false);
                        break;
                    }
                    case 2: {
                        chatLay.setSelected(false);
                        aboutLay.setSelected(false);
                        settingsLay.setSelected(true);
                        traceLay.setSelected(false);
                        break;
                    }
                    case 3: {
                        chatLay.setSelected(false);
                        aboutLay.setSelected(false);
                        settingsLay.setSelected(false);
                        traceLay.setSelected(true);
                        break;
                    }
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // init fills the button fields that onPageSelected and refresh use.
        init();

        try {
            // Make sure the device has the proper dependencies
            GCMRegistrar.checkDevice(this);
            // Make sure the manifest is set up properly
            GCMRegistrar.checkManifest(this);
            String deviceId = GCMRegistrar.getRegistrationId(this);
            Log.d("tag", "Generate  New Token");
            // Registration is asynchronous: the new id arrives later in
            // GCMIntentService.onRegistered, which stores it.
            GCMRegistrar.register(this, GCMIntentService.SENDER_ID);
            String mRegistered = GCMRegistrar.getRegistrationId(this);
            GCMIntentService intentService = new GCMIntentService();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // updateToken sends whatever token is already stored, which may be one saved by an earlier
        // registration rather than the one requested just above.
        updateToken();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // cancel notification
        NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears all of this app's notifications whenever this screen comes to the front,
        // including the one that was tapped to open it.
        nMgr.cancelAll();

    }

    public void doRefreshMessage() {

        try {
            Log.d("tag", "***********App OPEN-Refreshing activity**********");

            // If refreshHandler was never set, the resulting NullPointerException is caught and
            // only logged.
            refreshHandler.onRefresh();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void init() {
        chatLay = (LinearLayout) findViewById(R.id.chatLay);
        aboutLay = (LinearLayout) findViewById(R.id.aboutLay);
        settingsLay = (LinearLayout) findViewById(R.id.settingsLay);
        traceLay = (LinearLayout) findViewById(R.id.traceLay);
        below_bar = (LinearLayout) findViewById(R.id.below_bar);
        // The nested ifs show the trace button only when the stored about data has at least one
        // item and the first item's map_tracking is "1"; otherwise the layout's own weight sum and
        // visibility stay in effect.
        if(SharedPerefrenceData.getAboutOBJ(this).getData().size()>0)
        if (SharedPerefrenceData.getAboutOBJ(this).getData().get(0).getMap_tracking().equals("1")) {
            below_bar.setWeightSum(4.0f);
            traceLay.setVisibility(View.VISIBLE);
        }
        // Matches the pager's initial page 0.
        chatLay.setSelected(true);
        chatLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // switch fragments
                mViewPager.setCurrentItem(0);
            }
        });
        aboutLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // switch fragments
                mViewPager.setCurrentItem(1);
            }
        });
        settingsLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // switch fragments
                mViewPager.setCurrentItem(2);
            }
        });
        traceLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // switch fragments
                mViewPager.setCurrentItem(3);
            }
        });

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // action_settings is consumed with no action.
            return true;
        } else if (id == android.R.id.home) {
            // The toolbar's up arrow, enabled in onCreate, closes this activity instead of
            // navigating to a parent.
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            if (position == 0) {
                // Each fragment gets its one-based page number, e.g. 1 for chat and 4 for the map.
                return ChatFragment.newInstance(position + 1);
            } else if (position == 1) {
                return AboutFragment.newInstance(position + 1);
            } else if (position == 2) {
                return SettingsFragment.newInstance(position + 1);
            } else if (position == 3) {
                return MapFragment.newInstance(position + 1);
            }
            // Not reached while getCount returns at most 4.
            return null;
        }

        /**
         * Must agree with init() and refresh(): the fourth page exists exactly when the trace
         * button is visible. It is re-read on each call, so notifyDataSetChanged picks up a
         * changed map_tracking.
         */
        @Override
        public int getCount() {

            if (SharedPerefrenceData.getAboutOBJ(MainActivity.this).getData().size() > 0)
                if (SharedPerefrenceData.getAboutOBJ(MainActivity.this).getData().get(0).getMap_tracking().equals("1"))
                    return 4;
            return 3;

        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Position 3, the map page, has no title and gets null, as does any other position.
            switch (position) {
                case 0:
                    return "Chat";
                case 1:
                    return "About";
                case 2:
                    return "Settings";
            }
            return null;
        }
    }

    private void updateToken() {


        String uid = "" + SharedPerefrenceData.getBranche(MainActivity.this);
        String Token = SharedPerefrenceData.getAppToken(MainActivity.this);
        String Phone = SharedPerefrenceData.getAppPhone(MainActivity.this);
        String os_type = "2";
        // Values are joined without encoding, e.g. uid 7, token abc and phone 555 give
        // uid=7&token=abc&phone=555&os_type=2.
        String DataQuery = "uid=" + uid + "&token=" + Token + "&phone=" + Phone + "&os_type=" + os_type;

        // bool : Boolean - Show Popup Progress Dialog
        boolean bShowProgressDialog = false;


        new HTTPAPI(MainActivity.this, DataQuery, Config.updateToken, HTTPAPI.HTTP_GET, bShowProgressDialog, new ApiResponseHandler() {

            @Override
            public void onSuccess(String apiResponse) {

                Log.d("tag", "success " + apiResponse);

                try {

                    new Thread() {
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                }
                            });
                        }
                    }.start();
                } catch (Exception e) {
                    onError("");
                    e.printStackTrace();
                }


            }

            @Override
            public void onError(String apiResponse) {

                Log.d("tag", "onError " + apiResponse);

            }

            @Override
            public void onNoConnection() {


            }
        });


    }

    /**
     * Re-applies the map_tracking rule both ways. It hides the trace button and sets a weight sum
     * of 3 when the flag is off or the about data is empty. It then calls notifyDataSetChanged so
     * the pager re-reads getCount and adds or drops the map page.
     */
    public void refresh() {
        if(SharedPerefrenceData.getAboutOBJ(this).getData().size()>0) {

        if (SharedPerefrenceData.getAboutOBJ(this).getData().get(0).getMap_tracking().equals("1")) {
            below_bar.setWeightSum(4.0f);
            traceLay.setVisibility(View.VISIBLE);
        } else {
            below_bar.setWeightSum(3.0f);
            traceLay.setVisibility(View.GONE);
        }
    }else {
        below_bar.setWeightSum(3.0f);
        traceLay.setVisibility(View.GONE);
    }
        mSectionsPagerAdapter.notifyDataSetChanged();
    }
}
