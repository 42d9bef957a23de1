/*
 * Plays a voice track and a mood track together from audio files on external storage, and updates
 * a progress display once a second. On creation it copies the bundled audio assets to storage,
 * adds their database rows and fills default preferences. It then prepares both players from the
 * file names and volumes stored in shared preferences. The logo button toggles playback: play
 * starts the mood player and then the voice player half a second later, and pause releases both
 * players and the progress timer, so the next play builds them again. When a chosen file is
 * missing, a dialog offers to copy it again from assets or download it, and returning from most
 * other screens rebuilds the players from the preferences. It also counts launches to show a
 * review prompt once, and after that a one-time free MP3 prompt.
 */
package com.lanlalor.madvaner.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlalor.madvaner.R;
import com.lanlalor.madvaner.helper.CommonHelper;
import com.lanlalor.madvaner.helper.DatabaseHelper;
import com.lanlalor.madvaner.helper.GlobalValues;
import com.lanlalor.madvaner.helper.HypnosisConfig;
import com.lanlalor.madvaner.util.DownloadAudioFile;
import com.lanlalor.madvaner.util.Item;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A single onClick handles all six clickable views by comparing the tapped view with the fields
 * that hold them.
 */
public class HomeScreenActivity extends Activity implements View.OnClickListener {
	ImageView logoImageButton, imageViewVolumeButton, imageViewNoteButton,
			imageViewMp3Button, imageViewShareButton,
			imageViewInformationButton, imageViewHomeButton, backImageButton;

	TextView audioDuration, audioPosition, titleText;
	TextView titleBelowField;
	/**
	 * Static, so every instance of the activity shares it. It is null after resetMediaPlayer, and
	 * onPlaybuttonClick uses that null to decide whether both players must be built again.
	 */
	static MediaPlayer mMediaPlayer = null;
	/**
	 * Mood player, paired with the voice player and released and nulled by resetMoodMediaPlayer.
	 */
	static MediaPlayer moodMediaPlayer = null;
	ProgressBar seekBar;
	/**
	 * Non-null only from setProgressValue until a cancel. pauseMediaPlayer treats a non-null timer
	 * as the sign that a session is running.
	 */
	Timer timer;
	TimerTask timerTask;
	AudioManager audioManger = null;
	/**
	 * Position and length in minutes, used only for the percentage in the timer tick. The division
	 * by 60000 cancels out in that ratio.
	 */
	double currentDuration;
	double maxDuration;
	int currentProgress;
	DatabaseHelper databaseHelper;
	/**
	 * Set true when the restore dialog downloads the voice file, and false when it downloads the
	 * mood file.
	 */
	public boolean isDownloadingAudioMood = false;
	Runnable updateProgrssTime;
	 /**
	 * object of CommonHelper class , used to call the common methods defined in the CommonHelper class.
	 */
	public CommonHelper commonHelper = new CommonHelper();	
	LinearLayout homeScreenTooltip;
	 /**
	  * Database rows for the current voice and mood files, loaded by checkDBValues. The restore
	  * dialog passes their identifier, file name and title to the download.
	  */
	 Item mp3AudioItemObj;
	 Item moodAudioItemObj;	
	 /**
	  * Copy of the REVIEWLIKE preference, read in checkReviewFreeMp3DialogStatus.
	  */
	 boolean reviewLike;
	

	/**
	 * Needs a non-null mMediaPlayer, so it can only run after initPlayer. The text is in the m:ss
	 * form that getTime produces.
	 */
	public void setAudioTimer() {
			/* Find Time Duration of Media.... */
			audioDuration.setText(getTime(mMediaPlayer.getDuration()));
	}

