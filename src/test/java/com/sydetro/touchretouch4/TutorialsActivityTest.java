/*
 * Robolectric tests check which page TutorialsActivity shows by reading the current layout from
 * its private TutorialsQuick field. rotate() changes the orientation qualifier, triggers a
 * configuration change, runs the posted recreate, and returns the rebuilt activity. Across that
 * rebuild, the open tutorial page must survive. On a large screen, the portrait orientation must
 * switch to the _mw layout variants.
 */
package com.sydetro.touchretouch4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TutorialsActivityTest {

    private static int currentLayout(TutorialsActivity activity) {
        // The field is read by reflection because it is private, so renaming m_tutorials breaks
        // these tests.
        TutorialsQuick tutorials = ReflectionHelpers.getField(activity, "m_tutorials");
        return tutorials.getCurrentLayout();
    }

    /** Rotates the screen and returns the activity that the configuration change rebuilt. */
    private static TutorialsActivity rotate(ActivityController<TutorialsActivity> controller, String orientation) {
        TutorialsActivity before = controller.get();
        // The "+" prefix adds the orientation to the current qualifiers instead of replacing them,
        // so a configured sw720dp size stays in force.
        RuntimeEnvironment.setQualifiers("+" + orientation);
        controller.configurationChange();
        // recreate() is posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        // Checking that the instance differs proves that the activity was recreated rather than
        // merely notified of the change.
        assertNotSame(before, controller.get());
        return controller.get();
    }

    @Test
    public void opensTutorialGoesBackAndKeepsThePageAcrossRotation() {
        ActivityController<TutorialsActivity> controller = Robolectric.buildActivity(TutorialsActivity.class).setup();
        TutorialsActivity activity = controller.get();
        assertEquals(R.layout.view_tutorials_main_quick, currentLayout(activity));

        // The clicks go through the real button listeners, so each page change is driven exactly
        // as a user would drive it.
        activity.findViewById(R.id.btnTutorialRemoveLines).performClick();
        assertEquals(R.layout.view_tutorials_remove_lines, currentLayout(activity));
        activity.findViewById(R.id.btnTutorialBack).performClick();
        assertEquals(R.layout.view_tutorials_main_quick, currentLayout(activity));

        activity.findViewById(R.id.btnTutorialCloneStamp).performClick();
        // The clone stamp page was opened before rotation and must still be the one shown
        // afterwards.
        activity = rotate(controller, "land");
        assertEquals(R.layout.view_tutorials_using_clone_stamp, currentLayout(activity));
    }

    @Test
    @Config(qualifiers = "sw720dp-w1280dp-h800dp-land")
    public void largeTabletTurnedToPortraitSwapsToTheMwPage() {
        // The test starts on a large landscape screen, where the plain layouts are shown.
        ActivityController<TutorialsActivity> controller = Robolectric.buildActivity(TutorialsActivity.class).setup();
        controller.get().findViewById(R.id.btnTutorialRemoveBlemishes).performClick();
        assertEquals(R.layout.view_tutorials_remove_blemishes, currentLayout(controller.get()));

        TutorialsActivity activity = rotate(controller, "port");
        assertEquals(R.layout.view_tutorials_remove_blemishes_mw, currentLayout(activity));
        // Tutorials opened from the rebuilt list use the _mw pages too.
        activity.findViewById(R.id.btnTutorialBack).performClick();
        assertEquals(R.layout.view_tutorials_main_quick_mw, currentLayout(activity));
    }
}
