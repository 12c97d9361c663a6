/*
 * Plays a bundled aarti track with play/pause, previous/next, seek and buffering controls, and
 * pages through devotional wallpapers behind it. The shared index pos selects the track, the title
 * from the string array and the wallpaper, so the arrow panels and the track buttons both move it.
 * Once play runs, a Handler loop ticks every second to advance the seek bar, update the elapsed
 * time and tint the wallpaper. A phone-state listener pauses playback during calls, and an
 * interstitial ad is shown before opening the settings screen when one has loaded.
 */
package com.velbezo.kunjbihariaarti;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Registered as the seek bar's touch listener and the player's buffering listener; the completion
 * callback actually used is the anonymous one set in play.
 */
public class PlayAudioActivity extends Activity implements OnTouchListener,
		OnCompletionListener, OnBufferingUpdateListener {
	Drawable wallpaperDrawable;
	protected boolean _active = true;
	protected int _splashTime = 1000; // time to display the splash screen in ms
	MediaPlayer mediaPlayer;
	Button playButton, nextButton, prevButton;
	int oldPosition = 0;
	int pos = 0;
	private SeekBar songProgressBar;
	private final Handler mHandler = new Handler();
	/**
	 * Filled by play from getDuration and used as the divisor for both the seek position and the
	 * progress percentage.
	 */
	private int mediaFileLengthInMilliseconds;
	TextView titleText, txt_current, txt_duration;
	Utilities util;
	ImageView imageView;
	String[] resultList;
	/**
	 * Set only when this listener pauses playback for a call, so an idle state resumes audio that
	 * the listener paused and not audio the user paused.
	 */
	Boolean isCall = false;
	int[] godArray = { R.drawable.kunj1, R.drawable.kunj2};
	int adshowCount = 0;
	int[] ringtoneArray = { R.raw.kunj_bihari_aarti };
	int[] ringtoneFileArray = { R.raw.kunj_bihari_aarti_ringtone };
	AdRequest adRequest;
	AdView mAdView;
	int[] mColors = { Color.BLUE, Color.GREEN, Color.RED, Color.LTGRAY,
			Color.MAGENTA, Color.CYAN, Color.YELLOW, Color.WHITE };
	Boolean flag = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play);
		loadInterstitial();
		mAdView = (AdView) findViewById(R.id.adview);
		mAdView.setAdListener(new ToastAdListener(this));
		mAdView.loadAd(new AdRequest.Builder().build());
		resultList = getResources().getStringArray(R.array.god_array);

		TelephonyManager mgr = (TelephonyManager) this
				.getSystemService(TELEPHONY_SERVICE);
		// Ringing and off-hook both pause a playing track; idle restarts it only if isCall was set
		// by one of those pauses, then clears the flag.
		callStateListener = new PhoneStateListener() {
			@Override
			public void onCallStateChanged(int state,
					String incomingNumber) {
				if (TelephonyManager.CALL_STATE_RINGING == state) {
					if (mediaPlayer != null) {
						if (mediaPlayer.isPlaying()) {
							isCall = true;
							mediaPlayer.pause();
						}
					}
				} else if (TelephonyManager.CALL_STATE_IDLE == state) {
					if (mediaPlayer != null) {
						if (!(mediaPlayer.isPlaying()) && isCall) {
							mediaPlayer.start();
							isCall = false;
						}
					}
				} else if (TelephonyManager.CALL_STATE_OFFHOOK == state) {
						if (mediaPlayer != null) {
							if (mediaPlayer.isPlaying()) {
								isCall = true;
								mediaPlayer.pause();
							}
						}
				}
			};
		};
		// Stays registered until onBackPressed or onDestroy switches it to LISTEN_NONE.
		mgr.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);

		final RelativeLayout rel_left=(RelativeLayout)findViewById(R.id.rel_left);
		final RelativeLayout rel_right=(RelativeLayout)findViewById(R.id.rel_right);
		
		// The left arrow starts hidden because the first wallpaper has nothing before it.
		rel_left.setVisibility(View.GONE);
		
			// Steps the wallpaper back one, shows the right arrow again, and hides the left arrow
			// on reaching index 0; the audio track is not changed.
			rel_left.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					rel_right.setVisibility(View.VISIBLE);
					pos = pos - 1;
					if (pos >= 0) {
						wallpaperDrawable = getResources().getDrawable(
								godArray[pos]);

						imageView.setBackgroundDrawable(getResources().getDrawable(
								godArray[pos]));
					}
					if (pos == 0) {
						
						rel_left.setVisibility(View.GONE);
					}
				}
			});	
	
		// Steps the wallpaper forward one and hides the right arrow at the last index, which is 1
		// with two wallpapers.
		rel_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				rel_left.setVisibility(View.VISIBLE);
					pos = pos + 1;
					if (pos >= 0) {
						wallpaperDrawable = getResources().getDrawable(
								godArray[pos]);
						imageView.setBackgroundDrawable(getResources().getDrawable(
								godArray[pos]));
					}
					if (pos == godArray.length - 1) {
						rel_right.setVisibility(View.GONE);
					}
			}
		});		
	
		ImageView settings = (ImageView) findViewById(R.id.imageView_setting);
		settings.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With a loaded ad, the ad's onAdClosed handler opens SettingActivity; otherwise
				// SettingActivity opens at once with the same extras.
				if (interstitialAd.isLoaded()) {   
					interstitialAd.show();
				} else {
					Intent intent = new Intent(PlayAudioActivity.this,
							SettingActivity.class);
					intent.putExtra("ringtone", resultList[0]);
					intent.putExtra("filename", ringtoneFileArray[0]);
					intent.putExtra("wallpaperId", godArray[pos]);
					startActivity(intent);
				}
			}
		});
		
		util = new Utilities();
		txt_current = (TextView) findViewById(R.id.textView_current);
		txt_duration = (TextView) findViewById(R.id.TextView_length);
		titleText = (TextView) findViewById(R.id.textView1);
		playButton = (Button) findViewById(R.id.button1);
		prevButton = (Button) findViewById(R.id.button3);
		nextButton = (Button) findViewById(R.id.button4);
		songProgressBar = (SeekBar) findViewById(R.id.seekbar_bar);
		songProgressBar.setOnTouchListener(this);
		Intent intent = getIntent();
		// The starting index comes from the launching intent and defaults to 0.
		pos = intent.getIntExtra("Position", 0);

		if (pos == 0) {
			prevButton.setEnabled(false);
		}
		// ringtoneArray has one entry, so at position 0 both the previous and the next buttons
		// start disabled.
		if (pos == ringtoneArray.length - 1) {
			nextButton.setEnabled(false);
		}
		wallpaperDrawable = getResources().getDrawable(godArray[pos]);
		imageView = (ImageView) findViewById(R.id.imageView);
		imageView.setDrawingCacheEnabled(true);
		imageView.setBackgroundDrawable(getResources().getDrawable(
				godArray[pos]));
		titleText.setText(resultList[0]);
		playButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Three states: no player yet starts the first track, a playing player pauses, and
				// a paused player resumes.
				if (mediaPlayer == null) {
					// create a new instance of MediaPlayer
					play(ringtoneArray[0]);
					playButton.setBackgroundResource(R.drawable.pause);
				} else if (mediaPlayer.isPlaying()) {
					// If media player is playing, show play button image and
					// pause the media player
					playButton.setBackgroundResource(R.drawable.play);
					mediaPlayer.pause();
				} else {
					// If media player is not playing, show pause button image
					// and start playing the media player
					playButton.setBackgroundResource(R.drawable.pause);
					mediaPlayer.start();

				}
			}
		});

		// pos is decremented even when no player exists, but the track, title and wallpaper change
		// only when one does; the old player is stopped and released before play builds a new one.
		prevButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pos = pos - 1;
				if (pos >= 0) {
					if (mediaPlayer != null) {
						if (mediaPlayer.isPlaying()) {
							mediaPlayer.stop();
						}
						mediaPlayer.release();
						play(ringtoneArray[pos]);
						playButton.setBackgroundResource(R.drawable.pause);
						
							nextButton.setEnabled(true);
						
						titleText.setText(resultList[pos]);
						wallpaperDrawable = getResources().getDrawable(
								godArray[pos]);
						imageView.setBackgroundDrawable(getResources().getDrawable(
								godArray[pos]));
					}
				}
				if (pos == 0) {
					prevButton.setEnabled(false);
				
				}
			}
		});
		// Mirrors the previous button: moves forward only while pos stays below the number of
		// tracks and a player exists, then disables itself at the last track.
		nextButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pos = pos + 1;

				if (pos < ringtoneArray.length) {
					if (mediaPlayer != null) { // check here for null media
						// player instance
						if (mediaPlayer.isPlaying()) {
							mediaPlayer.stop();
						}
						mediaPlayer.release();
						play(ringtoneArray[pos]);
						playButton.setBackgroundResource(R.drawable.pause);
						prevButton.setEnabled(true);
						titleText.setText(resultList[pos]);
						wallpaperDrawable = getResources().getDrawable(
								godArray[pos]);
						imageView.setBackgroundDrawable(getResources().getDrawable(
								godArray[pos]));

					}
				}
				if (pos == ringtoneArray.length - 1) {
						nextButton.setEnabled(false);
				}
			}
		});
	}
	/**
	 * Posted by updateSeekProgress to itself, forming the once-per-second refresh loop.
	 */
	private final Runnable seekRunnable = new Runnable() {
		
		
		@Override
		public void run() {
			updateSeekProgress();
		}
	};
	PhoneStateListener callStateListener;

	@Override
	public void onBackPressed() {
		// Stops and releases the player and cancels the refresh loop before leaving, then
		// unregisters the call listener.
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
			mHandler.removeCallbacks(seekRunnable);
		}
		super.onBackPressed();
		TelephonyManager mgr = (TelephonyManager) this
				.getSystemService(TELEPHONY_SERVICE);
		mgr.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels pending ticks first so updateSeekProgress does not run against a released
		// player.
		mHandler.removeCallbacks(seekRunnable);
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		TelephonyManager mgr = (TelephonyManager) this
				.getSystemService(TELEPHONY_SERVICE);
		mgr.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
	}

	public void play(int ringlist) {
		// Pending ticks are removed before the call to updateSeekProgress below posts a new one,
		// so only one refresh loop runs at a time.
		mHandler.removeCallbacks(seekRunnable);
		flag = false;
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.release();
		// MediaPlayer.create loads the raw resource and leaves the player prepared, so start and
		// getDuration can follow directly.
		mediaPlayer = MediaPlayer.create(PlayAudioActivity.this, ringlist);
		mediaPlayer.setOnBufferingUpdateListener(this);
		mediaPlayer.start();
		mediaFileLengthInMilliseconds = mediaPlayer.getDuration();
		txt_duration.setText(""
				+ util.milliSecondsToTimer(mediaFileLengthInMilliseconds));
		updateSeekProgress();
		// Replaces the completion listener set above; when a track finishes, playback restarts
		// from track 0 and the buttons, title, wallpaper and arrows are reset to match.
		mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				pos = 0;
				if (pos < ringtoneArray.length) {
					mediaPlayer.stop();
					mediaPlayer.release();
					play(ringtoneArray[pos]);
					playButton.setBackgroundResource(R.drawable.pause);
					prevButton.setEnabled(pos > 0);
					titleText.setText(resultList[pos]);
					wallpaperDrawable = getResources().getDrawable(
							godArray[pos]);
					imageView.setBackgroundDrawable(getResources().getDrawable(
							godArray[pos]));
					// The first wallpaper is shown again, so the arrows are set as for position 0.
					findViewById(R.id.rel_left).setVisibility(View.GONE);
					findViewById(R.id.rel_right).setVisibility(View.VISIBLE);
				}
				if (pos == ringtoneArray.length) {
					pos = pos - 1;
					nextButton.setEnabled(false);
					playButton.setBackgroundResource(R.drawable.play);
				}
			}
		});
		songProgressBar.setProgress(0);
		// A maximum of 100 makes the progress a percentage, matching both the buffering percent
		// and the seek arithmetic in onTouch.
		songProgressBar.setMax(100);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				SeekBar sb = (SeekBar) v;
				// Seeks by whole percent steps: for a 200000 ms track, 200000 / 100 = 2000, so
				// progress 40 seeks to 80000 ms; integer division drops any remainder of the
				// length. It only acts while playing, and returning false lets the seek bar handle
				// the touch itself.
				mediaPlayer.seekTo((mediaFileLengthInMilliseconds / 100)
						* sb.getProgress());
			}
		}
		return false;
	}

	private void updateSeekProgress() {
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				// The float cast avoids integer division: at 30000 ms of 120000 ms the progress is
				// 0.25 * 100 = 25.
				songProgressBar
						.setProgress((int) (((float) mediaPlayer
								.getCurrentPosition() / mediaFileLengthInMilliseconds) * 100));
				oldPosition	= mediaPlayer.getCurrentPosition();
				txt_current.setText("" + util.milliSecondsToTimer(oldPosition));
				// Picks one of the eight colours at random and multiplies it into the wallpaper on
				// every tick, giving a flickering tint while audio plays.
				int random = (int) Math.floor(Math.random() * mColors.length);
				wallpaperDrawable.setColorFilter(mColors[random],
						PorterDuff.Mode.MULTIPLY);
				imageView.setBackgroundDrawable(wallpaperDrawable);
				imageView.invalidate();
				if (adshowCount == 0) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
						}
					});
				}
			}
			
		}
		// The loop reposts itself every second even while paused, so it keeps running until
		// removeCallbacks in play, onBackPressed or onDestroy.
		mHandler.postDelayed(seekRunnable, 1000);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {

	}

	private InterstitialAd interstitialAd;

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// The buffering percent goes straight into the secondary progress because the bar's
		// maximum is 100.
		songProgressBar.setSecondaryProgress(percent);
	}

	public void loadInterstitial() {
		// Create an ad.
		if (interstitialAd == null) {
			interstitialAd = new InterstitialAd(this);
			interstitialAd.setAdUnitId(getString(R.string.AD_UNIT_ID));
			// Create ad request.
			AdRequest adRequest = new AdRequest.Builder().build();

			// Begin loading your interstitial.
			interstitialAd.loadAd(adRequest);

			interstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					super.onAdClosed();

					Intent intent = new Intent(PlayAudioActivity.this,
							SettingActivity.class);
					intent.putExtra("ringtone", resultList[0]);
					intent.putExtra("filename", ringtoneFileArray[0]);
					intent.putExtra("wallpaperId", godArray[pos]);
					startActivity(intent);
					interstitialAd = null;
					loadInterstitial();
				}
			});
		}
	}

	public void showInterstitial() {
		// A shown ad is dropped from the field, and a replacement is requested only after the
		// first show, when adshowCount becomes 1.
		if (interstitialAd != null) {
			if (interstitialAd.isLoaded()) {
				interstitialAd.show();
				interstitialAd = null;
				adshowCount++;
				if (adshowCount == 1) {
					loadInterstitial();
				}
			}
		}
				
	}
}
