/*
 * Checks how a chat sends, stores and shows attachments, and how received files join the chat. A
 * content provider registered under the media store's authority answers the chat's scan and query
 * calls. A server socket on loopback port 4545 plays the peer, so each sent file can be read back
 * as it went over the wire. The sending tests open a chat with a ready peer and pick a tool by
 * touching the tool bar. They then check the bytes received, the last entry in
 * ChatBubbleActivity.messages and the last chatrevision row, while the receiving test starts the
 * service, sends files in and waits for the message list to fill.
 */
package com.dalbefen.signalapp.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.view.MotionEvent;
import android.view.View;

import com.dalbefen.signalapp.AppTest;
import com.dalbefen.signalapp.MainActivity;
import com.dalbefen.signalapp.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class AttachmentTest extends AppTest {

    private final File signalData = new File(Environment.getExternalStorageDirectory(), "signalData");
    private ServerSocket peerSocket;

    /** The media store, as far as the chat asks it: a scan gives the file back, a query the picked file's path. */
    public static class MediaStoreDouble extends ContentProvider {
        /**
         * This is the path the next query answers with, and a test sets it before picking from the
         * library.
         */
        static String picked;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Bundle call(String method, String path, Bundle extras) {
            Bundle scanned = new Bundle();
            scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return scanned;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor gets one row with a single value, and addRow needs as many values as
            // there are columns, so the query must ask for exactly one column.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{picked});
            return cursor;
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

    @Before
    public void start() {
        // The message list is static and outlives a single activity, so it is cleared here so that
        // each test starts with an empty chat at position 0.
        Robolectric.setupContentProvider(MediaStoreDouble.class, MediaStore.AUTHORITY);
        launch();
        ChatBubbleActivity.messages.clear();
    }

    /** Opens a chat with a ready peer on loopback, whose socket the test holds. */
    private ChatBubbleActivity chatWithPeer() throws IOException {
        // The backlog is 1, and assertReceived accepts one connection per sent file. The timeout
        // makes accept fail after five seconds, instead of hanging, when nothing is sent.
        peerSocket = new ServerSocket(4545, 1, InetAddress.getLoopbackAddress());
        peerSocket.setSoTimeout(5000);
        peer("Jo", "jo-id", "127.0.0.1", true);
        return tapPeer(0);
    }

    /** The file that the peer received as code 6: its name and bytes. */
    private void assertReceived(File file) throws IOException {
        try (Socket socket = peerSocket.accept()) {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            // The frame is an int code, the sender's user id, a boolean this test skips, the file
            // name, and then the raw bytes to the end of the stream. readAllBytes therefore works
            // only because the sender closes the socket after the file.
            assertEquals(6, in.readInt());
            assertEquals(MainActivity.localUser.getUserId(), in.readUTF());
            in.readBoolean();
            assertEquals(file.getName(), in.readUTF());
            assertArrayEquals(Files.readAllBytes(file.toPath()), in.readAllBytes());
        }
    }

    private static void touchTool(ChatBubbleActivity chat, int tool) {
        View tools = chat.findViewById(R.id.radarview);
        // Aims at the centre of the tool's third of the bar. For a 300-pixel bar, tool 1 gives 300
        // × 3 / 6 = 150. Tools 0, 1 and 2 are the camera, the library and the voice recorder, as
        // the tests below use them.
        float x = tools.getWidth() * (2 * tool + 1) / 6f;
        tools.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 10, 0));
    }

    private static ChatMessage last() {
        return ChatBubbleActivity.messages.get(ChatBubbleActivity.messages.size() - 1);
    }

    private static String stored() {
        Cursor row = MainActivity.database.rawQuery("Select _msgtype, data from chatrevision", null);
        row.moveToLast();
        return row.getString(0) + " " + row.getString(1);
    }

    @Test
    public void photoAndLibraryImageAreShownStoredAndSent() throws Exception {
        ChatBubbleActivity chat = chatWithPeer();
        touchTool(chat, 0);
        Intent camera = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The chat chooses where the camera saves, so writing bytes there decides what the chat
        // then sends as the photo.
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        // The result carries no data intent, so the chat has to take the photo from the output
        // path it chose itself.
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
        assertReceived(photo);
        assertEquals("IMG " + photo.getPath(), last().type + " " + last().path);
        assertEquals("IMG " + photo.getPath(), stored());
        idle();
        // shown as this user's image, which Picasso loads
        assertEquals(7, ChatBubbleActivity.chatList.findViewHolderForAdapterPosition(0).getItemViewType());

        File picked = new File(signalData, "picked.png");
        Files.write(picked.toPath(), new byte[]{4, 5, 6});
        MediaStoreDouble.picked = picked.getPath();
        touchTool(chat, 1);
        Intent library = shadowOf(chat).getNextStartedActivityForResult().intent;
        // The library pick goes through a chooser, so the images URI sits on the intent wrapped
        // under EXTRA_INTENT.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ((Intent) library.getParcelableExtra(Intent.EXTRA_INTENT)).getData());
        // The media id in this URI does not matter, because the provider's query answers with
        // picked whatever it is asked.
        shadowOf(chat).receiveResult(library, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertReceived(picked);
        assertEquals("IMG " + picked.getPath(), last().type + " " + last().path);
        assertEquals("IMG " + picked.getPath(), stored());
        peerSocket.close();
    }

    @Test
    public void receivedFilesJoinTheChatByTheirKind() throws Exception {
        startService();
        String[] names = {"notes.txt", "photo.jpg", "clip.mp4", "voice.3gp"};
        for (int i = 0; i < names.length; i++) {
            // File i carries the bytes {i, 42}. The text file at index 0 makes no message, so
            // message i holds the byte i + 1, as checked below.
            send(6, "Kim", false, names[i], new byte[]{(byte) i, 42});
        }
        waitFor(() -> ChatBubbleActivity.messages.size() == 3);
        String[] types = {"IMG", "MEDIA", "SOUND"};
        for (int i = 0; i < 3; i++) {
            ChatMessage message = ChatBubbleActivity.messages.get(i);
            assertEquals(types[i], message.type);
            assertEquals("Kim", message.sender);
            assertEquals(signalData, new File(message.path).getParentFile());
            assertArrayEquals(new byte[]{(byte) (i + 1), 42}, Files.readAllBytes(new File(message.path).toPath()));
        }
        // the text file is kept, and shows nowhere
        assertEquals(4, signalData.listFiles().length);
    }

    @Test
    public void voiceToolRecordsSendsAndPlays() throws Exception {
        ChatBubbleActivity chat = chatWithPeer();
        File recording = new File(signalData, "audiorecordtest.3gp");
        // The file is written first, at the path the chat records to, so the bytes sent when
        // recording stops are known.
        Files.write(recording.toPath(), new byte[]{7, 8, 9});
        // The voice tool toggles: the first touch starts recording, and the second stops it and
        // sends the file.
        touchTool(chat, 2);
        assertTrue(ChatBubbleActivity.recording);
        touchTool(chat, 2);
        assertFalse(ChatBubbleActivity.recording);
        assertReceived(recording);
        assertEquals("SOUND", last().type);
        peerSocket.close();

        List<MediaPlayer> players = new ArrayList<>();
        // Records each player as it is created, so index 0 belongs to the first tap and index 1 to
        // the second.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // ShadowMediaPlayer rejects a data source it has no media info for, so this entry
        // registers one that lasts 1000 ms and prepares with no delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(last().path), new ShadowMediaPlayer.MediaInfo(1000, 0));
        idle();
        View play = ChatBubbleActivity.chatList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.playBtn);
        play.performClick();
        // a second tap releases the first player
        play.performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(1)).getState());
        assertEquals(DataSource.toDataSource(last().path), shadowOf(players.get(1)).getDataSource());
    }

    @Test
    public void chatOpensCollapsedAndMenuItemExpandsAndCollapsesTheAppBar() throws Exception {
        ChatBubbleActivity chat = chatWithPeer();
        peerSocket.close();
        AppBarLayout appbar = (AppBarLayout) chat.findViewById(R.id.appbar);
        AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) appbar.getLayoutParams()).getBehavior();
        // the chat opens collapsed, the tools hidden
        int[] offsets = {-appbar.getTotalScrollRange(), 0, -appbar.getTotalScrollRange(), 0};
        // Each pass waits a second for the bar to settle, checks its offset and then taps the menu
        // item that toggles it. Collapsed is minus the total scroll range, and expanded is 0.
        for (int offset : offsets) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // expanding leaves the bar a pixel up, as the nested pre-scroll that lays it out moves it by one
            assertEquals(offset, behavior.getTopAndBottomOffset(), 1);
            shadowOf(chat).clickMenuItem(R.id.filebrowser);
        }
        assertTrue(appbar.getTotalScrollRange() > 0);
    }
}
