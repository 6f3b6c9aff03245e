/*
 * Shows a text block, first from a cached JSON reply and then from a fresh server reply that
 * replaces it. onCreateView inflates the layout, wires the contact button, shows the cached copy
 * through setOldData and then starts getData. Both paths parse into the shared aboutUs field,
 * which the button reads to pass the contact text to ContactUsActivity. AppHelper.IS_APP_ARABIC
 * picks the Arabic or English field of the first data entry. Network callbacks go through a
 * short-lived thread back onto the UI thread and stop there if the fragment is no longer attached.
 */
package helo.com.durra.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import helo.com.durra.AppHelper;
import helo.com.durra.MainActivity;
import helo.com.durra.R;
import helo.com.durra.intiti.AboutUs;
import helo.com.durra.utils.ApiResponseHandler;
import helo.com.durra.utils.ContactUsActivity;
import helo.com.durra.utils.Config;
import helo.com.durra.utils.HTTPAPI;
import helo.com.durra.utils.SharedPerefrenceData;

import java.lang.reflect.Type;

public class AboutFragment extends Fragment {
    /**
     * The fragment argument representing the section number for a
     * fragment.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";
    TextView about;
    /**
     * Last parsed reply, from the cache or the network; while it is null, a press on the contact
     * button does nothing.
     */
    AboutUs aboutUs;

    public AboutFragment() {
    }

    /**
     * Returns a new instance of this fragment for the given section
     * number.
     */
    public static AboutFragment newInstance(int sectionNumber) {
        // The section number is kept in the arguments bundle, which the framework restores when it
        // re-creates the fragment.
        AboutFragment fragment = new AboutFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_about, container, false);
        about = (TextView) rootView.findViewById(R.id.about);
        Button contactUs = (Button) rootView.findViewById(R.id.contactUs);
        contactUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The contact text is passed on only when isClean equals "true" in any letter
                // case; any other value shows the service message. Only the first entry of the
                // data list is read, so an empty list throws here.
                if (aboutUs != null) {
                    if (aboutUs.getError().getIsClean().equalsIgnoreCase("true")) {
                        if (AppHelper.IS_APP_ARABIC) {
                            startActivity(new Intent(getActivity(), ContactUsActivity.class).putExtra("text", aboutUs.getData().get(0).getCAr()));
                        } else {
                            startActivity(new Intent(getActivity(), ContactUsActivity.class).putExtra("text", aboutUs.getData().get(0).getCEn()));
                        }
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.service_not), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        // Order matters: the cached text fills the screen at once, and getData later overwrites
        // aboutUs and the text when the request succeeds.
        setOldData();
        getData("");
        return rootView;
    }


    // Shows the cached "about" response until fresh data arrives
    private void setOldData() {
        // Parses the stored JSON string with Gson; if it yields null, no text and no message are
        // shown and aboutUs stays null.
        Gson gson = new Gson();
        Type listType = new TypeToken<AboutUs>() {
        }.getType();
        aboutUs = gson.fromJson(SharedPerefrenceData.getAbout(getActivity()), listType);
        if (aboutUs != null) {
            if (aboutUs.getError().getIsClean().equalsIgnoreCase("true")) {
                if (AppHelper.IS_APP_ARABIC) {
                    about.setText(aboutUs.getData().get(0).getAAr());
                } else {
                    about.setText(aboutUs.getData().get(0).getAEn());
                }
            } else {
                Toast.makeText(getActivity(), getString(R.string.service_not), Toast.LENGTH_LONG).show();

            }
        }
    }

    private void getData(final String data) {
        // The query carries the saved branch id and phone, for example uid=12&phone=555 for branch
        // 12 and phone 555. The true argument is the same showDialog flag that ChatFragment
        // passes, so this load shows the progress dialog.
        String dataQuery = "uid=" + SharedPerefrenceData.getBranche(getActivity()) + "&phone=" + SharedPerefrenceData.getAppPhone(getActivity());
        new HTTPAPI(getActivity(), dataQuery, Config.info, HTTPAPI.HTTP_GET, true, new ApiResponseHandler() {
            @Override
            public void onSuccess(final String response) {
                Log.d("tag", "success " + response);
                try {
                    // The thread only posts the work to the UI thread, where the views and Toast
                    // must be touched. getActivity is read again here because the fragment may
                    // have detached while the request ran, and a null activity drops the reply.
                    new Thread() {
                        @Override
                        public void run() {
                            Activity activity = getActivity();
                            if (activity != null) activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The fragment can be removed after the activity was fetched;
                                    // without this check getString and the views could throw.
                                    if (!isAdded()) {
                                        return;
                                    }
                                    try {
                                        Gson gson = new Gson();
                                        Type listType = new TypeToken<AboutUs>() {
                                        }.getType();
                                        aboutUs = gson.fromJson(response, listType);
                                        if (aboutUs != null) {
                                            if (aboutUs.getError().getIsClean().equalsIgnoreCase("true")) {
                                                // Only a clean reply is written to the cache, so
                                                // setOldData never restores an error reply. The raw
                                                // string is stored, and after the text is set, the
                                                // host activity is cast to MainActivity and asked to
                                                // refresh.
                                                SharedPerefrenceData.setAbout(response, getActivity());
                                                if (AppHelper.IS_APP_ARABIC) {
                                                    about.setText(aboutUs.getData().get(0).getAAr());
                                                } else {
                                                    about.setText(aboutUs.getData().get(0).getAEn());
                                                }
                                                ((MainActivity)getActivity()).refresh();
                                            } else {
                                                Toast.makeText(getActivity(), getString(R.string.service_not), Toast.LENGTH_LONG).show();
                                            }
                                        } else {
                                            Toast.makeText(getActivity(), getString(R.string.service_not), Toast.LENGTH_LONG).show();
                                        }
                                    } catch (Exception e) {
                                        // Any failure while parsing or reading the reply, such as
                                        // get(0) on an empty list, ends with the same service
                                        // message as an unclean reply.
                                        e.printStackTrace();
                                        Toast.makeText(getActivity(), getString(R.string.service_not), Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                        }
                    }.start();
                } catch (Exception e) {
                    // Reached only if starting the thread throws; it is reported like a server
                    // error.
                    onError("");
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String response) {
                Log.d("tag", "onError " + response);
                // Uses the same path to the UI thread as onSuccess; it shows only the service
                // message, and the cached text stays on screen.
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

                                Toast.makeText(getActivity(), R.string.service_not, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }.start();
            }

            @Override
            public void onNoConnection() {
                Log.d("tag", "onNoConnection ");
                // Shows the connection message; aboutUs and the text keep whatever setOldData
                // loaded.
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
                                Toast.makeText(getActivity(), R.string.Connection_Message, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }.start();
            }
        });

    }
}
