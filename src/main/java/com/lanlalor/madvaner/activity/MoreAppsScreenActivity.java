/*
 * Shows a list of other apps built from the bundled "moreapp.json" asset, where each row has an
 * icon, a title and an arrow, and tapping a row opens that entry's link with an ACTION_VIEW
 * intent. onCreate wires the shared menu buttons first and then builds the list: readFromfile
 * loads the asset text, CustomParser turns it into MoreAppData entries, and a SimpleAdapter binds
 * one map per entry to the row layout. arrMoreApps is kept as shared state because onItemClick
 * looks up the link by row position. Menu buttons start other screens by the action names held in
 * GlobalValues, while back and home set a static request code on CommonHelper and finish.
 */
package com.lanlalor.madvaner.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lanlalor.madvaner.R;
import com.lanlalor.madvaner.helper.CommonHelper;
import com.lanlalor.madvaner.helper.GlobalValues;
import com.lanlalor.madvaner.util.CustomParser;
import com.lanlalor.madvaner.util.MoreAppData;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MoreAppsScreenActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener
{

	CommonHelper helperObj=new CommonHelper();
	TextView titleBelowField, titleText;
	/**
	 * Adapter rows, one map per parsed entry, keyed by the same names as the from array in
	 * showMoreAppsListView.
	 */
	List<HashMap<String, String>> itemList;
	/**
	 * Parsed entries in asset order; row position i in the list view is entry i here.
	 */
	ArrayList<MoreAppData> arrMoreApps;
	ImageView backImageButton;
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
		setContentView(R.layout.moreapp_list_layout);
		
		titleBelowField =(TextView)findViewById(R.id.titleBelowField);	
		titleBelowField.setVisibility(View.GONE);
		
		
		titleText =(TextView)findViewById(R.id.titleText);	
		titleText.setText(R.string.more_apps);
		
		initiliseMenuButton();
		showMoreAppsListView();
		
	}
	
	public void showMoreAppsListView()
	{
		// readFromfile swallows read errors and returns whatever text it gathered, so a missing
		// asset yields "" rather than an exception.
		String jsonContent=readFromfile("moreapp.json",this);		
		arrMoreApps = CustomParser.moreApssData(jsonContent);
		
		// Icons are paired with entries only by index, so the parsed list may hold at most eleven
		// entries; entry 0 gets modelstudent, entry 10 gets happyteaneger.
		int[] imageIcon={R.drawable.modelstudent,R.drawable.befareless,R.drawable.greatbed,R.drawable.beclean,R.drawable.calm,R.drawable.cntrlpragnancy,R.drawable.luckyinlove,R.drawable.confident,R.drawable.motivated,R.drawable.soundsleeper,R.drawable.happyteaneger};
		
		
		itemList = new ArrayList<HashMap<String, String>>();
		for(int i=0;i<arrMoreApps.size();i++)
		{
			HashMap<String, String> map = new HashMap<String, String>();
			// SimpleAdapter binds a String to an ImageView by first trying to parse it as a
			// resource id, so the drawable id is stored as its decimal text.
			map.put("appIcon",imageIcon[i]+"");
			map.put("title", arrMoreApps.get(i).getImageTitle());
			// Every row shows the same arrow drawable.
			map.put("rightImage", R.drawable.videoaerroimage+"");
			itemList.add(map);
		}
		
		// from and viewIds pair by index: "appIcon" fills R.id.appIcon, "title" fills R.id.txt and
		// "rightImage" fills R.id.rightAerrow.
		String[] from={"appIcon","title","rightImage"};
		int[] viewIds={R.id.appIcon,R.id.txt,R.id.rightAerrow};
		SimpleAdapter adapter=new SimpleAdapter(getBaseContext(), itemList, R.layout.moreapps_layout, from, viewIds);
		ListView listview=(ListView)findViewById(R.id.listview);
		listview.setOnItemClickListener(this);
		listview.setAdapter(adapter);
		
	}
	
	/**
	 * Reads an asset line by line and joins the lines with no separator, so `{"a":1,` followed by
	 * `"b":2}` becomes `{"a":1,"b":2}`. Any exception is caught and ignored, and the text read
	 * before the failure is returned.
	 */
	public String readFromfile(String fileName,Context context) 
	{		
		StringBuilder returnString = new StringBuilder();
		InputStream fIn = null;
		InputStreamReader isr = null;
		BufferedReader input = null;
		try
		{
			fIn = context.getResources().getAssets().open(fileName, Context.MODE_WORLD_READABLE);
			isr = new InputStreamReader(fIn);
			input = new BufferedReader(isr);
			String line = "";
			while ((line = input.readLine()) != null)
			{
				returnString.append(line);
			}
		}
		catch (Exception e)
		{
			e.getMessage();
		}
		finally
		{
			// Closing errors are ignored as well, so the method always returns normally.
			try
			{
				if (isr != null)
					isr.close();
				if (fIn != null)
					fIn.close();
				if (input != null)
					input.close();
			}
			catch (Exception e2)
			{
			e2.getMessage();		
			}
			
		}
		return returnString.toString();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		// The row position matches arrMoreApps because itemList was built from that
		// list in the same order.
		Intent browse = new Intent( Intent.ACTION_VIEW , Uri.parse(arrMoreApps.get(position).getImageLink()));
		startActivity( browse );

	}
	private void initiliseMenuButton()
	{
		backImageButton=(ImageView)findViewById(R.id.backImageButton);
		backImageButton.setOnClickListener(this);
		imageViewHomeButton=(ImageView)findViewById(R.id.imageViewHomeButton);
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
	public void onClick(View view) {

		// Each button is tested in its own if, and a click matches one at most; volume is the only
		// branch that starts a screen without finishing this one.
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
		// Back stores 3001 and home stores 3000 in the static CommonHelper.homePageRequestCode;
		// finish only schedules teardown, so setting the code after it still takes effect.
		if (view == backImageButton) {
			
			finish();
			CommonHelper.homePageRequestCode=3001;

		}
		if (view == imageViewHomeButton) {
			CommonHelper.homePageRequestCode=3000;
			finish();
		}
	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();

	}
}
