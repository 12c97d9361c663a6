/*
 * Checks the smaller screens and the application's tracker cache under Robolectric. The splash
 * that the launcher opens ignores back and later hands over to the player. The contact screen
 * sends mail through a chooser and logs two tracker entries. The privacy page's WebView client
 * drives a spinner and keeps links in the same view. The splash test waits with real sleeps and
 * polls, without idling the main looper.
 */
package com.velbezo.kunjbihariaarti;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    @Test
    public void theLauncherSplashIgnoresBackThenOpensThePlayerAndCloses() throws Exception {
        // Start.launcher resolves the manifest's launch intent; checking its component confirms
        // the splash is what the launcher opens.
        Intent launch = Start.launcher();
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        // Back must not finish the splash.
        splash.onBackPressed();
        assertFalse(splash.isFinishing());
        // The splash is still open after 1.5 s of real time.
        Thread.sleep(1500);
        assertFalse(splash.isFinishing());
        // Polls every 100 ms, up to 30 times (3 s more), until the splash starts its next
        // activity.
        for (int i = 0; i < 30 && shadowOf(splash).peekNextStartedActivity() == null; i++) {
            Thread.sleep(100);
        }
        assertTrue(splash.isFinishing());
        assertEquals(PlayAudioActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void contactMailsTheAddressThroughAChooserAndTracksIt() {
        Activity contact = Robolectric.setupActivity(MissingPersonActivity.class);
        contact.findViewById(R.id.textView_mail).performClick();
        Intent chooser = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent in its EXTRA_INTENT extra.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"contact@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // Log index 0 is the screen view logged on create, and index 1 is the send event logged on
        // the click, so their order is checked too.
        assertEquals("app_tracker {&cd=MissingPersonActivity, &t=screenview}",
                ShadowLog.getLogsForTag("Tracker").get(0).msg);
        assertEquals("app_tracker {&cd=MissingPersonActivity, &ea=Send Missing Mail, &ec=Action, &el=, &t=event}",
                ShadowLog.getLogsForTag("Tracker").get(1).msg);
    }

    @Test
    public void privacyLoadsThePolicyWithASpinnerAndKeepsLinksInside() {
        Activity privacy = Robolectric.setupActivity(PrivacyPolicyActivity.class);
        WebView web = privacy.findViewById(R.id.webView1);
        View spinner = privacy.findViewById(R.id.progressBar);
        // The page loaded first is the one named by the privacy_url string.
        assertEquals(privacy.getString(R.string.privacy_url), shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The spinner shows when a page starts loading and hides when it finishes.
        client.onPageStarted(web, "https://www.example.com/a", null);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        client.onPageFinished(web, "https://www.example.com/a");
        assertEquals(View.GONE, spinner.getVisibility());
        // The client claims every link and loads it in the same WebView, which becomes the last
        // loaded URL.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://www.example.com/b"));
        assertEquals("https://www.example.com/b", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void trackersAreCachedOnePerName() {
        AnalyticsSampleApp app = (AnalyticsSampleApp) RuntimeEnvironment.getApplication();
        AnalyticsSampleApp.TrackerName appTracker = AnalyticsSampleApp.TrackerName.APP_TRACKER;
        // Asking twice for one name returns the same object, while a different name returns a
        // different one.
        assertSame(app.getTracker(appTracker), app.getTracker(appTracker));
        assertNotSame(app.getTracker(appTracker), app.getTracker(AnalyticsSampleApp.TrackerName.GLOBAL_TRACKER));
    }
}
