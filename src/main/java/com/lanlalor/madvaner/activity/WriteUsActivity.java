/*
 * Feedback form that sends an email address, a reason and a message to a server through ApiCalls.
 * Tapping one of three reason rows shows its indicator image and hides the other two, and
 * getReasonValue later turns the visible indicator back into a string. Send checks the input in a
 * fixed order and shows a dialog for the first failure. When every check passes, a worker thread
 * makes the call and posts the result to handlerSendResult, which shows a confirmation or a
 * network error. The bottom menu opens other screens through intent actions from GlobalValues.
 * Home and back set the shared CommonHelper.homePageRequestCode before finishing.
 */
package com.lanlalor.madvaner.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlalor.madvaner.R;
import com.lanlalor.madvaner.helper.ApiCalls;
import com.lanlalor.madvaner.helper.CommonHelper;
import com.lanlalor.madvaner.helper.GlobalValues;

public class WriteUsActivity extends Activity implements OnClickListener {

	EditText emailEditText, feedbackEditText;
	LinearLayout requestProduch;
	LinearLayout feedBack;
	ImageView request;
	ImageView feed;
	LinearLayout technicalIssue;
	ImageView technical;
	Button sendBtn;
	boolean boolSendDataInitated = false;
	CommonHelper helperObj = new CommonHelper();
	ImageView backImageButton;
	TextView titleText, titleBelowField;
	ImageView imageViewHomeButton, imageViewMp3Button,
			imageViewVolumeButton, imageViewNoteButton, imageViewShareButton,
			imageViewInformationButton;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.writeus_layout);

		titleBelowField = (TextView) findViewById(R.id.titleBelowField);
		titleBelowField.setVisibility(View.GONE);
		titleText = (TextView) findViewById(R.id.titleText);
		titleText.setText(R.string.writeus_title);

		emailEditText = (EditText) findViewById(R.id.emailEditText);
		
		// Asks the input method to hide the soft keyboard for the email field's window.
		InputMethodManager mgr = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		mgr.hideSoftInputFromWindow(emailEditText.getWindowToken(), 0);
		
		feedbackEditText = (EditText) findViewById(R.id.feedbackEditText);

		sendBtn = (Button) findViewById(R.id.sendBtn);
		sendBtn.setOnClickListener(this);

		initializeRequestView();

		backButton();
		initiliseMenuButton();
	}

	private void backButton() {
		backImageButton = (ImageView) findViewById(R.id.backImageButton);
		backImageButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				finish();
				// Same code as onBackPressed uses, 3001. The home menu button uses 3000 instead.
				CommonHelper.homePageRequestCode = 3001;
			}
		});
	}

	/**
	 * The checks are separate ifs, but a view matches at most one of them. Each reason row leaves
	 * exactly one indicator visible.
	 */
	public void onClick(View v) {

		if (v == requestProduch) {
			request.setVisibility(LinearLayout.VISIBLE);
			feed.setVisibility(LinearLayout.INVISIBLE);
			technical.setVisibility(LinearLayout.INVISIBLE);
		}

		if (v == feedBack) {
			request.setVisibility(LinearLayout.INVISIBLE);
			feed.setVisibility(LinearLayout.VISIBLE);
			technical.setVisibility(LinearLayout.INVISIBLE);
		}

		if (v == technicalIssue) {
			request.setVisibility(LinearLayout.INVISIBLE);
			feed.setVisibility(LinearLayout.INVISIBLE);
			technical.setVisibility(LinearLayout.VISIBLE);
		}
		
		if(v==sendBtn){
			sendDataToServer();
		}
		if (v == imageViewInformationButton) {
			Intent intent = new Intent(GlobalValues.informationScreen);
			startActivity(intent);
			finish();
		}
		// The volume screen opens on top without finishing this one, so the form and its text stay
		// underneath. The other menu targets replace it.
		if (v == imageViewVolumeButton) {
			Intent intent = new Intent(GlobalValues.volumeScreen);
			startActivity(intent);
		}
		if (v == imageViewNoteButton) {
			Intent intent = new Intent(GlobalValues.moodListScreen);
			startActivity(intent);
			finish();

		}
		if (v == imageViewShareButton) {
			Intent intent = new Intent(GlobalValues.shareScreen);
			startActivity(intent);
			finish();
		}
		if (v == imageViewMp3Button) {
			Intent intent = new Intent(GlobalValues.voiceListScreen);
			startActivity(intent);
			finish();
		}
		if (v == imageViewHomeButton) {
			CommonHelper.homePageRequestCode = 3000;
			finish();
		}

	}

	public void initializeRequestView() {

		requestProduch = (LinearLayout) findViewById(R.id.requestProduch);
		feedBack = (LinearLayout) findViewById(R.id.feedBack);
		technicalIssue = (LinearLayout) findViewById(R.id.technicalIssue);
		request = (ImageView) findViewById(R.id.request);
		feed = (ImageView) findViewById(R.id.feed);
		technical = (ImageView) findViewById(R.id.technical);
		requestProduch.setOnClickListener(this);
		feedBack.setOnClickListener(this);
		technicalIssue.setOnClickListener(this);

	}

	public void showDailog() {
		AlertDialog alert = new AlertDialog.Builder(this).setMessage(
				getString(R.string.incorrect_email_address)).setPositiveButton(
				getString(android.R.string.ok), null).setCancelable(true)
				.create();
		alert.show();
		emailEditText.requestFocus();
	}

	/**
	 * Checks run in order: blank email after trim, bad email format, blank feedback, then no
	 * network. For example, an email of "  " trims to length 0 and stops at the first dialog, so
	 * later checks never run.
	 */
	public void sendDataToServer() {
		if (emailEditText.getText().toString().trim().length() == 0) {
			AlertDialog alert = new AlertDialog.Builder(this).setMessage(
					getString(R.string.enter_email_address))
					.setPositiveButton(getString(android.R.string.ok), null)
					.setCancelable(true).create();
			alert.show();
			emailEditText.requestFocus();
		} else if (!new CommonHelper().isValidEmail(emailEditText.getText().toString().trim())) {
			AlertDialog alert = new AlertDialog.Builder(this).setMessage(
					getString(R.string.incorrect_email_address))
					.setPositiveButton(getString(android.R.string.ok), null)
					.setCancelable(true).create();
			alert.show();
			emailEditText.requestFocus();
		} else if (feedbackEditText.getText().toString().trim().length() == 0) {
			AlertDialog alert = new AlertDialog.Builder(this).setMessage(
					getString(R.string.please_fill_the_field))
					.setPositiveButton(getString(android.R.string.ok), null)
					.setCancelable(true).create();
			alert.show();
			feedbackEditText.requestFocus();
		} else if (!new ApiCalls().isNetworkAvailable(this)) {
			AlertDialog alert = new AlertDialog.Builder(this).setMessage(
					getString(R.string.network_problem)).setPositiveButton(
					getString(android.R.string.ok), null).setCancelable(true)
					.create();
			alert.show();
		} else {
			// Returns "" when no indicator is visible, and that is sent as is.
			String reason = getReasonValue();
			sendWriteUsData(reason);
		}

	}

	ProgressDialog progDialog;
	public void sendWriteUsData(final String reason) {

		// The dialog is indeterminate and cancelable, so the user can dismiss it while the worker
		// thread keeps running.
		progDialog = ProgressDialog.show(WriteUsActivity.this, null,getResources().getString(R.string.please_wait_message), true, true);
		Thread thread = new Thread() {

			@Override
			public void run() {

				// resultStr stays null if the call throws. The message is posted either way, and
				// the handler then shows the network problem instead of the confirmation.
				String resultStr = null;

				try {
					ApiCalls obj = new ApiCalls();

					// The email and feedback text are read when the thread runs, not when Send was
					// tapped.
					resultStr = obj.sendWriteUsData(emailEditText.getText()
							.toString(), reason, feedbackEditText.getText()
							.toString());

				} catch (Exception e) {
					e.printStackTrace();

				}
				// what is 0 and the handler ignores it. Only obj decides between success and
				// failure.
				handlerSendResult.sendMessage(handlerSendResult
						.obtainMessage(0, resultStr));
				progDialog.dismiss();
			}

		};
		thread.start();
	
	
	
	}

	/**
	 * This Handler is created with the activity, so handleMessage runs on the thread that built
	 * it, normally the UI thread. A null msg.obj means the send failed. Nothing is shown once the
	 * screen is closed.
	 */
	private Handler handlerSendResult = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (isFinishing() || isDestroyed())
				return;
			if (msg.obj == null) {
				new AlertDialog.Builder(WriteUsActivity.this).setMessage(R.string.network_problem)
						.setPositiveButton(getString(android.R.string.ok), null).setCancelable(true).create().show();
				return;
			}
			AlertDialog alert = new AlertDialog.Builder(WriteUsActivity.this)
					.setMessage(R.string.feedback_message)
					.setPositiveButton(getString(android.R.string.ok),
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
									// The fields are cleared only when OK is pressed. Cancelling
									// the dialog keeps the text.
									emailEditText.setText("");
									feedbackEditText.setText("");

								}

							}).setCancelable(true).create();
			alert.show();

		}

	};

	/**
	 * Later checks overwrite earlier ones, so if several indicators were visible, technical issue
	 * would win, then feedback.
	 */
	private String getReasonValue() {
		String reason = "";
		if (request.getVisibility() == View.VISIBLE)
			reason = getString(R.string.request_product);
		if (feed.getVisibility() == View.VISIBLE)
			reason = getString(R.string.feedback);
		if (technical.getVisibility() == View.VISIBLE)
			reason = getString(R.string.technical_issue);
		return reason;
	}
	
	private void initiliseMenuButton() {

		imageViewHomeButton = (ImageView) findViewById(R.id.imageViewHomeButton);
		imageViewHomeButton.setOnClickListener(this);
		imageViewMp3Button = (ImageView) findViewById(R.id.imageViewMp3Button);
		imageViewMp3Button.setOnClickListener(this);
		imageViewVolumeButton = (ImageView) findViewById(R.id.imageViewVolumeButton);
		imageViewVolumeButton.setOnClickListener(this);
		imageViewNoteButton = (ImageView) findViewById(R.id.imageViewNoteButton);
		imageViewNoteButton.setOnClickListener(this);
		imageViewShareButton = (ImageView) findViewById(R.id.imageViewShareButton);
		imageViewShareButton.setOnClickListener(this);
		imageViewInformationButton = (ImageView) findViewById(R.id.imageViewInformationButton);
		imageViewInformationButton.setOnClickListener(this);

	}
	
	
	 @Override
		public void onBackPressed() {
		 super.onBackPressed();
		 CommonHelper.homePageRequestCode = 3001;
		}
	 
	 @Override
		protected void onDestroy() {
		    super.onDestroy();
		    // A dialog still showing when the activity is destroyed would leak its window, so it
		    // is dismissed here. The worker thread may also dismiss it.
		    if (progDialog != null)
		    	progDialog.dismiss();
		    
		    Log.i(CommonHelper.nameSpace,"***************Mood Destroy****************");
		    helperObj.unbindDrawables(findViewById(R.id.writeusContainer));
			System.gc();
		    
		}

}
