/*
 * Runs phone-number verification by activation code. The phone, code and name come from the
 * launching intent. A handler polls the SMS inbox every few seconds for a message that arrived
 * after the screen opened, and copies the code from it into the code field. The continue button
 * sends the entered code, the stored branch id and the phone to the verification endpoint. A clean
 * response whose first data item is "1" stores the phone and name in shared preferences and opens
 * the main screen. The resend link asks the server for another SMS, and every network callback
 * moves to the UI thread before it touches views or shows toasts.
 */
package helo.com.durra;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import helo.com.durra.intiti.activation.Activation;
import helo.com.durra.intiti.addToken.AddToken;
import helo.com.durra.utils.ApiResponseHandler;
import helo.com.durra.utils.Config;
import helo.com.durra.utils.HTTPAPI;
import helo.com.durra.utils.SharedPerefrenceData;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;

public class VerificationActivity extends AppCompatActivity {
    /**
     * These three fields are filled from intent extras in onCreate and are null when an extra is
     * absent.
     */
    String phoneNumber;
    String code;
    String name;
    EditText input_code;
    // Only an SMS received after this screen opened carries the new code
    final long openedAt = System.currentTimeMillis();
    /**
     * The handler is created while the activity is being constructed on the main thread, so the
     * runnables it posts run there and may update views.
     */
    final Handler handler = new Handler();
    // Polls the SMS inbox until the activation code arrives
    Runnable runable = new Runnable() {
        public void run() {
            try {
                // An empty string means no matching message yet, so the trimmed length is 0 and
                // another check is scheduled. Any non-blank code fills the field and ends the
                // polling.
                String activationCode = getCodeFromCommingSMS();
                if (activationCode.trim().length() != 0) {
                    if (input_code != null)
                        input_code.setText(activationCode);
                    // This run was not reposted, so removing pending callbacks stops the polling
                    // here.
                    handler.removeCallbacks(runable);
                } else {
                    // The runnable reposts itself. With the first post at 2000 ms, the checks fall
                    // at about 2 s, 5 s, 8 s and so on after onCreate.
                    handler.postDelayed(this, 3000);
                }
            } catch (Exception e) {

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            phoneNumber = getIntent().getStringExtra("PHONE");
            code = getIntent().getStringExtra("CODE");
            name = getIntent().getStringExtra("NAME");
        } catch (Exception e) {

        }
        // The layout must be set before init() and the toolbar lookup, because both use
        // findViewById on it.
        setContentView(R.layout.activity_verification);
        init();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // setSupportActionBar has just installed the toolbar, so the action bar is present. The up
        // arrow it shows is handled in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });
        // The first inbox check runs 2000 ms after creation, and later checks come from the
        // runnable reposting itself.
        handler.postDelayed(runable, 2000);

    }

    private void init() {
        TextView resend_code = (TextView) findViewById(R.id.resend_code);
        resend_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    retrySendSMS(phoneNumber);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    Toast.makeText(VerificationActivity.this, getString(R.string.service_not), Toast.LENGTH_LONG).show();
                }
            }
        });
        // input_code is assigned before any poll runs, because onCreate calls init() before it
        // posts the runnable.
        input_code = (EditText) findViewById(R.id.input_code);
        Button continu = (Button) findViewById(R.id.continue_btn);
        continu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // At least 6 characters are required after trimming. For example, " 12345 " trims
                // to 5 and shows the error. When the check passes, the untrimmed text is what gets
                // sent.
                if (input_code.getText().toString().trim().length() < 6) {
                    input_code.setError(getString(R.string.at_lease6));
                } else {
                    try {
                        sendToServer(name, phoneNumber, input_code.getText().toString());
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        Toast.makeText(VerificationActivity.this, getString(R.string.service_not), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No items are inflated. Returning true still lets the options menu be shown, and it is
        // empty.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen and returns to the previous activity on the
        // back stack.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            if (handler != null) {
                // Pending inbox checks are dropped once the screen is no longer visible.
                handler.removeCallbacks(runable);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Builds a GET query from the stored branch id, the code URL-encoded as UTF-8, the phone as
     * given and os_type=2. The name parameter is used only on success, when it is saved. UTF-8 is
     * always supported by the JVM, so the declared encoding exception does not occur in practice.
     */
    private void sendToServer(final String name, final String phone, String code) throws UnsupportedEncodingException {
        String dataQuery = "uid=" + SharedPerefrenceData.getBranche(VerificationActivity.this)
                + "&code=" + URLEncoder.encode(code, "UTF-8") + "&phone=" + phone + "&os_type=2";
        // The same handler shape is used in each request: a new thread only calls runOnUiThread,
        // which runs the body on the main thread whichever thread calls it. That is what allows
        // toasts and setError here.
        new HTTPAPI(VerificationActivity.this, dataQuery, Config.verifiedToken, HTTPAPI.HTTP_GET, true, new ApiResponseHandler() {
            @Override
            public void onSuccess(final String response) {
                Log.d("tag", "success " + response);
                try {
                    new Thread() {
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Gson gson = new Gson();
                                        Type listType = new TypeToken<Activation>() {
                                        }.getType();

                                        // For a non-generic class the TypeToken resolves to
                                        // Activation itself, so Gson fills an Activation from the
                                        // JSON text.
                                        Activation activation = gson.fromJson(response, listType);
                                        // isClean "true" (any case) means the request was
                                        // processed, and the first data item's v of "1" means the
                                        // code was accepted. Missing error or data objects, or an
                                        // empty data list, throw inside this try and end in the
                                        // service toast.
                                        if (activation.getError().getIsClean().equalsIgnoreCase("true")) {
                                            if (activation.getData().get(0).getV().equals("1")) {
                                                // finish() removes this screen from the back stack,
                                                // so pressing back in MainActivity does not return
                                                // here. startActivity still works, because the
                                                // activity is not yet destroyed.
                                                finish();
                                                Intent mainIntent = new Intent(VerificationActivity.this, MainActivity.class);
                                                mainIntent.putExtra("PHONE", phoneNumber);
                                                // The verified phone and the name from the intent
                                                // are persisted before the main screen starts.
                                                SharedPerefrenceData.setAppPhone(phoneNumber, VerificationActivity.this);
                                                SharedPerefrenceData.setName(name, VerificationActivity.this);
                                                startActivity(mainIntent);
                                            } else {
                                                input_code.setError(getString(R.string.wrong_input));
                                            }
                                        } else {
                                            Toast.makeText(VerificationActivity.this, getString(R.string.service_not), Toast.LENGTH_LONG).show();
                                            input_code.setError(getString(R.string.wrong_input));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Toast.makeText(VerificationActivity.this, getString(R.string.service_not), Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                        }
                    }.start();

                } catch (Exception e) {
                    // If starting the delivery thread throws, the failure is reported through the
                    // same path as a server error.
                    onError("");
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String response) {
                Log.d("tag", "onError " + response);
                new Thread() {
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(VerificationActivity.this, R.string.service_not, Toast.LENGTH_LONG).show();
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
                                Toast.makeText(VerificationActivity.this, R.string.Connection_Message, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }.start();
            }
        });

    }

    /**
     * Requests a new SMS for the phone through the verifiedMsg endpoint, with the same branch id
     * and os_type as verification but no code.
     */
    private void retrySendSMS(final String phone) throws UnsupportedEncodingException {
        String dataQuery = "uid=" + SharedPerefrenceData.getBranche(VerificationActivity.this)
                + "&phone=" + phone + "&os_type=2";
        new HTTPAPI(VerificationActivity.this, dataQuery, Config.verifiedMsg, HTTPAPI.HTTP_GET, true, new ApiResponseHandler() {
            @Override
            public void onSuccess(final String response) {
                Log.d("tag", "success " + response);
                try {
                    new Thread() {
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Gson gson = new Gson();
                                        Type listType = new TypeToken<AddToken>() {
                                        }.getType();

                                        AddToken addToken = gson.fromJson(response, listType);
                                        // A clean response only shows a please-wait toast. The new
                                        // code is picked up by the inbox polling, while it is
                                        // still running.
                                        if (addToken.getError().getIsClean().equalsIgnoreCase("true")) {
                                            Toast.makeText(VerificationActivity.this, getString(R.string.please_wait), Toast.LENGTH_LONG).show();
                                        } else {
                                            Toast.makeText(VerificationActivity.this, getString(R.string.service_not), Toast.LENGTH_LONG).show();
                                            input_code.setError(getString(R.string.wrong_input));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Toast.makeText(VerificationActivity.this, getString(R.string.service_not), Toast.LENGTH_LONG).show();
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
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(VerificationActivity.this, R.string.service_not, Toast.LENGTH_LONG).show();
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
                                Toast.makeText(VerificationActivity.this, R.string.Connection_Message, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }.start();
            }
        });

    }

    /**
     * Reads the SMS inbox provider and returns the text after the first colon in the body of the
     * first row from the fixed sender name. Rows are compared by address, ignoring case. For
     * example, "Code: 123456" splits into "Code" and " 123456" and yields "123456", while "a:b:c"
     * yields "b". A body with no colon makes index 1 throw, and the method returns "". A query
     * failure such as a missing READ_SMS permission also returns "", as does a null cursor, which
     * throws on moveToFirst.
     */
    private String getCodeFromCommingSMS() {
        String SMSText = "";
        Cursor c = null;
        try {
            Uri uri = Uri.parse("content://sms/inbox");

            ContentResolver cr = getContentResolver();

            // The provider's date column holds milliseconds since the epoch, the same unit as
            // System.currentTimeMillis(), so only messages received after the screen opened match.
            // A null sort order leaves row order to the provider.
            c = cr.query(uri, null, "date > ?", new String[]{String.valueOf(openedAt)}, null);

            if (c.moveToFirst()) {
                // getCount bounds the walk, so each row is visited at most once, advancing with
                // moveToNext.
                for (int i = 0; i < c.getCount(); i++) {

                    if (c.getString(
                            c.getColumnIndexOrThrow("address")).toString()
                            .equalsIgnoreCase("تطبيقي")) {

                        SMSText = c.getString(
                                c.getColumnIndexOrThrow("body")).toString().split(":")[1].trim().toString();
                        return SMSText;
                    }
                    c.moveToNext();
                }
            }
        } catch (Exception e) {
            return "";
        } finally {
            if (c != null) {
                // The finally block closes the cursor on every exit, including the early return of
                // a found code.
                c.close();
            }
        }

        return "";
    }
}
