/*
 * Tests the settings page inside MainActivity. It covers choosing the language, which is stored
 * and restarts the app in that language, the notifications switch, and the rows that open other
 * screens. It also checks that the admin row shows only for admins and that logging out forgets
 * the member. main stores and serves the same about values, so nothing on the page changes when
 * the fetch arrives.
 */
package helo.com.durra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;

import helo.com.durra.utils.Config;
import helo.com.durra.utils.DataBaseAdapter;
import helo.com.durra.utils.SharedPerefrenceData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * The settings page.
 */
public class SettingsTest extends AppTestCase {

    /**
     * admin "1" shows the admin row, and map_tracking "0" keeps three pages.
     */
    private MainActivity main(String admin) throws Exception {
        signIn(302, "0790000001");
        storeAbout("admin", admin, "send_admin", "1", "map_tracking", "0");
        backend.about("302").put("admin", admin);
        backend.about("302").put("map_tracking", "0");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return main;
    }

    @Test
    public void languageIsChosenStoredAndApplied() throws Exception {
        MainActivity main = main("0");
        assertEquals(app.getString(R.string.english), text(main, R.id.language));
        click(main, R.id.languageLay);
        ListView choice = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // English is the checked item at position 1; position 0 is Arabic.
        assertEquals(1, choice.getCheckedItemPosition());
        choice.performItemClick(null, 0, 0);
        assertEquals("ar", SharedPerefrenceData.getUserLang(app));
        assertTrue(AppHelper.IS_APP_ARABIC);
        Intent restart = nextStarted();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // The restart clears the task, so every screen is built again in the new language.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
        MainActivity again = follow(restart, MainActivity.class);
        // The restarted screen names the language in Arabic and has position 0 checked.
        assertEquals("العربية", text(again, R.id.language));
        click(again, R.id.languageLay);
        assertEquals(0, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCheckedItemPosition());
    }

    @Test
    public void notificationsSwitchIsStored() throws Exception {
        MainActivity main = main("0");
        Switch notifications = (Switch) main.findViewById(R.id.switchNot);
        assertTrue(notifications.isChecked());
        // Unchecking stores the off state at once, and a fresh screen reads it back.
        notifications.setChecked(false);
        assertFalse(SharedPerefrenceData.getNotStatus(app));
        assertFalse(((Switch) main("0").findViewById(R.id.switchNot)).isChecked());
    }

    @Test
    public void rowsOpenTheirScreens() throws Exception {
        MainActivity main = main("1");
        click(main, R.id.updateNoLay);
        assertEquals(UpdateNumberActivity.class.getName(), nextStarted().getComponent().getClassName());
        click(main, R.id.tripLay);
        assertEquals(TripsActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(View.VISIBLE, main.findViewById(R.id.adminLay).getVisibility());
        click(main, R.id.adminLay);
        Intent admin = nextStarted();
        assertEquals(WebViewActivity.class.getName(), admin.getComponent().getClassName());
        // The admin row opens the dashboard URL in WebViewActivity, whose action bar shows the
        // passed title.
        assertEquals(Config.DASHBOARD, admin.getStringExtra("url"));
        assertEquals(app.getString(R.string.admin_area), admin.getStringExtra("title"));
        WebViewActivity page = follow(admin, WebViewActivity.class);
        assertEquals(app.getString(R.string.admin_area), page.getSupportActionBar().getTitle());

        // A member whose admin value is "0" does not see the row.
        assertEquals(View.GONE, main("0").findViewById(R.id.adminLay).getVisibility());
    }

    @Test
    public void logOutForgetsTheMember() throws Exception {
        MainActivity main = main("0");
        waitFor(() -> DataBaseAdapter.Senders.getAllSenders(app).size() == 3);
        // Logging out clears the phone, senders and messages, finishes the screen and restarts at
        // Splash, which goes on to registration.
        click(main, R.id.logOut);
        assertEquals("", SharedPerefrenceData.getAppPhone(app));
        assertEquals(0, DataBaseAdapter.Senders.getAllSenders(app).size());
        assertEquals(0, DataBaseAdapter.Messsages.getAllMessages(5, app).size());
        assertTrue(main.isFinishing());
        Intent splash = nextStarted();
        assertEquals(Splash.class.getName(), splash.getComponent().getClassName());
        follow(splash, Splash.class);
        assertEquals(RegisterActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The token report sent on logout leaves the member's token empty on the backend.
        waitFor(() -> backend.tokenReports.size() > 0
                && "0790000001".equals(backend.tokenReports.get(backend.tokenReports.size() - 1)[1]));
        assertEquals("", backend.member("302", "0790000001").token);
    }
}
