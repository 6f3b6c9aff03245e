/*
 * Static helpers used across the screens: random numbers, an empty-field check, sharing, the
 * current time in the server's message format, the download folder, opening a file in a viewer and
 * a connectivity check. The class has no fields, so each method works on its arguments alone.
 */
package helo.com.durra.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;
import android.widget.EditText;

import helo.com.durra.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class Utils {

    /**
     * A random number from min to max, both included.
     */
    public static int randNumbers(int min, int max) {
        // nextInt's bound is exclusive, hence the +1. randNumbers(3, 5) calls nextInt(3), giving 0
        // to 2, then adds 3 for 3 to 5. When min equals max the result is min. min above max gives
        // a bound that is not positive, and nextInt throws.
        return new Random().nextInt(max - min + 1) + min;
    }

    public static boolean isNullOrEmpty(EditText editText) {
        // Text made only of spaces counts as empty, because it is trimmed before the check.
        return editText.getText() == null || editText.getText().toString().trim().isEmpty();
    }

    /**
     * Opens the share chooser with the text, and the image when imageUri is not null.
     */
    public static void share(Context context, Uri imageUri, String text, String subject) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        if (imageUri != null) {
            intent.putExtra(Intent.EXTRA_STREAM, imageUri);
            intent.setType("image/*");
        } else {
            intent.setType("text/plain");
        }
        // The chooser makes the system show its picker each time instead of a remembered default
        // app.
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share)));
    }

    /**
     * Now, written as the server writes a message's date.
     */
    public static String getCurrentTime() {
        // Locale.ENGLISH keeps ASCII digits whatever the device language, and HH gives a 24-hour
        // clock.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).format(new Date());
    }

    /**
     * The app's download folder, made when missing.
     */
    public static String getDownloadeFilePath(Context context) {
        File folder = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // mkdirs does nothing when the folder already exists. The folder lies in the app's own
        // external files area.
        folder.mkdirs();
        return folder.getAbsolutePath();
    }

    /**
     * Opens the file with the app that views its type.
     */
    public static void openFileByPath(String path, Context context) {
        Uri uri = Uri.fromFile(new File(path));
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type == null ? "*/*" : type);
        // NEW_TASK lets a context that is not an activity start the viewer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // When no installed app handles the type, startActivity throws. The error is only
            // printed, and nothing opens.
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // No active network gives null, which counts as offline.
        return networkInfo != null && networkInfo.isConnected();
    }
}
