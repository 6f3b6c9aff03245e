/*
 * Application subclass that applies the user's stored language to the app's resources at startup
 * and after every configuration change, and records in a static flag whether Arabic is active. It
 * installs MultiDex from attachBaseContext, before onCreate runs, and kills its own process in
 * onTerminate.
 */
package helo.com.durra;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;

import helo.com.durra.utils.SharedPerefrenceData;

import java.util.Locale;

public class AppHelper extends Application {

    public static Context MAIN_ACTIVITY;
    public static boolean IS_APP_LOOCKED = true;
    public static boolean IS_APP_ARABIC = false;

    public AppHelper() {
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        Log.d("tag", "***************onTerminate***************");

        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);

    }


    @Override
    public void onCreate() {
        super.onCreate();
        loadUserLang();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        loadUserLang();
    }

    /**
     * Reads the stored code from SharedPerefrenceData. Only "en" and "ar" change the default
     * Locale and IS_APP_ARABIC; for any other value both keep their previous state, and a
     * Configuration whose locale is null is still applied.
     */
    private void loadUserLang() {


        String langName = SharedPerefrenceData.getUserLang(getApplicationContext());
        Locale locale = null;
        if (TextUtils.equals(langName, "en")) {

            locale = new Locale("en");
            Locale.setDefault(locale);

            IS_APP_ARABIC = false;

        } else if (TextUtils.equals(langName, "ar")) {

            locale = new Locale("ar");
            Locale.setDefault(locale);

            IS_APP_ARABIC = true;

        }
        Configuration config = new Configuration();
        config.locale = locale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(base);
    }


}
