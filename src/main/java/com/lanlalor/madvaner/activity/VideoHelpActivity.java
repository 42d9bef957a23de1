/*
 * Shows a help screen with an embedded video and a list of help entries loaded from the network.
 * onCreate wires the views, then setupVideo builds an HTML page holding a player iframe sized from
 * the display and loads it into a WebView, and createInformationListViewData fetches and parses
 * the entries on a worker thread. The worker stores the parsed list in a field and posts a message
 * to a main-thread Handler, which reports a failed fetch and fills the ListView. Tapping a row
 * opens that entry's player address through an ACTION_VIEW intent. The menu buttons start other
 * screens by intent action, and the back and home paths set CommonHelper.homePageRequestCode to
 * 3001 or 3000.
 */
package com.lanlalor.madvaner.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanlalor.madvaner.R;
import com.lanlalor.madvaner.adapter.InformationListAdapter;
import com.lanlalor.madvaner.helper.ApiCalls;
import com.lanlalor.madvaner.helper.CommonHelper;
import com.lanlalor.madvaner.helper.GlobalValues;
import com.lanlalor.madvaner.util.CustomParser;
import com.lanlalor.madvaner.util.InformationEntry;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

public class VideoHelpActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {

	TextView titleBelowField, titleText;
	ImageView imageViewHomeButton, imageViewVolumeButton, imageViewMp3Button, imageViewNoteButton, imageViewShareButton, imageViewInformationButton, backImageButton;
	ProgressDialog progDialog;
	CommonHelper commonHelper = new CommonHelper();
	/**
	 * Written by the worker thread in createInformationListViewData, then read on the main thread
	 * by the Handler and onItemClick, so row positions index straight into it.
	 */
	ArrayList<InformationEntry> arrInformationDataList;
	InformationListAdapter informationListAdapter;
	ListView videoListView;
	/**
	 * Assigned in setupVideo during onCreate; onResume and onPause both call into it and rely on
	 * that having happened.
	 */
	WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.video_help_layout);

		titleBelowField = (TextView) findViewById(R.id.titleBelowField);
		titleBelowField.setVisibility(View.GONE);

		titleText = (TextView) findViewById(R.id.titleText);
		titleText.setText(R.string.video_help_title);

		videoListView = (ListView) findViewById(R.id.listVideohelp);
		videoListView.setOnItemClickListener(this);

		backImageButton = (ImageView) findViewById(R.id.backImageButton);
		backImageButton.setOnClickListener(this);

		initiliseMenuButton();
		setupVideo();
		createInformationListViewData();

	}

	
	/**
	 * Called before the list fetch starts, so the video page begins loading while the progress
	 * dialog is up.
	 */
	private void setupVideo(){
		mWebView = (WebView) findViewById(R.id.help_video_webview);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// Width keeps its decimal part in the markup, e.g. a 1080-pixel-wide display gives 1080 /
		// 1.05 = 1028.57..., while height is integer division, e.g. 1920 / 2 = 960.
		double videoWidth = displayMetrics.widthPixels / 1.05;
		int videoHeight = displayMetrics.heightPixels / 2;
		
		String	videoId = "g3gc3zziLGo";
		String video = "<table bgcolor=\"#000000\"><tr><td><iframe width=\"" + videoWidth + "\" height=\""+videoHeight+"\"" + 
							"frameborder=\"0\" id=\"player\" type=\"text/html\"" + 
							"src=\"http://www.youtube.com/embed/" + videoId + "?rel=0&enablejsapi=1&origin=example.com\">" +
							"</iframe> </td> </tr><tr><td></table>";

		// Returning false makes the WebView load any navigated address itself rather than handing
		// it to another app.
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return false;
			}
		});

		WebChromeClient mWebChromeClient = new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				
			}
		};

		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setScrollbarFadingEnabled(true);

		mWebView.setWebChromeClient(mWebChromeClient);

		WebSettings webSettings = mWebView.getSettings();

		mWebView.getSettings().setAllowFileAccess(true);

		// The embed query asks for the JavaScript player API, so scripts must be on for the iframe
		// to run.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mWebView.getSettings().getPluginState();
		webSettings.setPluginState(WebSettings.PluginState.ON);
		// The page is passed as a string rather than fetched, so the only network load is the
		// iframe's own source.
		mWebView.loadData(video, "text/html", "UTF-8");
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Resumes the WebView that onPause paused, so the video plays again.
		mWebView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pause the WebView (and its video playback) through reflection
		try {	
			// The call goes through reflection, and every exception is printed and swallowed, so a
			// failure here never stops the activity from pausing.
			Class.forName("android.webkit.WebView").getMethod("onPause", (Class[]) null).invoke( mWebView, (Object[]) null);
		} catch (ClassNotFoundException cnfe) {
			cnfe.printStackTrace();
		} catch (NoSuchMethodException nsme) {
			nsme.printStackTrace();
		} catch (InvocationTargetException ite) {
			ite.printStackTrace();
		} catch (IllegalAccessException iae) {
			iae.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	public void createInformationListViewData() {

		// The last two arguments make the dialog indeterminate and cancelable; the worker thread
		// dismisses it once parsing is done.
		progDialog = ProgressDialog.show(VideoHelpActivity.this, null, getString(R.string.please_wait_msg), true, true);

		new Thread(new Runnable() {
			@Override
			public void run() {
				String videoAndHelpJsonString = null;
				try {
					// Two fetches run in sequence: the first response is parsed into a second
					// address, which is then fetched with "?alt=json" appended to get the entry
					// data.
					String videoAndHelpFinalUrl = CustomParser.parseYouTubeUrlData(new ApiCalls().getJsonFromUrl(CommonHelper.videoAndHelpUrl));
					videoAndHelpJsonString = new ApiCalls().getJsonFromUrl(videoAndHelpFinalUrl + "?alt=json");
				} catch (Exception e) {
					e.printStackTrace();
				}
				// If either fetch throws, null is passed to the parser here, and the handler is
				// told with what 1.
				arrInformationDataList = CustomParser.parseInformationJsonData(videoAndHelpJsonString);
				// what is 0 on success and 1 when no JSON string was obtained; the message is
				// queued before the dialog is dismissed.
				handler.sendMessage(handler.obtainMessage(videoAndHelpJsonString == null ? 1 : 0));
				progDialog.dismiss();
			}
		}).start();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A failed fetch shows the cannot-connect dialog, unless the screen is closed.
			if (msg.what == 1 && !isFinishing() && !isDestroyed())
				new CommonHelper().showDialog(VideoHelpActivity.this);
			// A null or empty list leaves the ListView as it was, with no adapter, animation or
			// invalidate call.
			if ((arrInformationDataList != null) && (arrInformationDataList.size() > 0)) {
				informationListAdapter = new InformationListAdapter(VideoHelpActivity.this, R.layout.information_row_list, arrInformationDataList);
				videoListView.setAdapter(informationListAdapter);
				// The drop-down row animation is attached after the adapter, so it plays as the
				// newly filled rows are first laid out.
				LayoutAnimationController layouAnimaController = AnimationUtils.loadLayoutAnimation(VideoHelpActivity.this, R.anim.list_row_drop_down_animation_controller);
				videoListView.setLayoutAnimation(layouAnimaController);
				videoListView.invalidate();
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

		// pos maps directly onto the list because the adapter was built from this same list in the
		// Handler.
		InformationEntry objInfo = arrInformationDataList.get(pos);
		
		System.out.println(objInfo.getMediaYouTubePlayer());
		
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(objInfo.getMediaYouTubePlayer()));
		startActivity(i);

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
	public void onClick(View v) {
		// Separate if blocks are fine because v is a single view, so at most one branch matches
		// per click.
		if (v == imageViewInformationButton) {
			Intent i = new Intent(GlobalValues.informationScreen);
			startActivity(i);
			finish();
		}

		// Unlike the other menu targets, the volume screen is started without finish, so this
		// screen stays underneath it.
		if (v == imageViewVolumeButton) {
			Intent i = new Intent(GlobalValues.volumeScreen);
			startActivity(i);
		}
		if (v == imageViewNoteButton) {
			Intent i = new Intent(GlobalValues.moodListScreen);
			startActivity(i);
			finish();
		}
		if (v == imageViewShareButton) {
			Intent i = new Intent(GlobalValues.shareScreen);
			startActivity(i);
			finish();
		}
		if (v == imageViewMp3Button) {
			Intent i = new Intent(GlobalValues.voiceListScreen);
			startActivity(i);
			finish();
		}
		// Back records 3001 and home records 3000 in the shared static field, which is how the two
		// exits are told apart.
		if(v == backImageButton){
			finish();
			CommonHelper.homePageRequestCode = 3001;
		}
		if(v == imageViewHomeButton){
			CommonHelper.homePageRequestCode = 3000;
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The hardware back key records the same 3001 as backImageButton, so both back paths look
		// alike.
		CommonHelper.homePageRequestCode = 3001;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
