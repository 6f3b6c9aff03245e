/*
 * Tests push handling. MainActivity starts GCM registration and reports the token, and both
 * GCMIntentService and MyFirebaseMessagingService turn the same data bundle into a notification, a
 * delivery report and a launcher badge. When the app is open, a push also gives a toast and a
 * refreshed Chat list. Both paths share the message and messageIsShown helpers, so every check
 * runs for each. A push without a title, or one that arrives with notifications switched off, must
 * leave no notification and no delivery report.
 */
package helo.com.durra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gcm.GCMRegistrar;
import com.google.firebase.messaging.RemoteMessage;

import helo.com.durra.utils.DataBaseAdapter;
import helo.com.durra.utils.SharedPerefrenceData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

/**
 * The main screen's push registration, and GCM and FCM: a pushed message becomes a notification.
 */
public class PushTest extends AppTestCase {

    /** The app is open: MainActivity on top of its task, the Chat tab's list fetched. */
    private void openApp() throws Exception {
        signIn(302, "0790000001");
        storeAbout("send_admin", "1", "admin", "0");
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> DataBaseAdapter.Senders.getAllSenders(app).size() == 3);
        // The shadow ActivityManager reports MainActivity at the top of the running task, so the
        // app appears to be in the foreground.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, MainActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    /**
     * Fields of a push for message 104 from sender 5 with an unread count of 3; leaving out the
     * title makes it a push that is dropped.
     */
    private static Bundle message(boolean withTitle) {
        Bundle data = new Bundle();
        if (withTitle) {
            data.putString("title", "School office");
        }
        data.putString("description", "Will you come on Saturday?");
        data.putString("count_unread", "3");
        data.putString("msgId", "104");
        data.putString("Id", "5");
        return data;
    }

    private void pushByGcm(Bundle data) {
        // The GCM receive action with the bundle as extras, run through the intent service.
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtras(data);
        Robolectric.buildIntentService(GCMIntentService.class, intent).create().startCommand(0, 1);
    }

    private void pushByFcm(Bundle data) {
        // The FCM path builds a RemoteMessage from the same bundle with a from value added.
        data.putString("from", "sender");
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** What GCM and FCM both show: notification, badge, toast, refreshed list, delivery. */
    private void messageIsShown() throws Exception {
        // Sender 7's count reaching zero shows that the push fetched the Chat list again after
        // message 201 was marked read.
        waitFor(() -> notifications().size() == 1 && backend.deliveries.size() == 1
                && DataBaseAdapter.Senders.getSenderByID("7", app).getC() == 0);
        Notification notification = notifications().get(0);
        assertEquals("School office", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Will you come on Saturday?", notification.extras.getString(Notification.EXTRA_TEXT));
        // Tapping the notification opens MainActivity with the sender's ID and a flag marking that
        // it came from a notification.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.getBooleanExtra("isFromNotification", false));
        assertEquals("5", tap.getStringExtra("Id"));
        // The badge follows count_unread from the push, 3.
        assertTrue(badges().contains(3));
        assertEquals(app.getString(R.string.have_new_message), ShadowToast.getTextOfLatestToast());
        // The delivery report holds the phone and the message ID.
        assertEquals("0790000001 104", String.join(" ", backend.deliveries.get(0)));
    }

    private void nothingIsShown() throws Exception {
        // Gives any push work time to start, then lets pending work run, before checking that
        // nothing appeared.
        Thread.sleep(500);
        waitFor(() -> true);
        assertTrue(notifications().isEmpty());
        assertTrue(backend.deliveries.isEmpty());
    }

    @Test
    public void gcmRegistrationTokenIsReported() throws Exception {
        signIn(302, "0790000001");
        Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        // MainActivity starts the registration service, and running it stores a token through
        // GCMRegistrar.
        Intent registration = shadowOf(app).getNextStartedService();
        assertEquals(GCMIntentService.class.getName(), registration.getComponent().getClassName());
        Robolectric.buildIntentService(GCMIntentService.class, registration).create().startCommand(0, 1);
        String token = GCMRegistrar.getRegistrationId(app);
        waitFor(() -> token.equals(SharedPerefrenceData.getAppToken(app)));
        // A second MainActivity sends the saved token to the backend, whose last report holds
        // branch, phone and token.
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> token.equals(backend.member("302", "0790000001").token));
        String[] report = backend.tokenReports.get(backend.tokenReports.size() - 1);
        assertEquals("302 0790000001 " + token, String.join(" ", report));
    }

    @Test
    public void gcmMessageIsShown() throws Exception {
        installLauncher();
        openApp();
        backend.read.add("0790000001/201");
        pushByGcm(message(true));
        messageIsShown();
    }

    @Test
    public void gcmMessageIsDroppedWhenOffOrUntitled() throws Exception {
        openApp();
        // The untitled push is dropped, and then a titled push is dropped too because
        // notifications are off.
        pushByGcm(message(false));
        SharedPerefrenceData.setNotStatus(false, app);
        pushByGcm(message(true));
        nothingIsShown();
    }

    @Test
    public void messagesAreShownWhenTheAppIsClosed() throws Exception {
        signIn(302, "0790000001");
        // With no activity open, both paths still show a notification and report delivery.
        pushByGcm(message(true));
        pushByFcm(message(true));
        waitFor(() -> notifications().size() == 2 && backend.deliveries.size() == 2);
    }

    @Test
    public void fcmMessageIsShown() throws Exception {
        installLauncher();
        openApp();
        backend.read.add("0790000001/201");
        pushByFcm(message(true));
        messageIsShown();
    }

    @Test
    public void fcmMessageIsDroppedWhenOffOrUntitled() throws Exception {
        openApp();
        pushByFcm(message(false));
        SharedPerefrenceData.setNotStatus(false, app);
        pushByFcm(message(true));
        nothingIsShown();
    }
}
