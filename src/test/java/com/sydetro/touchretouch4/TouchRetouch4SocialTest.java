/*
 * Robolectric tests call the static TouchRetouch4Social helpers against a bare Activity and check
 * the intents they start or return. Before each test, setUp resets the shared TestState and builds
 * a fresh activity. started() pops the next intent that the shadow recorded, so each call under
 * test is followed by exactly one read; otherwise intents and calls fall out of step. The support
 * mail takes one of two paths, depending on whether a SENDTO mailto intent resolves: it either
 * starts a compose intent or shows a dialog with the address.
 */
package com.sydetro.touchretouch4;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sydetro.photoeditor.SystemOperations;
import com.sydetro.photoeditor.TestState;

import java.io.InputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TouchRetouch4SocialTest {

    /**
     * The https store page that the share text embeds, unlike the market: scheme link that rateUs
     * opens.
     */
    private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=com.sydetro.touchretouch4";

    private Activity activity;

    @Before
    public void setUp() {
        // Resets the static state that tests share, so each test starts without anything left over
        // from an earlier one.
        TestState.reset();
        // setup() takes the activity through create, start and resume, so it can start activities
        // and show dialogs.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private Intent started() {
        // Returns and removes the oldest intent that has not been read, or null if nothing was
        // started, as the no-mail-app test expects.
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Compares the exact data string, so a different scheme or path fails the check even when the
     * action matches.
     */
    private void assertOpened(String url) {
        Intent intent = started();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }

    @Test
    public void socialAndStoreLinksOpenTheirPages() {
        // Each helper is followed at once by its assertion, which consumes that helper's intent
        // before the next one is queued.
        TouchRetouch4Social.likeUsOnFacebook(activity);
        assertOpened("https://facebook.example/photoapp");
        TouchRetouch4Social.followUsOnTwitter(activity);
        assertOpened("https://twitter.example/photoapp");
        TouchRetouch4Social.followUsOnInstagram(activity);
        assertOpened("https://instagram.example/photocompany");
        TouchRetouch4Social.visitWebsite(activity);
        assertOpened("http://www.company.example");
        TouchRetouch4Social.rateUs(activity);
        assertOpened("market://details?id=com.sydetro.touchretouch4");
        TouchRetouch4Social.moreApps(activity);
        assertOpened("market://search?q=pub:ExampleStudio");
    }

    @Test
    public void supportMailCarriesTheDeviceBlockWhenAMailAppResolves() {
        // Registering a resolver for the mailto SENDTO intent makes the package manager report a
        // mail app, which sends reportProblem down the compose-intent path.
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.packageName = "com.example.mail";
        mailApp.activityInfo.name = "com.example.mail.Compose";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), mailApp);

        TouchRetouch4Social.reportProblem(activity);
        Intent mail = started();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertArrayEquals(new String[]{"support@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("TouchRetouch Android support", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The newlines around each field require it to sit on a line of its own inside the mail
        // body.
        assertTrue(text, text.contains("\nSystem version: " + Build.VERSION.RELEASE + "\n"));
        assertTrue(text, text.contains("\nDevice model: " + Build.MANUFACTURER + " " + Build.MODEL + "\n"));
        assertTrue(text, text.contains("\nApplication: Photo Retouch\nApplication version: 1.0\n"));

        TouchRetouch4Social.suggestFeature(activity);
        mail = started();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("Suggest a feature for TouchRetouch", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void supportWithoutAMailAppShowsTheAddress() {
        // No resolver is registered here, so nothing is started and the dialog path runs instead.
        TouchRetouch4Social.reportProblem(activity);
        assertNull(started());

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Walks from the content frame to its first child, the dialog's own layout, whose child 0
        // is expected to be the message and child 1 the button.
        ViewGroup content = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(((TextView) content.getChildAt(0)).getText().toString().contains("support@mail.example"));
        TextView ok = (TextView) content.getChildAt(1);
        assertEquals("OK", ok.getText().toString());
        // Clicking OK must dismiss the dialog, which the next check confirms.
        ok.performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void tellAFriendFillsThePlaceholdersInOrder() {
        TouchRetouch4Social.tellAFriend(activity);
        Intent share = started();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // The store page must fill the first placeholder and the product page the second; swapping
        // them changes the exact string.
        assertEquals("I retouch my photos with this app for Android. Get it here: " + STORE_PAGE
                + " and read more at http://company.example/products/app/", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void sendLogsAttachesTheLogOnlyOnceSomethingWasLogged() throws Exception {
        // With nothing logged yet, the helper returns null instead of a chooser.
        assertNull(TouchRetouch4Social.sendLogsToDevelopers(activity));

        // A single error line is enough to make the helper build the chooser.
        SystemOperations.e("decoder failed on IMG_7.jpg");
        Intent chooser = TouchRetouch4Social.sendLogsToDevelopers(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{"support@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        Uri log = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        // The app that sends it reads the private log through a content Uri that the mail grants.
        assertEquals("content", log.getScheme());
        assertTrue((mail.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        String logged;
        // Opening the stream through the content resolver proves that a provider actually serves
        // the Uri and that the logged line is in it.
        try (InputStream in = activity.getContentResolver().openInputStream(log)) {
            logged = new String(in.readAllBytes(), "UTF-8");
        }
        assertTrue(logged, logged.contains("decoder failed on IMG_7.jpg"));
    }
}
