/*
 * Popup screen that sets the volume of two players owned by the home screen, a voice player and a
 * mood player, and saves each setting to shared preferences. onCreate takes both players from the
 * HomeScreenActivity held in CommonHelper.contex, so that context must be a HomeScreenActivity or
 * the cast throws. Seek bar progress divided by 10 becomes the MediaPlayer gain. It is applied
 * live while dragging and stored when the drag ends. Each silent checkbox sets its player to 0 and
 * makes later seek changes skip setVolume. The repeat checkbox toggles looping on the mood player.
 */
package com.lanlalor.madvaner.activity;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import com.lanlalor.madvaner.R;
import com.lanlalor.madvaner.helper.CommonHelper;
import com.lanlalor.madvaner.helper.HypnosisConfig;

public class VolumeScreenActivity extends Activity implements OnSeekBarChangeListener,OnCheckedChangeListener,OnClickListener{
	
	 Context context = null;
	 MediaPlayer mediaPlayer,moodPlayer;
	 SeekBar volumeSeekBar=null,moodSeekBar=null;
	 float volume,moodVolume;
	 ImageView closeButton;
	 RelativeLayout defaulButton;
	 CommonHelper commonHelper=new CommonHelper();
	 CheckBox repeatCheckBox,silentchkBox,moodSilent;
	 public static boolean volumeStatus;
	 LinearLayout volumeScreenTooltip;
	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		 getWindow().getAttributes().windowAnimations=R.anim.push_down_in;
		 setContentView(R.layout.volume_screen_layout);
		 setAlphaOnView();
		 context = CommonHelper.contex;
		 // Either player may be null, so every setVolume and setLooping call below is guarded.
		 mediaPlayer = ((HomeScreenActivity)context).mMediaPlayer;
		 moodPlayer=((HomeScreenActivity)context).moodMediaPlayer;
		 volumeSeekBar = (SeekBar)findViewById(R.id.volumeSeekBar);
		 moodSeekBar=(SeekBar)findViewById(R.id.moodSeekBar);
		 closeButton=(ImageView)findViewById(R.id.closeButton);
		 defaulButton=(RelativeLayout)findViewById(R.id.defaulButton);
		 volumeSeekBar.setOnSeekBarChangeListener(this);
		 moodSeekBar.setOnSeekBarChangeListener(this);
		 // The stored float is truncated for the seek bar. The listeners are attached above, so a
		 // setProgress that changes the bar also runs onProgressChanged and applies the stored
		 // level to the player.
		 volume=commonHelper.getMainVolumeStatusFromSharedPreference(VolumeScreenActivity.this, HypnosisConfig.MAINVOLUMESTATUS);
		 volumeSeekBar.setProgress((int)volume);
		 moodVolume=commonHelper.getMoodVolumeStatusFromSharedPreference(VolumeScreenActivity.this, HypnosisConfig.MOODVOLUMESTATUS);
		 moodSeekBar.setProgress((int)moodVolume);
		 // Runs after the players and seek values are loaded, because restoring a checked box
		 // fires onCheckedChanged, which uses them.
		 initializeCheckBox();
		 clickOnCloseButton();
		 clickOnDefaultButton();
		 volumeScreenTooltip=(LinearLayout)findViewById(R.id.volumeScreenTooltip);
		 volumeScreenTooltip.setOnClickListener(VolumeScreenActivity.this);
		 // The tooltip appears only while the stored value is "NA". Storing "volume" first means
		 // it is shown once.
		 if(commonHelper.getFromSharedPreference(VolumeScreenActivity.this, HypnosisConfig.VOLUME_TOOL_TIP_STATUS).equals("NA"))
		    {
		    	commonHelper.storeIntoSharedPreference(VolumeScreenActivity.this, HypnosisConfig.VOLUME_TOOL_TIP_STATUS, "volume");
		    	volumeScreenTooltip.setVisibility(View.VISIBLE);
		    	volumeScreenTooltip.bringToFront();
		    }
		
	 }
	 
	 /** It is used to set Alpha on view **/
	 private void setAlphaOnView() {
		 // Alpha runs from 0 to 255, so 230 and 200 leave both backgrounds partly see-through,
		 // with the inner layout more transparent.
		 View backgroundimage = findViewById(R.id.parentLayout);
		    backgroundimage.getBackground().setAlpha(230);
		    View childLayout = findViewById(R.id.childLayout);
		    childLayout.getBackground().setAlpha(200);
	 }
	 
	 /**
	  * fromUser is ignored, so programmatic setProgress calls also change the players. Because
	  * volume is a float the division is not integer. For example, progress 7 gives a gain of 0.7f
	  * and progress 10 gives 1.0f. The silent flag is read from preferences, not from the
	  * checkbox.
	  */
	 public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			if(volumeSeekBar==seekBar)
			{
				volume=progress;	
				if(!commonHelper.getPreferenceVal(VolumeScreenActivity.this, HypnosisConfig.VOICESILENT))
				{
			 if(null!=mediaPlayer)
				mediaPlayer.setVolume(volume/10,volume/10);
				}
			}
			else if(moodSeekBar==seekBar)
			{
				moodVolume=progress;
				if(!commonHelper.getPreferenceVal(VolumeScreenActivity.this, HypnosisConfig.MOODSILENT))
				{
					if(null!=moodPlayer)
					 moodPlayer.setVolume(moodVolume/10,moodVolume/10);
				}
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		
			
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Saves the level only when a drag ends, so setProgress calls made in code are never
			// persisted here. The default button stores its values itself.
			if(volumeSeekBar==seekBar)
			{
				if(!commonHelper.getPreferenceVal(VolumeScreenActivity.this, HypnosisConfig.VOICESILENT))
				{
					if(null!=mediaPlayer)
						mediaPlayer.setVolume(volume/10,volume/10);
				}
				commonHelper.storeMainVolumeStatusOnSharedPreference(VolumeScreenActivity.this, HypnosisConfig.MAINVOLUMESTATUS, volume);
			}
			else if(moodSeekBar==seekBar)
			{
				if(!commonHelper.getPreferenceVal(VolumeScreenActivity.this, HypnosisConfig.MOODSILENT))
				{
				  if(null!=moodPlayer)
					 moodPlayer.setVolume(moodVolume/10,moodVolume/10);
				}
				commonHelper.storeMoodVolumeStatusOnSharedPreference(VolumeScreenActivity.this, HypnosisConfig.MOODVOLUMESTATUS, moodVolume);
			}
			
		}

		/**
		 * The three checks are independent and each stores its box's new state. Unsilencing
		 * restores the last seek value divided by 10, not the stored preference.
		 */
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			 
			if(buttonView==repeatCheckBox)
		 	  {
				  if(isChecked)
				  {  if(null!=moodPlayer)
					  moodPlayer.setLooping(true);
					  commonHelper.storeIntoSharedPreference(VolumeScreenActivity.this, HypnosisConfig.REPEATEMODE, repeatCheckBox.isChecked());
				  }
				  else
				  {
					  if(null!=moodPlayer)
					  moodPlayer.setLooping(false);
					  commonHelper.storeIntoSharedPreference(VolumeScreenActivity.this, HypnosisConfig.REPEATEMODE, repeatCheckBox.isChecked());
				  }
		 	  }
			if(buttonView==silentchkBox)
			{
				if(isChecked)
				{  
					if(null!=mediaPlayer)
					mediaPlayer.setVolume(0,0);	
					commonHelper.storeIntoSharedPreference(VolumeScreenActivity.this, HypnosisConfig.VOICESILENT, silentchkBox.isChecked());
				}
				else
				{
					if(null!=mediaPlayer)
						mediaPlayer.setVolume(volume/10,volume/10);
					 
					commonHelper.storeIntoSharedPreference(VolumeScreenActivity.this, HypnosisConfig.VOICESILENT, silentchkBox.isChecked());
			    }
			}
			
			if(buttonView==moodSilent)
			{
				if(isChecked)
				{  
					if(null!=moodPlayer)
					moodPlayer.setVolume(0,0);	
					commonHelper.storeIntoSharedPreference(VolumeScreenActivity.this, HypnosisConfig.MOODSILENT, moodSilent.isChecked());
				}
				else
				{
					if(null!=moodPlayer)
					  moodPlayer.setVolume(moodVolume/10,moodVolume/10);
					 
					commonHelper.storeIntoSharedPreference(VolumeScreenActivity.this, HypnosisConfig.MOODSILENT, moodSilent.isChecked());
			    }
			}
			
			
		}
		
		/**
		 * Each listener is set before setChecked, so a stored true flips the box and fires
		 * onCheckedChanged. That mutes the player or sets looping at startup. A stored false
		 * matches the unchecked state and fires nothing.
		 */
		public void initializeCheckBox(){
			
			repeatCheckBox=(CheckBox)findViewById(R.id.repeatChkBox);
			repeatCheckBox.setOnCheckedChangeListener(this);
			repeatCheckBox.setChecked(commonHelper.getPreferenceVal(this,HypnosisConfig.REPEATEMODE));
			
			silentchkBox=(CheckBox)findViewById(R.id.silentchkBox);
			silentchkBox.setOnCheckedChangeListener(this);
			silentchkBox.setChecked(commonHelper.getPreferenceVal(this,HypnosisConfig.VOICESILENT));
		    
			moodSilent=(CheckBox)findViewById(R.id.moodSilent);
			moodSilent.setOnCheckedChangeListener(this);
			moodSilent.setChecked(commonHelper.getPreferenceVal(this,HypnosisConfig.MOODSILENT));
		}
		
		/** It is invoked when clicked on close button **/
		private void clickOnCloseButton() {
			closeButton.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					finish();
					
				}
				
			});
		}
		
		/** It is invoked when clicked on default button **/
		private void clickOnDefaultButton() {
			defaulButton.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					// These setProgress calls go through onProgressChanged, giving 10/10 = 1.0 and
					// 5/10 = 0.5, the same gains set below. onStopTrackingTouch does not run for
					// them, so the values are stored explicitly.
					volumeSeekBar.setProgress(10);
					moodSeekBar.setProgress(5);
					
					commonHelper.storeMainVolumeStatusOnSharedPreference(VolumeScreenActivity.this, HypnosisConfig.MAINVOLUMESTATUS, 10);
					commonHelper.storeMoodVolumeStatusOnSharedPreference(VolumeScreenActivity.this, HypnosisConfig.MOODVOLUMESTATUS, 5);
					if(!commonHelper.getPreferenceVal(VolumeScreenActivity.this, HypnosisConfig.VOICESILENT))
							{if(null!=mediaPlayer)
								mediaPlayer.setVolume(1,1);
							}
					if(!commonHelper.getPreferenceVal(VolumeScreenActivity.this, HypnosisConfig.MOODSILENT))
					{	if(null!=moodPlayer)
							moodPlayer.setVolume(0.5f,0.5f);
					}
					
				}
				
			});
		}

		@Override
		public void onClick(View v) {
			if(v==volumeScreenTooltip)
			 {
				commonHelper.hideToolTipOverlayView(this, volumeScreenTooltip);
				 
			 }
			
		}
		
		@Override
		protected void onDestroy() {
			super.onDestroy();
			
			Log.i(CommonHelper.nameSpace,"***************Mood Destroy****************");
			// Releases drawables from the whole view tree rooted at parentLayout once the screen
			// is gone.
			commonHelper.unbindDrawables(findViewById(R.id.parentLayout));
			System.gc();
			
		}
		
}
