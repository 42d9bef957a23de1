/*
 * Collects an email address and subscribes it to a MailChimp list through the rsg.mailchimp
 * ListMethods API. The send button sets the MAILCHIMPKLIKE preference and then runs
 * sendDataToServer. sendDataToServer checks in turn that the field is not blank, that the address
 * is valid and that the network is up, and it shows a dialog and stops at the first check that
 * fails. addToList runs the subscribe call on a new thread, which posts 0 for success or 1 for a
 * MailChimp error to the main-thread handler. The handler shows the matching dialog.
 */
package com.lanlalor.madvaner.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlalor.madvaner.R;
import com.lanlalor.madvaner.helper.ApiCalls;
import com.lanlalor.madvaner.helper.CommonHelper;
import com.lanlalor.madvaner.helper.HypnosisConfig;

import rsg.mailchimp.api.MailChimpApiException;
import rsg.mailchimp.api.lists.ListMethods;
import rsg.mailchimp.api.lists.MergeFieldListUtil;

public class UnlockSecretActivity extends Activity{

	Button sendMailChimpBtn;
	ImageView backImageButton;
	TextView titleText;
	TextView titleBelowField;
	/**
	 * This progress dialog is created in addToList and cancelled by its worker thread before the
	 * reply is posted.
	 */
	ProgressDialog dialog;
	CommonHelper helperObj = new CommonHelper();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.unlock_secret_lauout);		
		getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);		

		titleBelowField = (TextView)findViewById(R.id.titleBelowField);
		titleBelowField.setVisibility(View.GONE);

		titleText = (TextView)findViewById(R.id.titleText);
		titleText.setText(R.string.unlock_secret_title); 

		sendMailChimpBtn = (Button)findViewById(R.id.sendMailChimpBtn);
		sendMailChimpBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The preference is written before any validation, so it is true even when the
				// address is later rejected or the subscribe fails.
				helperObj.storeIntoSharedPreference(UnlockSecretActivity.this, HypnosisConfig.MAILCHIMPKLIKE, true);
				subscribeMail();
			}
		});
		backButton();
	}


	private void addToList(final String emailAddy)
	{
		// The last two arguments make the dialog indeterminate and cancelable, so the user can
		// dismiss it while the thread keeps running.
		dialog = ProgressDialog.show(this, null, this.getString(R.string.please_wait_msg), true, true);
		Runnable run = new Runnable()
		{
			public void run()
			{
				MergeFieldListUtil mergeFields = null;
				try
				{
					mergeFields = new MergeFieldListUtil();
					//A merge field named Email will automatically map to the users email address
					mergeFields.addEmail(emailAddy);	
				}
				catch (Exception exp)
				{
				}
				// The API key and list id come from static CommonHelper fields, and a new
				// ListMethods object is created for each attempt.
				ListMethods listMethods = new ListMethods(CommonHelper.mc_api_key);
				// 0 is the success code that the handler checks for; it stays 0 unless
				// listSubscribe throws MailChimpApiException.
				int reply = 0;
				try
				{
					// A MailChimp error is printed, and reply 1 shows the network problem
					// instead of the success message.
					listMethods.listSubscribe(CommonHelper.mc_list_id, emailAddy, mergeFields);
				}
				catch (MailChimpApiException exp)
				{
					System.out.println(exp);
					reply = 1;
				}
				dialog.cancel();
				// The handler was created on the main thread, so the reply dialog is shown on
				// the UI thread.
				handler.sendEmptyMessage(reply);
			}
		};
		// The network call runs off the main thread, so this method returns at once while the
		// progress dialog stays up.
		new Thread(run).start();
	}

	private void subscribeMail(){
		sendDataToServer();
	}

	/** Send a mail to MailChimp to subscribe mail address */
	public void sendDataToServer(){

		EditText emailEditText = (EditText)findViewById(R.id.editTextMail);

		// For example, "   " trims to length 0 and lands in this first branch, so the format and
		// network checks are never reached.
		if (emailEditText.getText().toString().trim().length() == 0) {
			new AlertDialog.Builder(UnlockSecretActivity.this).setMessage(getString(R.string.enter_email_address)).setPositiveButton(getString(android.R.string.ok), null).setCancelable(true).create().show();
			emailEditText.requestFocus();

		} else if(!(new CommonHelper().isValidEmail(emailEditText.getText().toString().trim()))){
			new AlertDialog.Builder(UnlockSecretActivity.this).setMessage(getString(R.string.incorrect_email_address)).setPositiveButton(getString(android.R.string.ok), null).setCancelable(true).create().show();
			emailEditText.requestFocus();
		}else {
			boolean isNetworkAvailable = new ApiCalls().isNetworkAvailable(UnlockSecretActivity.this);
			if(isNetworkAvailable){
				// The field text is passed as typed, without the trim used by the checks above.
				addToList(emailEditText.getText().toString());
			}else{
				new AlertDialog.Builder(UnlockSecretActivity.this).setMessage(getString(R.string.network_problem)).setPositiveButton(getString(android.R.string.ok), null).setCancelable(true).create().show();
			}
		}
	}
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Nothing is shown once the screen is closed.
			if (isFinishing() || isDestroyed())
				return;
			// what holds the reply from addToList. 1 means the subscribe threw, and any other
			// value falls through to the success dialog below.
			if (msg.what == 1) {
				new AlertDialog.Builder(UnlockSecretActivity.this).setMessage(R.string.network_problem).setPositiveButton(getString(android.R.string.ok), null).setCancelable(true).create().show();
				return;
			}
			new AlertDialog.Builder(UnlockSecretActivity.this).setMessage(R.string.sucess_subscribe).
			setPositiveButton(UnlockSecretActivity.this.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Only the success dialog closes the screen; the error dialog leaves it open
					// for another try.
					finish();			
				}
			}).setCancelable(true).create().show();			

		}
	};

	private void backButton(){
		backImageButton = (ImageView)findViewById(R.id.backImageButton);
		backImageButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				// finish() only schedules the close, so this line still runs and sets the static
				// request code to 3001.
				CommonHelper.homePageRequestCode = 3001;
			}
		});
	} 
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i(CommonHelper.nameSpace, "***************More app Destroy****************");
		// Drawables under the root container are cleared before garbage collection is requested.
		helperObj.unbindDrawables(findViewById(R.id.unlockMainContainer));
		System.gc();
	}

}
