/*
 * Downloads a URL into a file on a background thread and reports the result through
 * ApiResponseHandler. The constructor starts the task itself when Utils.isOnline sees a
 * connection; otherwise it calls onNoConnection at once and runs nothing, so a caller only
 * constructs it. doInBackground copies the response body to the file in 8 KB chunks. onPostExecute
 * then runs on the main thread and passes either the absolute path or an error.
 */
package helo.com.durra.utils;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads url into folder/fileName in the background. The handler answers on the main thread:
 * onSuccess with the file's path, or onError; a file that failed half way is removed.
 */
public class HandleFileDownloade extends AsyncTask<String, String, Boolean> {
    private ApiResponseHandler apiResponseHandler;
    private File file;
    private String url;

    public HandleFileDownloade(Context context, String fileName, String folder, String url, ApiResponseHandler apiResponseHandler) {
        this.apiResponseHandler = apiResponseHandler;
        this.file = new File(folder, fileName);
        this.url = url;
        if (Utils.isOnline(context)) {
            // execute with no executor uses AsyncTask's serial executor, so this download waits
            // behind the app's other queued AsyncTasks.
            execute();
        } else {
            apiResponseHandler.onNoConnection();
        }
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setReadTimeout(Config.TIMEOUT);
            conn.setConnectTimeout(Config.CONNECTTIMEOUT);
            // Any status other than 200 returns false before the file is opened, so no file is
            // created for it.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                conn.disconnect();
                return false;
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.close();
            in.close();
            conn.disconnect();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // A failure after the file was opened removes the partial file. delete simply returns
            // false when no file was ever created.
            file.delete();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean done) {
        if (done) {
            apiResponseHandler.onSuccess(file.getAbsolutePath());
        } else {
            // onError always receives an empty message, whatever the cause, so callers cannot tell
            // a bad status from an I/O failure.
            apiResponseHandler.onError("");
        }
    }
}
