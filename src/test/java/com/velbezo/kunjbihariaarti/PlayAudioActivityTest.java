/*
 * Drives PlayAudioActivity under Robolectric and checks the player screen's behaviour. It covers
 * the button images, the once-a-second tick, seeking from the bar and restarting the first track
 * at the end. It also covers the wallpaper arrows, pausing for calls, letting go of resources and
 * the ad-gated settings launch. setUp registers the aarti sound with Host so the activity's player
 * can prepare, and time moves only when a test idles the main looper. Where the activity shows no
 * view, tests read private fields by reflection.
 */
package com.velbezo.kunjbihariaarti;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PlayAudioActivityTest {
    private PlayAudioActivity activity;
    private View play;

    @Before
    public void setUp() {
        // Registers the sound once, before any play. The activity creates its player only on the
        // first play click, so mediaPlayer is null until then.
        Host.media(R.raw.kunj_bihari_aarti);
        // setup() runs the activity through create, start and resume, leaving it visible.
        activity = Robolectric.buildActivity(PlayAudioActivity.class).setup().get();
        play = view(R.id.button1);
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private int background(int id) {
        // Compares backgrounds by the drawable resource they were inflated from, not by pixels.
        return shadowOf(view(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void showsTheFirstWallpaperAndTitleWithOneTrackToStepTo() {
        assertEquals(R.drawable.kunj1, background(R.id.imageView));
        assertEquals("Kunj Bihari Aarti", text(R.id.textView1));
        assertFalse(view(R.id.button3).isEnabled());
        assertFalse(view(R.id.button4).isEnabled());
        assertEquals(View.GONE, view(R.id.rel_left).getVisibility());
    }

    @Test
    public void playPausesAndResumesWithTheImagesSwapped() {
        play.performClick();
        assertTrue(activity.mediaPlayer.isPlaying());
        // The length label formats the registered 5000 ms as "0:05".
        assertEquals("0:05", text(R.id.TextView_length));
        assertEquals(R.drawable.pause, background(R.id.button1));
        play.performClick();
        assertFalse(activity.mediaPlayer.isPlaying());
        assertEquals(R.drawable.play, background(R.id.button1));
        play.performClick();
        assertTrue(activity.mediaPlayer.isPlaying());
        assertEquals(R.drawable.pause, background(R.id.button1));
    }

    @Test
    public void eachSecondMovesTheBarAndTheTimeAndTintsTheWallpaper() {
        play.performClick();
        // Ticks fire at 1000 ms and 2000 ms within the 2500 ms, so the bar shows 2000 of 5000 ms
        // as 40 and the clock reads "0:02". The wallpaper also gains a colour filter.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2500));
        SeekBar bar = (SeekBar) view(R.id.seekbar_bar);
        assertEquals(40, bar.getProgress());
        assertEquals("0:02", text(R.id.textView_current));
        assertNotNull(activity.wallpaperDrawable.getColorFilter());
        // The buffering listener is read from MediaPlayer's private field and called directly; a
        // value of 70 must land in the bar's secondary progress.
        MediaPlayer.OnBufferingUpdateListener buffering =
                ReflectionHelpers.getField(activity.mediaPlayer, "mOnBufferingUpdateListener");
        buffering.onBufferingUpdate(activity.mediaPlayer, 70);
        assertEquals(70, bar.getSecondaryProgress());
    }

    @Test
    public void aTouchOnTheBarSeeksOnlyWhilePlaying() {
        SeekBar bar = (SeekBar) view(R.id.seekbar_bar);
        bar.setProgress(60);
        // A touch release before any play must not create a player.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertNull(activity.mediaPlayer);
        play.performClick();
        bar.setProgress(60);
        // After play, a release at 60 of the bar's 100 seeks to 60% of 5000 ms, which is 3000 ms.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // Idling runs any work the seek posted before the position is read.
        shadowOf(getMainLooper()).idle();
        assertEquals(3000, activity.mediaPlayer.getCurrentPosition());
    }

    @Test
    public void theTrackEndStartsTheFirstTrackAgainAtPositionZero() {
        // Steps to the second wallpaper first, so the test can show that the end of the track
        // resets it to the first.
        view(R.id.rel_right).performClick();
        play.performClick();
        MediaPlayer ended = activity.mediaPlayer;
        // Idling 100 ms past the length makes the track complete; the activity then plays through
        // a new player, not the ended one.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(Host.LENGTH + 100));
        assertNotSame(ended, activity.mediaPlayer);
        assertTrue(activity.mediaPlayer.isPlaying());
        assertEquals(R.drawable.kunj1, background(R.id.imageView));
        assertFalse(view(R.id.button3).isEnabled());
        assertEquals(View.GONE, view(R.id.rel_left).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.rel_right).getVisibility());
    }

    @Test
    public void theArrowsStepToEachWallpaperAndHideAtTheEnds() {
        // One step right reaches the last wallpaper and hides the right arrow; one step back hides
        // the left arrow.
        view(R.id.rel_right).performClick();
        assertEquals(R.drawable.kunj2, background(R.id.imageView));
        assertEquals(View.GONE, view(R.id.rel_right).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.rel_left).getVisibility());
        view(R.id.rel_left).performClick();
        assertEquals(R.drawable.kunj1, background(R.id.imageView));
        assertEquals(View.GONE, view(R.id.rel_left).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.rel_right).getVisibility());
    }

    @Test
    public void aCallPausesAndIdleResumesOnlyWhatTheCallPaused() {
        // Setting the shadow's call state notifies the listeners registered for call state
        // straight away.
        ShadowTelephonyManager phone = shadowOf(activity.getSystemService(TelephonyManager.class));
        play.performClick();
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(activity.mediaPlayer.isPlaying());
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(activity.mediaPlayer.isPlaying());
        // Off-hook pauses playback just as ringing does.
        phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertFalse(activity.mediaPlayer.isPlaying());
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(activity.mediaPlayer.isPlaying());
        // Once the user pauses, a call that starts and ends must leave playback paused, because
        // only a pause the call made is undone.
        play.performClick();
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertFalse(activity.mediaPlayer.isPlaying());
    }

    @Test
    public void backOrDestroyReleasesThePlayerAndStopsTheTicksAndTheCallListener() {
        play.performClick();
        MediaPlayer player = activity.mediaPlayer;
        // Back finishes the activity and drops the player reference.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertNull(activity.mediaPlayer);
        assertLetGo(activity, player);
        // A second activity is built through its controller so that it can go through pause, stop
        // and destroy.
        ActivityController<PlayAudioActivity> other = Robolectric.buildActivity(PlayAudioActivity.class).setup();
        other.get().findViewById(R.id.button1).performClick();
        player = other.get().mediaPlayer;
        other.pause().stop().destroy();
        assertLetGo(other.get(), player);
    }

    private void assertLetGo(PlayAudioActivity left, MediaPlayer player) {
        // END is the shadow's state after release().
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        // mHandler and seekRunnable are private; no tick may still be queued after the activity
        // lets go.
        Handler ticks = ReflectionHelpers.getField(left, "mHandler");
        assertFalse(ticks.hasCallbacks(ReflectionHelpers.getField(left, "seekRunnable")));
        // getListenersForFlags is not public and is called by reflection. An empty result means no
        // call-state listener is left registered.
        Iterable<?> listeners = ReflectionHelpers.callInstanceMethod(
                shadowOf(left.getSystemService(TelephonyManager.class)), "getListenersForFlags",
                ReflectionHelpers.ClassParameter.from(int.class, PhoneStateListener.LISTEN_CALL_STATE));
        assertFalse(listeners.iterator().hasNext());
    }

    @Test
    public void theBannerShowsOnLoadAndHidesWhenLoadingFails() {
        assertEquals(View.VISIBLE, view(R.id.adview).getVisibility());
        // The banner is visible after setup; a load failure, reported directly to a new listener
        // bound to the activity, hides it.
        new ToastAdListener(activity).onAdFailedToLoad(3);
        assertEquals(View.GONE, view(R.id.adview).getVisibility());
    }

    @Test
    public void settingsOpensAfterTheInterstitialClosesOrAtOnceWhenNoneIsReady() {
        view(R.id.rel_right).performClick();
        // With an interstitial loaded, the click shows the ad and starts nothing at once.
        view(R.id.imageView_setting).performClick();
        assertNull(shadowOf(activity).peekNextStartedActivity());
        // Runs one queued task at a time and stops as soon as settings has been started, so later
        // posted work stays queued.
        while (shadowOf(activity).peekNextStartedActivity() == null) {
            shadowOf(getMainLooper()).runOneTask();
        }
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
        // The extras carry the track title, the ringtone's raw resource and the wallpaper now
        // shown (kunj2 after the step right).
        assertEquals("Kunj Bihari Aarti", intent.getStringExtra("ringtone"));
        assertEquals(R.raw.kunj_bihari_aarti_ringtone, intent.getIntExtra("filename", 0));
        assertEquals(R.drawable.kunj2, intent.getIntExtra("wallpaperId", 0));
        // The shown ad is used up, so the next click starts settings at once.
        view(R.id.imageView_setting).performClick();
        assertNotNull(shadowOf(activity).getNextStartedActivity());
        // Idling lets another ad finish loading, after which a click waits for that ad again.
        shadowOf(getMainLooper()).idle();
        view(R.id.imageView_setting).performClick();
        assertNull(shadowOf(activity).peekNextStartedActivity());
    }
}
