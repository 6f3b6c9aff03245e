/*
 * Replaces the stored phone number on the server and on the device. The current number is filled
 * read-only from SharedPerefrenceData, and the user types a new one. After both pass validation,
 * sendToServer calls Config.updatePhone; on a clean reply the new number is saved and getData
 * fetches Config.info with it. A clean info reply is cached with setAbout, a success toast is
 * shown, and the app restarts at Splash in a fresh task. A failure at either request shows a toast
 * and leaves the user on this screen.
 */
package helo.com.durra;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import helo.com.durra.intiti.AboutUs;
import helo.com.durra.intiti.general.GeneralOBJ;
import helo.com.durra.utils.ApiResponseHandler;
import helo.com.durra.utils.Config;
import helo.com.durra.utils.HTTPAPI;
import helo.com.durra.utils.SharedPerefrenceData;
import helo.com.durra.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;

public class UpdateNumberActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_number);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.update_number);
        init();
    }

    private void init() {
        final EditText current_phone=(EditText)findViewById(R.id.current_phone);
        final EditText new_phone=(EditText)findViewById(R.id.new_phone);
        // The current number comes from storage and the field is disabled, so the user can only
        // change the new number.
        current_phone.setText(SharedPerefrenceData.getAppPhone(UpdateNumberActivity.this));
        current_phone.setEnabled(false);
        Button send=(Button)findViewById(R.id.send);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because the current field cannot be edited, an empty stored phone stops the flow
                // at this check on every tap.
                if (Utils.isNullOrEmpty(current_phone))
                {
                    current_phone.setError(getString(R.string.required));

                }else if (Utils.isNullOrEmpty(new_phone))
                {
                    // Checks run in order and stop at the first failure. Each later branch clears
                    // errors on the fields that already passed.
                    current_phone.setError(null);
                    new_phone.setError(getString(R.string.required));
                }else {
                    new_phone.setError(null);
                    current_phone.setError(null);
                    // Both numbers need at least 10 characters, and the current one is checked
                    // first. With current "0501234567" (10) and new "050123" (6), only new_phone
                    // gets the R.string.correct error.
                    if(current_phone.getText().toString().length()<10)
                        current_phone.setError(getString(R.string.correct));
                    else if(new_phone.getText().toString().length()<10)
                        new_phone.setError(getString(R.string.correct));
                    else {
                        try {
                            sendToServer(current_phone.getText().toString(),new_phone.getText().toString());
                        } catch (UnsupportedEncodingException e) {
                            // The method only declares this exception, so the catch just logs it
                            // and the tap ends without a request.
                            e.printStackTrace();
                        }
                    }
                }

            }
        });
    }

    /**
     * Sends the stored branch id with the old and new numbers as typed, without URL encoding. Both
     * numbers are final so the success callback can save the new one.
     */
    private void sendToServer(final String old_phone, final String new_phone) throws UnsupportedEncodingException {
        String dataQuery="uid="+ SharedPerefrenceData.getBranche(UpdateNumberActivity.this)+"&old_phone="+old_phone+"&new_phone="+new_phone+"&os_type=2";
        new HTTPAPI(UpdateNumberActivity.this,dataQuery, Config.updatePhone, HTTPAPI.HTTP_GET, true, new ApiResponseHandler() {
            @Override
            public void onSuccess(final String response) {
                Log.d("tag","success "+response);
                try {
                    // As in the other handlers, the UI work goes through runOnUiThread so it runs
                    // on the main thread.
                    Thread thread = new Thread() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Gson gson = new Gson();
                                        Type listType = new TypeToken<GeneralOBJ>() {
                                        }.getType();
                                        GeneralOBJ generalOBJ = gson.fromJson(response, listType);
                                        // isClean is compared case-insensitively with "true". Only
                                        // then is the new number stored and the follow-up info
                                        // request made.
                                        if (generalOBJ.getError().getIsClean().equalsIgnoreCase("true")) {
                                            // The number must be saved before getData runs,
                                            // because getData reads the phone from
                                            // SharedPerefrenceData rather than taking it as an
                                            // argument.
                                            SharedPerefrenceData.setAppPhone(new_phone,UpdateNumberActivity.this);
                                            getData("");
                                        } else if (generalOBJ.getError().getCode().equals("1")){
                                            Toast.makeText(UpdateNumberActivity.this,getString(R.string.contact_admin),Toast.LENGTH_LONG).show();
                                            Toast.makeText(UpdateNumberActivity.this,getString(R.string.contact_admin),Toast.LENGTH_LONG).show();
                                        } else{
                                            Toast.makeText(UpdateNumberActivity.this, getString(R.string.service_not), Toast.LENGTH_LONG).show();
                                        }
                                    } catch (Exception e) {
                                        // Any parse failure, such as a reply with no error object,
                                        // ends here with the generic toast and nothing saved.
                                        e.printStackTrace();
                                        Toast.makeText(UpdateNumberActivity.this, getString(R.string.service_not), Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                        }
                    };
                    thread.start();
                }catch (Exception e)
                {
                    // A failure to start the worker thread is reported through the same onError
                    // path as a failed request.
                    onError("");
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(String response) {
                // A failure of the update request itself leaves the stored phone as it was.
                Log.d("tag","onError "+response);
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(UpdateNumberActivity.this, R.string.service_not, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                };
                thread.start();
            }

            @Override
            public void onNoConnection() {
                // With no connection, nothing is sent or stored, and only the connection message
                // is shown.
                Log.d("tag","onNoConnection ");
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(UpdateNumberActivity.this, R.string.Connection_Message, Toast.LENGTH_LONG).show();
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
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * Holds the last parsed info reply. It is written on the main thread inside getData's success
     * callback.
     */
    AboutUs aboutUs;
    private void getData(String data) {
        // Uses the stored branch and the phone saved just before, so the info request reflects the
        // new number.
        String dataQuery = "uid=" + SharedPerefrenceData.getBranche(this) + "&phone=" + SharedPerefrenceData.getAppPhone(this);

        new HTTPAPI(this, dataQuery, Config.info, HTTPAPI.HTTP_GET, true, new ApiResponseHandler() {
            @Override
            public void onSuccess(final String response) {
                Log.d("tag", "success " + response);
                try {
                    Thread thread = new Thread() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Gson gson = new Gson();
                                        Type listType = new TypeToken<AboutUs>() {
                                        }.getType();
                                        // Gson returns null for an empty reply, which the null
                                        // check below turns into the service toast instead of an
                                        // exception.
                                        aboutUs = gson.fromJson(response, listType);
                                        if (aboutUs != null) {

                                            if (aboutUs.getError().getIsClean().equalsIgnoreCase("true")) {
                                                // The raw JSON reply string is cached, not the
                                                // parsed AboutUs object.
                                                SharedPerefrenceData.setAbout(response, UpdateNumberActivity.this);
                                                Toast.makeText(UpdateNumberActivity.this,getString(R.string.sucess_message),Toast.LENGTH_LONG).show();
                                                finish();
                                                Intent intent=new Intent(UpdateNumberActivity.this,Splash.class);
                                                // NEW_TASK together with CLEAR_TASK empties the
                                                // task, so the app starts over from Splash with none
                                                // of the earlier screens left behind it.
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                startActivity(intent);
                                            } else
                                                Toast.makeText(UpdateNumberActivity.this, getString(R.string.service_not), Toast.LENGTH_LONG).show();
                                        } else
                                            Toast.makeText(UpdateNumberActivity.this, getString(R.string.service_not), Toast.LENGTH_LONG).show();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Toast.makeText(UpdateNumberActivity.this, getString(R.string.service_not), Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                        }
                    };
                    thread.start();
                } catch (Exception e) {
                    // A failure to start the worker thread is routed to onError. At this point the
                    // new phone is already stored locally.
                    onError("");
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(String response) {
                // If this info request fails, the server update and the local phone change still
                // stand; only the restart through Splash is skipped.
                Log.d("tag", "onError " + response);
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(UpdateNumberActivity.this, R.string.service_not, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                };
                thread.start();
            }

            @Override
            public void onNoConnection() {
                // Without a connection, the new phone stays saved, but no info is cached and no
                // restart happens.
                Log.d("tag", "onNoConnection ");
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(UpdateNumberActivity.this, R.string.Connection_Message, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                };
                thread.start();
            }
        });
    }
}
