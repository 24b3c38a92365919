/*
 * Drives the chat page end to end under Robolectric for photo and voice messages. setUp starts the
 * local servers and reaches the main screen as a guest. Each test then plays the device's part (a
 * gallery pick, a camera shot written to the app's output URI, a recorded file with its duration
 * registered for MediaMetadataRetriever) and runs the main looper through StandIns until the
 * server's reply appears. The fields main and chat are set in setUp and shared by every helper, so
 * the helpers only work after it. The sizes and lengths a test chooses come back in the reply
 * texts, which is how the test shows the upload reached the server.
 */
package com.bririvan.visionai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.bririvan.visionai.adapter.ChatAdapter;
import com.bririvan.visionai.audio.AudioPlayer;
import com.bririvan.visionai.audio.AudioRecorder;
import com.bririvan.visionai.chat.ChatFragment;
import com.bririvan.visionai.dialog.ImagePreviewDialog;
import com.bririvan.visionai.model.ChatMessage;
import com.bririvan.visionai.ui.activity.HistoryChatActivity;
import com.bririvan.visionai.ui.activity.MainActivity;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Chat with a photo (gallery, camera) and by voice, voice playback. Camera, gallery,
 * microphone and speaker are Robolectric's shadows; the test hands in what the device gives.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoVoiceChatTest {
    Context context;
    MainActivity main;
    /**
     * The fragment every helper drives and reads, taken from the pager in setUp; its public fields
     * (chatList, imageUrl, photoLayout and the rest) are what the assertions inspect.
     */
    ChatFragment chat;

    /** A guest start; the chat page is the pager's current page. */
    @Before
    public void setUp() throws Exception {
        // Runs before guestStart because it sets the system properties that tell the app where the
        // local servers listen.
        StandIns.start();
        context = RuntimeEnvironment.getApplication();
        main = StandIns.guestStart();
        // The cast assumes the pager opens on the chat page; if it opens elsewhere, setUp fails
        // with a ClassCastException.
        chat = (ChatFragment) main.adapter.getPage(main.viewPager.getCurrentItem());
        StandIns.settle(300);
    }

    /** Taps the view with exactly this text in the topmost window (a dialog over the page). */
    static void tap(String text) throws Exception {
        // windows() puts the largest window first, so the last entry is the smallest shown window,
        // the dialog or sheet lying over the page.
        List<View> windows = StandIns.windows();
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches any view whose text contains the string, ignoring case, so
        // the next line narrows the matches to the exact text; the cast there assumes every match
        // is a TextView.
        windows.get(windows.size() - 1).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // get() throws NoSuchElementException when no view has this exact text, which fails the
        // test at the missing button.
        found.stream().filter(v -> text.contentEquals(((TextView) v).getText())).findFirst().get().performClick();
        StandIns.settle(100);
    }

    /** The photo sheet's item, the explanation dialog's "allow", then the system's answer. */
    void pickInSheet(String item, String permission, boolean grant) throws Exception {
        // Opens the photo sheet; the tapped item then shows an explanation dialog whose "允许"
        // button leads to the system permission request.
        main.findViewById(R.id.chat_open_camera).performClick();
        StandIns.settle(100);
        tap(item);
        tap("允许");
        // Robolectric records the permission request as a start for result; taking it here leaves
        // the picker or camera intent as the next one the test reads.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        // The grant or denial is set on the application before the result is delivered, so
        // whatever the app checks on return sees the state chosen here.
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        } else {
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(permission);
        }
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, null);
        StandIns.settle(100);
    }

    /**
     * Writes a transparent ARGB PNG of this size. The stream is closed here even though the caller
     * opened it, because the try-with-resources owns it. The width and height are what the server
     * later reports.
     */
    static void png(OutputStream out, int width, int height) throws Exception {
        try (OutputStream o = out) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
        }
    }

    /**
     * A prefix match over every shown text, so a reply that is still growing past its first words
     * already counts.
     */
    boolean shows(String start) {
        return StandIns.texts().stream().anyMatch(t -> t.startsWith(start));
    }

    /** Uploaded once picked, the photo waits in the preview for the question. */
    void awaitUpload() throws Exception {
        // imageUrl is non-empty only after the upload has answered, and the preview row must also
        // be visible; waits up to five seconds of real and looper time.
        assertTrue(StandIns.idleUntil(() -> chat.imageUrl != null && chat.imageUrl.length() > 0
                && chat.photoLayout.getVisibility() == View.VISIBLE, 5000));
    }

    @Test
    public void galleryPhotoIsUploadedAndSentAndTheReplyTellsItsSize() throws Exception {
        // A 40 by 30 image; these numbers reappear in the expected reply.
        File photo = new File(context.getCacheDir(), "photo.png");
        png(new FileOutputStream(photo), 40, 30);
        pickInSheet("从相册选择", Manifest.permission.READ_EXTERNAL_STORAGE, true);
        // pickInSheet already took the permission request, so the next start for result is the
        // gallery picker.
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // Answers the picker with the file's URI as the chosen item.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        awaitUpload();
        // A one-element array, so the anonymous observer can add to it. It is registered after the
        // upload, so only rows added by the send are counted.
        int[] inserted = {0};
        chat.adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                inserted[0] += count;
            }
        });
        chat.messageInput.setText("what is it");
        chat.messageInput.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // The assertion message lists all shown texts, so a failure shows what arrived instead.
        assertTrue(StandIns.texts().toString(), StandIns.idleUntil(() -> shows("The photo is 40 x 30 pixels"), 5000));
        // The photo, the text and the reply: each row is announced to the list.
        assertEquals(3, inserted[0]);
        // Type 3 is the photo row, which comes before the typed text in the list.
        assertEquals(3, chat.chatList.get(0).type);
        assertEquals("what is it", chat.chatList.get(1).content);
        assertEquals(View.GONE, chat.photoLayout.getVisibility());

        // Adapter position 1 holds chatList index 0, the photo. The adapter has one row above the
        // list, the welcome row, so position equals index plus one.
        View image = chat.recyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.chat_msg_send_img);
        image.performClick();
        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(preview instanceof ImagePreviewDialog);
        assertTrue(preview.isShowing());
        // A chat opened from the History tab and closed again leaves the tap working here.
        preview.dismiss();
        // Builds the history screen for this same chat id, runs it through setup and destroy, and
        // lets its work settle before the photo in the main page is tapped again.
        Robolectric.buildActivity(HistoryChatActivity.class, new Intent().putExtra("CHAT_ID", chat.chatId)).setup().destroy();
        StandIns.settle(600);
        image.performClick();
        // A new dialog object must appear; the dismissed one does not count.
        assertNotSame(preview, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void cameraPhotoIsSentWithASuggestedQuestion() throws Exception {
        // Registers an activity for ACTION_IMAGE_CAPTURE in Robolectric's package manager, which
        // otherwise resolves none, so the capture intent has a target.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "host.camera";
        camera.activityInfo.name = "host.camera.Camera";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        pickInSheet("拍照", Manifest.permission.CAMERA, true);
        ShadowActivity.IntentForResult shot = shadowOf(main).getNextStartedActivityForResult();
        // Writes a 64 by 48 PNG to the URI the app put in EXTRA_OUTPUT, as a camera app would
        // before returning.
        png(context.getContentResolver().openOutputStream(shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)), 64, 48);
        // A camera given EXTRA_OUTPUT returns no data intent, hence null here; the app must read
        // the photo from its own output URI.
        shadowOf(main).receiveResult(shot.intent, Activity.RESULT_OK, null);
        awaitUpload();
        // Taps the first suggested question shown with the photo, which is sent without any
        // typing.
        StandIns.viewWithText(context.getString(R.string.chat_photo_tip_1)).performClick();
        assertTrue(StandIns.texts().toString(), StandIns.idleUntil(() -> shows("The photo is 64 x 48 pixels"), 5000));
        assertEquals(context.getString(R.string.chat_photo_tip_1), chat.chatList.get(1).content);
    }

    @Test
    public void refusedCameraPermissionShowsTheMessage() throws Exception {
        pickInSheet("拍照", Manifest.permission.CAMERA, false);
        assertEquals(context.getString(R.string.permission_camera_failed), ShadowToast.getTextOfLatestToast());
        assertEquals("", chat.photoPath);
    }

    /**
     * Sends one touch at the centre of the hold-to-speak view in screen coordinates, shifted down
     * by dy pixels; a negative dy moves it up. Down time and event time are the same uptime.
     */
    void touch(int action, float dy) {
        View v = chat.holdToSpeakText;
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f + dy, 0));
    }

    void voiceMode() {
        // The microphone permission is granted before switching, so no permission dialog
        // interrupts the recording.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        main.findViewById(R.id.chat_switch_audio_input).performClick();
    }

    /** Holds the voice button while the microphone records a file of this length, then lets go. */
    Uri record(long millis, float slide) throws Exception {
        touch(MotionEvent.ACTION_DOWN, 0);
        StandIns.settle(100);
        assertTrue(AudioRecorder.InstanceHolder.INSTANCE.popupWindow.isShowing());
        // The recorder's output file. The test fills it with 4000 zero bytes so that it exists
        // with content, then registers its duration so that the app's MediaMetadataRetriever reads
        // millis from it.
        Uri file = AudioRecorder.InstanceHolder.INSTANCE.outputUri;
        try (FileOutputStream out = new FileOutputStream(file.getPath())) {
            out.write(new byte[4000]);
        }
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(main, file),
                MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(millis));
        // The move and the release use the same offset, so a slide of -300 lifts the finger 300
        // pixels above the centre.
        touch(MotionEvent.ACTION_MOVE, slide);
        touch(MotionEvent.ACTION_UP, slide);
        StandIns.settle(200);
        assertFalse(AudioRecorder.InstanceHolder.INSTANCE.popupWindow.isShowing());
        return file;
    }

    @Test
    public void recordingSlidAwayOrTooShortIsNotSent() throws Exception {
        voiceMode();
        // Released 300 pixels above the button, the recording is dropped and its file deleted,
        // even though it is long enough.
        Uri file = record(3200, -300);
        StandIns.settle(300);
        assertFalse(new File(file.getPath()).exists());
        // 600 ms is under the minimum length, so the app shows the toast and sends nothing.
        record(600, 0);
        assertEquals("说话时间太短", ShadowToast.getTextOfLatestToast());
        StandIns.settle(1000);
        assertEquals(0, chat.chatList.size());
    }

    @Test
    public void recordingIsUploadedAndSentWithItsLengthAndPlaysWithTheGifUntilItsEnd() throws Exception {
        voiceMode();
        record(3200, 0);
        // The file reports 3200 ms and the reply says 4 seconds, so the length is not rounded to
        // the nearest second, which would give 3.
        assertTrue(StandIns.texts().toString(), StandIns.idleUntil(() -> shows("The voice message is 4 seconds long"), 5000));
        ChatMessage voice = chat.chatList.get(0);
        // Type 4 is the voice row; duration holds whole seconds.
        assertEquals(4, voice.type);
        assertEquals(4, voice.duration);
        assertTrue(StandIns.texts().contains("4\""));

        // Gives the shadow player a 4000 ms track with a 100 ms preparation delay for the uploaded
        // URL, since Robolectric's MediaPlayer plays only media it has been told about.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.voiceUrl), new ShadowMediaPlayer.MediaInfo(4000, 100));
        // Adapter position 1 is chatList index 0, one below the welcome row.
        ChatAdapter.AudioViewHolder row = (ChatAdapter.AudioViewHolder) chat.recyclerView.findViewHolderForAdapterPosition(1);
        row.parent.performClick();
        AudioPlayer player = AudioPlayer.InstanceHolder.INSTANCE;
        assertTrue(StandIns.idleUntil(() -> player.mediaPlayer != null && player.mediaPlayer.isPlaying()
                && row.icon.getDrawable() instanceof GifDrawable && ((GifDrawable) row.icon.getDrawable()).isRunning(), 3000));
        long started = SystemClock.uptimeMillis();
        // The player drops its MediaPlayer when playback completes. At least 3500 ms of uptime
        // must pass first, which shows it ran close to the 4000 ms track instead of stopping at
        // once.
        assertTrue(StandIns.idleUntil(() -> player.mediaPlayer == null, 10000));
        assertTrue(SystemClock.uptimeMillis() - started >= 3500);
        StandIns.settle(300);
        // After completion the row's GIF has stopped, though the drawable is still a GIF.
        assertFalse(((GifDrawable) row.icon.getDrawable()).isRunning());
    }
}
