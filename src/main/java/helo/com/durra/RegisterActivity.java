/*
 * Collects a name, a phone number and a branch choice, sends them with the stored app token to the
 * Config.addToken endpoint, and routes the user on from the server's reply. onCreate sets up the
 * toolbar and calls init, which wires the policy link, the branch spinner and the submit button.
 * The spinner writes a branch id into SharedPerefrenceData whenever the selection changes, and
 * sendToServer later reads that stored id back as uid. A clean reply sends the user either to
 * VerificationActivity or straight to MainActivity with phone and name saved; anything else shows
 * a toast and leaves the form open.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import helo.com.durra.intiti.addToken.AddToken;
import helo.com.durra.utils.ApiResponseHandler;
import helo.com.durra.utils.Config;
import helo.com.durra.utils.HTTPAPI;
import helo.com.durra.utils.SharedPerefrenceData;
import helo.com.durra.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;

public class RegisterActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registeration);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Enabling the up arrow makes the toolbar send android.R.id.home, which
        // onOptionsItemSelected turns into finish().
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.register_activity);
        init();
    }

    private void init() {
        // The views are final locals rather than fields so the anonymous listeners below can
        // capture them; nothing outside init reads them.
        final EditText name=(EditText)findViewById(R.id.name);
        final EditText phone=(EditText)findViewById(R.id.phone);
        Spinner branch=(Spinner)findViewById(R.id.branch);
        final CheckBox checkbox=(CheckBox)findViewById(R.id.checkbox);
        TextView policy_text=(TextView)findViewById(R.id.policy_text);
        // Opens WebViewActivity with the privacy title and Config.Privacy URL passed as "title"
        // and "url" bundle extras.
        policy_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegisterActivity.this, WebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title",getString(R.string.privicy));
                bundle.putString("url", Config.Privacy);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        String[] branches = getResources().getStringArray(R.array.branches);
        // Spinner positions follow the order of R.array.branches, and the listener below maps
        // positions to ids by that order.
        branch.setAdapter(new ArrayAdapter(this,
                android.R.layout.simple_spinner_item, branches));
        branch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Position 0 stores 302 and position 1 stores 17. Any position past 1 writes
                // nothing, so the previously stored id stays in effect.
                if(position==0){
                    SharedPerefrenceData.setbranch(302,RegisterActivity.this );
                }else if(position==1)
                    SharedPerefrenceData.setbranch(17,RegisterActivity.this );
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // When the selection is cleared, the stored id falls back to the same value as
                // position 0.
                SharedPerefrenceData.setbranch(302,RegisterActivity.this );
            }
        });
        branch.setSelection(0);
        Button login=(Button)findViewById(R.id.login);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The policy checkbox must be ticked first. Otherwise only a toast with the
                // privacy string appears and no field is checked.
                if(!checkbox.isChecked())
                    Toast.makeText(RegisterActivity.this ,getString(R.string.privicy),Toast.LENGTH_LONG).show();
                else {
                    // Fields are checked in order, and the first failing field gets the error.
                    // Each later branch clears the error on the field that just passed, so at most
                    // one field shows "required" at a time.
                    if (Utils.isNullOrEmpty(name)){
                        name.setError(getString(R.string.required));
                    }else if (Utils.isNullOrEmpty(phone)) {
                        name.setError(null);
                        phone.setError(getString(R.string.required));
                    }else {
                        phone.setError(null);
                        // The length check counts characters, not digits. "12345" (5) gets the
                        // R.string.correct error, and any string of 10 or more characters is sent.
                        if(phone.getText().toString().length()<10)
                            phone.setError(getString(R.string.correct));
                        else {
                            try {
                                sendToServer(name.getText().toString(),phone.getText().toString());
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

            }
        });
    }

    /**
     * Builds a GET query from the stored branch id, the URL-encoded app token and name, and the
     * phone as typed. For example, "Ali Hassan" is sent as "Ali+Hassan". The phone and name are
     * final so the reply callbacks can pass them on.
     */
    private void sendToServer(final String name,final String phone) throws UnsupportedEncodingException {

        String dataQuery="uid="+ SharedPerefrenceData.getBranche(RegisterActivity.this)+"&token="+ URLEncoder.encode (SharedPerefrenceData.getAppToken(RegisterActivity.this) , "utf-8")+"&name="+URLEncoder.encode(name, "utf-8")+"&phone="+phone+"&os_type=2";
        new HTTPAPI(RegisterActivity.this,dataQuery, Config.addToken, HTTPAPI.HTTP_GET, true, new ApiResponseHandler() {
            @Override
            public void onSuccess(final String response) {
                Log.d("tag","success "+response);
                try {
                    // Each callback hands its UI work to runOnUiThread, which runs it on the main
                    // thread whichever thread invoked the callback.
                    Thread thread = new Thread() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Gson gson = new Gson();
                                        Type listType = new TypeToken<AddToken>() {
                                        }.getType();
                                        AddToken addToken= gson.fromJson(response, listType);
                                        // isClean is compared case-insensitively with "true". Then
                                        // the first data entry's VT picks the route; a VT other
                                        // than "1" or "2" leaves the user on this screen with no
                                        // message.
                                        if (addToken.getError().getIsClean().equalsIgnoreCase("true")) {
                                            if(addToken.getData().get(0).getVT().equals("1")) {
                                                // finish() comes before startActivity so this form
                                                // is removed from the back stack and Back from the
                                                // next screen does not return here.
                                                finish();
                                                // The verification code from VC goes along as the
                                                // "CODE" extra together with PHONE and NAME. Nothing
                                                // is saved to preferences on this path.
                                                startActivity(new Intent(RegisterActivity.this, VerificationActivity.class).putExtra("PHONE", phone)
                                                        .putExtra("CODE", addToken.getData().get(0).getVC()).putExtra("NAME", name));
                                            }else if (addToken.getData().get(0).getVT().equals("2"))
                                            {
                                                finish();
                                                Intent intent=new Intent(RegisterActivity.this, MainActivity.class);
                                                intent.putExtra("PHONE",phone);
                                                // Phone and name are persisted only on the VT "2"
                                                // path, where verification is skipped.
                                                SharedPerefrenceData.setAppPhone(phone,RegisterActivity.this);
                                                SharedPerefrenceData.setName(name,RegisterActivity.this);
                                                startActivity(intent);
                                            }

                                        }else if (addToken.getError().getCode().equals("1")){
                                            Toast.makeText(RegisterActivity.this,getString(R.string.contact_admin),Toast.LENGTH_LONG).show();
                                            Toast.makeText(RegisterActivity.this,getString(R.string.contact_admin),Toast.LENGTH_LONG).show();
                                        }
                                        else {
                                            Toast.makeText(RegisterActivity.this, getString(R.string.service_not), Toast.LENGTH_LONG).show();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Toast.makeText(RegisterActivity.this, getString(R.string.service_not), Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                        }
                    };
                    thread.start();
                }catch (Exception e)
                {
                    // If the worker thread cannot be created or started, the failure is routed to
                    // onError with an empty message.
                    onError("");
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(String response) {
                // Network or server failure reported by HTTPAPI shows only the generic service
                // toast; the form keeps its input for another try.
                Log.d("tag","onError "+response);
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(RegisterActivity.this, R.string.service_not, Toast.LENGTH_LONG).show();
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
                                Toast.makeText(RegisterActivity.this, R.string.Connection_Message, Toast.LENGTH_LONG).show();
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
        // Only the toolbar's up arrow is handled here. Every other item falls through to the
        // superclass.
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
