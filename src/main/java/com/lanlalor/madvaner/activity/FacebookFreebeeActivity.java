/*
 * Shows a screen that offers a Facebook page link for a free item. The yes button stores the like
 * flag in shared preferences and sets CommonHelper.facebookDailogStatusCode to 101, while the back
 * key sets it to 102. After this screen closes, InformationScreenActivity reads that static to
 * decide whether to show its free MP3 dialog.
 */
package com.lanlalor.madvaner.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlalor.madvaner.R;
import com.lanlalor.madvaner.helper.CommonHelper;
import com.lanlalor.madvaner.helper.HypnosisConfig;

public class FacebookFreebeeActivity extends Activity {

	ImageView backImageButton;

	TextView titleText,titleBelowField;

	CommonHelper helperObj=new CommonHelper();

	Button yesBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.facebook_freebee_lauout);

		titleBelowField=(TextView)findViewById(R.id.titleBelowField);
		titleBelowField.setVisibility(View.GONE);
		titleText=(TextView)findViewById(R.id.titleText);
		titleText.setText(R.string.facebook_title);

		backImageButton=(ImageView)findViewById(R.id.backImageButton);

		yesBtn=(Button)findViewById(R.id.yesBtn);
		yesBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//3:Activity is going to open fb app
				CommonHelper.facebookDailogStatusCode=101;

				// Finishing before the browser intent means that leaving the external page returns
				// to the caller instead of to this screen.
				finish();
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(CommonHelper.facebookFresbaseUrl));
				startActivity(i);

				//marked that the subscriber liked the facebook page.
				helperObj.storeIntoSharedPreference(FacebookFreebeeActivity.this, HypnosisConfig.FACEBOOKLIKE, true);
			}
		});

		backImageButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closing through the back image leaves the status code unchanged, unlike the back
				// key.
				finish();

			}
		});


	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		Log.i(CommonHelper.nameSpace,"***************FacebookFreebee Destroy****************");

		helperObj.unbindDrawables(findViewById(R.id.facebookFreebee));

		System.gc();
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.i(CommonHelper.nameSpace,"**************On Pause****************");

	}

	@Override
	public void onBackPressed() {
		
		// The code is set after super.onBackPressed(), which only schedules finishing, so the
		// caller's onActivityResult still sees 102.
		super.onBackPressed();
		
		//2:User has canceled the facebook dailog
		CommonHelper.facebookDailogStatusCode=102;
	}

}
