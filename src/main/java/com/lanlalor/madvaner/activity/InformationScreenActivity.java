/*
 * Runs the information menu screen, which routes taps on its rows and bottom icons to other
 * screens or to external links. onClick compares the tapped view against each field. Screens
 * started for a result with CommonHelper.homePageRequestCode make this screen finish when they
 * return. The Facebook screen is started with the current facebookDailogStatusCode as its request
 * code, and its result can trigger a one-time free MP3 dialog. Shared-preference flags make the
 * tooltip and the dialog each appear only once, and both static codes are reset after every
 * result.
 */
package com.lanlalor.madvaner.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlalor.madvaner.R;
import com.lanlalor.madvaner.helper.CommonHelper;
import com.lanlalor.madvaner.helper.GlobalValues;
import com.lanlalor.madvaner.helper.HypnosisConfig;

public class InformationScreenActivity extends Activity implements View.OnClickListener{

	TextView titleText,titleBelowField;

	LinearLayout writeUs,facebookfree,followUs,visitHomePage,moreApps,theMethod,videoAndHelp,unlockSecret;

	ImageView backImageButton;

	CommonHelper commonHelper=new CommonHelper();


	ImageView imageViewHomeButton,imageViewMp3Button,imageViewVolumeButton,
	imageViewNoteButton,imageViewShareButton,imageViewInformationButton;

	LinearLayout infomationScreenTooltip;

