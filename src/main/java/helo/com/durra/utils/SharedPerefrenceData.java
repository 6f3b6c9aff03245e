/*
 * Static getters and setters over one private SharedPreferences file, "SHARED_DATA", each pair
 * using a fixed key. Setters write through commit(), so the value is saved when they return.
 * Getters fall back to a default when a key is missing. The about-us entry is kept as a JSON
 * string that getAboutOBJ parses with Gson into an AboutUs.
 */
package helo.com.durra.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import helo.com.durra.intiti.AboutUs;

import java.lang.reflect.Type;

public class SharedPerefrenceData {

    /**
     * Every accessor opens this same file, so all keys share one namespace and deleteParentPere
     * clears them together.
     */
    private static SharedPreferences getSharedPer(Context context) {
        return context.getSharedPreferences("SHARED_DATA", Context.MODE_PRIVATE);
    }

    /**
     * After this, all getters return their defaults: language "en", notification status true,
     * branch 0, and "" for the strings.
     */
    public static void deleteParentPere(Context context) {

        SharedPreferences sharedPref = getSharedPer(context);
        sharedPref.edit().clear().commit();
    }



    public static String getUserLang(Context context){
        return getSharedPer(context).getString("lang","en");
    }

    public static void setUserLang(String lang,Context context){
        SharedPreferences sharedPref = getSharedPer(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("lang", lang);
        editor.commit();
    }


    /**
     * Returns "" when no token has been stored. setAppToken stores its token argument under the
     * key "token".
     */
    public static String getAppToken(Context context){
        return getSharedPer(context).getString("token","");
    }



    public static void setAppToken(String token,Context context){
        SharedPreferences sharedPref = getSharedPer(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("token", token);
        editor.commit();
    }

    public static String getAppPhone(Context context){
        return getSharedPer(context).getString("phone","");
    }



    public static void setAppPhone(String phone,Context context){
        SharedPreferences sharedPref = getSharedPer(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("phone", phone);
        editor.commit();
    }

    public static String getName(Context context){
        return getSharedPer(context).getString("name","");
    }



    public static void setName(String name,Context context){
        SharedPreferences sharedPref = getSharedPer(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("name", name);
        editor.commit();
    }

    /**
     * Returns "" when the "msg" key is absent; none of the setters here writes it.
     */
    public static String getMSG(Context context){
        return getSharedPer(context).getString("msg","");
    }



    
    public static boolean getNotStatus(Context context){
        // A missing key reads as true, so this stays true until setNotStatus(false) is committed.
        return getSharedPer(context).getBoolean("notStatus",true);
    }



    public static void setNotStatus(boolean notStatus,Context context){
        SharedPreferences sharedPref = getSharedPer(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("notStatus", notStatus);
        editor.commit();
    }

    
    public static String getAbout(Context context){
        return getSharedPer(context).getString("aboutUS","");
    }


    /**
     * When nothing is stored, getAbout returns "" and Gson gives null for empty input, so a new
     * empty AboutUs is returned instead. Malformed JSON throws JsonSyntaxException rather than
     * falling back.
     */
    public static AboutUs getAboutOBJ(Context context) {


        Gson gson = new Gson();
        Type listType = new TypeToken<AboutUs>() {
        }.getType();
        AboutUs aboutUs = gson.fromJson(getAbout(context), listType);
        if (aboutUs == null) {
            aboutUs = new AboutUs();
        }

        return aboutUs;
    }

    /**
     * The string is stored as given; getAboutOBJ later expects JSON it can parse into AboutUs.
     */
    public static void setAbout(String msg, Context context){
        SharedPreferences sharedPref = getSharedPer(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("aboutUS",msg);
        editor.commit();
    }



    public static int getBranche(Context context){
        // Reads the int written by setbranch; it is 0 before any call.
        return getSharedPer(context).getInt("branch",0);
    }



    public static void setbranch(int branch,Context context){
        SharedPreferences sharedPref = getSharedPer(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("branch", branch);
        editor.commit();
    }
}
