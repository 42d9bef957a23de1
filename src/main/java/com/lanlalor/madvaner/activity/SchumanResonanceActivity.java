/*
 * Shows one purchasable audio item passed in through intent extras (itemId, itemName, itemDesc,
 * itemPrice, type, itemAudioFile), with its HTML description, price label and buy, restore and
 * preview buttons. Purchasing goes through PurchaseMp3V3InappBilling: when it reports
 * initialization, loadDataAfterBillingIntiated reads the local database and relabels or dims the
 * buttons. Buy either downloads at once when the database marks the item purchased, or starts the
 * purchase flow. Preview downloads the file on a background thread into
 * CommonHelper.previewMp3Path, and mediaHandler plays it; completion, back and any click stop the
 * player and delete the file. networkStatus is the state shared between the download thread and
 * that handler.
 */
package com.lanlalor.madvaner.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlalor.android.v3.purchaselibrary.PurchaseMp3V3InappBilling;
import com.lanlalor.madvaner.R;
import com.lanlalor.madvaner.helper.ApiCalls;
import com.lanlalor.madvaner.helper.CommonHelper;
import com.lanlalor.madvaner.helper.DatabaseHelper;
import com.lanlalor.madvaner.helper.GlobalValues;
import com.lanlalor.madvaner.helper.HypnosisConfig;
import com.lanlalor.madvaner.util.DownloadAudioFile;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

@SuppressLint("DefaultLocale")

