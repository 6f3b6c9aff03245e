/*
 * Lists chat senders kept in the local database, refreshes them from the server and keeps the
 * launcher badge equal to the sum of their unread counts. A fetch starts from onCreateView, from
 * pull-to-refresh, and from MainActivity through the RefreshHandler this fragment stores there. A
 * successful reply is written into DataBaseAdapter.Senders and the list is then read back from the
 * database, so the table, not the reply, feeds MyAdapter. onResume rebuilds the list from the
 * database alone after inserting the administration entry with id "-1". A long press on a row
 * opens an action dialog whose first item deletes that sender.
 */
package helo.com.durra.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import helo.com.durra.MainActivity;
import helo.com.durra.R;
import helo.com.durra.adapter.MyAdapter;
import helo.com.durra.intiti.fetchMesseges.Datum;
import helo.com.durra.intiti.fetchMesseges.FetchMessages;
import helo.com.durra.utils.ApiResponseHandler;
import helo.com.durra.utils.BadgeUtils;
import helo.com.durra.utils.DataBaseAdapter;
import helo.com.durra.utils.Config;
import helo.com.durra.utils.HTTPAPI;
import helo.com.durra.utils.LongClickHandler;
import helo.com.durra.utils.RefreshHandler;
import helo.com.durra.utils.SharedPerefrenceData;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ChatFragment extends Fragment {
    /**
     * The fragment argument representing the section number for a
     * fragment.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";
    RecyclerView chatRecyclerView ;
    SwipeRefreshLayout swipeContainer ;
    /**
     * Replaced by a new adapter on every reload rather than updated in place.
     */
    MyAdapter mAdapter;
    /**
     * Must exist before any MyAdapter is built, since each adapter is given it; onLongClicked
     * receives the sender id that MyAdapter parsed to an int.
     */
    LongClickHandler longClickHandler ;
    /**
     * Stored on MainActivity so the activity can start a reload that shows no progress dialog.
     */
    RefreshHandler refreshHandler ;
    public ChatFragment() {
    }

    /**
     * Returns a new instance of this fragment for the given section
     * number.
     */
    public static ChatFragment newInstance(int sectionNumber) {
        ChatFragment fragment = new ChatFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_chat, container, false);
        chatRecyclerView = (RecyclerView)rootView.findViewById(R.id.chat_recycler_view);
        swipeContainer = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        // Setup refresh listener which triggers new data loading
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh passes an empty string, so the progress dialog is shown as on
                // the first load.
                getData("");
            }
        });
        // Configure the refreshing colors
        swipeContainer.setColorSchemeResources(R.color.colorPrimary,
                R.color.colorAccent,
                R.color.colorPrimaryDark);
        // use a linear layout manager
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        chatRecyclerView.setLayoutManager(mLayoutManager);
        longClickHandler = new LongClickHandler() {
            @Override
            public void onLongClicked(int id) {
                showActionDialog(id);
            }

            @Override
            public void onClicked(int id) {

            }
        };
        // Starts the network load; onResume, which runs later in the lifecycle, fills the list
        // from the database in the meantime.
        getData("");
        // "not" reloads without showing the progress dialog
        refreshHandler = new RefreshHandler() {
            @Override
            public void onRefresh() {
                getData("not");
            }
        };
        ((MainActivity)getActivity()).refreshHandler = refreshHandler ;
        return rootView;
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        registerForContextMenu(chatRecyclerView);
    }


    /**
     * Item 0 of R.array.action deletes the sender, and the other items do nothing here. A positive
     * result from deleteSenderById leads to a direct call to onResume, which rebuilds the adapter
     * and the badge from the table.
     */
    private void showActionDialog(final int senderID) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setItems(R.array.action, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    if (DataBaseAdapter.Senders.deleteSenderById(senderID, getActivity()) > 0) {
                        onResume();
                    }
                }

            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.getListView().setSelection(-1);
        alertDialog.show();
    }
    /**
     * Only the exact string "not" turns the progress dialog off; any other value, including the
     * empty string from the swipe and the first load, shows it.
     */
    private void getData(final String data) {
        String dataQuery = "uid=" + SharedPerefrenceData.getBranche(getActivity()) + "&phone="+ SharedPerefrenceData.getAppPhone(getActivity());
        boolean showDialog = true;
        if (data.equals("not"))
            showDialog = false ;
        new HTTPAPI(getActivity(), dataQuery, Config.fetchMsg, HTTPAPI.HTTP_GET , showDialog, new ApiResponseHandler() {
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
                                        Type listType = new TypeToken<FetchMessages>() {
                                        }.getType();
                                        final FetchMessages fetchMessages = gson.fromJson(response, listType);
                                        // A null parse result or a missing error block throws here
                                        // and is caught below, which shows the service message.
                                        if (fetchMessages.getError().getIsClean().equalsIgnoreCase("true")) {

                                            // The list shown is the whole table read again after
                                            // the write, not just the senders in this reply.
                                            DataBaseAdapter.Senders.insertSenders(fetchMessages.getData(), getActivity());
                                            ArrayList<Datum> data = DataBaseAdapter.Senders.getAllSenders(getActivity());

                                            mAdapter = new MyAdapter(data, getActivity() , longClickHandler);
                                            // The badge is the sum of every sender's unread count
                                            // c; for example 2 + 0 + 3 sets 5. A total of 0 is set
                                            // and then cleared.
                                            int counter = 0 ;
                                            for (Datum datum : data) {
                                                counter += datum.getC();
                                            }
                                            BadgeUtils.setBadge(getActivity(),counter );
                                            if (counter == 0)
                                                BadgeUtils.clearBadge(getActivity());

                                            chatRecyclerView.setAdapter(mAdapter);
                                        } else {
                                            Toast.makeText(getActivity(), getString(R.string.service_not), Toast.LENGTH_LONG).show();
                                        }
                                    }catch (Exception e){
                                        e.printStackTrace();
                                        Toast.makeText(getActivity(), getString(R.string.service_not), Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                        }
                    }.start();
                }catch (Exception e ){
                    // Reached only if the thread cannot start; it is handled as a server error,
                    // which also stops the spinner.
                    onError("");
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(String response) {
                Log.d("tag", "onError " + response);
                // Stops the spinner and shows the service message; the list keeps its current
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

    /**
     * Runs on each return to the fragment, and also from showActionDialog after a delete.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Make sure the conversation with the administration (id "-1") is listed
        Datum datumOBJ = new Datum();
        // An empty picture URL makes MyAdapter cancel any image load and show the launcher icon,
        // and the id "-1" makes it show the sendForAdmin label instead of the name.
        datumOBJ.setP("");
        datumOBJ.setC(0);
        datumOBJ.setI("-1");
        datumOBJ.setM(null);
        datumOBJ.setS("");
        // Inserted before the read so the administration row is listed even before any fetch
        // succeeds.
        DataBaseAdapter.Senders.insertOneSenders(datumOBJ,getActivity());
        ArrayList<Datum> data = DataBaseAdapter.Senders.getAllSenders(getActivity());
        mAdapter = new MyAdapter(DataBaseAdapter.Senders.getAllSenders(getActivity()), getActivity() , longClickHandler);
        int counter = 0 ;
        for (Datum datum : data) {
            counter += datum.getC();
        }
        // Same badge rule as in getData: the sum of unread counts, cleared when it is 0.
        BadgeUtils.setBadge(getActivity(),counter );
        if (counter == 0)
            BadgeUtils.clearBadge(getActivity());
        chatRecyclerView.setAdapter(mAdapter);

    }
}
