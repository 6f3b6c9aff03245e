/*
 * Shows one sender's stored messages in a RecyclerView, lets the user select rows to delete or
 * share, and, for the sender with ID "-1" when allowed, sends a reply. onCreate reads senderID
 * from the launching Intent and loads that sender's rows from DataBaseAdapter. It then zeroes the
 * sender's unread count locally, reports the read to the server through setReadSMS, and has init
 * wire the views; onResume reloads the list and adapter from the database each time it runs.
 * Selection lives on each M's isSelected flag plus selectedCounter, which the long-click handler
 * recomputes and the options menu reads. postMessage sends text over HTTPAPI and, when the server
 * accepts it, prepends a locally built M and saves it to the database.
 */
package helo.com.durra;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import helo.com.durra.adapter.MsgAdapter;
import helo.com.durra.intiti.fetchMesseges.Datum;
import helo.com.durra.intiti.fetchMesseges.M;
import helo.com.durra.intiti.general.GeneralOBJ;
import helo.com.durra.utils.ApiResponseHandler;
import helo.com.durra.utils.DataBaseAdapter;
import helo.com.durra.utils.Config;
import helo.com.durra.utils.HTTPAPI;
import helo.com.durra.utils.LongClickHandler;
import helo.com.durra.utils.SharedPerefrenceData;
import helo.com.durra.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class MessagesActivity extends AppCompatActivity {
    RecyclerView chatRecyclerView;
    /**
     * Rows for the current sender; onResume replaces this list with a fresh database query, so it
     * and mAdapter must always be swapped together.
     */
    List<M> messages = new ArrayList<>();
    MsgAdapter mAdapter;

    /**
     * Set from the "senderID" extra; it must parse as an int, because every load and insert passes
     * it through Integer.parseInt.
     */
    String senderID = "";
    String senderName = "";

    LongClickHandler longClickHandler;
    LinearLayout sendMessageLay;
    TextView send;

    EditText insertedText;
    Target shareTarget;

    Boolean hasSelectedItems = false;
    /**
     * Number of rows whose isSelected is set. onCreateOptionsMenu shows delete when it is above
     * zero and share only when it is exactly one, and onClicked uses it to detect selection mode.
     */
    int selectedCounter = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messages);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // A long press always toggles a row, while a plain tap toggles only when some row is
        // already selected, so the first selection always needs a long press.
        longClickHandler = new LongClickHandler() {
            @Override
            public void onLongClicked(int id) {

                messages.get(id).isSelected = !messages.get(id).isSelected;

                mAdapter.notifyDataSetChanged();

                // The count is rebuilt from scratch rather than adjusted by one, so it always
                // equals the number of flagged rows; for example, three rows flagged after this
                // toggle gives selectedCounter 3.
                selectedCounter = 0;

                hasSelectedItems = false;
                for (M msg : messages) {
                    if (msg.isSelected) {
                        hasSelectedItems = true;
                        selectedCounter++;
                    } else {
                        hasSelectedItems = false;
                    }
                }

                // Rebuilds the menu through onCreateOptionsMenu, so the delete and share items
                // follow the new count.
                invalidateOptionsMenu();

            }

            @Override
            public void onClicked(int id) {

                if (selectedCounter > 0) {
                    onLongClicked(id);
                }
            }
        };

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        try {
            // A missing or non-numeric extra makes parseInt throw; the catch below swallows it and
            // skips the rest of this block.
            senderID = getIntent().getStringExtra("senderID");

            messages = DataBaseAdapter.Messsages.getAllMessages(Integer.parseInt(senderID), MessagesActivity.this);

            senderName = getIntent().getStringExtra("senderName");
            getSupportActionBar().setTitle(senderName);

            mAdapter = new MsgAdapter(messages, MessagesActivity.this, longClickHandler);

            //this is to set new Message as Read
            Datum datum = DataBaseAdapter.Senders.getSenderByID(senderID, MessagesActivity.this);
            // Zeroing the sender's unread count and writing it back marks the conversation read
            // locally; the server is told separately by setReadSMS below.
            datum.setC(0);
            DataBaseAdapter.Senders.updateSenderAsRead(datum, senderID, MessagesActivity.this);

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            setReadSMS(senderID);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // init must run after mAdapter is built above, because it attaches mAdapter to the
        // RecyclerView.
        init();
    }


    /**
     * Offers the R.array.action choices for one message ID; choice 0 deletes that row and calls
     * onResume to reload the list, but only when the delete reports at least one row removed.
     */
    private void showActionDialog(final int messageID) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(R.array.action,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        if (which == 0) {
                            if (DataBaseAdapter.Messsages.deleteMsgById(messageID, MessagesActivity.this) > 0)
                                onResume();
                        }

                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.getListView().setSelection(-1);
        alertDialog.show();
    }

    private void init() {
        chatRecyclerView = (RecyclerView) findViewById(R.id.chat_recycler_view);

        sendMessageLay = (LinearLayout) findViewById(R.id.sendMessageLay);
        // The reply box is made visible only when the stored about data has a first entry whose
        // send_admin is "1" and this conversation's senderID is "-1"; an empty data list leaves it
        // as laid out.
        if (SharedPerefrenceData.getAboutOBJ(MessagesActivity.this).getData().size() > 0) {
            if (SharedPerefrenceData.getAboutOBJ(MessagesActivity.this).getData().get(0).getSend_admin().equals("1") &&
                    senderID.equals("-1")) {

                sendMessageLay.setVisibility(View.VISIBLE);
            }
        }

        insertedText = (EditText) findViewById(R.id.insertedText);

        send = (TextView) findViewById(R.id.send);

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Empty input only shows the required error on the field, and nothing is sent.
                if (insertedText.getText().toString().isEmpty()) {
                    insertedText.setError(getString(R.string.required));
                } else {
                    postMessage(senderID, insertedText.getText().toString());
                }
            }
        });


        // onResume runs right after onCreate and installs a new layout manager and adapter, so
        // this setup is replaced almost at once.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        chatRecyclerView.setLayoutManager(mLayoutManager);
        chatRecyclerView.setAdapter(mAdapter);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_message, menu);

        MenuItem delete = menu.findItem(R.id.action_delete);

        MenuItem share = menu.findItem(R.id.action_share);

        // For example, two selected rows show delete but hide share, while exactly one selected
        // row shows both.
        if (selectedCounter > 0) {
            delete.setVisible(true);
        } else {
            delete.setVisible(false);
        }

        if (selectedCounter == 1) {
            share.setVisible(true);
        } else {
            share.setVisible(false);
        }
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_delete:

                deleteSelectedItems();

                break;

            case R.id.action_share:
                M selected = null;

                // The loop keeps the last flagged row in list order; the share item is visible
                // only when selectedCounter is 1, so this is the single selected row.
                for (M x : messages) {

                    if (x.isSelected) {
                        selected = x;
                    }
                }


                Log.d("tag", selected.getP());
                shareItem(selected);
                break;

            default:
                return super.onOptionsItemSelected(item);
        }
        return true;

    }

    /**
     * Loads the message's picture with Picasso, then shares it through Utils.share along with the
     * message text. If the image loads, it is first written to a local file to get a Uri;
     * otherwise the text is shared with a null Uri.
     */
    public void shareItem(final M message) {


        String imageURL = message.getP();
        // Picasso rejects an empty path, so an empty picture value is swapped for a non-empty
        // string, and the request then ends in the Target callbacks.
        if (message.getP().isEmpty()) {
            imageURL = "www";
        }
        // Picasso holds its target weakly: the field keeps it until the image has come.
        Picasso.with(getApplicationContext()).load(imageURL).into(shareTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                Utils.share(MessagesActivity.this, getLocalBitmapUri(bitmap), message.getT(), "");

            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                Utils.share(MessagesActivity.this, null, message.getT(), "");

            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        });
    }


    /**
     * Writes the bitmap as a PNG into the app's external pictures directory, named
     * share_image_<millis>.png after the current time, and returns its file Uri, or null when
     * writing throws IOException.
     */
    public Uri getLocalBitmapUri(Bitmap bmp) {
        Uri bmpUri = null;
        try {
            File file = new File(MessagesActivity.this.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "share_image_" + System.currentTimeMillis() + ".png");
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality value 90 has no effect on the output.
            bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
            bmpUri = Uri.fromFile(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmpUri;
    }


    /**
     * Deletes every selected row, clears the selection and its menu, then reloads the list from the
     * database through onResume.
     */
    private void deleteSelectedItems() {

        for (M msg : messages) {
            if (msg.isSelected) {
                DataBaseAdapter.Messsages.deleteMsgById(msg.getI(), MessagesActivity.this);
            }
        }
        selectedCounter = 0;
        hasSelectedItems = false;
        invalidateOptionsMenu();

        onResume();
    }

    /**
     * Rebuilds the list from the database on every resume, and is also called directly after
     * deletions. A new list and a new MsgAdapter are created together, so mAdapter always wraps
     * the same messages list that the long-click handler indexes into.
     */
    @Override
    protected void onResume() {
        super.onResume();

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        chatRecyclerView.setLayoutManager(mLayoutManager);
        messages = DataBaseAdapter.Messsages.getAllMessages(Integer.parseInt(senderID), MessagesActivity.this);
        mAdapter = new MsgAdapter(messages, MessagesActivity.this, longClickHandler);
        chatRecyclerView.setAdapter(mAdapter);

    }


    /**
     * Tells the server, through a GET to Config.readMsg without a progress dialog, that this
     * sender's messages have been read; the query carries the branch uid, the app phone and the
     * sender.
     */
    private void setReadSMS(String sender) throws UnsupportedEncodingException {
        boolean showDialog = false;


        String uid = "" + SharedPerefrenceData.getBranche(MessagesActivity.this);
        String phone = SharedPerefrenceData.getAppPhone(MessagesActivity.this);

        String dataQuery = "uid=" + uid + "&phone=" + phone + "&sender=" + sender;

        new HTTPAPI(MessagesActivity.this, dataQuery, Config.readMsg, HTTPAPI.HTTP_GET, showDialog, new ApiResponseHandler() {
            @Override
            public void onSuccess(final String response) {
                // Success only logs the response, and nothing on screen changes.
                Log.d("tag", "success " + response);


                try {

                    new Thread() {
                        @Override
                        public void run() {
                            MessagesActivity.this.runOnUiThread(new Runnable() {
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
            public void onError(String response) {
                Log.d("tag", "onError " + response);

                // The toast is posted through runOnUiThread, so it is shown on the UI thread
                // whichever thread delivers this callback.
                new Thread() {
                    @Override
                    public void run() {
                        MessagesActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MessagesActivity.this, R.string.service_not, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }.start();
            }

            @Override
            public void onNoConnection() {
                Log.d("tag", "onNoConnection ");


                new Thread() {
                    @Override
                    public void run() {
                        MessagesActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Lost connectivity gets its own Connection_Message toast rather
                                // than the service error.
                                Toast.makeText(MessagesActivity.this, R.string.Connection_Message, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }.start();

            }


        });
    }


    /**
     * Sends typed text to the server as a GET to Config.postMsg with a progress dialog. The text
     * is URL-encoded as UTF-8, so "hi there" becomes "hi+there", while uid, phone and sender_id
     * are added unchanged.
     */
    private void postMessage(final String senderID, final String message) {
        boolean showDialog = true;


        String dataQuery = null;
        try {
            dataQuery = "uid=" + SharedPerefrenceData.getBranche(MessagesActivity.this)
                    + "&phone=" + SharedPerefrenceData.getAppPhone(MessagesActivity.this)
                    + "&sender_id=" + senderID
                    + "&msg_text=" + URLEncoder.encode(message, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        new HTTPAPI(MessagesActivity.this, dataQuery, Config.postMsg, HTTPAPI.HTTP_GET, showDialog, new ApiResponseHandler() {
            @Override
            public void onSuccess(final String response) {
                Log.d("tag", "success " + response);


                try {

                    new Thread() {
                        @Override
                        public void run() {
                            MessagesActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    try {
                                        Gson gson = new Gson();
                                        Type listType = new TypeToken<GeneralOBJ>() {
                                        }.getType();
                                        GeneralOBJ generalOBJ = gson.fromJson(response, listType);


                                        // The reply is accepted only when its error object's
                                        // isClean equals "true", ignoring case. Any other value,
                                        // or a parse failure caught below, leaves the typed text
                                        // in place and shows the service error toast.
                                        if (generalOBJ.getError().getIsClean().equalsIgnoreCase("true")) {
                                            M msg = new M();
                                            msg.setIs_replied(0);
                                            // Locally built rows take a negated random number as
                                            // their ID; for example, 4521 becomes -4521.
                                            msg.setI(Utils.randNumbers(100, 100000) * -1);
                                            msg.setReplies_choosen("");
                                            msg.setPath_type("-1");
                                            msg.setD(Utils.getCurrentTime());

                                            // This value is used for lt only when the list is
                                            // empty. Otherwise the new row takes the first row's
                                            // lt plus one, so "500" gives "501", matching its
                                            // insertion at the head below.
                                            String largestTS = "95195838";
                                            if (messages.size() > 0) {
                                                largestTS = (Integer.parseInt(messages.get(0).getLt()) + 1) + "";
                                            }


                                            msg.setLt(largestTS);
                                            msg.setSenderID(Integer.parseInt(senderID));
                                            msg.setP("");
                                            msg.setT(message);
                                            msg.setRepliesType("");

                                            insertedText.setText("");
                                            // Inserting at index 0 of the same list the adapter
                                            // wraps lets notifyDataSetChanged show the new row
                                            // without a database reload.
                                            messages.add(0, msg);

                                            // Saved under senderID so that the next onResume
                                            // reload still includes this row.
                                            DataBaseAdapter.Messsages.insertOneMSGS(msg, MessagesActivity.this, Integer.parseInt(senderID));
                                            mAdapter.notifyDataSetChanged();


                                        } else {
                                            Toast.makeText(MessagesActivity.this, getString(R.string.service_not), Toast.LENGTH_LONG).show();
                                        }

                                    } catch (Exception e) {


                                        e.printStackTrace();

                                        Toast.makeText(MessagesActivity.this, getString(R.string.service_not), Toast.LENGTH_LONG).show();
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
            public void onError(String response) {
                Log.d("tag", "onError " + response);

                new Thread() {
                    @Override
                    public void run() {
                        MessagesActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MessagesActivity.this, R.string.service_not, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }.start();
            }

            @Override
            public void onNoConnection() {
                Log.d("tag", "onNoConnection ");


                new Thread() {
                    @Override
                    public void run() {
                        MessagesActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MessagesActivity.this, R.string.Connection_Message, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }.start();

            }


        });
    }
}
