/*
 * Lets the user type a message and share it on Facebook or Twitter through
 * FacebookTwitterEmailHelper, after checking that the field is not blank. onCreate sets the
 * layout, and setTitle then looks up the views and wires the button listeners. The stored
 * SHARE_TOOL_TIP_STATUS value decides whether a one-time tooltip overlay is shown or the keyboard
 * is forced open. The activity's own click listener handles only taps on the tooltip.
 */
package com.lanlalor.madvaner.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlalor.madvaner.R;
import com.lanlalor.madvaner.helper.CommonHelper;
import com.lanlalor.madvaner.helper.FacebookTwitterEmailHelper;
import com.lanlalor.madvaner.helper.HypnosisConfig;

/*
 * @class ShareScreenActivity
 * 
 * @Purpose show everything related to share screen, sharing the entered text
 * on Facebook or Twitter.
 * 
 */
public class ShareScreenActivity extends Activity implements android.view.View.OnClickListener {

	ImageView facebookButton;
	ImageView twitterButton;
	EditText shareEditText;
	ImageView backImageButton;
	TextView titleText;
	TextView titleBelowField;
	LinearLayout shareScreenTooltip;
	CommonHelper commonHelper = new CommonHelper();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_layout);
		// This must run after setContentView because it looks up the views; shareEditText is also
		// needed later by the validation and keyboard methods.
		setTitle();
		shareScreenTooltip = (LinearLayout)findViewById(R.id.shareScreenTooltip);
		shareScreenTooltip.setOnClickListener(this);
		String toolTipStatus = commonHelper.getFromSharedPreference(ShareScreenActivity.this, HypnosisConfig.SHARE_TOOL_TIP_STATUS);
		// Any stored value other than "NA" means the tooltip was already shown, so the keyboard is
		// forced open instead.
		if(!toolTipStatus.equals("NA")){
			getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		}
		if(toolTipStatus.equals("NA")){
			// On the first visit the status is replaced with "share", so the tooltip appears only
			// once and the keyboard is not forced that time.
			commonHelper.storeIntoSharedPreference(ShareScreenActivity.this, HypnosisConfig.SHARE_TOOL_TIP_STATUS, "share");
			shareScreenTooltip.setVisibility(View.VISIBLE);
			shareScreenTooltip.bringToFront();
		}
	}

	/** Initialize the layout view and all other things */
	private void setTitle() {
		titleText = (TextView) findViewById(R.id.titleText);
		titleText.setText(getString(R.string.share_text_title));
		titleBelowField = (TextView) findViewById(R.id.titleBelowField);

		titleBelowField.setVisibility(View.GONE);
		shareEditText = (EditText) findViewById(R.id.shareEditText);
		shareEditText.requestFocus();
		facebookButton = (ImageView) findViewById(R.id.facebookButton);
		twitterButton = (ImageView) findViewById(R.id.twitterButton);
		backImageButton = (ImageView) findViewById(R.id.backImageButton);
		
		twitterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tweet text is the typed text, then a newline, then a fixed link. It is not
				// trimmed, so leading and trailing spaces are kept.
				if (checkEditFieldData()) {
					hideSoftKeyBoard();
					FacebookTwitterEmailHelper fb = new FacebookTwitterEmailHelper(ShareScreenActivity.this, shareEditText.getText().toString() + "\n"
							+ "http://www.shareapp.example");
					fb.sendTweetMessage();
				}		
			}
		});
		
		facebookButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkEditFieldData()) {
					hideSoftKeyBoard();
					// Unlike the Twitter path, only the typed text is passed, with no link.
					FacebookTwitterEmailHelper fb = new FacebookTwitterEmailHelper(ShareScreenActivity.this, shareEditText.getText().toString());
					fb.showFacebookMessage();
				}
			}
		});
		
		backImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	
	
	/** 
	 * @return true if the field is not empty
	 * 
	 * @purpose checking field is empty or not
	 * 
	 */
	public boolean checkEditFieldData() {
		boolean returnStatus = true;
		// Trimming makes a field of only spaces count as empty: "   " becomes "" with length 0, so
		// the dialog shows and false is returned.
		String name = shareEditText.getText().toString().trim();
		if (name.length() == 0) {
			new AlertDialog.Builder(ShareScreenActivity.this).setMessage(getString(R.string.please_fill_the_field))
					.setPositiveButton(getString(android.R.string.ok), null).setCancelable(true).create().show();
			shareEditText.requestFocus();
			returnStatus = false;
		}
		return returnStatus;
	}
	public void hideSoftKeyBoard(){
		InputMethodManager imm = (InputMethodManager)getSystemService(Service.INPUT_METHOD_SERVICE);
		// Flag 0 hides the keyboard unconditionally. The window token comes from the edit text, so
		// setTitle must have run first.
		imm.hideSoftInputFromWindow(shareEditText.getWindowToken(), 0);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 10 triggers the keyboard hide; other results go only to the
		// superclass.
		if(requestCode==10){
			hideSoftKeyBoard();
		}
	}

	@Override
	public void onClick(View v) {
		//release the tool tip support
		if(v==shareScreenTooltip){
			// Only the tooltip is registered with this listener in onCreate, so taps on other
			// views are ignored here.
			commonHelper.hideToolTipOverlayView(this, shareScreenTooltip);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i(CommonHelper.nameSpace, "***************More app Destroy****************");
		// Drawables under the root container are unbound before the explicit garbage collection
		// request.
		commonHelper.unbindDrawables(findViewById(R.id.shareMainCotainer));
		System.gc();
	}
}
