/*
 * Checks where Splash sends the user. With nothing set up, it opens RegisterActivity and finishes
 * itself. After a sign-in for branch 302 and a stored language of "ar", it opens MainActivity with
 * the app in Arabic and the branch's about text loaded.
 */
package helo.com.durra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import helo.com.durra.utils.SharedPerefrenceData;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The launcher routes a new install to registration and a member to the main screen, in the
 * stored language.
 */
public class StartTest extends AppTestCase {

    @Test
    public void newInstallLandsOnRegistration() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        assertEquals(RegisterActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void memberLandsOnMainInStoredLanguage() throws Exception {
        signIn(302, "0790000001");
        SharedPerefrenceData.setUserLang("ar", app);
        ((AppHelper) app).onCreate();
        // Splash is built only after the application's onCreate has run again with the language
        // just stored, so the checks below see state built from the stored values.
        Robolectric.buildActivity(Splash.class).setup();
        Intent next = nextStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = follow(next, MainActivity.class);
        assertTrue(AppHelper.IS_APP_ARABIC);
        assertEquals("المحادثات", main.getString(R.string.chat));
        // The about text is waited for rather than asserted at once, since it may be set after
        // setup returns.
        waitFor(() -> text(main, R.id.about).equals("فرع 302: نلتقي كل أسبوع"));
    }
}
