/*
 * Tests MessagesActivity, the screen of one conversation, reached the way a member reaches it.
 * open signs in, waits for the Chat tab's three conversations, taps one and follows the started
 * intent into the activity. Row 0 leads to the School office's four messages, row 1 to a text
 * conversation, and row 2 to the admin conversation, the only one with a send box. Long-pressing a
 * message starts a selection: share shows while one message is selected and gives way to delete
 * once a second is tapped. Replies, sends and file opens are checked against the backend's
 * recorded lists and DataBaseAdapter.
 */
package helo.com.durra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import helo.com.durra.intiti.fetchMesseges.M;
import helo.com.durra.utils.DataBaseAdapter;
import helo.com.durra.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * One conversation: read, select, delete, share, write to the admin, answer, open files.
 */
public class MessagesTest extends AppTestCase {

    /**
     * The list of the open conversation, set by open.
     */
    private RecyclerView list;

    /** Opens the conversation at that row of the Chat tab, as the member taps it. */
    private MessagesActivity open(final int chatRow) throws Exception {
        signIn(302, "0790000001");
        // send_admin "1" gives the three Chat rows that chatRow indexes: School office, Sports
        // club and the admin conversation.
        storeAbout("send_admin", "1", "admin", "0");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView chats = (RecyclerView) main.findViewById(R.id.chat_recycler_view);
        waitFor(() -> chats.getAdapter() != null && chats.getAdapter().getItemCount() == 3
                && DataBaseAdapter.Senders.getAllSenders(app).size() == 3);
        row(chats, chatRow).performClick();
        // The started intent carries senderID and senderName into the new MessagesActivity.
        MessagesActivity messages = follow(nextStarted(), MessagesActivity.class);
        list = (RecyclerView) messages.findViewById(R.id.chat_recycler_view);
        return messages;
    }

    /**
     * The toolbar's menu, which holds the share and delete items.
     */
    private static Menu menu(MessagesActivity messages) {
        return ((Toolbar) messages.findViewById(R.id.toolbar)).getMenu();
    }

