/*
 * Builds the settings screen and wires each row to its action: opening the admin web page or the
 * trips and number-update screens, toggling notifications, switching language, and logging out.
 * onCreateView inflates the layout, sets the admin row's visibility, the initial switch state and
 * the language label, then attaches the listeners. The language row calls changeLanguage, which
 * stores the choice, updates the default locale and resources, and restarts MainActivity in a
 * fresh task. Logging out calls updateToken first, then clears stored data, finishes the host and
 * opens Splash. The alert field is shared between changeLanguage and its item listener.
 */
package helo.com.durra.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import helo.com.durra.AppHelper;
import helo.com.durra.MainActivity;
import helo.com.durra.R;
import helo.com.durra.Splash;
import helo.com.durra.TripsActivity;
import helo.com.durra.UpdateNumberActivity;
import helo.com.durra.WebViewActivity;
import helo.com.durra.utils.ApiResponseHandler;
import helo.com.durra.utils.DataBaseAdapter;
import helo.com.durra.utils.Config;
import helo.com.durra.utils.HTTPAPI;
import helo.com.durra.utils.SharedPerefrenceData;

import java.util.Locale;

public class SettingsFragment extends Fragment {
    /**
     * The fragment argument representing the section number for a
     * fragment.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";
    /**
     * Set in changeLanguage before the dialog is shown, so the item listener, which can only fire
     * after show, finds it non-null and can dismiss it.
     */
    private AlertDialog alert;

    /**
     * Returns a new instance of this fragment for the given section
     * number.
     */
    public static SettingsFragment newInstance(int sectionNumber) {
        SettingsFragment fragment = new SettingsFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Android recreates fragments through a public no-argument constructor, so this must stay even
     * though newInstance is the usual way in.
     */
    public SettingsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_settings, container, false);

        LinearLayout languageLay = (LinearLayout) rootView.findViewById(R.id.languageLay);
        TextView language = (TextView) rootView.findViewById(R.id.language);
        Switch switchNot = (Switch) rootView.findViewById(R.id.switchNot);
        Button logOut = (Button) rootView.findViewById(R.id.logOut);
        LinearLayout updateNoLay = (LinearLayout) rootView.findViewById(R.id.updateNoLay);
        LinearLayout adminLay = (LinearLayout) rootView.findViewById(R.id.adminLay);
        LinearLayout tripLay = (LinearLayout) rootView.findViewById(R.id.tripLay);



        adminLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // WebViewActivity receives the page title and address as extras under the keys
                // "title" and "url".
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", getString(R.string.admin_area));
                bundle.putString("url", Config.DASHBOARD);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });


        tripLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), TripsActivity.class);
                startActivity(intent);
            }
        });



        // Only the first entry of the stored about data decides: an admin value of "1" shows the
        // row and anything else hides it. With an empty list neither branch runs, and the row
        // keeps the visibility given in the layout.
        if (SharedPerefrenceData.getAboutOBJ(getActivity()).getData().size() > 0) {
            if (SharedPerefrenceData.getAboutOBJ(getActivity()).getData().get(0).getAdmin().equals("1")) {
                adminLay.setVisibility(View.VISIBLE);
            } else {
                adminLay.setVisibility(View.GONE);

            }
        }


        updateNoLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), UpdateNumberActivity.class);
                startActivity(intent);
            }
        });

        // The initial state is set before the listener is attached below, so this setChecked does
        // not write the same value back to preferences.
        if (SharedPerefrenceData.getNotStatus(getActivity())) {
            switchNot.setChecked(true);
        } else {
            switchNot.setChecked(false);
        }
        // The label follows the in-memory flag AppHelper.IS_APP_ARABIC, which changeLanguage
        // updates, not the stored language code.
        if (AppHelper.IS_APP_ARABIC) {
            language.setText(getString(R.string.arabic));
        } else {
            language.setText(getString(R.string.english));

        }
        languageLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeLanguage();
            }
        });
        switchNot.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                Log.d("tag", "checked =" + isChecked);
                // Every toggle is written straight to preferences; there is no separate save step.
                SharedPerefrenceData.setNotStatus(isChecked, getActivity());

            }
        });


        // Order: report the empty token while the member's branch and phone are still stored,
        // clear stored preferences and senders, finish the host activity, open Splash on top of a
        // cleared stack.
        logOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateToken();
                SharedPerefrenceData.deleteParentPere(getActivity());
                DataBaseAdapter.Senders.deleteSender(getContext());
                getActivity().finish();
                Intent intent = new Intent(getActivity(), Splash.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });


        return rootView;
    }

    /**
     * Shows a single-choice language dialog; picking an item applies it at once, with no confirm
     * button.
     */
    private void changeLanguage() {
        String locale = SharedPerefrenceData.getUserLang(getActivity());


        String[] language = getResources().getStringArray(R.array.languages);
        // Maps the stored code to a list index: "en" checks item 1, "ar" checks item 0, and any
        // other value leaves -1, so no item starts checked. The switch below uses the same
        // indexes, so the languages array must list Arabic first and English second.
        int checkitem = -1;
        if (TextUtils.equals(locale, "en")) {
            checkitem = 1;
        } else if (TextUtils.equals(locale, "ar")) {
            checkitem = 0;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());


        builder.setTitle(getResources().getText(R.string.select_language_setting));
        builder.setSingleChoiceItems(language, checkitem, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        Locale locale2 = new Locale("ar");
                        // Sets the JVM default locale and this Resources configuration so strings
                        // resolve in Arabic; the code stored just after is what changeLanguage
                        // reads back to preselect the item.
                        Locale.setDefault(locale2);

                        Configuration config2 = new Configuration();
                        config2.locale = locale2;
                        getResources().updateConfiguration(config2, getResources().getDisplayMetrics());

                        SharedPerefrenceData.setUserLang("ar", getActivity());
                        alert.dismiss();

                        Intent myIntent2 = new Intent(getActivity(),
                                MainActivity.class);
                        // NEW_TASK with CLEAR_TASK drops every activity in the current task, so
                        // the screens are rebuilt under the new locale rather than only this one.
                        myIntent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(myIntent2);
                        AppHelper.IS_APP_ARABIC = true;

                        break;
                    case 1:
                        // Mirrors case 0 with "en" and sets IS_APP_ARABIC to false; a change to
                        // one branch needs the same change in the other.
                        Locale locale = new Locale("en");
                        Locale.setDefault(locale);

                        Configuration config = new Configuration();
                        config.locale = locale;
                        getResources().updateConfiguration(config, getResources().getDisplayMetrics());

                        SharedPerefrenceData.setUserLang("en", getActivity());
                        alert.dismiss();
                        Intent myIntent = new Intent(getActivity(),
                                MainActivity.class);
                        myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(myIntent);
                        AppHelper.IS_APP_ARABIC = false;

                        break;
                }
            }
        });
        alert = builder.create();
        alert.show();


    }


    /**
     * Sends a GET to Config.updateToken with an empty token for the stored branch and phone. The
     * outcome is only logged and a missing connection is ignored, so the logout steps run whatever
     * the server answers.
     */
    private void updateToken() {

        // The query is built here, before the caller clears preferences, so both values are read
        // while still stored. For branch 15 and phone 5551234 it reads
        // "uid=15&token=&phone=5551234&os_type=2".
        String dataQuery = "uid=" + SharedPerefrenceData.getBranche(getActivity()) + "&token=&phone=" + SharedPerefrenceData.getAppPhone(getContext()) + "&os_type=2";

        new HTTPAPI(getActivity(), dataQuery, Config.updateToken, HTTPAPI.HTTP_GET, false, new ApiResponseHandler() {
            @Override
            public void onSuccess(String response) {
                Log.d("tag", "success " + response);
            }

            @Override
            public void onError(String response) {
                Log.d("tag", "onError " + response);
            }

            @Override
            public void onNoConnection() {

            }
        });


    }
}
