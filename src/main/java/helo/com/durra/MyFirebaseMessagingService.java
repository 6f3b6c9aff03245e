/*
 * Receives Firebase Cloud Messaging pushes; for those carrying a data payload, it shows a system
 * notification, updates the launcher badge and reports delivery to the server. onMessageReceived
 * hands data messages to onMessage, which does nothing unless notifications are enabled in
 * SharedPerefrenceData. When this app's package owns the top task, it also posts a toast and a
 * MainActivity message refresh to the main thread. The notification opens MainActivity through
 * getLaunchIntent, and postMessage then sends the msgId to Config.deliveredMsg. An exception
 * anywhere in onMessage is caught and logged, and the remaining steps are skipped.
 */
package helo.com.durra;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import helo.com.durra.utils.ApiResponseHandler;
import helo.com.durra.utils.BadgeUtils;
import helo.com.durra.utils.Config;
import helo.com.durra.utils.HTTPAPI;
import helo.com.durra.utils.SharedPerefrenceData;
import helo.com.durra.utils.Utils;

import java.util.List;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());


            // Only a data payload leads to a notification, a badge update and a delivery report.
            onMessage(this, remoteMessage);
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            // A notification-only payload is just logged; this method displays nothing for it.
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

    }


    protected void onMessage(Context context, RemoteMessage message) {
        try {
            if (SharedPerefrenceData.getNotStatus(context)) {


                if (isAppOpen(context)) {
                    try {

                        Handler h = new Handler(Looper.getMainLooper());
                        h.post(new Runnable() {
                            public void run() {
                                // This runs later on the main thread, so the surrounding try does
                                // not cover an exception raised here.
                                Toast.makeText(context, getString(R.string.have_new_message), Toast.LENGTH_LONG).show();
                                ((MainActivity) MainActivity.activity).doRefreshMessage();
                            }
                        });

                        Log.d("tag", "***********App OPEN1**********");


                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d("tag", "***********App OPEN ERORORROR**********");

                    }
                }


                // The notification is built even when the app is open, so the toast and the
                // notification both appear.
                Intent launchIntent = getLaunchIntent(message);


                // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every
                // notification and replaces its extras, so tapping any of them opens with the
                // latest Id.
                PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                // A missing title or description key makes toString() throw, and the outer catch
                // then skips both the notification and the delivery report.
                NotificationCompat.Builder mBuilder =
                        new NotificationCompat.Builder(this)
                                .setSmallIcon(R.mipmap.ic_launcher)
                                .setContentTitle(message.getData().get("title").toString())
                                .setContentText(message.getData().get("description").toString())
                                .setContentIntent(pendingIntent)
                                .setAutoCancel(true);


                try {
                    // Badge failures, such as a missing or non-numeric count_unread, are caught
                    // here so the notification still goes out.
                    String count = message.getData().get("count_unread").toString();

                    BadgeUtils.setBadge(context, Integer.parseInt(count));
                } catch (Exception e) {
                    e.printStackTrace();
                }


                //sound , vibration, lights
                mBuilder.setDefaults(
                        Notification.DEFAULT_LIGHTS |
                                Notification.DEFAULT_SOUND |
                                Notification.DEFAULT_VIBRATE
                );

                // Gets an instance of the NotificationManager service
                NotificationManager mNotificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // Builds the notification and issues it.
                mNotificationManager.notify(Utils.randNumbers(1, Integer.MAX_VALUE), mBuilder.build());


                // Each notification above gets a random ID, so it normally does not replace
                // earlier ones. A missing msgId here skips only the delivery report, after the
                // notification is already shown.
                String msgId = message.getData().get("msgId").toString();
                postMessage(context, msgId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private Intent getLaunchIntent(RemoteMessage remoteMessage ) {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);

        // Start the Activity in a new, empty task
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);


        // The extras tell MainActivity it was opened from a push and which Id the payload carried;
        // Id is null when that key is absent.
        Bundle extras = new Bundle();
          extras.putBoolean("isFromNotification", true);
          extras.putString("Id", remoteMessage.getData().get("Id"));
        intent.putExtras(extras);
        return intent;

    }


    /**
     * Returns true only when the topmost running task's top activity belongs to this app's
     * package, compared ignoring case.
     */
    public boolean isAppOpen(Context context) {
        // get Activity manager

        ActivityManager activityManager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        //get Task info List

        List<ActivityManager.RunningTaskInfo> taskInfoList = activityManager.getRunningTasks(Integer.MAX_VALUE);
        boolean isActivityFound = false;
        // Only the top task's package is compared. With no task, as when the push alone started
        // the process, the app is not open.
        if (!taskInfoList.isEmpty() && taskInfoList.get(0).topActivity.getPackageName().toString().
                equalsIgnoreCase(context.getPackageName().toString())) {
            isActivityFound = true;
        }
        return isActivityFound;
    }

    /**
     * Sends a delivery receipt for one pushed message as a GET to Config.deliveredMsg with uid,
     * phone and msgId, without a dialog. All three callbacks only log, so a failed report is
     * neither retried nor shown.
     */
    private void postMessage(Context context, final String msgId) {
        boolean showDialog = false;

        String dataQuery = null;
        try {
            String uid = "" + SharedPerefrenceData.getBranche(context);
            String phone = SharedPerefrenceData.getAppPhone(context);

            dataQuery = "uid=" + uid +
                    "&phone=" + phone +
                    "&msgId=" + msgId;

        } catch (Exception e) {
            e.printStackTrace();
        }
        new HTTPAPI(context, dataQuery, Config.deliveredMsg, HTTPAPI.HTTP_GET, showDialog, new ApiResponseHandler() {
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
                Log.d("tag", "onNoConnection ");


            }
        });
    }
}
