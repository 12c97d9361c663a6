/*
 * Drives SettingActivity's nine-row list under Robolectric, with Host's in-memory MediaStore
 * installed before the activity is built. Rows 0 to 2 copy the ringtone raw resource to external
 * storage, add a MediaStore row and point the matching system default at it. Row 3 scales and sets
 * the shown wallpaper, and rows 4 to 8 open the store, sharing, rating, contact and privacy
 * screens. setUp passes the extras that PlayAudioActivity sends. tap idles the main looper so
 * posted work finishes before checks.
 */
package com.velbezo.kunjbihariaarti;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    /**
     * Used both as the ringtone extra and as the copied file's name.
     */
    private static final String NAME = "Kunj Bihari Aarti";
    private File file;
    /** Where MediaStore keeps that file's row. */
    private Uri audio;
    private SettingActivity activity;
    private Host.MediaStoreProvider mediaStore;

    @Before
    public void setUp() {
        // Installed before the activity is built, so every MediaStore call the app makes reaches
        // this provider.
        mediaStore = Host.mediaStore();
        // Where the app is expected to copy the sound: Ringtones/ under external storage, named
        // after the title.
        file = new File(Environment.getExternalStorageDirectory(), "Ringtones/" + NAME);
        // getContentUriForPath picks the external audio table for a path under external storage.
        // Settings are expected as this URI plus a row id.
        audio = MediaStore.Audio.Media.getContentUriForPath(file.getPath());
        Intent intent = new Intent(Intent.ACTION_MAIN)
                .putExtra("ringtone", NAME)
                .putExtra("filename", R.raw.kunj_bihari_aarti_ringtone)
                .putExtra("wallpaperId", R.drawable.kunj2);
        activity = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
    }

    private void tap(int row) {
        ListView list = activity.findViewById(R.id.list);
        // Clicks a fresh view for the row, with the row number as both position and id.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        shadowOf(getMainLooper()).idle();
    }

    private void grantStorage() {
        shadowOf(activity.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
    }

    private String setting(String name) {
        return Settings.System.getString(activity.getContentResolver(), name);
    }

    private ContentValues row(int id) {
        // The cast matters, because a lookup with an Integer key never equals a Long key and would
        // always return null.
        return mediaStore.rows.get((long) id);
    }

    @Test
    public void listsTheNineRowsAndCloses() {
        ListView list = activity.findViewById(R.id.list);
        String[] rows = activity.getResources().getStringArray(R.array.god_array1);
        // The adapter holds nine rows, each showing the matching god_array1 text.
        assertEquals(9, list.getAdapter().getCount());
        for (int i = 0; i < rows.length; i++) {
            assertEquals(rows[i], ((TextView) list.getAdapter().getView(i, null, list)
                    .findViewById(R.id.name)).getText().toString());
        }
        activity.findViewById(R.id.imageView_close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachSoundTypeCopiesTheFileAddsARowAndSetsItsDefault() {
        grantStorage();
        String[] settings = {Settings.System.RINGTONE, Settings.System.ALARM_ALERT,
                Settings.System.NOTIFICATION_SOUND};
        String[] flags = {MediaStore.Audio.Media.IS_RINGTONE, MediaStore.Audio.Media.IS_ALARM,
                MediaStore.Audio.Media.IS_NOTIFICATION};
        String[] toasts = {"Ringtone has been set!", "Alarm Ringtone has been set!",
                "Notification Ringtone has been set!"};
        String[] events = {"SetRingtone", "SetAlarm", "SetNotification"};
        // Each type adds a row and removes the previous one by its _data path. The table thus
        // stays at one row, and ids keep rising: type 2 gets row 3 and setting audio/3.
        for (int type = 0; type < 3; type++) {
            // Clearing the log makes entry 0 this tap's event.
            ShadowLog.clear();
            tap(type);
            assertEquals(2044, file.length());
            assertEquals(1, mediaStore.rows.size());
            ContentValues row = row(type + 1);
            assertEquals(file.getPath(), row.getAsString(MediaStore.MediaColumns.DATA));
            for (int other = 0; other < 3; other++) {
                // Only the tapped type's flag is present; the other flags are absent, not false.
                assertEquals(other == type ? Boolean.TRUE : null, row.getAsBoolean(flags[other]));
            }
            assertEquals(audio + "/" + (type + 1), setting(settings[type]));
            assertEquals(toasts[type], ShadowToast.getTextOfLatestToast());
            assertTrue(ShadowLog.getLogsForTag("Tracker").get(0).msg.contains("&ea=" + events[type]));
        }
    }

    @Test
    public void anotherTypesDefaultOfThisNameKeepsItsFlagAndMovesToTheNewRow() {
        grantStorage();
        // Sets the notification default first, which becomes row 1.
        tap(2);
        // ShadowMediaPlayer holds no info for the default notification URI until this call.
        Host.media(Settings.System.DEFAULT_NOTIFICATION_URI.toString());
        tap(0);
        // Row 2 has both the ringtone flag and the notification flag carried over, no alarm flag,
        // and the notification default now points at it.
        ContentValues row = row(2);
        assertTrue(row.getAsBoolean(MediaStore.Audio.Media.IS_RINGTONE));
        assertTrue(row.getAsBoolean(MediaStore.Audio.Media.IS_NOTIFICATION));
        assertNull(row.getAsBoolean(MediaStore.Audio.Media.IS_ALARM));
        assertEquals(audio + "/2", setting(Settings.System.NOTIFICATION_SOUND));
    }

    @Test
    public void missingRightsAreAskedForInTurnAndTheSavedRequestReplayed() {
        AppOpsManager appOps = activity.getSystemService(AppOpsManager.class);
        // MODE_ERRORED denies the right to write system settings, so an alarm tap asks for it
        // instead of setting anything.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, android.os.Process.myUid(),
                activity.getPackageName(), AppOpsManager.MODE_ERRORED);
        tap(1);
        Intent writeSettings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, writeSettings.getAction());
        // The request opens the write-settings screen for this package only.
        assertEquals("package:" + activity.getPackageName(), writeSettings.getDataString());
        assertNull(setting(Settings.System.ALARM_ALERT));

        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, android.os.Process.myUid(),
                activity.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // Once the right is granted, the returned result leads the app to ask for storage next,
        // and still nothing is set.
        shadowOf(activity).receiveResult(writeSettings, Activity.RESULT_OK, null);
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertNull(setting(Settings.System.ALARM_ALERT));

        grantStorage();
        // The storage grant replays the saved alarm request, which writes row 1.
        activity.onRequestPermissionsResult(100, new String[]{WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(audio + "/1", setting(Settings.System.ALARM_ALERT));
    }

    @Test
    @Config(shadows = Host.ShadowWallpaper.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theShownWallpaperIsScaledAndSet() throws Exception {
        // A size of 1080 by 1920 makes the app scale the image; the activity finishes after the
        // wallpaper is set.
        setWallpaper(1080, 1920);
        assertTrue(activity.isFinishing());
        // An image already at the wanted size is set as it is.
        setWallpaper(60, 100);
    }

    private void setWallpaper(int width, int height) throws Exception {
        Host.ShadowWallpaper.width = width;
        Host.ShadowWallpaper.height = height;
        ShadowToast.reset();
        tap(3);
        // Sleeps and idles up to 50 times (5 s of real time) until the app's toast appears, so
        // work done off the main looper can finish.
        for (int i = 0; i < 50 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(100);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals("Wallpaper has been set!", ShadowToast.getTextOfLatestToast());
        // The set bitmap must match the desired size exactly, in both width and height.
        assertEquals(width, Host.ShadowWallpaper.bitmap.getWidth());
        assertEquals(height, Host.ShadowWallpaper.bitmap.getHeight());
        assertEquals(Color.rgb(41, 98, 182), Host.ShadowWallpaper.bitmap.getPixel(0, 0));
    }

    @Test
    public void storeRowsOpenTheStoreAndRateIsRemembered() {
        // Without a store app nothing opens and the rating is not remembered.
        shadowOf(activity.getApplication()).checkActivities(true);
        tap(4);
        tap(6);
        assertNull(shadowOf(activity).peekNextStartedActivity());
        assertFalse(activity.getSharedPreferences("apprater", 0).getBoolean("dontshowagain", false));
        // With checking off, starts are recorded whether or not anything would resolve them.
        shadowOf(activity.getApplication()).checkActivities(false);
        tap(4);
        assertEquals("market://search?q=pub:Sample Studio", shadowOf(activity).getNextStartedActivity().getDataString());
        // The store search does not set the rating flag; only the rate row stores dontshowagain in
        // the apprater preferences.
        assertFalse(activity.getSharedPreferences("apprater", 0).getBoolean("dontshowagain", false));
        tap(6);
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.velbezo.kunjbihariaarti", rate.getDataString());
        assertTrue(activity.getSharedPreferences("apprater", 0).getBoolean("dontshowagain", false));
    }

    @Test
    public void shareOffersAChooserWithTheStoreAddress() {
        // The share row opens a chooser around a send intent whose text holds the store address.
        tap(5);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Let me recommend you this application \n\n"
                + "https://play.google.com/store/apps/details?id=com.velbezo.kunjbihariaarti \n",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void contactAndPrivacyOpenTheirScreens() {
        // Rows 7 and 8 open the contact screen and the privacy screen.
        tap(7);
        assertEquals(MissingPersonActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        tap(8);
        assertEquals(PrivacyPolicyActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
