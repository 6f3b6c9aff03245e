/*
 * Robolectric tests of the about text and the contact screen reached from MainActivity. Each test
 * stores a member with signIn, sometimes stores a saved about answer with storeAbout, then starts
 * MainActivity and waits on the main looper for a shown text or a toast. Together they check that
 * a stored answer shows when the request ends in the service_not toast, and that a fetched answer
 * replaces the stored one and is saved. They also check that a malformed answer leaves the stored
 * text and that the "ar" language picks the Arabic texts.
 */
package helo.com.durra;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import helo.com.durra.utils.ContactUsActivity;
import helo.com.durra.utils.SharedPerefrenceData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The about page and contact us, in the app's language.
 */
public class AboutTest extends AppTestCase {

    @Test
    public void storedTextShowsThenFetchedReplacesIt() throws Exception {
        signIn(999, "0790000001");
        storeAbout("a_en", "Stored text", "admin", "0");
        // Under branch 999 the request ends with the service_not toast, so the stored text must
        // remain. This first activity is destroyed before signing in again.
        ActivityController<MainActivity> offBranch = Robolectric.buildActivity(MainActivity.class).setup();
        waitForToast(R.string.service_not);
        assertEquals("Stored text", text(offBranch.get(), R.id.about));
        offBranch.pause().stop().destroy();

        signIn(302, "0790000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> text(main, R.id.about).equals("Branch 302: we meet every week"));
        // The fetched answer is also saved, replacing the one storeAbout stored.
        assertEquals("Branch 302: we meet every week", SharedPerefrenceData.getAboutOBJ(app).getData().get(0).getAEn());

        click(main, R.id.contactUs);
        Intent contact = nextStarted();
        assertEquals(ContactUsActivity.class.getName(), contact.getComponent().getClassName());
        ContactUsActivity contactUs = follow(contact, ContactUsActivity.class);
        assertEquals("Branch 302 phone: 0790000100", text(contactUs, R.id.text));
    }

    @Test
    public void brokenAnswerIsAnError() throws Exception {
        // An answer of {} has no data, so it must be treated as an error and not shown.
        breakBackend("info.php", 200, "{}");
        signIn(302, "0790000001");
        storeAbout("a_en", "Stored text", "admin", "0");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForToast(R.string.service_not);
        // settle waits for remaining background work, so a late update would reach the screen
        // before the assertion.
        settle();
        assertEquals("Stored text", text(main, R.id.about));
    }

    @Test
    public void arabicTextsInArabic() throws Exception {
        signIn(302, "0790000001");
        SharedPerefrenceData.setUserLang("ar", app);
        ((AppHelper) app).onCreate();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> text(main, R.id.about).equals("فرع 302: نلتقي كل أسبوع"));
        click(main, R.id.contactUs);
        // The contact text travels as the extra "text" that ContactUsActivity shows.
        assertEquals("هاتف الفرع 302: 0790000100", nextStarted().getStringExtra("text"));
    }
}
