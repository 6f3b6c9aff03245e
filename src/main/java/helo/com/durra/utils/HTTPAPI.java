/*
 * Runs one HTTP GET or POST per instance on an AsyncTask and reports the outcome to an
 * ApiResponseHandler. The constructor checks Utils.isOnline and either starts the task at once or
 * calls onNoConnection without sending any request. The task picks httpPOST or httpGET by httpType
 * and passes a non-empty body to onSuccess. onPostExecute or onCancelled reports failure through
 * onError(""). The progress loader in the shared progressDialogUtil field is shown before the
 * request when SHOW_DIALOG is set, and hidden when the task ends.
 */
package helo.com.durra.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import helo.com.durra.R;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HTTPAPI {
    protected Context context;

    /**
     * httpType is compared to this case-insensitively, and any value other than POST, GET
     * included, goes through httpGET.
     */
    public static String HTTP_GET = "GET";
    public static String HTTP_POST = "POST";
    GeneralAsynckTask generalAsynckTask;
    public boolean SHOW_DIALOG = true;
    /**
     * Read only by onPreExecute, which execute() runs before the constructor returns, so the
     * loader uses the value set here.
     */
    public boolean CANCILABLE = true;
    ProgressDialogUtil progressDialogUtil = null;


    public HTTPAPI(Context context, String data, String url, String httpType, boolean SHOW_DIALOG, ApiResponseHandler apiResponseHandler) {
        // Assigned before execute() because onPreExecute reads SHOW_DIALOG during that call.
        this.SHOW_DIALOG = SHOW_DIALOG;
        if (Utils.isOnline(context)) {
            generalAsynckTask = new GeneralAsynckTask(context, data, url, httpType, apiResponseHandler);
            generalAsynckTask.execute();
        } else {
            apiResponseHandler.onNoConnection();
        }

        this.context = context;
    }

    /**
     * Cancels with interruption, so AsyncTask calls onCancelled instead of onPostExecute, which
     * hides the loader and reports onError. Does nothing when the constructor skipped the request
     * for lack of a connection.
     */
    public void doCancel() {
        try {
            if (generalAsynckTask != null) {
                generalAsynckTask.cancel(true);
            }
        } catch (Exception e) {

        }

    }

    private class GeneralAsynckTask extends AsyncTask<String, String, String> {
        ApiResponseHandler apiResponseHandler;
        String data;
        Context context;
        String httpType = "";
        String url = "";

        public GeneralAsynckTask(Context context, String data, String url, String httpType, ApiResponseHandler apiResponseHandler) {
            this.apiResponseHandler = apiResponseHandler;
            this.data = data;
            this.context = context;
            this.httpType = httpType;
            this.url = url;
            // Replaces the outer class's loader field, which the pre-execute, post-execute and
            // cancel callbacks all use.
            progressDialogUtil = new ProgressDialogUtil();

        }


        @Override
        protected String doInBackground(String... params) {
            // "-1" is the failure marker for onPostExecute; it stays when the task was already
            // cancelled or an exception is thrown.
            String result = "-1";
            if (!isCancelled() && getStatus() == Status.RUNNING) {
                try {

                    if (httpType.equalsIgnoreCase(HTTP_POST)) {
                        result = httpPOST(url, data);
                    } else {
                        result = httpGET(url, data);
                    }
                    Log.d("tag", "Post = " + data);
                    Log.d("tag", "result= " + result);
                    // A non-200 POST or a failed GET comes back as "": only onPostExecute's
                    // onError reports it.
                    if (!result.isEmpty()) {
                        // Runs on the AsyncTask worker thread, so the handler's onSuccess is not
                        // called on the main thread.
                        apiResponseHandler.onSuccess(result);
                    }


                } catch (Exception e) {
                    // result "-1" makes onPostExecute call onError.
                    e.printStackTrace();
                    result = "-1";
                }
            } else {
                // Reached when cancellation came before the work began; onCancelled then also
                // calls onError after this returns.
                apiResponseHandler.onError("");

            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (isCancelled()) {
                apiResponseHandler.onError("");

            } else if (SHOW_DIALOG) {
                progressDialogUtil.showLoader(context, CANCILABLE, context.getString(R.string.Loading));
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A non-empty body read by httpPOST or httpGET ends in "\n", so only "" or the "-1"
            // marker reach onError here; a server body of -1 arrives as "-1\n" and does not.
            if (isCancelled() || result.isEmpty() || result.equals("-1")) {
                apiResponseHandler.onError("");

            }
            // Runs whether or not onError fired, so the loader is hidden after every task that
            // finishes without being cancelled.
            progressDialogUtil.hideLoader();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            progressDialogUtil.hideLoader();
            apiResponseHandler.onError("");

        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }
    }

    /**
     * Sends params unchanged as the body and returns the response only on status 200, with "\n"
     * after each line, so lines a and b give "a\nb\n". Any other status or an exception yields "".
     */
    public String httpPOST(String urlSTR, String params) {
        HttpURLConnection conn = null;
        try {
            URL url = new URL(urlSTR);
            conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(Config.TIMEOUT);
            conn.setConnectTimeout(Config.CONNECTTIMEOUT);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("charset", "utf-8");
            conn.setDoOutput(true);
            DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
            wr.writeBytes(params);
            wr.flush();
            wr.close();
            conn.connect();
            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String inputLine;
                StringBuffer response = new StringBuffer();
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine + "\n");
                }
                in.close();
                return response.toString();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }


        return "";
    }

    /**
     * Forms the URL by appending data to urlServ, so data must already carry its query text: a
     * base ending in ?id= with data 5 requests ?id=5. Returns "" when getInputStream throws, which
     * HttpURLConnection does for error statuses such as 404.
     */
    public String httpGET(String urlServ, String data) {
        HttpURLConnection urlConnection = null;
        String result = "";
        try {
            URL url = new URL(urlServ + data);
            Log.d("tag", "url = " + url.toString());
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setReadTimeout(Config.TIMEOUT);
            urlConnection.setConnectTimeout(Config.CONNECTTIMEOUT);
            urlConnection.setRequestMethod("GET");
            urlConnection.setRequestProperty("charset", "utf-8");
            urlConnection.setDoOutput(true);
            InputStream in = urlConnection.getInputStream();
            BufferedReader r = new BufferedReader(new InputStreamReader(in));
            StringBuilder total = new StringBuilder();
            String line;
            while ((line = r.readLine()) != null) {
                total.append(line + "\n");
            }
            result = total.toString();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                try {
                    urlConnection.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failure while disconnecting discards a body that was already read.
                    result = "";
                }
            }

        }


        return result;
    }
}
