/*
 * Runs ButtonWithSettings in a Robolectric activity. It checks where the main button, the settings
 * button and the panel are laid out, and that the settings button toggles an expanded state. It
 * also checks that taps on panel views and on the dim background reach the single click listener
 * and collapse the panel, and that the main button shows the last session's image as a thumbnail.
 * After each action the main looper is idled for a second so that animations finish, and the
 * clicks list records each clicked view in order.
 */
package com.sydetro.touchretouch4.CustomViews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sydetro.photoeditor.ImageFileInfo;
import com.sydetro.photoeditor.ImageOptions;
import com.sydetro.photoeditor.Settings;
import com.sydetro.photoeditor.TestState;
import com.sydetro.photoeditor.UndoDataManager;
import com.sydetro.touchretouch4.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ButtonWithSettingsTest {

    private Activity activity;
    private final List<View> clicks = new ArrayList<View>();

    @Before
    public void setUp() {
        TestState.reset();
        // setup() takes the activity through create, start and resume, so it can host and lay out
        // views.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private ButtonWithSettings showButton() {
        ButtonWithSettings button = new ButtonWithSettings(activity);
        button.setMainButtonSize(80, 80);
        // With size 80x80 set here, the layout checks expect the main button at left 200, top 200;
        // the settings button at 280 (the main button's right edge, 200 + 80) and 40 wide (half of
        // 80); and the panel container at (120, 240).
        button.setMainButtonPos(120, 200);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks.add(v);
            }
        });
        activity.setContentView(button);
        // Lets layout and any opening animation finish before the caller asserts.
        runAnimations();
        return button;
    }

    private static void runAnimations() {
        // Advances the paused main looper's clock by one second, running every posted or delayed
        // task due within it, animation frames included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    // Children in the order init() adds them: dim background, panel container, rounded backing,
    // main button, settings button, caption.
    private static View mainButton(ButtonWithSettings button) {
        // Index 3 depends on the order of children listed above; any change to that order must
        // change this index.
        return button.getChildAt(3);
    }

    private static void assertExpanded(ButtonWithSettings button, boolean expanded) {
        // Expanded means the main button is selected and no longer clickable, while the dim
        // background (child 0) becomes clickable, so a tap outside the panel is caught.
        assertEquals(expanded, mainButton(button).isSelected());
        assertEquals(!expanded, mainButton(button).isClickable());
        assertEquals(expanded, button.getChildAt(0).isClickable());
    }

    /** Taps the middle of the view where it is laid out, as a finger would. */
    private static void tap(ButtonWithSettings button, View view) {
        Rect bounds = new Rect();
        view.getDrawingRect(bounds);
        // The drawing rect is in the child's own coordinates, and offsetting it gives where the
        // child sits inside the button, which is where dispatchTouchEvent expects x and y.
        button.offsetDescendantRectToMyCoords(view, bounds);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // The arguments are downTime, eventTime, action, x, y and metaState; a DOWN followed
            // by an UP at the same point forms a tap.
            button.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, bounds.exactCenterX(), bounds.exactCenterY(), 0));
        }
        runAnimations();
    }

    /** Opens the panel with settings, taps the view and checks it reached the listener and closed the panel. */
    private void tapInPanel(ButtonWithSettings button, View view) {
        button.findViewById(R.id.btnSettings).performClick();
        runAnimations();
        assertExpanded(button, true);
        view.performClick();
        runAnimations();
        // The listener must get the tapped view itself, not the panel or the button.
        assertSame(view, clicks.get(clicks.size() - 1));
        assertExpanded(button, false);
    }

    @Test
    public void placesChildrenAndForwardsPanelClicks() {
        ButtonWithSettings button = showButton();
        View settings = button.findViewById(R.id.btnSettings);
        View panel = button.findViewById(R.id.btnCustomExp);
        assertEquals(200, mainButton(button).getLeft());
        assertEquals(200, mainButton(button).getTop());
        assertEquals(280, settings.getLeft());
        assertEquals(40, settings.getWidth());
        assertEquals(120, ((View) panel.getParent()).getLeft());
        assertEquals(240, ((View) panel.getParent()).getTop());
        assertEquals(View.INVISIBLE, panel.getVisibility());
        // Before any thumbnail the main button holds one child; the thumbnail ImageView is read
        // from index 1 further down.
        assertEquals(1, ((ViewGroup) mainButton(button)).getChildCount());

        settings.performClick();
        runAnimations();
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertExpanded(button, true);
        settings.performClick();
        runAnimations();
        assertExpanded(button, false);
        // The closed panel takes no taps where its buttons were.
        tap(button, panel.findViewById(R.id.btnClearCache));
        assertTrue(clicks.isEmpty());

        tapInPanel(button, panel.findViewById(R.id.btnContinue));
        tapInPanel(button, panel.findViewById(R.id.btnClearCache));
        tapInPanel(button, button.getChildAt(0));
        // Each of the three tapInPanel calls adds exactly one click.
        assertEquals(3, clicks.size());
    }

    @Test
    public void showsTheLastSessionImageAsThumbnail() throws Exception {
        ButtonWithSettings before = showButton();
        File image = new File(activity.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // The expected width of 300 matches SystemOperations.getThumbnail's sampling: the
            // larger side is 600, so 600/2 = 300 ≥ 256 raises the sample size to 2, and 600/4 =
            // 150 < 256 stops the loop. A sample size of 2 decodes the image at 300 by 200.
            Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Makes 4 the last active session, the id that getThumbnail reads through
        // getLastActiveSession.
        UndoDataManager.setActiveSession(activity, 4);
        Settings.setSessionImageItem(activity, 4, new ImageFileInfo("photo", image.getPath(), new ImageOptions(), 1.0f, 0, 0));
        // Committed so that reading session 4's image item sees the path instead of the default
        // null.
        Settings.commit();

        // This button was shown before session 4 existed, so it must be asked to refresh; the
        // button created on the next line finds the image by itself.
        before.setThumbnail();
        assertEquals(300, thumbnail(before).getWidth());
        assertEquals(300, thumbnail(showButton()).getWidth());
    }

    private static Bitmap thumbnail(ButtonWithSettings button) {
        // Child 1 of the main button is the thumbnail ImageView, whose drawable wraps the decoded
        // bitmap.
        ImageView thumb = (ImageView) ((ViewGroup) mainButton(button)).getChildAt(1);
        return ((BitmapDrawable) thumb.getDrawable()).getBitmap();
    }
}
