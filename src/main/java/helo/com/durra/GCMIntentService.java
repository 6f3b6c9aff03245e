/*
 * Receives GCM push messages and registration events. When a message arrives and the stored
 * notification switch is on, it does four things. If this app's task is on top, it toasts and asks
 * MainActivity to refresh. It posts a system notification that opens MainActivity, updates the
 * launcher badge from the unread count, and reports delivery to the server through postMessage. On
 * registration the id is kept in a static field and saved through SharedPerefrenceData, where
 * MainActivity.updateToken later reads it.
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

import com.google.android.gcm.GCMBaseIntentService;

import helo.com.durra.utils.ApiResponseHandler;
import helo.com.durra.utils.BadgeUtils;
import helo.com.durra.utils.Config;
import helo.com.durra.utils.HTTPAPI;
import helo.com.durra.utils.SharedPerefrenceData;
import helo.com.durra.utils.Utils;

import java.util.List;

public class GCMIntentService extends GCMBaseIntentService {

	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";


	/**
	 * Last id received in onRegistered during this process; null until then.
	 */
	private static String sRegistrationId;

	public static String getRegistrationId() {
		return sRegistrationId;
	}

	public GCMIntentService() {

		super(SENDER_ID);


	}

	@Override
	protected void onError(Context context, String errorId) {

	}

	@Override
	protected void onMessage(final Context context, Intent intent) {


		try {

			Log.d("tag", "message = " + intent.getExtras().toString());
			// When the stored switch is false the message is dropped with no toast, notification,
			// badge or delivery report.
			if (SharedPerefrenceData.getNotStatus(context)) {

				if (isAppOpen(context)) {

					try {
						// GCMBaseIntentService calls onMessage on a worker thread, so the Toast
						// and the refresh are posted to the main Looper; MainActivity.activity is
						// the static reference set in MainActivity.onCreate.
						Handler h = new Handler(Looper.getMainLooper());
						h.post(new Runnable() {
							@Override
							public void run() {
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


				Intent launchIntent = getLaunchIntent(intent.getExtras());
				PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, launchIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);

				// Extras "title" and "description" must be present; a missing one makes toString
				// throw, and the outer catch then skips the notification and the delivery report.
				NotificationCompat.Builder mBuilder =
						new NotificationCompat.Builder(this)
								.setSmallIcon(R.mipmap.ic_launcher)
								.setContentTitle(intent.getExtras().get("title").toString())
								.setContentText(intent.getExtras().get("description").toString())
								.setContentIntent(contentIntent)
								.setAutoCancel(true);

				// bagde icon
				try {
					// A missing or non-numeric count_unread is caught here, so the notification is
					// still shown.
					String count = intent.getExtras().get("count_unread").toString();
					BadgeUtils.setBadge(context, Integer.parseInt(count));
				} catch (Exception e) {
					e.printStackTrace();
				}

				mBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
				NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				// Each message gets an id from Utils.randNumbers rather than a fixed one;
				// NotificationManager replaces an earlier notification only when the ids are
				// equal.
				mNotificationManager.notify(Utils.randNumbers(1, Integer.MAX_VALUE), mBuilder.build());


				// Delivery is reported only after the notification is posted; a missing msgId
				// throws before postMessage is reached.
				String msgId = intent.getExtras().get("msgId").toString();
				postMessage(context, msgId);


			}
		} catch (Exception e) {
			e.printStackTrace();
		}


	}


	private Intent getLaunchIntent(Bundle extras) {
		Intent launcherIntent = new Intent(getApplicationContext(), MainActivity.class);
		// NEW_TASK is needed to start an activity from a service context, and CLEAR_TASK clears
		// the existing task so MainActivity starts fresh with these extras.
		launcherIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		Bundle b = new Bundle();
		b.putBoolean("isFromNotification", true);
		// Id falls back to "0" when the push carried no Id extra.
		b.putString("Id", extras.getString("Id", "0"));
		launcherIntent.putExtras(b);
		return launcherIntent;
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		sRegistrationId = registrationId;

		SharedPerefrenceData.setAppToken(sRegistrationId, context);
		Log.d("tag", "sRegistrationId= " + sRegistrationId);


	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
	}


	/**
	 * True only when the top activity of the first running task belongs to this package. With no
	 * running task the app is not open.
	 */
	public boolean isAppOpen(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);

		List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(Integer.MAX_VALUE);


		boolean isActivityFound = false;

		if (!taskInfo.isEmpty() && taskInfo.get(0).topActivity.getPackageName()
				.toString()
				.equalsIgnoreCase(context.getPackageName().toString())) {
			isActivityFound = true;


		}

		return isActivityFound;
	}

	private void postMessage(Context context, String msgId) {


		// Stays null if reading the stored branch or phone throws, and is passed to HTTPAPI as is;
		// the server's reply is only logged.
		String DataQuery = null;

		try {
			String uid = "" + SharedPerefrenceData.getBranche(context);
			String Phone = SharedPerefrenceData.getAppPhone(context);
			DataQuery = "uid=" + uid + "&phone=" + Phone + "&msgId=" + msgId;
		} catch (Exception e) {
			e.printStackTrace();
		}

		// bool : Boolean - Show Popup Progress Dialog
		boolean bShowProgressDialog = false;


		new HTTPAPI(context, DataQuery, Config.deliveredMsg, HTTPAPI.HTTP_GET, bShowProgressDialog, new ApiResponseHandler() {

			@Override
			public void onSuccess(String apiResponse) {

				Log.d("tag", "success " + apiResponse);


			}

			@Override
			public void onError(String apiResponse) {

				Log.d("tag", "onError " + apiResponse);

			}

			@Override
			public void onNoConnection() {


				Log.d("tag", "onNoConnection ");


			}
		});


	}
}
