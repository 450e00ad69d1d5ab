/*
 * Chat screen that shows a conversation and sends text, camera photos, gallery images or videos,
 * and voice recordings to peers over the Wi-Fi connection. The launching intent picks mode 1, one
 * peer addressed by IP, or mode 2, a broadcast to ready peers and, outside a group, the group
 * owner. The message list, adapter, mode and current chat id are static, so they outlive a single
 * instance. Each send appends to messages and passes the item's index to SendMessageTask. When a
 * chat id is set, outgoing text and media are also written to chatrevision, which onCreate reads
 * back to restore history.
 */
package com.dalbefen.signalapp.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.dalbefen.signalapp.MainActivity;
import com.dalbefen.signalapp.R;
import com.dalbefen.signalapp.MessageListener;
import com.dalbefen.signalapp.b.ChatAdapter;
import com.dalbefen.signalapp.netwifi.ChatDatabase;
import com.dalbefen.signalapp.netwifi.MainServiceIntent;
import com.dalbefen.signalapp.netwifi.PeerEntry;
import com.dalbefen.signalapp.util.BitmapLoader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class ChatBubbleActivity extends ActionBarActivity implements MessageListener{

    /**
     * Shared by every instance and by the adapter; onCreate clears it only when loading a saved
     * chat, otherwise earlier items remain.
     */
    static ArrayList<ChatMessage> messages=new ArrayList<>();

    static ChatAdapter chatAdapter;
    static RecyclerView chatList;
    /**
     * 1 for a single-peer chat, 2 for group; set in onCreate from the Singal extra and read by
     * sendToPeers and onBackPressed.
     */
    private static int mode;
    private String peerIp;
    private static MediaPlayer player = null;

    ImageView sendButton;
    EditText inputField;

    private static ChatBubbleActivity instance;

    private LinearLayoutManager layoutManager;

    private AppBarLayout appbar;
    private CollapsingToolbarLayout collapsingToolbar;
    private CoordinatorLayout rootlayout;

    ToolView tv;
    private MediaRecorder recorder = null;

    /**
     * Row id from chatnode for the open chat; 0 means outgoing messages are not written to
     * chatrevision.
     */
    public static long currentChatId=0;

    private Uri photoUri;

    public static Handler handler = new ChatHandler();
    public static boolean recording=false;

    /**
     * Creates a uniquely named file in a .temp folder on external storage, making the folder first
     * if it is missing; mkdir creates only that last folder.
     */
    private File createTempFile(String prefix, String suffix) throws IOException {
        String CHAT_BASE = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.temp/";
        File dir = new File(CHAT_BASE);
        if(!dir.exists()) dir.mkdir();
        return File.createTempFile(prefix, suffix, dir);
    }

    /**
     * Chooses recipients by mode. Mode 1 sends once to peerIp. Mode 2 sends to every peer that is
     * ready but not connected. When the current user is not in a group, it also sends to the Wi-Fi
     * Direct group owner address with the extra flag set. pos is the message's index in messages
     * and is passed through to each task.
     */
    private void sendToPeers(boolean attachment, String str, int pos)
    {
        if(mode==1)
        {
            new SendMessageTask(this, peerIp, false, attachment,str,true,pos).execute("dfd");
        }
        else
        {
            try
            {
                if (MainActivity.currentUser.isIngroup())
                {
                    for (PeerEntry pei : MainActivity.peers)
                    {
                        if (!pei.getUser().isConnected() && pei.getUser().isReady())
                        {
                            new SendMessageTask(this, pei.getUser().getIp(), false, attachment, str, pos).execute("dfd");
                        }
                    }
                }
                else
                {

                    for (PeerEntry pei : MainActivity.peers)
                    {
                        if (!pei.getUser().isConnected() && pei.getUser().isReady())
                        {
                            new SendMessageTask(this, pei.getUser().getIp(), false, attachment, str, pos).execute("dfd");
                        }
                    }

                    new SendMessageTask(this, MainServiceIntent.connectionInfo.groupOwnerAddress.getHostAddress(), true, attachment, str,pos).execute("dfd");
                }
            }
            catch (Exception e)
            {
                // Any failure while choosing recipients, for example missing connection info,
                // tears down the Wi-Fi service and empties its peer list.
                e.printStackTrace();

                Log.d("WIDI_RELATED", "Disconneting the service now");
                MainServiceIntent.tearDown();
                MainServiceIntent.peers.clear();

            }
        }
    }

    static Bitmap decodeScaledBitmap(String path, int maxSize) {
        return BitmapLoader.load(path,1);
    }


    /**
     * Mode 1 launches the camera writing to a new temp file, and mode 2 opens a chooser for
     * gallery images and videos; any other value does nothing. Results return in onActivityResult
     * under the matching request code.
     */
    void openAttachmentPicker(final int mode) {
        if(mode == 1){
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File photo;
            try
            {
                photo = createTempFile("picture", ".jpg");
                // Only the unique name is kept: the empty file is removed so the camera app can
                // write at that path, and photoUri remembers it for onActivityResult.
                photo.delete();
            }
            catch(Exception e)
            {
                Log.v("ChatActivity", "Can't create file to take picture!");
                // Without a target file there is nothing to hand the camera, so the picker is not
                // opened.
                return;
            }
            photoUri = Uri.fromFile(photo);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(intent, RESULT_FROM_CAMERA);
        } else if(mode == 2) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
            startActivityForResult(Intent.createChooser(intent,"Select File"), RESULT_GALLERY);
        }
    }

    /**
     * Returns the text after the last dot when that dot comes after the last slash or backslash,
     * else "jpg". Example: "/x/clip.mp4" has its dot at 7 and its last slash at 2, giving "mp4".
     * "/a.b/clip" has its dot before the slash, giving "jpg". Case is kept as is.
     */
    private String extensionOf(String path) {
        int end = path.lastIndexOf('.');
        int dir = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
        if(end > dir) return path.substring(end + 1);
        return "jpg";
    }


    /**
     * Starts true, so the first menu press calls expandAppBar; later presses alternate between the
     * two.
     */
    private static boolean toolbarExpanded=true;


    public void onPeerUpdated(String id)
    {
    }


    //The listener interface for receiving text events in the editor window
    private final TextWatcher textWatcher = new MessageTextWatcher(this);

    private boolean sendingFlag = false;

    /**
     * Sends a text message from a chat bubble
     */
    final boolean sendTextMessage() {

        // Empty input is ignored. Otherwise the message is shown locally, saved when a chat id
        // exists, and sent with its list index. The field is cleared only after its text has been
        // read for all three steps. Returns true in either case.
        if(inputField.getText().length()!=0) {
            messages.add(new ChatMessage(inputField.getText().toString(), MainActivity.currentUser.getUserId()));
            chatAdapter.notifyDataSetChanged();
            chatList.scrollToPosition(messages.size() - 1);

            Log.d("", " chat id : "+currentChatId);
            if(currentChatId!=0)
            {
                ContentValues cv=new ContentValues();
                cv.put("_id",String.valueOf(currentChatId));
                cv.put("foreignUserId","You");
                cv.put("_msgtype","TXT");
                cv.put("data",inputField.getText().toString());
                MainActivity.database.insert("chatrevision", null, cv);
            }

            // messages.size() - 1 is the index of the message just appended.
            sendToPeers(false, inputField.getText().toString(), messages.size() - 1);
            inputField.setText("");

        }
        return true;
    }

    /**
     * Stops and frees the recorder if one is running, then appends a SOUND message for the fixed
     * recording path and sends that file to peers. The message is added even when no recorder was
     * active.
     */
    final void stopRecording() {
        if (recorder != null) {
            recorder.stop();
            recorder.release();
        }
        recorder= null;

        // Same path startRecording writes to, so each recording replaces the previous one's file.
        final String FILE_BASE = Environment.getExternalStorageDirectory().getAbsolutePath() + "/signalData/";
        String mFileName = FILE_BASE + "/audiorecordtest.3gp";
        ChatBubbleActivity.messages.add(new ChatMessage(true, "SOUND", "", mFileName, MainActivity.currentUser.getUserId(),false));
        recording = false;
        Toast.makeText(this, "Recording! stopped", Toast.LENGTH_LONG).show();

        sendToPeers(true, mFileName, ChatBubbleActivity.messages.size() - 1);
    }

    /**
     * MediaRecorder is configured in the order it needs: source, then output format, then output
     * file and encoder, then prepare, then start. If prepare fails, the recorder is released and
     * nulled and recording stays false.
     */
    final void startRecording() {
        recorder = new MediaRecorder();

        final String FILE_BASE = Environment.getExternalStorageDirectory().getAbsolutePath() + "/signalData/";
        String mFileName = FILE_BASE + "/audiorecordtest.3gp";
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        recorder.setOutputFile(mFileName);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

        try {
            recorder.prepare();
        } catch (IOException e) {
            Log.e("ChatApp", "prepare() failed");
            recorder.release();
            recorder = null;
            return;
        }

        recorder.start();
        Toast.makeText(this, "Recording! Press again to stop", Toast.LENGTH_LONG).show();
        recording = true;

    }


    final Activity asActivity() {
        return this;
    }

    /**
     * Receives the new item's position, but refreshes the whole adapter.
     */
    @Override
    public void onMessageAdded(int pos) {
        chatAdapter.notifyDataSetChanged();
    }

    /**
     * Resets the AppBarLayout behaviour's offset to 0, which is fully expanded. It then feeds the
     * behaviour a one-pixel nested pre-scroll so the new offset is applied. Does nothing when the
     * behaviour is null.
     */
    public   void expandAppBar() {
        AppBarLayout.Behavior behavior =
                (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams)
                        appbar.getLayoutParams()).getBehavior();
        if (behavior != null) {

            behavior.setTopAndBottomOffset(0);
            behavior.onNestedPreScroll(
                    rootlayout,
                    appbar,
                    null,
                    0,
                    1,
                    new int[2]);
        }
    }

    /**
     * Reports a strong upward fling (velocityY 10000, marked as consumed) to the AppBarLayout
     * behaviour, which responds by moving toward its collapsed offset.
     */
    public void collapseAppBar() {
        AppBarLayout.Behavior behavior =
                (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams)
                        appbar.getLayoutParams()).getBehavior();
        if (behavior != null) {


            behavior.onNestedFling(
                    rootlayout,
                    appbar,
                    null,
                    0.0F,
                    10000.0F,
                    true);
        }
    }

    /**
     * Request codes that route picker results in onActivityResult.
     */
    private static final int RESULT_FROM_CAMERA = 1028;
    private static final int RESULT_GALLERY = 1027;

    /**
     * Only successful results are handled. A camera result decodes the photo file, sends it, saves
     * it as IMG and appends it. A gallery result resolves the picked content URI to a file path: a
     * path ending in mp4 becomes a MEDIA item with a video thumbnail, and anything else becomes an
     * image.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == RESULT_FROM_CAMERA) {
                // notifyChange tells observers of photoUri that the camera has written new content
                // there.
                getContentResolver().notifyChange(photoUri, null);
                ContentResolver cr = getContentResolver();
                Bitmap bitmap;
                try {
                    // This first decode is replaced by decodeScaledBitmap below; a failure here is
                    // only logged.
                    bitmap = MediaStore.Images.Media
                            .getBitmap(cr, photoUri);
                } catch (Exception e) {
                    Log.d("ChatActivity", "Failed to load", e);
                }

                try {
                    bitmap = decodeScaledBitmap(photoUri.getPath(), 480);

                    // Sent before the item is added, so messages.size() here equals the index the
                    // new message will get, matching the size() - 1 used elsewhere.
                    sendToPeers(true, photoUri.getPath(), messages.size());

                    if(currentChatId!=0)
                    {
                        ContentValues cv=new ContentValues();
                        cv.put("_id",String.valueOf(currentChatId));
                        cv.put("foreignUserId","You");
                        cv.put("_msgtype","IMG");
                        cv.put("data",photoUri.getPath());
                        MainActivity.database.insert("chatrevision", null, cv);
                    }

                    messages.add(new ChatMessage(true, "IMG", bitmap, photoUri.getPath(), MainActivity.currentUser.getUserId(), false));
                    chatList.scrollToPosition(messages.size() - 1);
                } catch (Exception ex) {
                }


            } else if (requestCode == RESULT_GALLERY){
                Bitmap bitmap;
                String[] projection = { MediaStore.MediaColumns.DATA };
                // Queries the DATA column of the picked item to get its file path; moveToFirst
                // positions the cursor on that row.
                Cursor cursor = managedQuery(data.getData(), projection, null, null, null);
                int column_index = cursor
                        .getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
                cursor.moveToFirst();

                String selectedImagePath = cursor.getString(column_index);

                String ext = extensionOf(selectedImagePath);
                Log.d("", "Extension is: "+ext);

                // Only the exact extension mp4 is treated as video; every other path is decoded as
                // an image.
                if(ext.equals("mp4")) {
                    bitmap = ThumbnailUtils.createVideoThumbnail(selectedImagePath,
                            MediaStore.Video.Thumbnails.MICRO_KIND);

                    messages.add(new ChatMessage(true, "MEDIA", bitmap, selectedImagePath, MainActivity.currentUser.getUserId(),false));

                    if(currentChatId!=0)
                    {
                        ContentValues cv=new ContentValues();
                        cv.put("_id",String.valueOf(currentChatId));
                        cv.put("foreignUserId","You");
                        cv.put("_msgtype","MEDIA");
                        cv.put("data",selectedImagePath);
                        MainActivity.database.insert("chatrevision", null, cv);
                    }

                } else {

                    Bitmap bm = decodeScaledBitmap(selectedImagePath, 480);

                    messages.add(new ChatMessage(true, "IMG", bm, selectedImagePath, MainActivity.currentUser.getUserId(),false));

                    if(currentChatId!=0)
                    {
                        ContentValues cv=new ContentValues();
                        cv.put("_id",String.valueOf(currentChatId));
                        cv.put("foreignUserId","You");
                        cv.put("_msgtype","IMG");
                        cv.put("data",selectedImagePath);
                        MainActivity.database.insert("chatrevision", null, cv);
                    }

                }

                chatList.scrollToPosition(messages.size() - 1);

                // Unlike the camera path, the item is appended before sending, so its index is
                // size() - 1.
                sendToPeers(true, selectedImagePath, messages.size() - 1);

            }
        }
    }



    /**
     * In single mode, clears the unread count of every peer whose IP equals peerIp and refreshes
     * the peer list. It then marks no chat as open before finishing.
     */
    @Override
    public void onBackPressed() {
        if(mode==1)
        {
            for (int i=0;i<MainActivity.peers.size();i++)
                if(MainActivity.peers.get(i).getUser().getIp().equals(peerIp)) {
                    Log.d("FOUND","chaning");
                    MainActivity.peers.get(i).getUser().resetCount();
                    MainActivity.peerAdapter.notifyDataSetChanged();
                }
        }

        MainActivity.chatOpen=false;
        finish();
    }

    /**
     * Reads the mode from the intent, applies the user's theme, wires the collapsing toolbar and
     * chat list, and restores saved history when loadold is present.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent=getIntent();
        instance=this;
        if(intent.getBooleanExtra("Singal",false))
        {
            mode=1;
            peerIp=intent.getStringExtra("IMIE");
        }
        else
        {
            mode=2;
        }

        // The theme is set before setContentView so the layout inflates with it.
        setTheme(ChatDatabase.styleResourceFor(MainActivity.currentUser.getStyle()));
        setContentView(R.layout.activity_chat_bubble);

        chatList = (RecyclerView) findViewById(R.id.listView1);


        layoutManager = new LinearLayoutManager(this);
        // Stacking from the end keeps the newest messages at the bottom and in view.
        layoutManager.setStackFromEnd(true);

        chatList.setLayoutManager(layoutManager);
        setSupportActionBar((Toolbar) findViewById(R.id.anim_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);

        // The title lists every peer's user id followed by You; for example, peers A and B give
        // "A,B,You".
        String name = "";

        for(int i=0;i<MainActivity.peers.size();i++)
        {
            name += MainActivity.peers.get(i).getUser().getUserId()+",";
        }
        name+="You";

        collapsingToolbar.setTitle(name);

        // A transparent expanded title hides the text while the bar is open, so it shows only once
        // the bar is collapsed.
        collapsingToolbar.setExpandedTitleColor(getResources().getColor(R.color.transparent));
        rootlayout=(CoordinatorLayout)findViewById(R.id.rootlayout);

        appbar=(AppBarLayout)findViewById(R.id.appbar);

        tv=(ToolView)findViewById(R.id.radarview);
        tv.setPreferredSize(400, 180);

        tv.setOnTouchListener(new ChatTouchListener(this));

        chatAdapter = new ChatAdapter(messages, this);

        chatList.setAdapter(chatAdapter);

        // Only chats opened with loadold restore history, and chatid must be present then, since
        // Long.parseLong throws on a missing value.
        if(intent.hasExtra("loadold"))
        {
            currentChatId = Long.parseLong(intent.getStringExtra("chatid"));

            messages.clear();

            // Fetches the 40 newest revisions of this chat, newest first, with rowid breaking ties
            // among rows saved in the same second. The columns read are 1 foreignUserId, 2
            // _msgtype, 3 data and 4 timeStamp.
            Cursor cursor = MainActivity.database.rawQuery("Select * from chatrevision where _id="+String.valueOf(currentChatId)+" ORDER BY timeStamp DESC, rowid DESC LIMIT 40", null);

            // Walking from the last row back to the first reverses the order, so messages are
            // appended oldest first. Rows with an unknown type are skipped.
            if (cursor.moveToLast())
            {
                do
                {
                    if(cursor.getString(2).equals("TXT"))
                    {
                        messages.add(new ChatMessage(cursor.getString(3), cursor.getString(1), cursor.getLong(4)));
                    }
                    else if(cursor.getString(2).equals("IMG"))
                    {
                        messages.add(new ChatMessage(true, "IMG","",cursor.getString(3), cursor.getString(1), false));
                    }
                    else if(cursor.getString(2).equals("MEDIA"))
                    {
                        // Video thumbnails are rebuilt from the stored file path, while saved
                        // images are passed by path alone.
                        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(cursor.getString(3),
                                MediaStore.Video.Thumbnails.MICRO_KIND);
                        messages.add(new ChatMessage(true, "MEDIA", bitmap, cursor.getString(3), cursor.getString(1), false));

                    }
                    else if(cursor.getString(2).equals("SOUND"))
                    {
                        messages.add(new ChatMessage(true, "SOUND", "", cursor.getString(3), cursor.getString(1),false));

                    }
                }while (cursor.moveToPrevious());
            }
            cursor.close();
        }



        sendButton = (ImageView) findViewById(R.id.enter_chat1);
        inputField = (EditText) findViewById(R.id.chat_edit_text1);

        inputField.setOnKeyListener(new ChatKeyListener(this));

        sendButton.setOnClickListener(new SendClickListener(this));


        inputField.addTextChangedListener(textWatcher);

    }

    private BroadcastReceiver receiver= new ChatReceiver(this);

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main_chat, menu);
        return true;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        Log.d("dfd",":"+id);

        // The filebrowser item toggles the app bar; every item still reaches the superclass
        // handler.
        if (id == R.id.filebrowser)
        {
            if(toolbarExpanded)
            {
                expandAppBar();
                toolbarExpanded=false;
            }
            else
            {
                collapseAppBar();
                toolbarExpanded=true;
            }
        }



        return super.onOptionsItemSelected(item);
    }




    @Override
    protected void onPause() {
        super.onPause();
    }



}
