/*
 * Tests the feedback page against a local server. Helpers pick a question type, fill in the text,
 * add photos by calling the picker's result listener directly, and submit. Each failed check shows
 * its own toast and keeps the page open, while a good submit posts the form and photos and closes
 * the page. The activity field is set by open and read by every other helper, so open must run
 * first.
 */
package com.dalsatro.live_monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalsatro.live_monitor.mvp.settings.activity.FeedbackActivity;
import com.luck.picture.lib.PictureExternalPreviewActivity;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.DoubleUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import http.HttpClient;

/**
 * The feedback page against the server stand-in.
 */
public class FeedbackTest extends RoboTest {
    private FeedbackActivity activity;

    private FeedbackActivity open() {
        activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        return activity;
    }

    /**
     * Type is a view id to click; 0 chooses no question type, which the first check catches.
     */
    private void fill(int type, String description, String email) {
        if (type != 0) {
            activity.findViewById(type).performClick();
        }
        ((EditText) activity.findViewById(R.id.et_question_des)).setText(description);
        ((EditText) activity.findViewById(R.id.et_email)).setText(email);
        idle();
        activity.findViewById(R.id.submit).performClick();
        idle();
    }

    @SuppressWarnings("unchecked")
    private List<String> photos() {
        // An empty string in the data stands for the add tile.
        return ((BaseQuickAdapter<String, ?>) ((RecyclerView) activity.findViewById(R.id.image_rv)).getAdapter()).getData();
    }

    private View tile(int position) {
        RecyclerView list = activity.findViewById(R.id.image_rv);
        // Lays the list out by hand so the tile's view holder exists; the wide bounds let all the
        // tiles bind.
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 200);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** PictureSelector ignores a tap within 800 ms of the last one; the user is slower. */
    private static void waitBetweenTaps() throws Exception {
        // Zeroing the static last-click time through reflection makes the next tap count as the
        // first.
        Field last = DoubleUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.set(null, 0L);
    }

    /** Taps the add tile and returns photos from the picker, as PictureSelector does. */
    private void pick(int count) throws Exception {
        waitBetweenTaps();
        // Tapping the last tile opens the picker, since the add tile sits last.
        tile(photos().size() - 1).findViewById(R.id.image).performClick();
        idle();
        List<LocalMedia> picked = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Names combine the current entry count and the index, so picks made at different
            // counts get different names: the first pick writes photo10.jpg and photo11.jpg, and a
            // pick at three entries starts at photo30.jpg.
            File photo = folder.newFile("photo" + photos().size() + i + ".jpg");
            Files.write(photo.toPath(), new byte[]{1, 2, 3});
            LocalMedia media = new LocalMedia();
            media.setCompressPath(photo.getPath());
            picked.add(media);
        }
        PictureSelectionConfig.listener.onResult(picked);
        idle();
    }

    @Test
    public void eachCheckStopsTheSubmitWithItsToast() {
        open();
        fill(0, "Voltage jumps", "me@example.com");
        assertEquals(app.getString(R.string.choose_question_type_tip), latestToast());
        fill(R.id.data_question, "", "me@example.com");
        assertEquals(app.getString(R.string.feedback_content), latestToast());
        fill(R.id.connect_question, "Voltage jumps", "not an address");
        assertEquals(app.getString(R.string.input_email_tip), latestToast());
        // Choosing a second type moves the selection, so the types act as a single choice.
        assertFalse(activity.findViewById(R.id.data_question).isSelected());
        assertTrue(activity.findViewById(R.id.connect_question).isSelected());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void photosFillUpToSixWithTheAddTileAfterThem() throws Exception {
        open();
        assertEquals(List.of(""), photos());
        pick(2);
        // Two photos give three entries with the add tile last; four more fill six and the add
        // tile goes.
        assertEquals(3, photos().size());
        assertEquals("", photos().get(2));
        pick(4);
        assertEquals(6, photos().size());
        assertFalse(photos().contains(""));
        tile(0).findViewById(R.id.delete).performClick();
        idle();
        // Removing one photo brings the add tile back, so the count stays six.
        assertEquals(6, photos().size());
        assertEquals("", photos().get(5));
        // a photo opens full screen
        shadowOf(activity).clearNextStartedActivities();
        waitBetweenTaps();
        tile(0).findViewById(R.id.image).performClick();
        assertEquals(PictureExternalPreviewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void feedbackReachesTheServerAndClosesThePage() throws Exception {
        startServer();
        open();
        pick(1);
        fill(R.id.function_suggestion, "Add a dark theme", "me@example.com");
        await(() -> activity.isFinishing());
        assertEquals(app.getString(R.string.feedback_submit_ok), latestToast());
        File[] kept = server.feedbackDir().listFiles();
        assertEquals(1, kept.length);
        String text = new String(Files.readAllBytes(new File(kept[0], "feedback.txt").toPath()));
        // function_suggestion is sent as type 3; the server keeps one folder per feedback, holding
        // feedback.txt and the single photo, which makes two files.
        assertTrue(text, text.contains("type=3") && text.contains("description=Add a dark theme") && text.contains("email=me@example.com"));
        assertEquals(2, kept[0].listFiles().length);
    }

    @Test
    public void anUnreachableServerShowsTheFailure() throws Exception {
        startServer();
        // Stopping the server before the submit makes the request fail.
        server.stop();
        open();
        fill(R.id.others, "Hello", "me@example.com");
        await(() -> app.getString(R.string.feedback_submit_no).equals(latestToast()));
        assertFalse(activity.isFinishing());
        // the page stays, and photos can still be added
        assertEquals(List.of(""), photos());
    }
}