    /** Selects the message at that row and shares it: the intent the chooser offers. */
    private Intent share(MessagesActivity messages, int position) throws Exception {
        // Long-pressing selects the message, and the share item must show before it can be run.
        row(list, position).performLongClick();
        waitFor(() -> menu(messages).findItem(R.id.action_share).isVisible());
        menu(messages).performIdentifierAction(R.id.action_share, 0);
        waitFor(() -> peekStarted() != null);
        // The started intent is the chooser; the share intent itself travels in its EXTRA_INTENT.
        return nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void conversationIsShownNewestFirstAndRead() throws Exception {
        MessagesActivity messages = open(0);
        assertEquals("School office", messages.getSupportActionBar().getTitle());
        // The four messages of sender 5, with row 0 the newest and row 3 the oldest.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Will you come on Saturday?", text(row(list, 0), R.id.msg));
        assertEquals("School opens at eight", text(row(list, 3), R.id.msg));
        // Opening the conversation sets the sender's unread count to zero and reports messages 101
        // and 104 as read.
        assertEquals(0, DataBaseAdapter.Senders.getSenderByID("5", app).getC());
        waitFor(() -> backend.read.contains("0790000001/101") && backend.read.contains("0790000001/104"));
    }

    @Test
    public void selectedMessagesAreDeletedOrShared() throws Exception {
        MessagesActivity messages = open(0);
        waitFor(() -> menu(messages).findItem(R.id.action_delete) != null);
        // Delete is hidden until something is selected, and a plain tap with no selection selects
        // nothing.
        assertFalse(menu(messages).findItem(R.id.action_delete).isVisible());
        row(list, 0).performClick();
        // Lets pending work run once before checking that the menu has not changed.
        waitFor(() -> true);
        assertFalse(menu(messages).findItem(R.id.action_delete).isVisible());
        row(list, 0).performLongClick();
        waitFor(() -> menu(messages).findItem(R.id.action_share).isVisible());
        // A tap during a selection adds row 3, so two messages are selected: share hides and
        // delete stays.
        row(list, 3).performClick();
        waitFor(() -> !menu(messages).findItem(R.id.action_share).isVisible());
        assertTrue(menu(messages).findItem(R.id.action_delete).isVisible());
        menu(messages).performIdentifierAction(R.id.action_delete, 0);
        // Deleting removes rows 0 and 3 from both the list and the table. Message 104 was row 0,
        // which leaves the file message "The branch rules" first.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("The branch rules", text(row(list, 0), R.id.msg));
        assertEquals(2, DataBaseAdapter.Messsages.getAllMessages(5, app).size());
        assertNull(DataBaseAdapter.Messsages.getMessageByID("104", app));

        // Row 1 is now the image message, and sharing it carries its text plus its picture as a
        // stream.
        Intent share = share(messages, 1);
        assertEquals("The new timetable", share.getStringExtra(Intent.EXTRA_TEXT));
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
        // The shared message is still selected, so delete removes it and ends the selection, which
        // hides both items.
        menu(messages).performIdentifierAction(R.id.action_delete, 0);
        settle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertFalse(menu(messages).findItem(R.id.action_share).isVisible());
        assertFalse(menu(messages).findItem(R.id.action_delete).isVisible());
    }

    @Test
    public void textMessageIsSharedWithoutImage() throws Exception {
        // The message in row 1's conversation has no picture, so no stream is attached.
        Intent share = share(open(1), 0);
        assertEquals("Training moves to Monday", share.getStringExtra(Intent.EXTRA_TEXT));
        assertNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void memberWritesToTheAdministration() throws Exception {
        MessagesActivity messages = open(2);
        assertEquals(View.VISIBLE, messages.findViewById(R.id.sendMessageLay).getVisibility());
        click(messages, R.id.send);
        // Sending empty text sets the required error on the box and sends nothing.
        assertEquals(app.getString(R.string.required), error(messages, R.id.insertedText));
        type(messages, R.id.insertedText, "Hello & welcome");
        click(messages, R.id.send);
        // The ampersand checks that the text reaches the list, the database and the backend
        // unchanged.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Hello & welcome", text(row(list, 0), R.id.msg));
        assertEquals("", text(messages, R.id.insertedText));
        // Messages of the admin conversation are stored under sender ID -1.
        assertEquals("Hello & welcome", DataBaseAdapter.Messsages.getAllMessages(-1, app).get(0).getT());
        String[] sent = backend.adminMessages.get(0);
        // The backend records phone, sender ID and text.
        assertEquals("0790000001 -1 Hello & welcome", sent[0] + " " + sent[1] + " " + sent[2]);
    }

    @Test
    public void sendBoxOnlyOnTheAdminConversation() throws Exception {
        assertEquals(View.GONE, open(0).findViewById(R.id.sendMessageLay).getVisibility());
    }

    /**
     * Depth-first search for the first EditText in a view tree, returning null when there is none;
     * it is used to reach the text field inside a dialog. For a view that is not a group, the loop
     * condition fails at once.
     */
    private static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void replyOptionsAreAnswered() throws Exception {
        MessagesActivity messages = open(0);
        View question = row(list, 0);
        // Message 104 asks a question, so its row shows three radio buttons: two answers and a
        // last one for typing the member's own text.
        RadioGroup options = (RadioGroup) question.findViewById(R.id.group);
        assertEquals(View.VISIBLE, options.getVisibility());
        assertEquals(3, options.getChildCount());
        assertEquals("Yes", ((RadioButton) options.getChildAt(0)).getText().toString());
        assertEquals(app.getString(R.string.send_message), ((RadioButton) options.getChildAt(2)).getText().toString());

        ((RadioButton) options.getChildAt(1)).setChecked(true);
        // Checking option 1 opened this confirmation, and cancelling it must uncheck the option
        // and send no reply.
        AlertDialog sure = (AlertDialog) ShadowDialog.getLatestDialog();
        sure.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> !((RadioButton) options.getChildAt(1)).isChecked());
        assertTrue(backend.replies.isEmpty());

        ((RadioButton) options.getChildAt(0)).setChecked(true);
        // Confirming sends "Yes" for message 104 and stores it as answered, with is_replied 1 and
        // the chosen text.
        sure = (AlertDialog) ShadowDialog.getLatestDialog();
        sure.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast(R.string.success_reply);
        assertEquals("0790000001 104 Yes", String.join(" ", backend.replies.get(0)));
        M answered = DataBaseAdapter.Messsages.getMessageByID("104", app);
        assertEquals(1, answered.getIs_replied());
        assertEquals("Yes", answered.getReplies_choosen());
        View shown = row(list, 0);
        // An answered question hides its options and shows the chosen answer instead.
        assertEquals(View.GONE, shown.findViewById(R.id.group).getVisibility());
        assertEquals("Yes", text(shown, R.id.reply_msg));
        // A holder bound to the answered row and then to row 1 must hide the reply layout again,
        // so rebinding clears the old state.
        RecyclerView.ViewHolder recycled = list.getAdapter().onCreateViewHolder(list, 0);
        list.getAdapter().onBindViewHolder(recycled, 0);
        list.getAdapter().onBindViewHolder(recycled, 1);
        assertEquals(View.GONE, recycled.itemView.findViewById(R.id.replyMsgLay).getVisibility());
    }

    @Test
    public void openTextOptionSendsTheTypedText() throws Exception {
        open(0);
        RadioGroup options = (RadioGroup) row(list, 0).findViewById(R.id.group);
        ((RadioButton) options.getChildAt(2)).setChecked(true);
        // The last option asks for free text in a dialog, and the typed text is what the backend
        // receives as the answer.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        editText(ask.getWindow().getDecorView()).setText("Maybe later");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast(R.string.success_reply);
        assertEquals("Maybe later", backend.replies.get(0)[2]);
    }

    @Test
    public void imageAndFileMessagesOpen() throws Exception {
        open(0);
        // Row 2 is the image message; tapping its picture opens FullImageActivity with the
        // picture's URL.
        row(list, 2).findViewById(R.id.image).performClick();
        Intent image = nextStarted();
        assertEquals(FullImageActivity.class.getName(), image.getComponent().getClassName());
        assertEquals("https://tracker.example/files/timetable.png", image.getStringExtra("imagePath"));

        // Row 1 holds a file. Tapping it downloads the file as 103.txt into the download folder,
        // then opens that path with ACTION_VIEW.
        View file = row(list, 1);
        assertEquals(View.VISIBLE, file.findViewById(R.id.image).getVisibility());
        file.findViewById(R.id.image).performClick();
        waitFor(() -> peekStarted() != null);
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        File downloaded = new File(Utils.getDownloadeFilePath(app), "103.txt");
        assertEquals(downloaded.getAbsolutePath(), view.getData().getPath());
        assertTrue(new String(Files.readAllBytes(downloaded.toPath()), StandardCharsets.UTF_8).startsWith("Branch rules"));

        // With the file already present it opens at once without a new download. The content
        // written here stays, and nextStarted needs no wait.
        Files.write(downloaded.toPath(), "kept".getBytes(StandardCharsets.UTF_8));
        file.findViewById(R.id.image).performClick();
        assertEquals(Intent.ACTION_VIEW, nextStarted().getAction());
        assertEquals("kept", new String(Files.readAllBytes(downloaded.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void errorsAreToldToTheMember() throws Exception {
        MessagesActivity messages = open(2);
        // Signing in again with a phone the backend does not know makes the next send fail with
        // the service error, adding nothing to the list.
        signIn(302, "0799999999");
        type(messages, R.id.insertedText, "Hello");
        click(messages, R.id.send);
        waitForToast(R.string.service_not);
        assertEquals(0, list.getAdapter().getItemCount());
        goOffline();
        // Sent again offline without retyping, the message gives the connection toast.
        click(messages, R.id.send);
        waitForToast(R.string.Connection_Message);
    }
}