	/**
	 * Reloads both item rows using the file names in preferences. Any exception is printed, and
	 * the items keep their previous values.
	 */
	private void checkDBValues() {
		try
		{
			databaseHelper = new DatabaseHelper(this);
			
			String audioFileName = commonHelper.getCurrentAudioFromSharedPreference(HomeScreenActivity.this, HypnosisConfig.CURRENTAUDIO);
			String  moodFileName = commonHelper.getCurrentAudioFromSharedPreference(HomeScreenActivity.this, HypnosisConfig.MOODAUDIO);
			mp3AudioItemObj = databaseHelper.fetchDownloadedMp3Data(audioFileName);
			
			moodAudioItemObj = databaseHelper.fetchDownloadedMoodData(moodFileName);
			
			databaseHelper.closeDatabase();
			
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	

	}
	/**
	 * Pauses playback if playing, otherwise plays the current audio or offers to restore a missing file.
	 */
	private void onPlaybuttonClick() {

		// Pausing releases both players, so the next tap reaches the else branch with mMediaPlayer
		// null and rebuilds them.
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			pauseMediaPlayer();
		} else {
			String audioFileName = commonHelper.getCurrentAudioFromSharedPreference(HomeScreenActivity.this, HypnosisConfig.CURRENTAUDIO);
			String  moodAudioFileName = commonHelper.getMoodAudioFromSharedPreference(HomeScreenActivity.this, HypnosisConfig.MOODAUDIO);
			
			File audioFile = new File(CommonHelper.basePath+audioFileName);
			File moodFile = new File(CommonHelper.basePath+moodAudioFileName);			
			
			// While the "downloading" preference is "1", isDownloaded is false, so even existing
			// files fall through to the voice restore dialog below.
			boolean isDownloaded=isAudioDownloadedFully();
			if (audioFile.exists()&& isDownloaded) {
				if(moodFile.exists()&& isDownloaded)
				{
					// A surviving player is reused as it is; otherwise both are built first. In
					// either case audioPlayer leaves the voice paused, playMoodAudioPlayer starts
					// the mood and then the voice, and setProgressValue starts the ticks.
					if (mMediaPlayer != null) {
						audioPlayer();
						playMoodAudioPlayer();
						setProgressValue();
					} else {
						initPlayer();
						audioPlayer();
						initMoodPlayer();
						playMoodAudioPlayer();
						setProgressValue();
					}
				}else
				{	
					String moodTitle=commonHelper.getCurrentAudioFromSharedPreference(HomeScreenActivity.this, HypnosisConfig.MOODAUDIOTITLE);
					// The bundled free mood file is copied back from assets (type 2). Any other
					// mood file is downloaded again from its database row (type 4).
					if(moodAudioFileName.equalsIgnoreCase(GlobalValues.freeMoodMp3Name))
					{
						showErrorDialog(
								HomeScreenActivity.this,
								moodTitle+" has been deleted from your storage. Do you want to restore the "+moodTitle+" audio session?", 2);
					}else
					{	
						showErrorDialog(
								HomeScreenActivity.this,
								moodTitle+" has been deleted from your storage. Do you want to restore the "+moodTitle+" mood session?", 4,
								moodAudioItemObj.getIdentifier(),
								moodAudioItemObj.getFileName(),moodAudioItemObj.getTitle(),"Mood");
					}
					
					// Mood file not found
					System.out.println(moodFile.getAbsolutePath() + " not existed "+ moodTitle);
				}
			} else {
				// Audio file not found
				System.out.println(audioFile.getAbsolutePath() + " not existed");
				String audioTitle=commonHelper.getCurrentAudioFromSharedPreference(HomeScreenActivity.this, HypnosisConfig.CURRENTAUDIOTITLE);
				
				// Either bundled free voice file is copied back from assets (type 1). Any other
				// voice file is downloaded again (type 3) with the identifier, file name, title
				// and the "Voice" kind taken from its row.
				if(audioFileName.equalsIgnoreCase(GlobalValues.firstFreeVoiceMp3Name) || audioFileName.equalsIgnoreCase(GlobalValues.secondFreeVoiceMp3Name))
				{
					showErrorDialog(
						HomeScreenActivity.this,
						audioTitle+" has been deleted from your storage. Do you want to restore the "+audioTitle+" audio session?", 1);
					
				}else
				{
					showErrorDialog(
							HomeScreenActivity.this,
							audioTitle+" has been deleted from your storage. Do you want to restore the "+audioTitle+" audio session?", 3,
							mp3AudioItemObj.getIdentifier(),
							mp3AudioItemObj.getFileName(),mp3AudioItemObj.getTitle(),"Voice");
				}
				
			}

		}
	}
	

