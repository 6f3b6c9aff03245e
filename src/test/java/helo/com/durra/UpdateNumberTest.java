/*
 * Checks moving a member to a new phone number. send builds UpdateNumberActivity, types the new
 * number and taps send, returning the screen so field errors can be read. A free number is saved
 * and restarts the app at Splash, which then reaches MainActivity. The other tests cover form
 * checks on both numbers, a taken number, broken answers and no connection; each of them checks
 * the number did not move, by the stored phone, the backend's records or the absence of a restart.
 */
package helo.com.durra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import helo.com.durra.utils.SharedPerefrenceData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * A member moves to a new phone number.
 */
public class UpdateNumberTest extends AppTestCase {

    private UpdateNumberActivity send(String newPhone) {
        UpdateNumberActivity update = Robolectric.buildActivity(UpdateNumberActivity.class).setup().get();
        type(update, R.id.new_phone, newPhone);
        click(update, R.id.send);
        return update;
    }

    @Test
    public void freeNumberIsTakenAndTheAppStartsAgain() throws Exception {
        signIn(302, "0790000001");
        send("0790000009");
        // The restart is awaited by peeking, which leaves the intent in place for nextStarted to
        // take.
        waitFor(() -> peekStarted() != null);
        Intent splash = nextStarted();
        assertEquals(Splash.class.getName(), splash.getComponent().getClassName());
        assertEquals(app.getString(R.string.sucess_message), ShadowToast.getTextOfLatestToast());
        assertEquals("0790000009", SharedPerefrenceData.getAppPhone(app));
        // Once the change is done, the stored about data's first entry must report map tracking as
        // "1".
        assertEquals("1", SharedPerefrenceData.getAboutOBJ(app).getData().get(0).getMap_tracking());
        assertNotNull(backend.member("302", "0790000009"));
        // Relaunching Splash with the new number must land on MainActivity, so the new number is
        // accepted as a member.
        follow(splash, Splash.class);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void numbersAreChecked() {
        // Without a sign-in, the error lands on current_phone as required, even though the new
        // number is well formed.
        UpdateNumberActivity update = send("0790000009");
        assertEquals(app.getString(R.string.required), error(update, R.id.current_phone));
        signIn(302, "0790000001");
        // An empty new number gets required, whereas "079" gets the correct message instead.
        update = send("");
        assertEquals(app.getString(R.string.required), error(update, R.id.new_phone));
        update = send("079");
        assertEquals(app.getString(R.string.correct), error(update, R.id.new_phone));
        // A signed-in number of "0790" fails the same way on current_phone, and no member with the
        // new number may appear at the backend.
        signIn(302, "0790");
        update = send("0790000009");
        assertEquals(app.getString(R.string.correct), error(update, R.id.current_phone));
        assertNull(backend.member("302", "0790000009"));
    }

    @Test
    public void takenNumberIsRefused() throws Exception {
        signIn(302, "0790000001");
        send("0790000002");
        waitForToast(R.string.contact_admin);
        assertEquals("0790000001", SharedPerefrenceData.getAppPhone(app));
    }

    @Test
    public void brokenAnswersAreErrors() throws Exception {
        signIn(302, "0790000001");
        // updatePhone.php answering 200 with an empty object must end in service_not, with the
        // stored phone unchanged.
        breakBackend("updatePhone.php", 200, "{}");
        send("0790000009");
        waitForToast(R.string.service_not);
        assertEquals("0790000001", SharedPerefrenceData.getAppPhone(app));
        breakBackend("info.php", 200, "{}");
        send("0790000009");
        // The second send, with info.php broken, must raise a second toast; settle lets the
        // remaining work run before the latest toast is read, and no restart may follow.
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        settle();
        assertEquals(app.getString(R.string.service_not), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }

    @Test
    public void noConnection() throws Exception {
        signIn(302, "0790000001");
        goOffline();
        send("0790000009");
        waitForToast(R.string.Connection_Message);
        // Offline, the backend must still hold the member under the old number.
        assertTrue(backend.member("302", "0790000001") != null);
    }
}