	//Store the status of facebook like dailog
	boolean facebookLike;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.information_layout);

		titleText=(TextView)findViewById(R.id.titleText);
		titleText.setText(getString(R.string.info_text_title));

		titleBelowField=(TextView)findViewById(R.id.titleBelowField);
		titleBelowField.setVisibility(View.GONE);

		writeUs=(LinearLayout)findViewById(R.id.writeUs);
		writeUs.setOnClickListener(this);

		facebookfree=(LinearLayout)findViewById(R.id.facebookfree);
		facebookfree.setOnClickListener(this);

		followUs=(LinearLayout)findViewById(R.id.followUs);
		followUs.setOnClickListener(this);

		visitHomePage=(LinearLayout)findViewById(R.id.visitHomePage);
		visitHomePage.setOnClickListener(this);

		moreApps=(LinearLayout)findViewById(R.id.moreApps);
		moreApps.setOnClickListener(this);

		theMethod=(LinearLayout)findViewById(R.id.theMethod);
		theMethod.setOnClickListener(this);

		videoAndHelp=(LinearLayout)findViewById(R.id.videoAndHelp);
		videoAndHelp.setOnClickListener(this);

		unlockSecret=(LinearLayout)findViewById(R.id.unlockSecret);
		unlockSecret.setOnClickListener(this);

		backImageButton=(ImageView)findViewById(R.id.backImageButton);
		backImageButton.setVisibility(View.GONE);

		//Initialise Menu button
		initiliseMenuButton();

		//initialise tooltip
		infomationScreenTooltip=(LinearLayout) findViewById(R.id.informationScreenTooltip);
		infomationScreenTooltip.setOnClickListener(this);

		//Tooltip view
		if(commonHelper.getFromSharedPreference(InformationScreenActivity.this, HypnosisConfig.INFORMATION_TOOL_TIP_STATUS).equals("NA")) {
		 
			commonHelper.storeIntoSharedPreference(InformationScreenActivity.this, HypnosisConfig.INFORMATION_TOOL_TIP_STATUS, "information");
			infomationScreenTooltip.setVisibility(View.VISIBLE);
			infomationScreenTooltip.bringToFront();
		} 

	}

	public void onClick(final View v) {

		// Each check is a separate if, so a tap runs every branch that matches; only the final
		// home and tooltip pair is chained with else.
		if(v==writeUs) {

			Intent intent = new Intent(GlobalValues.writeUsScreen);
			// Because the request code is homePageRequestCode, onActivityResult finishes this
			// screen once the started screen returns.
			startActivityForResult(intent, CommonHelper.homePageRequestCode);

		}
		if(v==facebookfree){

			Intent intent = new Intent(GlobalValues.facebookFreebeeScreen);
			// The request code is the static's value at launch, and FacebookFreebeeActivity may
			// change the static before it returns. For example, starting at 101, a yes tap keeps
			// 101 so the codes match, while the back key sets 102 so they differ and no dialog
			// appears.
			startActivityForResult(intent, CommonHelper.facebookDailogStatusCode);
		}

		if(v==followUs) {

			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(CommonHelper.twitterUrl));
			startActivity(i);
		}


		if(v==visitHomePage) {

			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(CommonHelper.homePageUrl));
			startActivity(i);
		}

		if(v==moreApps) {

			Intent intent = new Intent(GlobalValues.moreAppsScreen);
			startActivityForResult(intent, CommonHelper.homePageRequestCode);
		}

		if(v==theMethod) {
			Intent intent = new Intent(GlobalValues.methodScreen);
			startActivityForResult(intent, CommonHelper.homePageRequestCode);
		}

		if(v== videoAndHelp) {

			Intent intent = new Intent(GlobalValues.videoHelpScreen);
			startActivityForResult(intent, CommonHelper.homePageRequestCode);
		}

		if(v==unlockSecret) {
			Intent intent =new Intent(GlobalValues.unlockSecretScreen);
			// Started without asking for a result, so returning from the unlock screen keeps this
			// screen open.
			startActivity(intent);
		}



		// Menu Buttons
		if(v==imageViewMp3Button) {
			Intent intent =new Intent(GlobalValues.voiceListScreen);
			startActivity(intent);
			// The mp3, note and share icons replace this screen, while the volume icon opens its
			// screen on top of it.
			finish();
		}
		if(v==imageViewVolumeButton) {
			Intent intent =new Intent(GlobalValues.volumeScreen);
			startActivity(intent);
		}
		if(v==imageViewNoteButton) {
			Intent intent =new Intent(GlobalValues.moodListScreen);
			startActivity(intent);
			finish();
		}

		if(v==imageViewShareButton) {
			Intent intent =new Intent(GlobalValues.shareScreen);
			startActivity(intent);
			finish();
		}

		if(v==imageViewHomeButton) {
			finish();
		} 
		//Tool tip
		  else if(v==infomationScreenTooltip){
			commonHelper.hideToolTipOverlayView(this, infomationScreenTooltip);
		}

	}
	/**
	 * onClick identifies the icons by reference, so these fields must be assigned before any tap
	 * arrives.
	 */
	private void initiliseMenuButton() {

		imageViewHomeButton=(ImageView)findViewById(R.id.imageViewHomeButton);
		imageViewHomeButton.setOnClickListener(this);

		imageViewMp3Button=(ImageView)findViewById(R.id.imageViewMp3Button);
		imageViewMp3Button.setOnClickListener(this);

		imageViewVolumeButton=(ImageView)findViewById(R.id.imageViewVolumeButton);
		imageViewVolumeButton.setOnClickListener(this);

		imageViewNoteButton=(ImageView)findViewById(R.id.imageViewNoteButton);
		imageViewNoteButton.setOnClickListener(this);

		imageViewShareButton=(ImageView)findViewById(R.id.imageViewShareButton);
		imageViewShareButton.setOnClickListener(this);

		imageViewInformationButton=(ImageView)findViewById(R.id.imageViewInformationButton);
		imageViewInformationButton.setOnClickListener(this);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are matched against the current values of the static codes. The home-page check
		// comes first, so if both statics hold the same value, that branch wins.
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==CommonHelper.homePageRequestCode){
			finish();
		} else if(requestCode==CommonHelper.facebookDailogStatusCode) { 

			//Show dialog only once once the user hits facebookLike button.
			/*
			 * Once user likes facebook page show "free mp3" alert ,
			 * If user had already seen then do not show again.
			 */

			facebookLike=commonHelper.getPreferenceVal(InformationScreenActivity.this, HypnosisConfig.FACEBOOKLIKE);

			//value will get updated after returning from facebook activity

			if(facebookLike) {
				// "NA" means the dialog has never been shown. The flag is written before the
				// dialog opens, so it appears at most once even if the user leaves without
				// pressing OK.
				if(commonHelper.getFromSharedPreference(InformationScreenActivity.this, HypnosisConfig.FACEBOOK_FREEMP3_DIALOG).equals("NA")) {
					commonHelper.storeIntoSharedPreference(InformationScreenActivity.this, HypnosisConfig.FACEBOOK_FREEMP3_DIALOG, "facebookdialog");
					showFreeMp3Dialog();
				}
			}
		}
		//Re-init the value
		CommonHelper.homePageRequestCode=3000;
		// Together with the line above, this resets both statics after every result, whichever
		// branch ran, so a 102 left by the back key does not carry into the next Facebook launch.
		CommonHelper.facebookDailogStatusCode=101;	
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		Log.i(CommonHelper.nameSpace,"***************Information Destroy****************");

		commonHelper.unbindDrawables(findViewById(R.id.informationContainer));

		System.gc();
	}

	//Dialog to free MP3
	public void showFreeMp3Dialog() {

		AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(this);
		myAlertDialog.setTitle(getString(R.string.free)+" MP3"); 

		myAlertDialog.setMessage(getString(R.string.free_mp3_message));

		myAlertDialog.setPositiveButton(getString(R.string.ok), 
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// OK opens the voice list and closes this screen. With no negative button,
				// dismissing the dialog leaves the user on this screen.
				Intent intent =new Intent(GlobalValues.voiceListScreen);
				startActivity(intent);
				finish();
			}
		});
		myAlertDialog.show();
	}

}
