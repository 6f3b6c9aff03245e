/*
 * Checks the SMS code screen, opened for 0790000001 after a sign-in with an empty number. The
 * tests cover short and wrong codes, resending, reading a code from the inbox, broken backend
 * answers and no connection. Inbox is a content provider over an in-memory SQLite table. A test
 * registers it under the authority "sms" before opening the screen and adds messages with receive,
 * so the screen can query them as the phone's SMS store.
 */
package helo.com.durra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The SMS code typed or read from the inbox, checked at the backend, or sent again.
 */
public class VerificationTest extends AppTestCase {

    /** The phone's SMS store, which the host provides under the authority "sms". */
    public static class Inbox extends ContentProvider {
        /**
         * Static so that receive, which the test calls without a provider instance, writes to the
         * same database query reads. It is replaced each time a provider is created.
         */
        static SQLiteDatabase sms;

        @Override
        public boolean onCreate() {
            // create(null) gives an in-memory database, so every test that builds the provider
            // starts with an empty inbox.
            sms = SQLiteDatabase.create(null);
            sms.execSQL("CREATE TABLE inbox (address TEXT, body TEXT, date INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The uri is ignored: every request reads the one inbox table, passing the caller's
            // columns, filter and sort straight to SQLite, with no grouping.
            return sms.query("inbox", projection, selection, args, null, null, order);
        }

        /** An SMS comes in. */
        static void receive(String address, String body, long date) {
            // Rows are added only here; the provider's own insert, update and delete store nothing
            // and return null or 0.
            ContentValues values = new ContentValues();
            values.put("address", address);
            values.put("body", body);
            values.put("date", date);
            sms.insert("inbox", null, values);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private VerificationActivity open() {
        // The sign-in uses an empty number; the phone and name the screen works with come from the
        // intent extras.
        signIn(302, "");
        Intent intent = new Intent(app, VerificationActivity.class).putExtra("PHONE", "0790000001")
                .putExtra("NAME", "Sara");
        return Robolectric.buildActivity(VerificationActivity.class, intent).setup().get();
    }

    @Test
    public void wrongAndShortCodesAreRefused() throws Exception {
        final VerificationActivity verification = open();
        // Five digits are refused locally with at_lease6. Six zeros pass that check, and the
        // refusal then shows as wrong_input on the same field, with no next screen started.
        type(verification, R.id.input_code, "12345");
        click(verification, R.id.continue_btn);
        assertEquals(app.getString(R.string.at_lease6), error(verification, R.id.input_code));
        type(verification, R.id.input_code, "000000");
        click(verification, R.id.continue_btn);
        waitFor(() -> app.getString(R.string.wrong_input).equals(error(verification, R.id.input_code)));
        assertNull(nextStarted());
    }

    @Test
    public void resendIssuesANewCode() throws Exception {
        VerificationActivity verification = open();
        click(verification, R.id.resend_code);
        // The first resend's please_wait toast marks that a code was issued; the second resend
        // must replace the code the backend holds for the number.
        waitForToast(R.string.please_wait);
        String first = backend.codes.get("0790000001");
        click(verification, R.id.resend_code);
        waitFor(() -> !first.equals(backend.codes.get("0790000001")));
        assertNotEquals(first, backend.codes.get("0790000001"));
    }

    @Test
    public void newCodeIsReadFromTheInbox() {
        // The inbox is registered before open, so it is in place from the moment the screen
        // starts.
        Robolectric.buildContentProvider(Inbox.class).create("sms");
        VerificationActivity verification = open();
        // Two messages must be ignored. One is from the same sender as the later code but dated a
        // minute before openedAt; the other is newer but comes from another sender. After two
        // seconds the field is still empty.
        Inbox.receive("تطبيقي", "Your code: 111111", verification.openedAt - 60000);
        Inbox.receive("0790000555", "See you: 999999", verification.openedAt + 500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("", text(verification, R.id.input_code));
        // A message from that sender, dated one second after opening, carries six digits, which
        // must appear in the field within three more seconds.
        Inbox.receive("تطبيقي", "Your code: 482913", verification.openedAt + 1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("482913", text(verification, R.id.input_code));
    }

    @Test
    public void brokenAnswersAreErrors() throws Exception {
        VerificationActivity verification = open();
        // verifiedToken.php answering an empty object turns continue into service_not.
        // verifiedMsg.php is then broken for resend, and waiting for the second toast plus settle
        // lets the resend finish before the latest toast is read.
        breakBackend("verifiedToken.php", 200, "{}");
        type(verification, R.id.input_code, "123456");
        click(verification, R.id.continue_btn);
        waitForToast(R.string.service_not);
        breakBackend("verifiedMsg.php", 200, "{}");
        click(verification, R.id.resend_code);
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        settle();
        assertEquals(app.getString(R.string.service_not), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }

    @Test
    public void noConnection() throws Exception {
        VerificationActivity verification = open();
        // Offline, a well-formed six-digit code gets the connection message.
        goOffline();
        type(verification, R.id.input_code, "123456");
        click(verification, R.id.continue_btn);
        waitForToast(R.string.Connection_Message);
    }
}
