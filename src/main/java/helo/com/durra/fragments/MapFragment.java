/*
 * Shows the trips list fetched from the server in a RecyclerView with pull-to-refresh.
 * onCreateView sets up the list and the swipe listener and starts getData, which is also the
 * refresh action. Each successful reply builds a new MyAdapterTrip from the parsed Trips data,
 * with a handler whose methods are empty. Nothing is cached, so the list stays empty until the
 * first reply succeeds and keeps its last adapter after a failure. Callbacks go through a
 * short-lived thread onto the UI thread and stop if the fragment is no longer attached.
 */
package helo.com.durra.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import helo.com.durra.R;
import helo.com.durra.adapter.MyAdapterTrip;
import helo.com.durra.intiti.trips.Trips;
import helo.com.durra.utils.ApiResponseHandler;
import helo.com.durra.utils.Config;
import helo.com.durra.utils.HTTPAPI;
import helo.com.durra.utils.LongClickHandler;
import helo.com.durra.utils.SharedPerefrenceData;

import java.lang.reflect.Type;

public class MapFragment extends Fragment {
    /**
     * The fragment argument representing the section number for a
     * fragment.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";
    RecyclerView trip_recycler_view;
    MyAdapterTrip mAdapter;
    SwipeRefreshLayout swipeContainer;

    public MapFragment() {
    }

    /**
     * Returns a new instance of this fragment for the given section
     * number.
     */
    public static MapFragment newInstance(int sectionNumber) {
        // The section number is kept in the arguments bundle, which the framework restores when it
        // re-creates the fragment.
        MapFragment fragment = new MapFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_map, container, false);
        trip_recycler_view = (RecyclerView) rootView.findViewById(R.id.trip_recycler_view);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        trip_recycler_view.setLayoutManager(mLayoutManager);
        swipeContainer = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        // Setup refresh listener which triggers new data loading
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe runs the same load as the first one, with the progress dialog shown as
                // well.
                getData();
            }
        });
        // Configure the refreshing colors
        swipeContainer.setColorSchemeResources(R.color.colorPrimary,
                R.color.colorAccent,
                R.color.colorPrimaryDark);

        getData();
        return rootView;
    }

    /**
     * Sends the saved uid and phone to Config.trips, for example uid=12&phone=555. showDialog is
     * always true here, unlike ChatFragment, which can turn it off.
     */
    private void getData() {
        String dataQuery = "uid=" + SharedPerefrenceData.getBranche(getActivity()) + "&phone=" + SharedPerefrenceData.getAppPhone(getActivity());
        boolean showDialog = true;
        new HTTPAPI(getActivity(), dataQuery, Config.trips, HTTPAPI.HTTP_GET, showDialog, new ApiResponseHandler() {
            @Override
            public void onSuccess(final String response) {
                Log.d("tag", "success " + response);
                try {
                    new Thread() {
                        @Override
                        public void run() {
                            Activity activity = getActivity();
                            if (activity != null) activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isAdded()) {
                                        return;
                                    }
                                    try {
                                        // The spinner is stopped before parsing so that it also
                                        // ends when the parse throws.
                                        swipeContainer.setRefreshing(false);
                                        Gson gson = new Gson();
                                        Type listType = new TypeToken<Trips>() {
                                        }.getType();
                                        final Trips trips = gson.fromJson(response, listType);
                                        // A null parse result or a missing error block throws and
                                        // is caught below; isClean must equal "true" in any letter
                                        // case.
                                        if (trips.getError().getIsClean().equalsIgnoreCase("true")) {
                                            // A new adapter is built for each reply; both handler
                                            // methods are empty, so nothing MyAdapterTrip reports
                                            // through them has any effect here.
                                            mAdapter = new MyAdapterTrip(trips.getData(), getActivity(), new LongClickHandler() {
                                                @Override
                                                public void onLongClicked(int id) {

                                                }

                                                @Override
                                                public void onClicked(int id) {

                                                }
                                            });
                                            trip_recycler_view.setAdapter(mAdapter);
                                        } else {
                                            Toast.makeText(getActivity(), getString(R.string.service_not), Toast.LENGTH_LONG).show();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Toast.makeText(getActivity(), getString(R.string.service_not), Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                        }
                    }.start();
                } catch (Exception e) {
                    // Reached only if starting the thread throws; it is handled like a server
                    // error, which also stops the spinner.
                    onError("");
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(String response) {
                Log.d("tag", "onError " + response);
                // Stops the spinner and shows the service message; the list keeps its previous
                // adapter.
                new Thread() {
                    @Override
                    public void run() {
                        Activity activity = getActivity();
                        if (activity != null) activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!isAdded()) {
                                    return;
                                }
                                swipeContainer.setRefreshing(false);
                                Toast.makeText(getActivity(), R.string.service_not, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }.start();
            }

            @Override
            public void onNoConnection() {
                Log.d("tag", "onNoConnection ");
                // Stops the spinner and shows the connection message instead of the service
                // message.
                new Thread() {
                    @Override
                    public void run() {
                        Activity activity = getActivity();
                        if (activity != null) activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!isAdded()) {
                                    return;
                                }
                                swipeContainer.setRefreshing(false);
                                Toast.makeText(getActivity(), R.string.Connection_Message, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }.start();
            }

        });

    }

}
