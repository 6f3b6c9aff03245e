/*
 * Fetches the trips for the stored branch and phone from Config.trips and lists them in a
 * RecyclerView with pull-to-refresh. onCreate calls init before getData, because getData's
 * callbacks use the RecyclerView and SwipeRefreshLayout that init looks up. Each pull gesture
 * calls getData again. Every reply path, whether success, error or no connection, turns the
 * refresh indicator off. A clean reply replaces the adapter with a new MyAdapterTrip over the
 * returned data; other replies keep the current list and show a toast.
 */
package helo.com.durra;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import helo.com.durra.adapter.MyAdapterTrip;
import helo.com.durra.intiti.trips.Trips;
import helo.com.durra.utils.ApiResponseHandler;
import helo.com.durra.utils.Config;
import helo.com.durra.utils.HTTPAPI;
import helo.com.durra.utils.LongClickHandler;
import helo.com.durra.utils.SharedPerefrenceData;

import java.lang.reflect.Type;

public class TripsActivity extends AppCompatActivity {

    /**
     * Looked up in init and given a new adapter on each clean reply from getData.
     */
    RecyclerView trip_recycler_view;
    /**
     * Rebuilt on every successful load, so it always reflects only the latest reply.
     */
    MyAdapterTrip mAdapter;
    /**
     * Shared between the refresh listener, which starts a load, and all the reply callbacks, which
     * stop its spinner.
     */
    SwipeRefreshLayout swipeContainer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trips);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        // The floating button only shows a Snackbar message; it does not load or change any trip
        // data.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });
        // init must run before getData so the view fields are set before any reply callback
        // touches them.
        init();
        getData();
    }

    private void init() {
        trip_recycler_view = (RecyclerView) findViewById(R.id.trip_recycler_view);
        // A LinearLayoutManager with default settings lays the trips out as a single vertical
        // list.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager (this);
        trip_recycler_view.setLayoutManager(mLayoutManager);
        swipeContainer = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        // Setup refresh listener which triggers new data loading
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull starts a fresh request. The spinner the gesture shows is cleared by
                // whichever reply callback runs.
                getData();
            }
        });
        // Configure the refreshing colors
        swipeContainer.setColorSchemeResources(R.color.colorPrimary,
                R.color.colorAccent,
                R.color.colorPrimaryDark);
    }

    private void getData() {
        // Both values come from SharedPerefrenceData: the branch chosen at registration and the
        // phone saved at registration or number update. They are appended to the query without
        // encoding.
        String dataQuery="uid="+SharedPerefrenceData.getBranche(this)+"&phone="+SharedPerefrenceData.getAppPhone(this);
        new HTTPAPI(TripsActivity.this,dataQuery, Config.trips, HTTPAPI.HTTP_GET, true, new ApiResponseHandler() {
            @Override
            public void onSuccess(final String response) {
                Log.d("tag","success "+response);
                try {
                    Thread thread = new Thread() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // The spinner is stopped before parsing, so it also stops
                                        // when parsing throws into the catch below.
                                        swipeContainer.setRefreshing(false);
                                        Gson gson = new Gson();
                                        Type listType = new TypeToken<Trips>() {
                                        }.getType();
                                        Trips trips = gson.fromJson(response, listType);
                                        // Only an isClean of "true", compared case-insensitively,
                                        // replaces the list. Any other value keeps the old adapter
                                        // and shows the service toast.
                                        if (trips.getError().getIsClean().equalsIgnoreCase("true")) {
                                            // A new adapter is built over trips.getData() on each
                                            // clean reply and replaces the previous one, so
                                            // repeated refreshes do not append duplicates.
                                            mAdapter=new MyAdapterTrip(trips.getData(), TripsActivity.this, new LongClickHandler() {
                                                @Override
                                                public void onLongClicked(int id) {

                                                }

                                                @Override
                                                public void onClicked(int id) {

                                                }
                                            });
                                            trip_recycler_view.setAdapter(mAdapter);
                                        } else{
                                            Toast.makeText(TripsActivity.this, getString(R.string.service_not), Toast.LENGTH_LONG).show();
                                        }

                                    }catch (Exception e)
                                    {
                                        // Malformed or empty replies, which leave trips or its
                                        // error object null, land here and get the generic service
                                        // toast.
                                        e.printStackTrace();
                                        Toast.makeText(TripsActivity.this, getString(R.string.service_not), Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                        }
                    };
                    thread.start();
                }catch (Exception e)
                {
                    // A failure to start the worker thread goes through onError, which also clears
                    // the refresh spinner.
                    onError("");
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(String response) {
                Log.d("tag","onError "+response);
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The spinner is stopped on failure too; otherwise it would keep
                                // spinning after a pull that failed.
                                swipeContainer.setRefreshing(false);
                                Toast.makeText(TripsActivity.this, R.string.service_not, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                };
                thread.start();
            }

            @Override
            public void onNoConnection() {
                Log.d("tag","onNoConnection ");
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The no-connection path also stops the spinner and shows the
                                // connection message, leaving the current list in place.
                                swipeContainer.setRefreshing(false);
                                Toast.makeText(TripsActivity.this, R.string.Connection_Message, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                };
                thread.start();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate arrives as android.R.id.home and closes the screen.
        // Other items go to the superclass.
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
