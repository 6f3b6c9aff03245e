/*
 * Tests RegisterActivity's form and where it leads. A new member gets a code and passes through
 * VerificationActivity, while an already verified member goes straight to MainActivity. An unknown
 * phone, a failing backend or no connection each end in a toast, with no screen started. fill
 * builds a fresh activity for each attempt, so each error checked comes from that attempt alone.
 */
package helo.com.durra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.Spinner;

import helo.com.durra.utils.Config;
import helo.com.durra.utils.SharedPerefrenceData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * Registration by name, phone and branch, on to code verification or straight in.
 */
public class RegisterTest extends AppTestCase {

    /**
     * Fills the form and taps login; agree sets the privacy checkbox.
     */
    private RegisterActivity fill(String name, String phone, boolean agree) {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.name, name);
        type(register, R.id.phone, phone);
        ((CheckBox) register.findViewById(R.id.checkbox)).setChecked(agree);
        click(register, R.id.login);
        return register;
    }

    @Test
    public void newMemberRegistersVerifiesAndLandsOnMain() throws Exception {
        fill("Sara", "0790000001", true);
        waitFor(() -> peekStarted() != null);
        Intent verify = nextStarted();
        assertEquals(VerificationActivity.class.getName(), verify.getComponent().getClassName());
        assertEquals("0790000001", verify.getStringExtra("PHONE"));
        VerificationActivity verification = follow(verify, VerificationActivity.class);
        // The code is the one the backend issued for this phone.
        type(verification, R.id.input_code, backend.codes.get("0790000001"));
        click(verification, R.id.continue_btn);
        waitFor(() -> peekStarted() != null);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Verification stores the phone and name and marks the member verified on the backend.
        assertEquals("0790000001", SharedPerefrenceData.getAppPhone(app));
        assertEquals("Sara", SharedPerefrenceData.getName(app));
        assertTrue(backend.member("302", "0790000001").verified);
    }

    @Test
    public void formIsCheckedBeforeSending() {
        // The checks run in order: an unaccepted policy gives a toast, then an empty name is
        // flagged, then an empty or short phone. A too-short phone gets the correct error rather
        // than required.
        RegisterActivity register = fill("Sara", "0790000001", false);
        assertEquals(app.getString(R.string.privicy), ShadowToast.getTextOfLatestToast());
        register = fill("", "0790000001", true);
        assertEquals(app.getString(R.string.required), error(register, R.id.name));
        register = fill("Sara", "", true);
        assertNull(error(register, R.id.name));
        assertEquals(app.getString(R.string.required), error(register, R.id.phone));
        register = fill("Sara", "079000", true);
        assertEquals(app.getString(R.string.correct), error(register, R.id.phone));
        // None of these failed attempts asked the backend for a code.
        assertTrue(backend.codes.isEmpty());
    }

    @Test
    public void branchAndPolicy() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Branch 302 is stored at start, and choosing the spinner's second entry stores 17.
        waitFor(() -> SharedPerefrenceData.getBranche(app) == 302);
        ((Spinner) register.findViewById(R.id.branch)).setSelection(1);
        waitFor(() -> SharedPerefrenceData.getBranche(app) == 17);
        click(register, R.id.policy_text);
        Intent policy = nextStarted();
        assertEquals(WebViewActivity.class.getName(), policy.getComponent().getClassName());
        assertEquals(Config.Privacy, policy.getStringExtra("url"));
    }

    @Test
    public void unknownPhoneIsSentToTheAdmin() throws Exception {
        // A phone the backend does not know gets the contact_admin toast and no next screen.
        fill("Sami", "0799999999", true);
        waitForToast(R.string.contact_admin);
        assertNull(nextStarted());
    }

    @Test
    public void verifiedMemberGoesStraightIn() throws Exception {
        // Phone 0790000002 is already verified, so there is no code step.
        fill("Omar", "0790000002", true);
        waitFor(() -> peekStarted() != null);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("0790000002", SharedPerefrenceData.getAppPhone(app));
        assertEquals("Omar", SharedPerefrenceData.getName(app));
    }

    @Test
    public void failedAndBrokenAnswersAreToldOnce() throws Exception {
        // A 500 answer, and then a 200 answer with an empty JSON object, each give exactly one
        // service_not toast and start no screen.
        breakBackend("addToken.php", 500, "");
        fill("Sara", "0790000001", true);
        waitForToast(R.string.service_not);
        settle();
        assertEquals(1, ShadowToast.shownToastCount());
        breakBackend("addToken.php", 200, "{}");
        fill("Sara", "0790000001", true);
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        settle();
        assertEquals(app.getString(R.string.service_not), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }

    @Test
    public void noConnection() throws Exception {
        goOffline();
        fill("Sara", "0790000001", true);
        waitForToast(R.string.Connection_Message);
        assertTrue(backend.codes.isEmpty());
    }
}