	/**
	 * Builds a yes/no dialog that cannot be cancelled. Types 1 and 2 recopy the assets, and types
	 * 3 and 4 start a download with params in the order identifier, file name, title, kind. NO
	 * only closes the dialog.
	 */
	private void showErrorDialog(
			Context context,String message,int audioDownloadType,final String... params) {

		AlertDialog.Builder builderSingle = new AlertDialog.Builder(context);
		builderSingle.setCancelable(false);
		builderSingle.setMessage(message);

		builderSingle.setPositiveButton("YES",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, final int which) {

						if(audioDownloadType==1)
						{
							// Restoring copies every bundled file again, not only the missing one,
							// and overwrites the copies already on storage.
							createAndCopyFileOnSDCard();
							String audioTitle=commonHelper.getCurrentAudioFromSharedPreference(getApplicationContext(), HypnosisConfig.CURRENTAUDIOTITLE);
							Toast.makeText(getApplicationContext(), audioTitle+" file has been restored.", Toast.LENGTH_LONG).show();
						
						}
						else if(audioDownloadType==2)
						{
							String moodTitle=commonHelper.getCurrentAudioFromSharedPreference(getApplicationContext(), HypnosisConfig.MOODAUDIOTITLE);
							createAndCopyFileOnSDCard();
							Toast.makeText(getApplicationContext(), moodTitle+" file has been restored.", Toast.LENGTH_LONG).show();
						
						}
						 else if(audioDownloadType==3)
						{
							// The flag records which kind of file this download fetches; apart
							// from it, types 3 and 4 make the same call.
							isDownloadingAudioMood=true;
							/* ......Download Voice... */
							new DownloadAudioFile(HomeScreenActivity.this).downloadMp3FileFromServer(params[0], params[1], params[2], params[3], false);
						}
						else if(audioDownloadType==4)
						{
							isDownloadingAudioMood=false;
							/* ......Download Mood... */
							new DownloadAudioFile(HomeScreenActivity.this).downloadMp3FileFromServer(params[0], params[1], params[2], params[3], false);
						}

					}
				});

		builderSingle.setNegativeButton("NO",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		builderSingle.show();
	}

	/**
	 * Returns false only when the "downloading" preference equals "1". Any other stored value
	 * counts as fully downloaded.
	 */
	public boolean isAudioDownloadedFully() {

		boolean isAudioDownloading = true;
		String isDownloading = commonHelper
				.getCurrentAudioFromSharedPreference(getApplicationContext(),
						"downloading");
		if (isDownloading.equalsIgnoreCase("1"))
			isAudioDownloading = false;
		return isAudioDownloading;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// requestWindowFeature must come before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_home_screen_layout);
		
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(airplaneModeReceiver, new IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED));
		
		// Read now because the receiver fires only on a later change.
		CommonHelper.airPlaneMode= isAirplaneModeOn(this);	
		
		titleBelowField=(TextView)findViewById(R.id.titleBelowField);

		// show the field below the title only when airplane mode is off
		if(CommonHelper.airPlaneMode)
		{
			titleBelowField.setVisibility(View.GONE);
		}else
		{
			
			titleBelowField.setVisibility(View.VISIBLE);
		}
		audioManger = (AudioManager) getSystemService(HomeScreenActivity.this.AUDIO_SERVICE);
		// copy audio file on sdcard for first launch of app
		createAndCopyFileOnSDCard();

		// Runs before the players are built below, since initPlayer and initMoodPlayer read file
		// names and volumes from these preferences. On first launch it makes the free voice and
		// mood files current.
		setValueOnPersistence();

		// Runs before checkReviewValue raises the launch count. For example, if the tenth launch
		// sets REVIEWLIKE, the free MP3 prompt appears at the earliest on the eleventh.
		checkReviewFreeMp3DialogStatus();
		checkReviewValue();
		titleText = (TextView) findViewById(R.id.titleText);
		
		try {

			titleText
					.setText(commonHelper
							.getCurrentAudioFromSharedPreference(
									HomeScreenActivity.this,
									HypnosisConfig.CURRENTAUDIOTITLE));

		} catch (Exception e) {
			System.out.println(e);
		}
		imageViewHomeButton = (ImageView) findViewById(R.id.imageViewHomeButton);
		imageViewHomeButton.setVisibility(View.GONE);
		backImageButton = (ImageView) findViewById(R.id.backImageButton);
		backImageButton.setVisibility(View.GONE);
		logoImageButton = (ImageView) findViewById(R.id.logoImageButton);

		audioDuration = (TextView) findViewById(R.id.aidioDuration);
		audioPosition = (TextView) findViewById(R.id.aidioPosition);
		seekBar = (ProgressBar) findViewById(R.id.audioSeekBar);

		/* Volume onCLick Handle */

		imageViewVolumeButton = (ImageView) findViewById(R.id.imageViewVolumeButton);

		/* Note onCLick Handle */
		imageViewNoteButton = (ImageView) findViewById(R.id.imageViewNoteButton);

		/* Mp3 onClick Handle */
		imageViewMp3Button = (ImageView) findViewById(R.id.imageViewMp3Button);

		/* Share onClick Handle */
		imageViewShareButton = (ImageView) findViewById(R.id.imageViewShareButton);

		/* Information Handle */
		imageViewInformationButton = (ImageView) findViewById(R.id.imageViewInformationButton);

		// Both players must exist before setAudioTimer reads the voice duration.
		initPlayer();

		initMoodPlayer();

		// duration of the audio
		setAudioTimer();

		logoImageButton.setOnClickListener(this);
		imageViewVolumeButton.setOnClickListener(this);
		imageViewNoteButton.setOnClickListener(this);
		imageViewShareButton.setOnClickListener(this);
		imageViewInformationButton.setOnClickListener(this);
		imageViewMp3Button.setOnClickListener(this);

		homeScreenTooltip = (LinearLayout) findViewById(R.id.homeScreenTooltip);
		homeScreenTooltip.setOnClickListener(this);

		// if the home tooltip status is NA, show the tooltip layout once.
		if (commonHelper.getFromSharedPreference(HomeScreenActivity.this,
				HypnosisConfig.HOME_TOOL_TIP_STATUS).equals("NA")) {

			commonHelper.storeIntoSharedPreference(HomeScreenActivity.this,
					HypnosisConfig.HOME_TOOL_TIP_STATUS, "home");
			homeScreenTooltip.setVisibility(View.VISIBLE);
			homeScreenTooltip.bringToFront();
		}
		
		// Runs last, after createAndCopyFileOnSDCard has added the bundled files' rows to the
		// database.
		checkDBValues();

	}
	
	/**
	 * Only refreshes CommonHelper.airPlaneMode. The title line's visibility follows it the next
	 * time onCreate or onActivityResult runs.
	 */
	private BroadcastReceiver airplaneModeReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			CommonHelper.airPlaneMode = isAirplaneModeOn(HomeScreenActivity.this);
		}    	
	};
	
	/* Media player Method specific to the HomeScreenActivity */

	public void initPlayer() {
		// Releases any old voice player first, then prepares a new one synchronously from basePath
		// plus the stored name. Any exception, such as a missing file, is ignored silently.
		try {

			String audioFileName = commonHelper
					.getCurrentAudioFromSharedPreference(
							HomeScreenActivity.this, HypnosisConfig.CURRENTAUDIO);
			resetMediaPlayer();
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setDataSource(CommonHelper.basePath+audioFileName);
			mMediaPlayer.setLooping(false);
			mMediaPlayer.prepare();

			/**
			 * Get the value from voiceSilent shared preference and check distinction
			 */
			if (commonHelper.getPreferenceVal(HomeScreenActivity.this, HypnosisConfig.VOICESILENT)) {
				mMediaPlayer.setVolume(0, 0);
			}else {
				float volumeStatus = commonHelper.getMainVolumeStatusFromSharedPreference(
						HomeScreenActivity.this, HypnosisConfig.MAINVOLUMESTATUS);
				mMediaPlayer.setVolume(volumeStatus / 10, volumeStatus / 10);
			}

		} catch (Exception e) {

		}

	}

	/**
	 * This method initialize the Mood Player Object
	 */

	public void initMoodPlayer() {
		// Same steps as initPlayer for the mood file, except that looping follows the repeat
		// preference. With repeat on, the mood track restarts until it is released.
		try {

			String moodAudioFileName = commonHelper
					.getMoodAudioFromSharedPreference(
							HomeScreenActivity.this, HypnosisConfig.MOODAUDIO);
		
			resetMoodMediaPlayer();
			
			moodMediaPlayer = new MediaPlayer();
			moodMediaPlayer.setDataSource(CommonHelper.basePath+moodAudioFileName);
			/**
			 * Get boolean value from shared preference for loop Audio
			 */
			moodMediaPlayer.setLooping(commonHelper.getPreferenceVal(
					HomeScreenActivity.this, HypnosisConfig.REPEATEMODE));
			moodMediaPlayer.prepare();
			audioManger = (AudioManager) getSystemService(HomeScreenActivity.this.AUDIO_SERVICE);

			/**
			 * Get the value from moodSilent shared preference and check distinction
			 */
			if (commonHelper.getPreferenceVal(HomeScreenActivity.this, HypnosisConfig.MOODSILENT)) {
				moodMediaPlayer.setVolume(0, 0);
			} else {
				// With the mood default of 5 from setValueOnPersistence, the mood plays at 0.5 of
				// full volume.
				float volumeStatus = commonHelper.getMoodVolumeStatusFromSharedPreference(
						HomeScreenActivity.this, HypnosisConfig.MOODVOLUMESTATUS);
				moodMediaPlayer.setVolume(volumeStatus / 10, volumeStatus / 10);
			}

		} catch (Exception e) {
			System.out.println(e);

		}

	}

	/**
	 * this method load up all the parameters for playing the audio
	 */

	public void audioPlayer() {

		// Starting and pausing at once leaves the voice player paused at its position. The voice
		// actually plays when the delayed runnable in playMoodAudioPlayer starts it again.
		try {

			mMediaPlayer.start();
			mMediaPlayer.pause();
		} catch (Exception e) {
			System.out.println(e);

		}

	}

	public void playMoodAudioPlayer() {
		try {

			// The mood starts at once. The Handler, created on the calling UI thread, starts the
			// voice 500 ms later, and its null check skips the voice if a pause released it within
			// that half second.
			moodMediaPlayer.start();
			
			// start the voice audio shortly after the mood audio
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					
					if(mMediaPlayer != null)
					{
						mMediaPlayer.start();
					}
				}
			}, 500);

		} catch (Exception e) {
			System.out.println(e);

		}
	}

	/**
	 * this method is use to stop the audio playing
	 */
	public void stopAudioPlayer() {
		// A prepared or paused player is released too, so none stays in the static field.
		resetMediaPlayer();
	}

	public void stopMoodAudioPlayer() {
		resetMoodMediaPlayer();
	}

	/**
	 * this method is use the load up the progress bar with the perfect value
	 */
	public void setProgressValue() {

		// A timer left from a session that ended by itself is cancelled before it is replaced.
		if (timer != null)
			timer.cancel();
		timer = new Timer();
		timerTask = new TimerTask() {

			@Override
			public void run() {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {							
						// Cancelling the timer does not remove a runnable already queued on the UI
						// thread, so this check skips a tick that arrives after a pause nulled the
						// timer.
						if (timer != null) {							

							currentDuration = ((double) mMediaPlayer
									.getCurrentPosition() / 60000);
							maxDuration = ((double) mMediaPlayer.getDuration() / 60000);

							// Same ratio as position over duration in milliseconds. For example,
							// 90000 of 360000 ms gives 0.25, so the secondary progress becomes 25.
							currentProgress = (int) ((currentDuration / maxDuration) * 100);
							seekBar.setSecondaryProgress(currentProgress);
							audioPosition
									.setText(getTime(mMediaPlayer
											.getCurrentPosition()));
						}
					}
				});
			}
		};

		// First tick after 10 ms, then once per second. Fixed-rate scheduling catches up on
		// delayed ticks.
		timer.scheduleAtFixedRate(timerTask, 10, 1000);

	}

	/**
	 * This method returns time in String type for min sec both
	 * 
	 * @param audioTimeDuration time in milliseconds
	 * @return time formatted as min:sec
	 */

	public String getTime(int audioTimeDuration) {
		// A part second is rounded up before splitting into minutes and seconds. For example,
		// 59500 ms gives 60 seconds, shown as "1:00", and 0 ms shows as "0:00".
		int audioTimeDurationSeconds = (audioTimeDuration + 999) / 1000;

		// For 125000 ms: (125000 + 999) / 1000 gives 125 seconds, which is 2 minutes and 5
		// seconds, padded below to "2:05".
		int audioTimeDurationMin = (audioTimeDurationSeconds / 60);
		int audioTimeDurationSec = (audioTimeDurationSeconds % 60);
		/**
		 * If sec is a single digit then pad it with a leading 0
		 */
		if (String.valueOf(audioTimeDurationSec).length() == 1)
			return audioTimeDurationMin + ":" + "0" + audioTimeDurationSec;

		return audioTimeDurationMin + ":" + audioTimeDurationSec;
	}

	@Override
	public void onClick(View v) {

		if (v == logoImageButton) {

			onPlaybuttonClick();

		} else if (v == imageViewVolumeButton) {
			CommonHelper.contex = this;
			/**
			 * set boolean value false to keep audio playing on change activity
			 */
			VolumeScreenActivity.volumeStatus = false;
			stopAudioOnChangeActivity();
			Intent intent = new Intent(GlobalValues.volumeScreen);
			// onActivityResult ignores the volume request code, so the players, which stay
			// running, are not rebuilt on return.
			startActivityForResult(intent, CommonHelper.volumeScreenRequestCode);

		} else if (v == imageViewNoteButton) {
			/**
			 * set boolean value true to stop audio on change activity
			 */
			VolumeScreenActivity.volumeStatus = true;
			stopAudioOnChangeActivity();
			Intent intent = new Intent(GlobalValues.moodListScreen);
			// Every other screen uses homePageRequestCode, so onActivityResult rebuilds both
			// players, the duration and the title when it returns.
			startActivityForResult(intent, CommonHelper.homePageRequestCode);

		} else if (v == imageViewShareButton) {
			/**
			 * set boolean value true to stop audio on change activity
			 */
			VolumeScreenActivity.volumeStatus = true;
			stopAudioOnChangeActivity();
			Intent intent = new Intent(GlobalValues.shareScreen);
			startActivityForResult(intent, CommonHelper.homePageRequestCode);

		} else if (v == imageViewInformationButton) {

			/**
			 * set boolean value true to stop audio on change activity
			 */
			VolumeScreenActivity.volumeStatus = true;
			stopAudioOnChangeActivity();
			Intent intent = new Intent(GlobalValues.informationScreen);
			startActivityForResult(intent, CommonHelper.homePageRequestCode);

		} else if (v == imageViewMp3Button) {
			/**
			 * set boolean value true to stop audio on change activity
			 */
			VolumeScreenActivity.volumeStatus = true;
			stopAudioOnChangeActivity();
			Intent intent = new Intent(GlobalValues.voiceListScreen);
			startActivityForResult(intent, CommonHelper.homePageRequestCode);

		} else if (v == homeScreenTooltip) {

			commonHelper.hideToolTipOverlayView(HomeScreenActivity.this,
					homeScreenTooltip);

		}

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		
		// Same teardown as onBackPressed, plus unregistering the receiver, deleting the cache
		// folder's files and unbinding the layout's drawables.
		if(timer != null)
		{
			timer.cancel();
			timer.purge();
			timer = null;
		}
		
		stopAudioPlayer();		
		stopMoodAudioPlayer();
		
		CommonHelper.voiceJson=null;

		unregisterReceiver(airplaneModeReceiver);
		
		// delete cache data.
		deleteCachedData(HomeScreenActivity.this);
		
		Log.i(CommonHelper.nameSpace, "***************Home Destroy****************");
	
		commonHelper.unbindDrawables(findViewById(R.id.mainHomeLayout));
		System.gc();
	}

	/**
	 * This method pause the media player
	 */

	public void pauseMediaPlayer() {
		// Does nothing unless a progress timer exists. When one does, the display resets to 0:00
		// and both players are released rather than paused, so the next play starts both tracks
		// from the beginning.
		if (timer != null) {
			
			timer.cancel();
			timer.purge();
			timer = null;
			seekBar.setSecondaryProgress(0);
			audioPosition.setText("0:00");
			stopAudioPlayer();
			stopMoodAudioPlayer();
		}
	}

	// ********** Check Local Directory For Audio Start

	public void createAndCopyFileOnSDCard() {

		// The folder is the external storage root plus folderName and lang_code, with an audioFile
		// subfolder. mkdir makes only one level, so each folder is checked and created in turn.
		String path = Environment.getExternalStorageDirectory() + "/"
				+ CommonHelper.folderName+ CommonHelper.lang_code;

		try {

			if (isExternalStorageWritable()) {

				File fileFolder = new File(path);
				if (!fileFolder.exists()) {
					// If audio folder does not exist create it
					fileFolder.mkdir();
				} 

				File fileSubFolder = new File(path + "/audioFile");

				if (!fileSubFolder.exists()) {
					// If audio folder does not exist create it
					fileSubFolder.mkdir();
				} 

			}

			// Copying runs even when storage is not writable. Each file's failure is then logged
			// inside copyAudioFile.
			copyAudioFile();

		} catch (Exception e) {
			System.out.println(e);
		}
	}

	private void copyAudioFile() {
		databaseHelper = new DatabaseHelper(this);
		AssetManager assetManager = this.getResources().getAssets();
		// To load audio files from assets folder "audio"
		String[] files = null;
		try {

			files = assetManager.list("audio");
		} catch (Exception e) {
			Log.e("read clipart ERROR", e.toString());
			e.printStackTrace();
		}

		/**
		 * copy first time audio on sdcard and put entry into database for that
		 * hypnofile
		 */
		for (int i = 0; i < files.length; i++) {
			File file = new File(CommonHelper.basePath + files[i]);

			// enter the hypnozis audio file data into database
			checkFileOnDatabase(i);
		

			// The database row for position i is ensured before the copy, so it exists even if
			// that copy fails.
			InputStream in = null;
			OutputStream out = null;
			try {
				in = assetManager.open("audio/" + files[i]);
				// FileOutputStream truncates an existing file, so every launch rewrites each
				// bundled file in full.
				out = new FileOutputStream(CommonHelper.basePath + files[i]);
				// Copies in 1 KB chunks. read returns -1 at the end and may return fewer bytes, so
				// only the bytes read are written.
				byte[] buffer = new byte[1024];
				int read;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
				}

			} catch (Exception e) {
				Log.e("copy clipart ERROR", e.toString());
				e.printStackTrace();
			} finally {
				// Both streams are closed whatever happened in the copy. A failure while closing
				// is ignored, and the loop goes on to the next file.
				try {
					if (in != null) {
						in.close();
					}
					if (out != null) {
						out.flush();
						out.close();
					}
				} catch (Exception e2) {
					
				}

			}
		}
		/**
		 * now closing the database after entering the data
		 */
		databaseHelper.closeDatabase();

	}

	private void checkFileOnDatabase(int i) {

		databaseHelper.createHypnosTable();
		// The row depends only on position i in the asset listing, not on the file name there.
		// Positions 0 and 1 become T001 and T002, position 2 becomes T003, and later positions get
		// no row. Each insert happens only when its identifier is absent, so repeated launches add
		// no duplicates.
		if (i == 0) {
			if (!databaseHelper.exists("T001")) {
				databaseHelper.inserHypnosisFreeAudioData("T001",
						GlobalValues.firstFreeVoiceMp3Descrption,
						GlobalValues.firstFreeVoiceMp3Descrption, "Voice",
						GlobalValues.firstFreeVoiceMp3Name, 1, 0, 1);
			}
		} else if (i == 1) {
			if (!databaseHelper.exists("T002")) {
				databaseHelper.inserHypnosisFreeAudioData("T002",
						GlobalValues.secondFreeVoiceMp3Descrption,
						GlobalValues.secondFreeVoiceMp3Descrption, "Voice",
						GlobalValues.secondFreeVoiceMp3Name, 1, 0, 1);
			}
		} else if (i == 2) {
			if (!databaseHelper.exists("T003")) {
				databaseHelper.inserHypnosisFreeAudioData("T003",
						GlobalValues.freeMoodMp3Descrption,
						GlobalValues.freeMoodMp3Descrption, "Mood",
						GlobalValues.freeMoodMp3Name, 1, 0, 1);
			}
		}

	}
	

	/* Checks if external storage is available for read and write */
	public boolean isExternalStorageWritable() {
		String state = Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED counts; a read-only mount returns false.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		}
		return false;
	}

	public void stopAudioOnChangeActivity() {
		// With volumeStatus false, as set for the volume screen, the timer and both players keep
		// running.
		if (VolumeScreenActivity.volumeStatus == true) {
			
			if(timer != null)
			{
				timer.cancel();
				timer.purge();
				timer = null;
			}
			stopAudioPlayer();
			stopMoodAudioPlayer();
		}
	}

	/* onActivityResult start of onBackPress from subsequent activity */

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == CommonHelper.volumeScreenRequestCode) {

		} else if (requestCode == CommonHelper.homePageRequestCode) {

			// The other screens stopped both players, so they are rebuilt from the possibly
			// changed preferences, and so are the items that a restore downloads.
			checkDBValues();
			initPlayer();

			initMoodPlayer();
			// duration of the audio
			audioDuration.setText(getTime(mMediaPlayer.getDuration()));
			// The timer was cancelled on leaving, so the progress display is reset to match a
			// stopped session.
			seekBar.setSecondaryProgress(0);
			audioPosition.setText("0:00");
			titleText
			.setText(commonHelper
					.getCurrentAudioFromSharedPreference(
							HomeScreenActivity.this,
							HypnosisConfig.CURRENTAUDIOTITLE));
			if(CommonHelper.airPlaneMode)
			{
				titleBelowField.setVisibility(View.GONE);
			}else
			{
				
				titleBelowField.setVisibility(View.VISIBLE);
			}

		} else {
			// A result for any request code other than the two above stores 3000 in the shared
			// homePageRequestCode and ends the home screen.
			CommonHelper.homePageRequestCode = 3000;
			finish();
		}

	}

	// onActivityResult end of onBackPress from subsequent activity


	public void resetMediaPlayer() {
		if (mMediaPlayer != null) {			
			// reset and then release free the native player. Nulling the static field tells
			// onPlaybuttonClick to rebuild, and it makes a repeated call do nothing.
			mMediaPlayer.reset();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}

	}

	public void resetMoodMediaPlayer() {
		if (moodMediaPlayer != null) {			
			moodMediaPlayer.reset();
			moodMediaPlayer.release();
			moodMediaPlayer = null;
		}

	}

	@Override
	public void onBackPressed() {
		// onDestroy repeats these steps later and finds the timer and players already null.
		super.onBackPressed();
		
		if(timer != null)
		{
			timer.cancel();
			timer.purge();
			timer = null;
		}
		
		stopAudioPlayer();
		stopMoodAudioPlayer();
		
		CommonHelper.voiceJson=null;
	}

	// adding default audio names and corresponding audio titles
	// to shared preferences on first launch to display in sub headers.
	private void setValueOnPersistence() {
		// first audio name and title
		String fileName = commonHelper
				.getCurrentAudioFromSharedPreference(HomeScreenActivity.this,
						HypnosisConfig.CURRENTAUDIO);
		// "NA" or empty means no voice has been chosen yet, so the first free voice and its
		// description become the current file and title.
		if (fileName.equals("NA") || fileName.equals("")) {

			commonHelper.storeCurrentAudioOnSharedPreference(
					HomeScreenActivity.this, HypnosisConfig.CURRENTAUDIO,
					GlobalValues.firstFreeVoiceMp3Name);
			commonHelper.storeCurrentAudioOnSharedPreference(
					HomeScreenActivity.this,
					HypnosisConfig.CURRENTAUDIOTITLE,
					GlobalValues.firstFreeVoiceMp3Descrption);
		}
		// mood audio name and title
		String moodAudiofileName = commonHelper
				.getMoodAudioFromSharedPreference(HomeScreenActivity.this,
						HypnosisConfig.MOODAUDIO);
		if (moodAudiofileName.equals("NA") || moodAudiofileName.equals("")) {

			commonHelper.storeMoodAudioOnSharedPreference(
					HomeScreenActivity.this, HypnosisConfig.MOODAUDIO,
					GlobalValues.freeMoodMp3Name);
			commonHelper.storeMoodAudioOnSharedPreference(
					HomeScreenActivity.this,
					HypnosisConfig.MOODAUDIOTITLE,
					GlobalValues.freeMoodMp3Descrption);
		}
		// first audio volume status
		float volumeStatus = commonHelper
				.getMainVolumeStatusFromSharedPreference(
						HomeScreenActivity.this,
						HypnosisConfig.MAINVOLUMESTATUS);
		// A stored 0 counts as unset and is replaced by 10, so a voice volume of 0 does not last
		// past a launch. Muting goes through the separate VOICESILENT flag in initPlayer.
		if (volumeStatus == 0) {
			commonHelper.storeMainVolumeStatusOnSharedPreference(
					HomeScreenActivity.this, HypnosisConfig.MAINVOLUMESTATUS,
					10);
		}
		// mood audio volume status
		try {
			float moodVolumeStatus = commonHelper
					.getMoodVolumeStatusFromSharedPreference(
							HomeScreenActivity.this,
							HypnosisConfig.MOODVOLUMESTATUS);
			// The mood default is 5, half of the 0 to 10 scale, so the mood starts quieter than
			// the voice's default of 10.
			if (moodVolumeStatus == 0) {
				commonHelper.storeMoodVolumeStatusOnSharedPreference(
						HomeScreenActivity.this,
						HypnosisConfig.MOODVOLUMESTATUS, 5);
			}
		} catch (Exception e) {
			System.out.println(e);
		}

	}

	public void showReviewDialog() {

		// disable the device back button
		final Dialog dialog = new Dialog(HomeScreenActivity.this) {
			@Override
			public void onBackPressed() {

			}
		};

		/** Remove Title Bar **/

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// With back swallowed, the dialog can only be left through its two buttons.
		dialog.setContentView(R.layout.custom_review_dialog);

		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		Button okBtn = (Button) dialog.findViewById(R.id.btn_ok);
		Button cencelBtn = (Button) dialog.findViewById(R.id.btn_cancel);

		// if button is clicked, close the custom dialog
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Both buttons set REVIEWLIKE, which enables the one-time free MP3 dialog on a
				// later launch. OK also opens the review address and finishes the home screen.
				commonHelper.storeIntoSharedPreference(
						HomeScreenActivity.this, HypnosisConfig.REVIEWLIKE,
						true);

				dialog.cancel();

				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri
						.parse(CommonHelper.sendReviewUrl));
				startActivity(i);
				finish();

			}
		});

		cencelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				commonHelper.storeIntoSharedPreference(
						HomeScreenActivity.this, HypnosisConfig.REVIEWLIKE,
						true);

				dialog.cancel();

			}
		});

		// Any exception from show is only logged.
		try {
			dialog.show();

		} catch (Exception e) {
			Log.d("", e + "");
			Log.d("", e.getMessage());
		}
	}

	public void checkReviewValue() {

		int reviewCount = commonHelper.getReviewCountFromSharedPreference(
				HomeScreenActivity.this, HypnosisConfig.REVIEWCOUNT);
		// The count rises by one each time this activity is created. For example, a stored 9
		// becomes 10, so REVIEWLIKE is set and the review dialog shows. From 11 on, only the flag
		// is stored again and no dialog appears.
		reviewCount = reviewCount + 1;

		commonHelper.storeReviewCountOnSharedPreference(HomeScreenActivity.this,
			HypnosisConfig.REVIEWCOUNT, reviewCount);
		if (reviewCount >= 10) {
			commonHelper.storeIntoSharedPreference(HomeScreenActivity.this,
					HypnosisConfig.REVIEWLIKE, true);

		}
		if (reviewCount== 10){
			showReviewDialog();
			reviewCount = reviewCount + 1;
		}

	}

	/**
	 * Check Airplane mode
	 */
	
	@SuppressWarnings("deprecation")
	@SuppressLint("InlinedApi")
	private static boolean isAirplaneModeOn(Context context) {
		// A missing setting defaults to 0, which means off; any nonzero value means airplane mode
		// is on.
		return Settings.System.getInt(context.getContentResolver(),
				Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
	}

	/*

	deleting cache data

	 */

	public void deleteCachedData(Context ctx)
	{
		try {
			if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			{
				File sdDir = Environment.getExternalStorageDirectory() ;
				// Only the direct entries of the data/ folderName plus app_Name folder are
				// deleted. File.delete fails on a non-empty subfolder, and the folder itself is
				// kept.
				File cacheDir = new File(sdDir,"data/"+ CommonHelper.folderName + CommonHelper.app_Name) ;
				if (cacheDir.exists()) {
					String[] arrFiles = cacheDir.list() ;
					int fIndex = 0 ;
					while( fIndex < arrFiles.length )
					{
						Log.d("Deleting cache file", arrFiles[fIndex]) ;
						File fileToBeDeleted = new File(cacheDir + "/" + arrFiles[fIndex]);
						if(fileToBeDeleted.exists())
							fileToBeDeleted.delete();
						fIndex++ ;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace() ;
		}
	}

	/*

	show the popup which inform the user as go to the voice list screen
	for download free mp3 file

	 */

	public void showFreeMp3Dialog(){

		//Create AlertDialog Builder.//

		AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(this);
		myAlertDialog.setTitle(getString(R.string.free) + " " + "MP3");
		myAlertDialog.setMessage(getString(R.string.free_mp3_message));

		myAlertDialog.setPositiveButton(getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick( DialogInterface dialog, int which) {
						// Opens the voice list with volumeStatus true and homePageRequestCode, as
						// the MP3 button does, so onActivityResult rebuilds the players on return.
						VolumeScreenActivity.volumeStatus = true;
						Intent intent = new Intent(GlobalValues.voiceListScreen);
						startActivityForResult(intent, CommonHelper.homePageRequestCode);
					}
				});

		//Now show the alert.//
		myAlertDialog.show();
	}

	/*

	 check the tool tip status for free MP3 dialog
	 */

	public void checkReviewFreeMp3DialogStatus() {

		reviewLike = commonHelper.getPreferenceVal(HomeScreenActivity.this, HypnosisConfig.REVIEWLIKE);

		if (reviewLike){

			//if review like true then display free mp3 dialog once

			if (commonHelper.getFromSharedPreference(HomeScreenActivity.this, HypnosisConfig.REVIEW_FREEMP3_DIALOG).equals("NA")) {
				commonHelper.storeIntoSharedPreference(HomeScreenActivity.this, HypnosisConfig.REVIEW_FREEMP3_DIALOG, "reviewdialog");
				showFreeMp3Dialog();
			}
		}
	}
}
