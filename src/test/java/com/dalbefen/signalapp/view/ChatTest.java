/*
 * Checks how a chat with a nearby peer opens, sends and receives text, and lists its history. Each
 * device id has one chatnode row, and each message is a chatrevision row whose _id is that chat's
 * id, which is what history() reads. Sent text goes over a connection to loopback port 4545, where
 * a test socket reads it. Received text comes in through the started service, and the tests wait
 * for ChatBubbleActivity.messages to grow before checking it.
 */
package com.dalbefen.signalapp.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.dalbefen.signalapp.AppTest;
import com.dalbefen.signalapp.MainActivity;
import com.dalbefen.signalapp.R;
import com.dalbefen.signalapp.b.ChatAdapter;
import com.dalbefen.signalapp.netwifi.ChatDatabase;
import com.dalbefen.signalapp.netwifi.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

public class ChatTest extends AppTest {

    @Before
    public void start() {
        launch();
        ChatBubbleActivity.messages.clear();
    }

    static Cursor history(String deviceId) {
        // The device must already have a chat node, since chatId comes from it, and the query
        // returns every message of that chat.
        return MainActivity.database.rawQuery("Select foreignUserId, _msgtype, data from chatrevision where _id = "
                + ChatDatabase.findChatNode(deviceId).chatId, null);
    }

    static String shown(int position, int id) {
        // The chat list must already have laid out that position, or there is no holder to read
        // the text view from.
        return ((TextView) ChatBubbleActivity.chatList.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void tapOpensChatOnlyWithReadyPeer() {
        UserInfo fay = peer("Fay", "fay-id", "127.0.0.1", false);
        // A peer that is not marked ready gets no chat, only a toast.
        assertNull(tapPeer(0));
        assertEquals("Looks like you are not yet connected!", ShadowToast.getTextOfLatestToast());

        fay.setReady(true);
        Intent first = tapPeer(0).getIntent();
        assertTrue(first.getBooleanExtra("Singal", false));
        assertEquals("127.0.0.1", first.getStringExtra("IMIE"));
        assertTrue(MainActivity.chatOpen);
        Intent second = tapPeer(0).getIntent();
        // The second tap finds the node made by the first, so both intents carry the same chat id
        // and only one chatnode row exists.
        assertEquals(first.getStringExtra("chatid"), second.getStringExtra("chatid"));
        assertEquals(1, MainActivity.database.rawQuery("Select * from chatnode where imie = 'fay-id'", null).getCount());
    }

    @Test
    public void typedTextIsSentShownAndStoredButEmptyIsNot() throws Exception {
        // The socket is opened before the peer is tapped, so that the chat's connection to port
        // 4545 finds a listener.
        try (ServerSocket peerSocket = new ServerSocket(4545, 1, InetAddress.getLoopbackAddress())) {
            peer("Gil", "gil-id", "127.0.0.1", true);
            ChatBubbleActivity chat = tapPeer(0);
            EditText input = (EditText) chat.findViewById(R.id.chat_edit_text1);
            input.setText("Hello");
            chat.findViewById(R.id.enter_chat1).performClick();

            peerSocket.setSoTimeout(5000);
            try (Socket socket = peerSocket.accept()) {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                // Code 7 carries text: the sender's user id, a boolean the test skips, and then
                // the text itself.
                assertEquals(7, in.readInt());
                assertEquals(MainActivity.localUser.getUserId(), in.readUTF());
                in.readBoolean();
                assertEquals("Hello", in.readUTF());
            }
            assertEquals("Hello", ChatBubbleActivity.messages.get(0).text);
            assertEquals("", input.getText().toString());
            Cursor stored = history("gil-id");
            stored.moveToFirst();
            // The chat stores its own sent messages under the sender name "You".
            assertEquals("You TXT Hello", stored.getString(0) + " " + stored.getString(1) + " " + stored.getString(2));

            // Enter on an empty field
            input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            // With nothing sent, accept must time out after half a second, because any connection
            // would mean an empty text went out.
            peerSocket.setSoTimeout(500);
            try (Socket socket = peerSocket.accept()) {
                throw new AssertionError("sent an empty text");
            } catch (SocketTimeoutException expected) {
            }
            assertEquals(1, ChatBubbleActivity.messages.size());
            assertEquals(1, history("gil-id").getCount());
        }
    }

    @Test
    public void receivedTextIsStoredCountedAndShown() throws Exception {
        startService();
        UserInfo hal = peer("Hal", "hal-id", "127.0.0.1", true);
        send(7, "Hal", false, "Are you there?");
        waitFor(() -> ChatBubbleActivity.messages.size() == 1);
        // The peer's count rises for a message that arrives while no chat is open.
        assertEquals(1, hal.getCount());
        assertEquals(1, history("hal-id").getCount());

        // the chat opens with its history, and what comes while it is open shows at once
        Intent intent = new Intent().putExtra("Singal", true).putExtra("loadold", true).putExtra("IMIE", "127.0.0.1")
                .putExtra("chatid", String.valueOf(ChatDatabase.findChatNode("hal-id").chatId));
        // chatOpen is set by hand, as a tap would set it, so the arriving message is treated as
        // going into an open chat.
        MainActivity.chatOpen = true;
        ChatBubbleActivity chat = open(ChatBubbleActivity.class, intent);
        send(7, "Hal", false, "Hello?");
        waitFor(() -> ChatBubbleActivity.messages.size() == 2);
        assertEquals("Hal", shown(1, R.id.chat_company_reply_author));
        assertEquals("Hello?", shown(1, R.id.message_text));
        // While the chat is open, the new message shows at once and the peer's count stays at 1.
        assertEquals(1, hal.getCount());

        chat.onBackPressed();
        assertEquals(0, hal.getCount());
        assertTrue(chat.isFinishing());
    }

    @Test
    public void reopenedChatListsHistoryOldestFirstInStoredOrderWithTimes() {
        long chatId = ChatDatabase.insertChatNode("ida-id");
        // The rows go in out of time order. A stored time of 1000 is shown as 1000 × 1000 =
        // 1000000 milliseconds by timeFormat.
        String[][] rows = {{"You", "second", "2000"}, {"Ida", "first", "1000"}, {"Ida", "third", "2000"}};
        for (String[] row : rows) {
            ContentValues cv = new ContentValues();
            cv.put("_id", chatId);
            cv.put("foreignUserId", row[0]);
            cv.put("_msgtype", "TXT");
            cv.put("data", row[1]);
            cv.put("timeStamp", row[2]);
            MainActivity.database.insert("chatrevision", null, cv);
        }
        peer("Ida", "ida-id", "127.0.0.1", true);
        tapPeer(0);
        idle();
        // Oldest first puts Ida's "first" (time 1000) at position 0. "second" and "third" share
        // time 2000 and keep their stored order, so "second" comes before "third".
        assertEquals("Ida first " + ChatAdapter.timeFormat.format(1000000L), shown(0, R.id.chat_company_reply_author)
                + " " + shown(0, R.id.message_text) + " " + shown(0, R.id.time_text));
        // this user's own message
        assertEquals(0, ChatBubbleActivity.chatAdapter.getItemViewType(1));
        assertEquals("second " + ChatAdapter.timeFormat.format(2000000L), shown(1, R.id.message_text) + " " + shown(1, R.id.time_text));
        assertEquals("third", ChatBubbleActivity.messages.get(2).text);
    }
}
