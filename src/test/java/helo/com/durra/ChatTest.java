/*
 * Tests the Chat tab of MainActivity against the backend. Each test signs in member 0790000001 of
 * branch 302, builds the activity and waits until the fetched conversations are in both the
 * RecyclerView adapter and the Senders table. The open helper is the shared entry point. It leaves
 * the list in the list field, where tests check rows, counters and the launcher badge, or drive
 * clicks, pull-to-refresh and deletion.
 */
package helo.com.durra;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import helo.com.durra.utils.DataBaseAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * The Chat tab's conversations.
 */
public class ChatTest extends AppTestCase {

    /**
     * Set on each call to open and read by the test that follows it.
     */
    private RecyclerView list;

    /**
     * sendAdmin is written both to the stored about values and to the backend's answer, so the
     * admin conversation row is the same before and after the fetch. rows is the expected count: 3
     * with sendAdmin "1" and 2 with "0". Waiting on both the adapter and the table means the
     * screen and the database have both caught up with the fetch.
     */
    private MainActivity open(String sendAdmin, final int rows) throws Exception {
        signIn(302, "0790000001");
        storeAbout("send_admin", sendAdmin, "admin", "0");
        backend.about("302").put("send_admin", sendAdmin);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = (RecyclerView) main.findViewById(R.id.chat_recycler_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows
                && DataBaseAdapter.Senders.getAllSenders(app).size() == rows);
        return main;
    }

    @Test
    public void sendersWithLastMessageAndUnreadCount() throws Exception {
        installLauncher();
        open("1", 3);
        View office = row(list, 0);
        assertEquals("School office", text(office, R.id.senderName));
        assertEquals("Will you come on Saturday?", text(office, R.id.senderMessage));
        assertEquals("4", text(office, R.id.counter));
        assertEquals("Sports club", text(row(list, 1), R.id.senderName));
        assertEquals("1", text(row(list, 1), R.id.counter));
        View admin = row(list, 2);
        assertEquals(app.getString(R.string.sendForAdmin), text(admin, R.id.senderName));
        assertEquals(View.GONE, admin.findViewById(R.id.counter).getVisibility());
        // The badge is the sum of the unread counters above, 4 + 1, since the admin row counts
        // nothing.
        assertEquals(5, badge());

        office.performClick();
        Intent messages = nextStarted();
        assertEquals(MessagesActivity.class.getName(), messages.getComponent().getClassName());
        // Sender ID 5 is the School office, the first row.
        assertEquals("5", messages.getStringExtra("senderID"));
        assertEquals("School office", messages.getStringExtra("senderName"));
    }

    @Test
    public void recycledRowDropsTheOldPicture() throws Exception {
        open("1", 3);
        // The intrinsic width is how the launcher placeholder is told apart from a loaded picture.
        int launcher = app.getResources().getDrawable(R.mipmap.ic_launcher).getIntrinsicWidth();
        RecyclerView.ViewHolder holder = list.getAdapter().onCreateViewHolder(list, 0);
        list.getAdapter().onBindViewHolder(holder, 0);
        ImageView picture = (ImageView) holder.itemView.findViewById(R.id.imageView);
        // Row 0 has a picture, so the bound ImageView must first move away from the launcher icon.
        waitFor(() -> picture.getDrawable().getIntrinsicWidth() != launcher);
        // Rebinding the same holder to row 1 must bring the launcher icon back rather than keep
        // row 0's picture. The check comes after settle, so a late load of the old picture would
        // show up here.
        list.getAdapter().onBindViewHolder(holder, 1);
        settle();
        assertEquals(launcher, picture.getDrawable().getIntrinsicWidth());
    }

    @Test
    public void databaseOfAnOlderVersionIsUpgraded() throws Exception {
        File file = app.getDatabasePath(DataBaseAdapter.DATABASE_NAME);
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        // Builds the older schema by hand at version 12, with no columns for reply options, so
        // opening the app must run the upgrade.
        old.execSQL("CREATE TABLE Senders (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, text TEXT NOT NULL DEFAULT '',"
                + " senderId TEXT UNIQUE NOT NULL DEFAULT '', imagePath TEXT NOT NULL DEFAULT '', counter TEXT NOT NULL DEFAULT '')");
        old.execSQL("CREATE TABLE Messages (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, text TEXT NOT NULL DEFAULT '',"
                + " msgId TEXT UNIQUE NOT NULL DEFAULT '', imagePath TEXT NOT NULL DEFAULT '', counter TEXT NOT NULL DEFAULT '',"
                + " senderID INTEGER NOT NULL DEFAULT '0')");
        old.setVersion(12);
        old.close();
        open("1", 3);
        // After the upgrade, the fetched message 104 must keep its reply options, the first being
        // "Yes".
        assertEquals("Yes", DataBaseAdapter.Messsages.getMessageByID("104", app).getRepliesOptions().get(0));
    }

    @Test
    public void adminConversationOnlyWhenTheBranchTakesMessages() throws Exception {
        // With send_admin "0" the admin conversation is absent, so the last of the two rows is
        // Sports club.
        open("0", 2);
        assertEquals("Sports club", text(row(list, 1), R.id.senderName));
    }

    @Test
    public void pullToRefreshFetchesAgain() throws Exception {
        installLauncher();
        MainActivity main = open("1", 3);
        // Marks one unread message of each sender as read on the backend.
        backend.read.add("0790000001/201");
        backend.read.add("0790000001/101");
        pull((SwipeRefreshLayout) main.findViewById(R.id.swipeRefreshLayout));
        // The pull fetches again: the badge drops from 5 to 3, the office counter from 4 to 3, and
        // Sports club's counter from 1 to none, so that counter is hidden.
        waitFor(() -> badge() == 3);
        assertEquals("3", text(row(list, 0), R.id.counter));
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.counter).getVisibility());
    }

    @Test
    public void longPressDeletesTheConversation() throws Exception {
        open("1", 3);
        row(list, 0).performLongClick();
        // Item 0 of the long-press dialog deletes the conversation, taking the row and sender 5's
        // stored messages with it.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, 0, 0);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Sports club", text(row(list, 0), R.id.senderName));
        assertEquals(0, DataBaseAdapter.Messsages.getAllMessages(5, app).size());
    }

    @Test
    public void errorsAreToldToTheMember() throws Exception {
        // The backend does not know phone 0799999999, so the fetch ends in the service error
        // toast; going offline then gives the connection toast.
        signIn(302, "0799999999");
        Robolectric.buildActivity(MainActivity.class).setup();
        waitForToast(R.string.service_not);
        settle();
        goOffline();
        Robolectric.buildActivity(MainActivity.class).setup();
        waitForToast(R.string.Connection_Message);
    }
}
