/*
 * Shows a settings list for one bundled sound and one image passed in by the launching intent, and
 * turns each row tap into an action: set the sound as ringtone, alarm or notification, set the
 * image as wallpaper, open the store, share, rate, or open two other screens. Each tap also sends
 * an analytics event. On Android 6.0 and later, setting a sound first checks write-settings and
 * storage permissions. If one is missing, the request is saved in three fields, the permission
 * screen or dialog is shown, and onActivityResult or onRequestPermissionsResult replays the saved
 * request. The sound is copied to a Ringtones folder on external storage, registered in MediaStore
 * and made the system default for the chosen types.
 */
package com.velbezo.kunjbihariaarti;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

@SuppressWarnings("deprecation")
@SuppressLint("InlinedApi")
public class SettingActivity extends Activity {
	protected boolean _active = true;
	protected int _splashTime = 1000;
	ListView list;
	ListAdapter1 adapter;

	String[] resultList;
	Context ctx;
	/**
	 * Holds a pending sound request, together with filenameCons and idCons. setRingTone saves it
	 * when permission is missing, and onActivityResult and onRequestPermissionsResult read all
	 * three to retry.
	 */
	String ringtonenameCons;
	int filenameCons;
	int idCons;
	Boolean flag;
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.setting_list);
		ctx=this;
		list = (ListView)findViewById(R.id.list);

		flag = false;

		// The click listener below captures this one tracker, so every row tap reports to the same
		// analytics tracker.
		final Tracker t = ((AnalyticsSampleApp) getApplication()).getTracker(AnalyticsSampleApp.TrackerName.APP_TRACKER);
		t.setScreenName("SettingActivity");
		t.send(new HitBuilders.AppViewBuilder().build());

		Intent in = getIntent();
		// The intent extras fall back to the bundled aarti sound and first image when absent. The
		// ringtone extra has no default and is null when absent, and it later becomes both the
		// copied file's name and its MediaStore title.
		final int filename = in.getIntExtra("filename", R.raw.kunj_bihari_aarti_ringtone);
		final String ringtonename = in.getStringExtra("ringtone");
		final int wallpaperId = in.getIntExtra("wallpaperId", R.drawable.kunj1);
		ImageView imageView_close=(ImageView)findViewById(R.id.imageView_close);
		imageView_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		// The switch below acts by position, so the rows in this array are tied to positions 0
		// through 8. A position with no case does nothing.
		resultList = getResources().getStringArray(R.array.god_array1);

		adapter = new ListAdapter1(SettingActivity.this, resultList); 



		list.setAdapter(adapter);


		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@SuppressWarnings("deprecation")
			@SuppressLint("NewApi")
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Positions 0, 1 and 2 pass id 0 (ringtone), 1 (alarm) and 2 (notification) to
				// setRingTone, which uses that value to choose which defaults to change.
				switch (position) {
				case 0:

					setRingTone(filename, ringtonename, 0);
					// The event is sent as soon as setRingTone returns, including when that call
					// only asked for permission or showed a failure toast.
					t.send(new HitBuilders.EventBuilder()
					.setCategory("Action")
					.setAction("SetRingtone").setLabel("" + ringtonename)

					.build());
					break;

				case 1:
					setRingTone(filename, ringtonename,1);
					t.send(new HitBuilders.EventBuilder()
					.setCategory("Action")
					.setAction("SetAlarm").setLabel("" + ringtonename)

					.build());
					break;

				case 2:
					setRingTone(filename, ringtonename, 2);
					t.send(new HitBuilders.EventBuilder()
					.setCategory("Action")
					.setAction("SetNotification").setLabel("" + ringtonename)

					.build());
					break;
					
				case 3:
					// setWallpaper finishes this activity before the image is decoded on a
					// background thread.
					setWallpaper(wallpaperId);
					t.send(new HitBuilders.EventBuilder()
					.setCategory("Action")
					.setAction("SetWallpaper").setLabel("" + ringtonename)

					.build());
					break;

				case 4:
					try {
						// An installed store app handles the market: scheme. Without one,
						// startActivity throws and the event is not sent.
						startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://search?q=pub:Sample Studio")));
						t.send(new HitBuilders.EventBuilder()
						.setCategory("Action")
						.setAction("More Free")

						.build());
					} catch (ActivityNotFoundException e) {
						// No store app is installed; nothing opens
					}
					break;
				case 5:
					try {
						Intent sendIntent = new Intent();
						sendIntent.setAction(Intent.ACTION_SEND);
						sendIntent.setType("text/plain");
						sendIntent.putExtra(Intent.EXTRA_SUBJECT,
								getResources().getString(R.string.app_name));
						// The shared text carries a store link built from this app's own package
						// name.
						String sAux = "Let me recommend you this application \n\n";
						sAux = sAux
								+ "https://play.google.com/store/apps/details?id="
								+ getApplicationContext().getPackageName()
								+ " \n";
						sendIntent.putExtra(Intent.EXTRA_TEXT, sAux);
						startActivity(Intent.createChooser(sendIntent,
								"choose one"));
						t.send(new HitBuilders.EventBuilder()
						.setCategory("Action")
						.setAction("Share")

						.build());
					} catch (Exception e) {
						// Sharing is optional; ignore failures
					}
					break;

				case 6:
					try {
						Intent rateIntent = new Intent(
								Intent.ACTION_VIEW,
								Uri.parse("market://details?id="
										+ getApplicationContext()
										.getPackageName()));
						startActivity(rateIntent);
						SharedPreferences preferences = getSharedPreferences(
								"apprater", MODE_PRIVATE);
						SharedPreferences.Editor editor = preferences.edit();
						editor.putBoolean("dontshowagain", true);
						editor.commit();
						t.send(new HitBuilders.EventBuilder()
						.setCategory("Action")
						.setAction("Rate")

						.build());
					} catch (ActivityNotFoundException e) {
						// No store app is installed; nothing opens and nothing is remembered
					}
					break;
					
				case 7:
					Intent i=new Intent(SettingActivity.this,MissingPersonActivity.class);
					startActivity(i);
					t.send(new HitBuilders.EventBuilder()
					.setCategory("Action")
					.setAction("MissingPersonActivity")

					.build());
					break;   
				 case 8:
				 Intent ii=new Intent(SettingActivity.this,PrivacyPolicyActivity.class);
				 startActivity(ii);
					
					 t.send(new HitBuilders.EventBuilder()
					 .setCategory("Action")
					 .setAction("PrivacyPolicyActivity")
					
					 .build()); 
					 break;
					

				}

			}


		});

	}

	/**
	 * Nothing happens unless write access was granted on the settings screen. With it, the pending
	 * request runs if storage permission is held; otherwise storage permission is requested, and
	 * onRequestPermissionsResult resumes the request.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Request code 100 is used for the write-settings screen
		if(requestCode==100)
		{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (Settings.System.canWrite(this)) {
					if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
							== PackageManager.PERMISSION_GRANTED) {
						setRingTone(filenameCons, ringtonenameCons, idCons);
					} else {
						ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
					}
				}
			}
		}
	}

	/**
	 * Checks only the first result and not the request code, so any granted request reruns the
	 * pending sound request held in the three Cons fields.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			setRingTone(filenameCons, ringtonenameCons, idCons);
		}
	}

	/**
	 * Copies the raw sound resource to external storage and makes it the default for id 0
	 * (ringtone), 2 (notification) or any other value (alarm). Other types keep pointing to it
	 * when they already used a sound of the same title. Permission checks come first; when they
	 * fail, the arguments are saved for a later retry and nothing else is done.
	 */
	public void setRingTone(int filename, String ringtonename,int id) {
		boolean permission=false;
		
		// On Android 6.0 and later, both write-settings access and external storage permission
		// must be held. Earlier versions grant them at install time, so permission is simply true.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
			if (Settings.System.canWrite(this)) {
				if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
						== PackageManager.PERMISSION_GRANTED) {
					permission=true;
				} else {
					ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
					permission=false;
				}
			} else if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
				permission=true;

			}else
			{
				// Write-settings access has no runtime dialog. The user must switch it on in this
				// system screen, and the result comes back to onActivityResult with code 100.
				Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
				intent.setData(Uri.parse("package:" + SettingActivity.this.getPackageName()));
				SettingActivity.this.startActivityForResult(intent, 100);
				permission=false;
			}}else{
				permission=true;
			}
		if(permission==false)
		{
			// Remember the request so it can be resumed once permission is granted
			filenameCons = filename;
			ringtonenameCons=ringtonename;
			idCons=id;

		}else
		{
			// Free space on external storage is only logged; it does not gate the copy.
			StatFs statFs = new StatFs(Environment
					.getExternalStorageDirectory().getPath());

			double sdAvailSize = (double) statFs.getAvailableBlocks()
					* (double) statFs.getBlockSize();
			Log.d("MB", "" + sdAvailSize/10485783);

			try {
				File folder = new File(Environment
						.getExternalStorageDirectory()
						+ "/Ringtones");
				// If the folder cannot be created, opening the output stream below throws, and the
				// catch shows the failure toast.
				if (!folder.exists() || !folder.isDirectory()) {
					folder.mkdir();
				}

				Log.d("CURRENT PATH", folder.getPath());

				// Copies the raw resource to /Ringtones/<ringtonename>, replacing an existing file
				// of that name. A failed copy shows the failure and stops before the MediaStore
				// step below.
				FileOutputStream fos = new FileOutputStream(new File(
						folder.getPath(), ringtonename));

				InputStream myInput = SettingActivity.this.getResources()
						.openRawResource(filename);
				byte[] buffer = new byte[1024];
				int length;
				// read returns -1 at the end of the stream. For example, copying a 2500-byte sound
				// in 1024-byte chunks takes writes of 1024, 1024 and 452 bytes.
				while ((length = myInput.read(buffer)) > 0) {
					fos.write(buffer, 0, length);
				}
				fos.close();
				myInput.close();

			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(),
						"Failed please try again.", Toast.LENGTH_SHORT)
				.show();
				return;
			}

			try {
				String fname = Environment.getExternalStorageDirectory()
						+ "/Ringtones/" + ringtonename;
				String title = ringtonename;
				ContentValues values = new ContentValues();

				// DATA holds the file path. The same path is also the key used below to delete any
				// earlier row for it before inserting.
				values.put(MediaStore.MediaColumns.DATA, fname);
				values.put(MediaStore.MediaColumns.TITLE, title);
				values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
				values.put(MediaStore.MediaColumns.SIZE, new File(fname).length());

				String ringtoneExisting = "<Unknown>";
				// The current default titles are read for all three types, so the new file can
				// keep any type that already used a sound of the same name.
				Ringtone ringtone = RingtoneManager.getRingtone(
						SettingActivity.this, Settings.System.DEFAULT_RINGTONE_URI);
				if (ringtone != null) {
					ringtoneExisting = ringtone.getTitle(SettingActivity.this);
					// A title such as 'Default ringtone (song.mp3)' is cut to 'song.mp3'. The
					// check denotes > 0 skips titles that start with '(', and a title without both
					// brackets stays whole.
					int denotes = ringtoneExisting.indexOf("(");
					int denoteend = ringtoneExisting.indexOf(")");
					if (denotes > 0 && denoteend > 0) {
						ringtoneExisting = ringtoneExisting.substring(denotes + 1,
								denoteend);
					}

				}

				String notificationExisting = "<Unknown>";
				Ringtone notification = RingtoneManager
						.getRingtone(SettingActivity.this,
								Settings.System.DEFAULT_NOTIFICATION_URI);
				if (notification != null) {
					notificationExisting = notification
							.getTitle(SettingActivity.this);
					int denotes = notificationExisting.indexOf("(");
					int denoteend = notificationExisting.indexOf(")");
					if (denotes > 0 && denoteend > 0) {
						notificationExisting = notificationExisting.substring(
								denotes + 1, denoteend);
					}
				}

				String alaramExisting = "<Unknown>";
				Ringtone alaram = RingtoneManager.getRingtone(
						SettingActivity.this, Settings.System.DEFAULT_ALARM_ALERT_URI);
				if (alaram != null) {
					alaramExisting = alaram.getTitle(SettingActivity.this);
					int denotes = alaramExisting.indexOf("(");
					int denoteend = alaramExisting.indexOf(")");
					if (denotes > 0 && denoteend > 0) {
						alaramExisting = alaramExisting.substring(denotes + 1,
								denoteend);
					}
				}

				
				// IS_MUSIC false marks the row as not music; the flags below mark it as ringtone,
				// notification and/or alarm.
				values.put(MediaStore.Audio.Media.IS_MUSIC, false);

				// Example: for id 2 with ringtonename 'a.mp3', when the alarm default's title is
				// also 'a.mp3', both IS_NOTIFICATION and IS_ALARM are set, so the row stays marked
				// for alarms too.
				if (id == 0) {
					values.put(MediaStore.Audio.Media.IS_RINGTONE, true);

					if (notificationExisting.equals(ringtonename)) {
						values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
					}
					if (alaramExisting.equals(ringtonename)) {
						values.put(MediaStore.Audio.Media.IS_ALARM, true);
					}
				} else if (id == 2) {
					values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);

					if (ringtoneExisting.equals(ringtonename)) {
						values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
					}
					if (alaramExisting.equals(ringtonename)) {
						values.put(MediaStore.Audio.Media.IS_ALARM, true);
					}

				} else {
					values.put(MediaStore.Audio.Media.IS_ALARM, true);

					if (notificationExisting.equals(ringtonename)) {
						values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
					}
					if (ringtoneExisting.equals(ringtonename)) {
						values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
					}

				}

				// Set when the sound being replaced is still used for another type
				Boolean existingUsedElsewhere = false;
				// Checks whether the default being replaced for the chosen type shares its title
				// with either of the other two defaults.
				if (id == 0) {
					if (notificationExisting.equals(ringtoneExisting)) {
						existingUsedElsewhere = true;
					}
					if (alaramExisting.equals(ringtoneExisting)) {
						existingUsedElsewhere = true;
					}
				} else if (id == 2) {
					if (ringtoneExisting.equals(notificationExisting)) {
						existingUsedElsewhere = true;
					}
					if (alaramExisting.equals(notificationExisting)) {
						existingUsedElsewhere = true;
					}
				} else {
					if (notificationExisting.equals(alaramExisting)) {
						existingUsedElsewhere = true;
					}
					if (ringtoneExisting.equals(alaramExisting)) {
						existingUsedElsewhere = true;
					}
				}

				String sdPath;

				// The old sound's row is deleted only when that sound serves no other type. The
				// match is on the exact path /Ringtones/<its title> on external storage, so sounds
				// stored elsewhere match nothing.
				if (existingUsedElsewhere != true) {
					if (id == 0) {
						sdPath = Environment.getExternalStorageDirectory()
								+ "/Ringtones/" + ringtoneExisting;
					} else if (id == 2) {
						sdPath = Environment.getExternalStorageDirectory()
								+ "/Ringtones/" + notificationExisting;
					} else {
						sdPath = Environment.getExternalStorageDirectory()
								+ "/Ringtones/" + alaramExisting;
					}

					Uri mUri = MediaStore.Audio.Media.getContentUriForPath(sdPath);
					getContentResolver()
					.delete(mUri, MediaStore.MediaColumns.DATA + "=?",
							new String[]{sdPath});

				}
				// Deleting any row already at fname before inserting leaves just one row for this
				// path when the same sound is set more than once.
				Uri uri = MediaStore.Audio.Media.getContentUriForPath(fname);

				getContentResolver().delete(uri,
						MediaStore.MediaColumns.DATA + "=?",
						new String[]{fname});

				// newUri is the content URI of the inserted row, and it is handed to the system as
				// the new default.
				Uri newUri = this.getContentResolver().insert(uri,
						values);
				// A default is changed for the chosen type, and also for any other type whose
				// current title equals the new file name. Such types then point at this sound
				// again after its row was deleted and reinserted.
				if (ringtoneExisting.equals(ringtonename) || id == 0) {
					RingtoneManager.setActualDefaultRingtoneUri(ctx,
							RingtoneManager.TYPE_RINGTONE, newUri);
				}
				if (notificationExisting.equals(ringtonename) || id == 2) {

					RingtoneManager.setActualDefaultRingtoneUri(ctx,
							RingtoneManager.TYPE_NOTIFICATION, newUri);
				}
				if (alaramExisting.equals(ringtonename) || id == 1) {
					RingtoneManager.setActualDefaultRingtoneUri(ctx,
							RingtoneManager.TYPE_ALARM, newUri);
				}
				// No toast is shown for id values other than 0, 1 and 2, though the alarm branch
				// above handles them.
				switch (id) {
				case 0:
					Toast.makeText(getApplicationContext(),
							"Ringtone has been set!", Toast.LENGTH_SHORT)
					.show();
					break;
				case 1:
					Toast.makeText(getApplicationContext(),
							"Alarm Ringtone has been set!", Toast.LENGTH_SHORT)
					.show();
					break;
				case 2:
					Toast.makeText(getApplicationContext(),
							"Notification Ringtone has been set!",
							Toast.LENGTH_SHORT).show();
					break;

				}

			} catch (Throwable e) {
				// Any failure in the MediaStore or default-setting steps ends here. Steps already
				// done, such as row deletions, stay done.
				Toast.makeText(getApplicationContext(),
						"Failed please try again.", Toast.LENGTH_SHORT)
				.show();
				Log.d("Exception", "catch exception" + e);
			}
		}
	}
	/**
	 * Finishes the activity first, then decodes, scales and applies the image on a new thread.
	 * Toasts are posted back to the UI thread, since this worker thread has no Looper.
	 */
	public void setWallpaper(final int id) {
		finish();
		Thread t = new Thread() {
			@Override
			public void run() {
				WallpaperManager wm = WallpaperManager.getInstance(SettingActivity.this);
				InputStream in = SettingActivity.this.getResources().openRawResource(id);
				Bitmap bm = BitmapFactory.decodeStream(in);
				// The image is stretched to the wallpaper manager's desired minimum width and
				// height, so its aspect ratio is not kept.
				Bitmap resizeBitmap = Bitmap.createScaledBitmap(bm, wm.getDesiredMinimumWidth(), wm.getDesiredMinimumHeight(), true);
				// At the wanted size already, scaling gives back bm itself, which is then kept.
				if (resizeBitmap != bm) {
					bm.recycle();
				}
				// Only IOException is caught here; both close and setBitmap can throw it.
				try {
					in.close();
					wm.setBitmap(resizeBitmap);
					SettingActivity.this.runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(getApplicationContext(),
									"Wallpaper has been set!", Toast.LENGTH_SHORT)
									.show();
						}
					});
				} catch (java.io.IOException e) {
					e.printStackTrace();
					SettingActivity.this.runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(getApplicationContext(),
									"Failed please try again.", Toast.LENGTH_SHORT)
									.show();
						}
					});
				}
			}
		};
		t.start();
	}
}
