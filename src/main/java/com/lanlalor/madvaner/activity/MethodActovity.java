/*
 * Shows the method page by fetching its JSON on a worker thread, parsing it into an HTML string
 * kept in the shared field methodData, and messaging a main-thread handler that loads that HTML
 * into the WebView or shows a dialog when it is null. A row of menu icons opens other screens by
 * intent action. The home and back paths write different values into the static
 * CommonHelper.homePageRequestCode before closing, which a calling screen can compare in its
 * onActivityResult. onDestroy releases the container's drawables and requests garbage collection.
 */
package com.lanlalor.madvaner.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlalor.madvaner.R;
import com.lanlalor.madvaner.helper.ApiCalls;
import com.lanlalor.madvaner.helper.CommonHelper;
import com.lanlalor.madvaner.helper.GlobalValues;
import com.lanlalor.madvaner.util.CustomParser;

public class MethodActovity extends Activity implements OnClickListener{

	TextView titleBelowField;
	TextView titleText;
	WebView webView;                                            
	ImageView backImageButton,imageViewHomeButton,imageViewMp3Button,
	imageViewVolumeButton,imageViewInformationButton,imageViewNoteButton,imageViewShareButton;
	CommonHelper helperObj=new CommonHelper();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window feature requests once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.method_layout);
		titleBelowField=(TextView) findViewById(R.id.titleBelowField);
		titleBelowField.setVisibility(View.GONE);
		titleText=(TextView) findViewById(R.id.titleText);
		titleText.setText(R.string.method_title);
		webView=(WebView) findViewById(R.id.webView);
		// setMethodData only starts the worker thread and returns, so the menu and back listeners
		// below are wired while the page is still loading.
		setMethodData();
		initiliseMenuButton();
		backButton();
	}


	String methodData;
	ProgressDialog progDialog;
	/** Fetches the method page JSON in the background and shows its HTML **/
	public void setMethodData(){
		// Indeterminate and cancelable, so the user can dismiss it with back before the page
		// arrives.
		progDialog = ProgressDialog.show(this, null, getString(R.string.please_wait_message),true, true);
		Thread th = new Thread(new Runnable() {
			public void run() {
				ApiCalls apiCalls=new ApiCalls();
				String strJSONData = null;
				try {
					// On any exception strJSONData stays null and is still handed to the parser,
					// so the handler runs whether or not the fetch succeeded, and shows the error.
					strJSONData = apiCalls.getJsonFromUrl(CommonHelper.mehodUrl);
				} catch (Exception e) {
					e.printStackTrace();
				}
				methodData=CustomParser.parseMethodDataJson(strJSONData);
				// The WebView may only be touched on the UI thread, so the HTML is passed through
				// the handler. methodData is assigned before the message is sent so that
				// handleMessage reads the new value.
				handler.sendMessage(handler.obtainMessage(0));
				progDialog.dismiss();
			}
		});
		th.start();
	}

	/**
	 * Built during construction on the main thread, so it is tied to the main looper and
	 * handleMessage runs on the UI thread whichever thread sends the message.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg) {
			// A failed fetch leaves methodData null and shows the cannot-connect dialog instead,
			// unless the screen is closed.
			if (methodData == null) {
				if (!isFinishing() && !isDestroyed())
					new CommonHelper().showDialog(MethodActovity.this);
				return;
			}
			webView.loadDataWithBaseURL(null,methodData,"text/html", "utf-8", null);
		}

	};

	/**
	 * Each icon is matched by reference against the fields set in initiliseMenuButton. Every
	 * target except the volume screen also finishes this activity, so only the volume screen opens
	 * on top and back returns here.
	 */
	@Override
	public void onClick(View v) {
		if(v==imageViewInformationButton){
			Intent intent = new Intent(GlobalValues.informationScreen);
			startActivity(intent);
			finish();
		}
		
		if(v==imageViewVolumeButton){
			Intent intent = new Intent(GlobalValues.volumeScreen);
			startActivity(intent);
		}
		
		if(v==imageViewNoteButton){
			Intent intent = new Intent(GlobalValues.moodListScreen);
			startActivity(intent);
			finish();
		}
		
		if(v==imageViewShareButton){
			Intent intent = new Intent(GlobalValues.shareScreen);
			startActivity(intent);
			finish();
		}
		if(v==imageViewMp3Button){
			Intent intent = new Intent(GlobalValues.voiceListScreen);
			startActivity(intent);
			finish();
		}
		
		if(v==imageViewHomeButton){
			// 3000 marks a home exit. A caller whose onActivityResult compares its request code
			// with this static value, as MoodListScreenActivity does, finishes too when it
			// launched with 3000.
			CommonHelper.homePageRequestCode=3000;
			finish();
		}

	}

	private void initiliseMenuButton(){
		imageViewHomeButton=(ImageView) findViewById(R.id.imageViewHomeButton);
		imageViewHomeButton.setOnClickListener(this);
		imageViewMp3Button=(ImageView) findViewById(R.id.imageViewMp3Button);
		imageViewMp3Button.setOnClickListener(this);
		imageViewVolumeButton=(ImageView) findViewById(R.id.imageViewVolumeButton);
		imageViewVolumeButton.setOnClickListener(this);
		imageViewNoteButton=(ImageView) findViewById(R.id.imageViewNoteButton);
		imageViewNoteButton.setOnClickListener(this);
		imageViewShareButton=(ImageView) findViewById(R.id.imageViewShareButton);
		imageViewShareButton.setOnClickListener(this);
		imageViewInformationButton=(ImageView) findViewById(R.id.imageViewInformationButton);
		imageViewInformationButton.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// 3001 differs from the 3000 that callers launch with and reset to, so a caller comparing
		// request codes stays open after a back exit.
		CommonHelper.homePageRequestCode=3001;
	}
	private void backButton() {
		backImageButton=(ImageView) findViewById(R.id.backImageButton);
		backImageButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// Uses the same 3001 as onBackPressed, so the on-screen back arrow and the
				// hardware back key give callers the same result.
				CommonHelper.homePageRequestCode=3001;
			}
		});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i(CommonHelper.nameSpace, "***************FacebookFreebee Destroy****************");//Unbind drawable and trigger garbage collector
		helperObj.unbindDrawables(findViewById(R.id.mathodContainer));
		System.gc();
	}

}
