/*
 * Shows one trip on a Google map and follows it by polling the server. The trip id, a marker title
 * and starting "lat,lon" coordinates come from the launching Intent, and onMapReady centres the
 * camera on that start point. While the activity is resumed, pollRunnable calls getData two
 * seconds after onResume and then every five seconds. Each clean response drops a marker at the
 * first returned coordinate and recentres the camera. onPause and onDestroy remove pending polls,
 * so polling restarts only with the next onResume.
 */
package helo.com.durra;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import helo.com.durra.intiti.trips.Datum;
import helo.com.durra.intiti.trips.Trips;
import helo.com.durra.utils.ApiResponseHandler;
import helo.com.durra.utils.Config;
import helo.com.durra.utils.HTTPAPI;
import helo.com.durra.utils.SharedPerefrenceData;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class MapsActivity extends AppCompatActivity implements OnMapReadyCallback {

    private GoogleMap mMap;
    String name;
    String trip_id;
    private Runnable pollRunnable;
    /**
     * Holds "lat,lon" text, first from the Intent and then overwritten by each successful poll.
     */
    String coordinates = "";
    private Timer pollTimer;
    private Handler handler;
    /**
     * Delays in milliseconds for Handler.postDelayed: 5000 between polls, and 2000 before the
     * first poll after each resume.
     */
    private static final int TIME_BETWEEN_POLLS = 5 * 1000;
    private static final int TIME_DELAY_FIRST_POLL = 2 * 1000;
    /**
     * Replaced wholesale by each successful poll; only element 0 is read.
     */
    List<Datum> datumList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        // getExtras() must be non-null, so the launching Intent has to carry extras, though each
        // key may be absent and then defaults to an empty string.
        trip_id = getIntent().getExtras().getString("Trip_id", "");
        name = getIntent().getExtras().getString("Name", "");
        coordinates = getIntent().getExtras().getString("Coordinates", "");
        // Created on the main thread, so posted polls run there; onResume can use it because
        // onCreate always runs first.
        handler = new Handler();

    }


    /**
     * Manipulates the map once available.
     * This callback is triggered when the map is ready to be used.
     * Moves the camera to the trip's starting coordinates.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);

        double lat = 0.0;
        double lon = 0.0;


        // Without a comma both stay 0.0, e.g. "24.5,46.7" gives lat 24.5 and lon 46.7. If parsing
        // fails partway, a latitude already parsed is kept and the longitude stays 0.0.
        if (coordinates.contains(",")) {
            try {
                lat = Double.parseDouble(coordinates.split(",")[0]);
                lon = Double.parseDouble(coordinates.split(",")[1]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        LatLng position = new LatLng(lat, lon);
        mMap.moveCamera(CameraUpdateFactory.newLatLng(position));
        // The first move only recentres; this one also sets zoom 15 on the same point.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 15));
        mMap.animateCamera(CameraUpdateFactory.zoomIn());
        // A new camera animation cancels the running zoomIn, so the view settles at zoom 15 over
        // 2000 ms.
        mMap.animateCamera(CameraUpdateFactory.zoomTo(15), 2000, null);
        mMap.getUiSettings().setZoomControlsEnabled(true);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // pollRunnable is non-null here because the instance initializer at the end of the class
        // assigns it during construction.
        handler.postDelayed(pollRunnable, TIME_DELAY_FIRST_POLL);

    }

    private void getData(final String trip_id) {
        String uid = "" + SharedPerefrenceData.getBranche(this);
        String Phone = SharedPerefrenceData.getAppPhone(this);

        // Each call starts one request; its result can arrive after onPause, since pausing removes
        // only queued polls, not requests already sent.
        String DataQuery = "uid=" + uid + "&phone=" + Phone + "&trip_id=" + trip_id;


        // bool : Boolean - Show Popup Progress Dialog
        boolean bShowProgressDialog = false;


        new HTTPAPI(MapsActivity.this, DataQuery, Config.tripsCoordinates, HTTPAPI.HTTP_GET, bShowProgressDialog, new ApiResponseHandler() {

            @Override
            public void onSuccess(final String apiResponse) {

                Log.d("tag", "success " + apiResponse);

                try {

                    // The thread only forwards to runOnUiThread, so parsing and all GoogleMap
                    // calls run on the main thread, which the map API requires.
                    new Thread() {
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {


                                    try {

                                        Gson gson = new Gson();
                                        Type listType = new TypeToken<Trips>() {

                                        }.getType();
                                        Trips trips = gson.fromJson(apiResponse,
                                                listType);

                                        // Only an isClean of "true", in any letter case, is used;
                                        // any other value shows the service_not toast, and a
                                        // missing error object throws into the outer catch with
                                        // the same toast.
                                        if (trips.getError().getIsClean().equalsIgnoreCase("true")) {
                                            try {
                                                datumList = trips.getData();
                                                // An empty data list throws here and is caught below
                                                // with only a log, so that poll changes nothing on
                                                // screen.
                                                coordinates = datumList.get(0).getCoordinates();

                                                double lat = 0.0;
                                                double lon = 0.0;


                                                if (coordinates.contains(",")) {
                                                    try {
                                                        lat = Double.parseDouble(coordinates.split(",")[0]);
                                                        lon = Double.parseDouble(coordinates.split(",")[1]);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                                BitmapDescriptorFactory.fromResource(R.mipmap.ic_launcher);


                                                LatLng position = new LatLng(lat, lon);
                                                // If onMapReady has not run yet, mMap is null and
                                                // the catch below skips this poll; earlier markers
                                                // are not cleared, so each successful poll adds one.
                                                mMap.addMarker(new MarkerOptions().position(position).title(name));
                                                mMap.moveCamera(CameraUpdateFactory.newLatLng(position));
                                                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 15));

                                            } catch (Exception e) {
                                                e.printStackTrace();

                                            }

                                        } else {
                                            Toast.makeText(MapsActivity.this, getString(R.string.service_not), Toast.LENGTH_LONG).show();

                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Toast.makeText(MapsActivity.this, getString(R.string.service_not), Toast.LENGTH_LONG).show();


                                    }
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
                // The toast goes through runOnUiThread so it shows whichever thread HTTPAPI calls
                // back on.
                new Thread() {
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                Toast.makeText(MapsActivity.this, R.string.service_not, Toast.LENGTH_LONG).show();

                            }
                        });
                    }
                }.start();

            }

            @Override
            public void onNoConnection() {


                Log.d("tag", "onNoConnection ");

                new Thread() {
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MapsActivity.this, R.string.Connection_Message, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }.start();


            }
        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Also removed here so no poll stays queued on the Handler after the activity is gone.
            handler.removeCallbacks(pollRunnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Stops polling while the activity is not in the foreground; onResume posts the first
            // poll again.
            handler.removeCallbacks(pollRunnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handles the toolbar up arrow enabled in onCreate by closing the activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }else {

            return super.onOptionsItemSelected(item);
        }


    }


    {
        // Polls the trip coordinates periodically while the activity is resumed
        pollRunnable = new Runnable() {
            // Counts runs for the log message only; it is not reset on resume because the same
            // Runnable object is reused.
            int item_count = 0;

            @Override
            public void run() {

                getData(trip_id);
                // Rescheduling itself keeps the loop going until removeCallbacks in onPause or
                // onDestroy drops the pending post.
                handler.postDelayed(this, TIME_BETWEEN_POLLS);
                Log.d("tag","reRun"+item_count);
                item_count++;
            }
        };
    }
}