public class SchumanResonanceActivity extends Activity implements View.OnClickListener,MediaPlayer.OnCompletionListener,PurchaseMp3V3InappBilling.OnPurchaseMp3Process  {
	
	
	public CommonHelper commonHelper;
	Bundle received = null;
	TextView descrptionText, titleText, titleBelowField;
	public Button buyButton, previewButton, restoreButton, priceRateButton,preview_text;
	LinearLayout  descrptionScreenTooltip;
	WebView descrptionWebview;
	ImageView backImageButton;
	boolean purchase = true;
	/**
	 * Written false by the download thread on failure, then read and reset to true by
	 * mediaHandler; it starts true so a successful download goes straight to playback.
	 */
	boolean networkStatus=true;
	/**
	 * Non-null only while a preview is prepared or playing; stopAndDeleteMediaFile releases it and
	 * sets it back to null.
	 */
	MediaPlayer previewMediaPlayer;
	DatabaseHelper databaseObj;
	ProgressDialog progDialog;
	PurchaseMp3V3InappBilling purchaseMp3V3InappBilling =null;
	ImageView imageViewHomeButton;
	ImageView imageViewInformationButton;
	ImageView imageViewNoteButton;
	ImageView imageViewMp3Button;
	ImageView imageViewShareButton;
	ImageView imageViewVolumeButton;
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.schuman_resonance_layout);
		commonHelper=new CommonHelper();
		received = getIntent().getExtras();
		databaseObj=new DatabaseHelper(this);
		// The product id is "an_" plus the lowercased itemId, so "Calm01" becomes "an_calm01"; the
		// extras must be present and hold itemId, or this throws.
		purchaseMp3V3InappBilling =new PurchaseMp3V3InappBilling(this,"an_"+received.getString("itemId").toLowerCase(),received.getString("itemId"),received.getString("itemName"), received.getString("itemDesc"),received.getString("type"),received.getString("itemAudioFile"));
		initiliseMenuButton();
		titleBelowField =(TextView)findViewById(R.id.titleBelowField);	
		titleBelowField.setVisibility(View.GONE);

		priceRateButton = (Button) findViewById(R.id.priceRateButton);
		// Provisional label; loadDataAfterBillingIntiated rewrites it once billing is ready.
		priceRateButton.setText("Kr. "+received.getString("itemPrice"));

		titleText = (TextView) findViewById(R.id.titleText);
		titleText.setText(received.getString("itemName"));

		backImageButton = (ImageView) findViewById(R.id.backImageButton);
		backImageButton.setOnClickListener(this);

		setDescrptionOnWebView();

		buyButton = (Button) findViewById(R.id.buyButton);
		buyButton.setOnClickListener(this);

		previewButton = (Button) findViewById(R.id.previewButton);
		previewButton.setOnClickListener(this);

		restoreButton = (Button) findViewById(R.id.restoreButton);
		restoreButton.setOnClickListener(this);
		
		descrptionScreenTooltip = (LinearLayout) findViewById(R.id.descrptionScreenTooltip);
		descrptionScreenTooltip.setOnClickListener(this);
		
		// show tool tip
			if(commonHelper.getFromSharedPreference(this, HypnosisConfig.DES_TOOL_TIP_STATUS).equals("NA"))
			{
			// The flag is stored before the tooltip is shown, so the tooltip appears only on the
			// visit that first finds "NA"; tapping it hides it again in onClick.
			commonHelper.storeIntoSharedPreference(this, HypnosisConfig.DES_TOOL_TIP_STATUS, "des");
			descrptionScreenTooltip.setVisibility(View.VISIBLE);
			descrptionScreenTooltip.bringToFront();
			}
	}
	
	
	/**
	 * A price of exactly "0" counts as free; the row is inserted only when itemId is not yet
	 * stored, so repeat visits add no duplicate.
	 */
	private  void setMoodMp3Audio() {
		if (received.getString("itemPrice").equals("0")) {
			priceRateButton.setText(getString(R.string.free));
			if(!databaseObj.exists(received.getString("itemId")))
			databaseObj.inserHypnosisFreeAudioData(received.getString("itemId"),
					received.getString("itemName"),received.getString("itemDesc"),received.getString("type"), received.getString("itemAudioFile"), 0, 0, 1);
			buyButton.setText(getString(R.string.download_text));
		}

	}
	
	private  void loadDataAfterBillingIntiated()
	{
		
		// Runs in this order on purpose: the price is reset first, the free checks may relabel it,
		// and the purchased and installed checks run last so their labels win.
		priceRateButton.setText("Kr. " + received.getString("itemPrice"));
		setFreeMp3Audio();
		setMoodMp3Audio();
		// A purchased item needs no restore, so that button is disabled and dimmed and buy becomes
		// a download.
		if (databaseObj.checkPurchaseOnDatabase(received.getString("itemId")) == 1) {
			restoreButton.setEnabled(false);
			// mutate() gives this drawable its own state, so alpha 150 of 255 (about 59% opaque)
			// does not dim other views using the btn drawable.
			Drawable d = getResources().getDrawable(R.drawable.btn);// set trancparent
																	// colour
			d.mutate().setAlpha(150);
			restoreButton.setBackgroundDrawable(d);
			buyButton.setText(getString(R.string.download_text));
			priceRateButton.setText(getString(R.string.free));
		}

		// Only the pair {1, 0} switches to the installed state, which disables both buy and
		// restore; {1, 1} or {0, 0} leaves the buttons as set above.
		int[] itemVal = databaseObj.checkMp3ValueOndatabase(received.getString("itemId"));
		if (itemVal[0] == 1 && itemVal[1] == 0) {
			restoreButton.setEnabled(false);
			buyButton.setText(getString(R.string.installed_text));
			priceRateButton.setText(getString(R.string.free));
			buyButton.setEnabled(false);
			
			Drawable d = getResources().getDrawable(R.drawable.btn);// set trancparent
			// colour
			d.mutate().setAlpha(150);
			restoreButton.setBackgroundDrawable(d);
			// The same mutated drawable instance backs both buttons here.
			buyButton.setBackgroundDrawable(d);
		
			
		}
		
		// Closes the helper opened in onCreate; buyAudioMp3 opens a fresh one each time.
		databaseObj.closeDatabase();
	}

	private  void setFreeMp3Audio()
	{
		// Prices written with a comma decimal, "0,1", "0,2" or "0,3", are also treated as free;
		// "0.1" would not match.
		if (received.getString("itemPrice").equals("0,1")
				|| received.getString("itemPrice").equals("0,2")
				|| received.getString("itemPrice").equals("0,3")) {
			priceRateButton.setText(getString(R.string.free));
			if(!databaseObj.exists(received.getString("itemId")))
			databaseObj.inserHypnosisFreeAudioData(received.getString("itemId"),
					received.getString("itemName"),received.getString("itemDesc"),received.getString("type"), received.getString("itemAudioFile"), 0, 0, 1);
			buyButton.setText(getString(R.string.download_text));
		}
	
		
	} 

	private void setDescrptionOnWebView()
	{
		descrptionWebview =(WebView)findViewById(R.id.descrptionWebview);
		descrptionWebview.getSettings().setJavaScriptEnabled(true);
		// itemDesc is rendered as HTML markup in UTF-8 with no base URL, and JavaScript is enabled
		// for it.
		descrptionWebview.loadDataWithBaseURL(null, received.getString("itemDesc"),"text/html", "utf-8", null);
		
	}
		
	
	public void onClick(View view) 
	{	
		// Every click first stops and deletes any preview, so pressing preview again replays from
		// a fresh download.
		stopAndDeleteMediaFile();
		if (view == buyButton)
		{
			if (new ApiCalls().isNetworkAvailable(this))
			{
				buyAudioMp3();
			} 
			else
			{
			new AlertDialog.Builder(this).setMessage(
							getString(R.string.network_problem))
					.setPositiveButton(getString(android.R.string.ok), null)
					.setCancelable(true).create().show();
			}
		}
		
		if (view == restoreButton)
		{
			// Restore runs the same purchase() call as buying an item the database does not mark
			// as purchased.
			checkExistingPurchase();
		}
		if (view == imageViewInformationButton) {
			Intent intent = new Intent(GlobalValues.informationScreen);
			startActivity(intent);
			finish();
		}
		if (view == imageViewVolumeButton) {
			Intent intent = new Intent(GlobalValues.volumeScreen);
			startActivity(intent);

		}
		if (view == imageViewNoteButton) {
			Intent intent = new Intent(GlobalValues.moodListScreen);
			startActivity(intent);
			finish();
		}
		if (view == imageViewShareButton) {
			Intent intent = new Intent(GlobalValues.shareScreen);
			startActivity(intent);
			finish();
		}
		if (view == imageViewMp3Button) {
			Intent intent = new Intent(GlobalValues.voiceListScreen);
			startActivity(intent);
			finish();
		}
		if (view == backImageButton) {
			CommonHelper.homePageRequestCode=3001;
			finish();
		}
		if (view == imageViewHomeButton) {
			CommonHelper.homePageRequestCode=3000;
			finish();
		}
		
		// This is the only if/else-if pair, so the tooltip is tested only when the view is not the
		// preview button.
		if (view == previewButton) 
			{
			// network status of android
				if (new ApiCalls().isNetworkAvailable(this))
				{
					downloadAndPlayPreviewAudio();
				} else {
					new AlertDialog.Builder(this)
							.setMessage(
									getString(R.string.network_problem))
							.setPositiveButton(
									getString(android.R.string.ok), null)
							.setCancelable(true).create().show();
				}
		} else if (view == descrptionScreenTooltip) {

			commonHelper.hideToolTipOverlayView(SchumanResonanceActivity.this,
					descrptionScreenTooltip);

		}
	}
	
	@SuppressLint("DefaultLocale")
	private void buyAudioMp3() 
	{
		databaseObj=new DatabaseHelper(this);
		// A value of 1 means the item is already bought, so it is downloaded directly; buy is
		// disabled first so a second tap cannot start another download.
		if(databaseObj.checkPurchaseOnDatabase(received.getString("itemId"))==1)
		{
			databaseObj.closeDatabase();
			buyButton.setEnabled(false);
			new DownloadAudioFile(this)
			.downloadMp3FileFromServer(received.getString("itemId"),received.getString("itemAudioFile"), received.getString("itemName"),received.getString("type"), true);
		}
		else
		{
			databaseObj.closeDatabase();
			purchaseMp3V3InappBilling.purchase();
		}
	}

	@SuppressLint("DefaultLocale")
	public void checkExistingPurchase() 
	{
		purchaseMp3V3InappBilling.purchase();
	}
	
	 @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	        // The billing helper gets the first chance at every result; only results it does not
	        // handle reach the superclass.
	        if (!purchaseMp3V3InappBilling.getBillingProces().handleActivityResult(requestCode, resultCode, data)) {
	            super.onActivityResult(requestCode, resultCode, data);
	        }
	    }
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		if(purchaseMp3V3InappBilling!=null)
		purchaseMp3V3InappBilling.onDestory();
		Log.i(CommonHelper.nameSpace,"***************More app Destroy****************");
		// Drawables are unbound from the view tree under descrptionMainCotainer so the views can
		// be freed once the activity is gone.
		commonHelper.unbindDrawables(findViewById(R.id.descrptionMainCotainer));
		System.gc();
	}
	
	@Override
	protected void onStart() {
		super.onStart();

	}
	@Override
	protected void onStop() {
		super.onStop();

	} 
	private void initiliseMenuButton()
	{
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
		imageViewHomeButton=(ImageView)findViewById(R.id.imageViewHomeButton);
		imageViewHomeButton.setOnClickListener(this);
		
	}
	 
	 @Override
	public void onBackPressed() {
		super.onBackPressed();
		// Back behaves like the back menu button, storing 3001, and it also stops and removes any
		// preview.
		CommonHelper.homePageRequestCode=3001;
		stopAndDeleteMediaFile();
	}
	   // plays the downloaded preview, or removes the partial file if the download failed
	   private Handler mediaHandler = new Handler() 
		{
	        @Override
	        public void handleMessage(Message msg)
	        {
	        	// The Handler is created with the activity on the main thread, so playback and
	        	// file deletion run there, after the download thread finishes.
	        	if(networkStatus)
	            playPreviewMp3();
	        	else
	        	{
	        		try
	        		{File fdelete = new File(CommonHelper.previewMp3Path,received.getString("itemAudioFile"));
	       		if (fdelete.exists()) 
	       		 fdelete.delete();
	        		}
	            	 catch (Exception e)
	        		{
	        			System.out.println(e);
	        		}
	            	 // Reset so that the next preview attempt starts from the success case again.
	            	 networkStatus=true;
	        	}
	        	
	        }

			private void playPreviewMp3() {
				try {
					// A new player is built for each preview; the previous one was already
					// released by the stopAndDeleteMediaFile call at the start of onClick.
					previewMediaPlayer=new MediaPlayer();
					previewMediaPlayer.setDataSource(CommonHelper.previewMp3Path + received.getString("itemAudioFile"));
					previewMediaPlayer.setLooping(false);
					previewMediaPlayer.setOnCompletionListener(SchumanResonanceActivity.this);
					// prepare() blocks, but the source is a local file that has already been fully
					// written.
					previewMediaPlayer.prepare();
					previewMediaPlayer.start();
					previewMediaPlayer.setVolume(1f, 1f);
				} catch (Exception e) {
					// The half-built player is released and the file that would not play is
					// removed.
					System.out.println(e);
					// The half-built player is released and the file that would not play removed.
					stopAndDeleteMediaFile();
				}

			}
			
			
	    };
	    
	    private void downloadAndPlayPreviewAudio()
		{
			 progDialog = ProgressDialog.show(SchumanResonanceActivity.this,null, getString(R.string.please_wait_msg), true,true);
			Thread t = new Thread(new Runnable() {
	        	public void run() {
	        		InputStream input = null;
	        		OutputStream output = null;
	        		try{
	        			
	        			long total;
	        			// The preview is saved under previewMp3Path with the same file name it has
	        			// on the server.
	        			File previewFile=new File(CommonHelper.previewMp3Path,received.getString("itemAudioFile"));
	        			System.out.println(CommonHelper.previewUrl+CommonHelper.lang_code+"/"+CommonHelper.app_Name+"/"+received.getString("itemAudioFile"));
	                		
	                			// With lang_code "x", app_Name "y" and itemAudioFile "z.mp3", the
	                			// URL is previewUrl followed by "x/y/z.mp3".
	                			URL url = new URL(CommonHelper.previewUrl+CommonHelper.lang_code+"/"+CommonHelper.app_Name+"/"+received.getString("itemAudioFile"));
	                		
	                		
	        			
	        		
	        			input = new BufferedInputStream(url.openStream());
	        			output = new FileOutputStream(previewFile);
	        			byte data[] = new byte[1024];
	        			total = 0;
	        			int count;
	        			// Copies in chunks of at most 1024 bytes until read returns -1; total
	        			// counts chunks, not bytes.
	        			while ((count = input.read(data)) != -1) {
	        				total++;
	        				output.write(data, 0, count);
	        			}
	        			output.flush();
	        			output.close();
	        			input.close();
	        		
	        		}
	        		catch(Exception e)
	        		{System.out.println(e);
	        		// The flag is set on this thread before the message is sent, so the handler
	        		// reads the failure when it runs.
	        		networkStatus=false;
	        		}
	        		finally
	        		{
	        			// Closing here covers the failure paths; on success the streams were
	        			// already closed above, and closing them again does nothing.
	        			try {
	        				if (output != null) output.close();
	        				if (input != null) input.close();
	        			} catch (IOException e) {
	        				System.out.println(e);
	        			}
	        		}
	        		
	        		// Sent on both success and failure, and only after the file is closed, so the
	        		// handler either plays a complete file or deletes a partial one.
	        		mediaHandler.sendMessage(mediaHandler.obtainMessage(0));
	        		progDialog.dismiss();
	        		
	        	}
	        });
	        t.start();
			
		}


		@Override
		public void onCompletion( MediaPlayer mp) {
			// The preview file is deleted as soon as it finishes, so each preview downloads
			// afresh.
			stopAndDeleteMediaFile();
			
		}
		
		/**
		 * Can be called any number of times: the player is released only while non-null, and the
		 * file is deleted only if it exists.
		 */
		private void stopAndDeleteMediaFile()
		{
			if (previewMediaPlayer != null)
			{
				previewMediaPlayer.reset();
				previewMediaPlayer.release();
				previewMediaPlayer = null;
			}

			try {
				File fdelete = new File(CommonHelper.previewMp3Path,received.getString("itemAudioFile"));
				if (fdelete.exists()) {
					fdelete.delete();
				}
			} catch (Exception e) {
				System.out.println(e);
			}
		}

		@Override
		public void onPurchaseBillingInitialized() {
			
			// The Handler binds to the calling thread's looper, so the database and UI work runs
			// there after this callback returns instead of inside it.
			Handler handler=new Handler();
			Runnable runnable=new Runnable() {
				
				@Override
				public void run() {
					loadDataAfterBillingIntiated();
					
				}
			};
			
			handler.post(runnable);
			
		}


}
