/*
 * Lists mood audio in sections: a Downloads section read from the local database, followed by one
 * section per category of the parsed voice JSON entry whose type is Mood. onCreate shows the
 * Downloads section at once, then setMoodListData polls a static CommonHelper flag until the
 * shared voice JSON is ready, parses it and rebuilds the sectioned adapter. Tapping a row opens
 * the description-and-buy screen for a result, or for some downloads stores the row as the current
 * mood audio and closes. A long press on a download can delete its row and file and rebuild the
 * list from moodListData.
 */
package com.lanlalor.madvaner.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanlalor.madvaner.HynosisApplication;
import com.lanlalor.madvaner.R;
import com.lanlalor.madvaner.adapter.SectionedAdapter;
import com.lanlalor.madvaner.adapter.VoiceListAdapter;
import com.lanlalor.madvaner.helper.CommonHelper;
import com.lanlalor.madvaner.helper.DatabaseHelper;
import com.lanlalor.madvaner.helper.GlobalValues;
import com.lanlalor.madvaner.helper.HypnosisConfig;
import com.lanlalor.madvaner.util.CustomParser;
import com.lanlalor.madvaner.util.Item;
import com.lanlalor.madvaner.util.Voice;
import com.lanlalor.madvaner.util.VoiceData;

import java.io.File;
import java.util.ArrayList;

public class MoodListScreenActivity extends Activity implements OnItemClickListener,OnClickListener,OnItemLongClickListener{

	ListView listViewMoodData=null ;
	/**
	 * Keeps the parsed voice JSON after parsing, so the delete path can rebuild the category
	 * sections without parsing again.
	 */
	ArrayList<VoiceData> arrMoodDataList;
	/**
	 * Sections in display order: the Downloads section is added first and category sections are
	 * appended after it.
	 */
	ArrayList<Voice> moodListData=null;
	TextView titleBelowField,titleText;
	ImageView imageViewHomeButton,imageViewMp3Button,imageViewVolumeButton,
	imageViewNoteButton,imageViewShareButton,imageViewInformationButton,backImageButton;
	SectionedAdapter sectionAdapter;
	CommonHelper commonHelper=new CommonHelper();
	ProgressDialog pDialog;
	String mood="Mood";
	DatabaseHelper databaseObj;
	LinearLayout listScreenTooltip;
	/**
	 * Created on the main thread, so the polling runnable in setMoodListData runs on the UI thread
	 * and may touch views.
	 */
	final Handler handler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.voice_list_layout);
		listViewMoodData = (ListView) findViewById(R.id.listViewVoiceData);
		listViewMoodData.setOnItemClickListener(this);
		listViewMoodData.setOnItemLongClickListener(this);
		titleText=(TextView) findViewById(R.id.titleText);
		titleText.setText(getString(R.string.my_mood_download_text_title));
		backImageButton=(ImageView) findViewById(R.id.backImageButton);
		backImageButton.setVisibility(View.GONE);
		titleBelowField=(TextView) findViewById(R.id.titleBelowField);
		titleBelowField.setVisibility(View.GONE);
		moodListData=new ArrayList<Voice>();
		getDownloadedMp3FromDatabase();
		createSectionedVoiceListData();
		listScreenTooltip=(LinearLayout) findViewById(R.id.listScreenTooltip);
		listScreenTooltip.setOnClickListener(this);
		// The overlay is shown only when the stored tooltip status equals "NA". "list" is stored
		// first, so later launches skip the overlay as long as that value stays stored.
		if(commonHelper.getFromSharedPreference(this, HypnosisConfig.LIST_TOOL_TIP_STATUS).equals("NA")){
			commonHelper.storeIntoSharedPreference(this, HypnosisConfig.LIST_TOOL_TIP_STATUS, "list");
			listScreenTooltip.setVisibility(View.VISIBLE);
			listScreenTooltip.bringToFront();
		}
		showProgressDialog();
		initiliseMenuButton();
		// With JSON already held, the flag is set directly and the first poll 100 ms later
		// proceeds at once. Otherwise downloadJson is started and the poll keeps waiting until the
		// flag is set.
		if (CommonHelper.voiceJson == null) {
			HynosisApplication.downloadJson();
		} else {
			CommonHelper.checkDownloadStatusMadvaner = true;
		}
		setMoodListData();
	}


	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {
		Item item = (Item) adapter.getAdapter().getItem(position);
		databaseObj=new DatabaseHelper(this);
		// Three outcomes. Rows not found in the downloads table, and rows with download status
		// false, open the detail screen. A downloaded row also opens it when
		// checkVoiceDeleteAudioFile returns 1. Otherwise the row's file and title are stored as
		// the current mood audio and this screen closes.
		if (databaseObj.checkDownloadedMp3Fromdatabase(item.getIdentifier())==1) {
			if(item.isDownloadStatus()){
				if(databaseObj.checkVoiceDeleteAudioFile(item.getIdentifier())==1){
					clickOnItemdata(item);
					databaseObj.closeDatabase();
				}else{
					commonHelper.storeCurrentAudioOnSharedPreference(MoodListScreenActivity.this,HypnosisConfig.MOODAUDIO,item.getFileName());
					commonHelper.storeCurrentAudioOnSharedPreference(MoodListScreenActivity.this,HypnosisConfig.MOODAUDIOTITLE,item.getTitle());
					databaseObj.closeDatabase();
					finish();
				}
			}
			else{
				clickOnItemdata(item);
				databaseObj.closeDatabase();
			}
		}
		else{
			clickOnItemdata(item);
			databaseObj.closeDatabase();
		}

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> adapter, View view,
			int position, long id) {
		Item item = (Item) adapter.getAdapter().getItem(position);
		databaseObj=new DatabaseHelper(this);
		if (databaseObj.checkDownloadedMp3Fromdatabase(item.getIdentifier())==1) {
			if(item.isDownloadStatus()){
				// Only rows found in the downloads table with download status true can be deleted.
				// The row with identifier T003 gets the sorry message instead, and other rows are
				// offered for deletion only when checkVoiceDeleteAudioFile does not return 1.
				if(item.getIdentifier().equals("T003")){
					showDialogMessage();
				}else{
					if(databaseObj.checkVoiceDeleteAudioFile(item.getIdentifier())!=1){
						showDeleteDialog(item.getIdentifier(),item.getFileName());
					}
				}
			}
			databaseObj.closeDatabase();
		}
		else{
			databaseObj.closeDatabase();
		}

		// Returning true consumes the long press, so onItemClick does not also fire for it.
		return true;
	}


	/**
	 * 
	 * Progress dialog
	 */
	private void showProgressDialog(){
		// Cancelled by the polling runnable once the flag is set. It is cancelable, so the user
		// can also dismiss it with back while polling continues.
		pDialog = new ProgressDialog(this);
		pDialog.setMessage(getString(R.string.please_wait_message));
		pDialog.setIndeterminate(true);
		pDialog.setCancelable(true);
		pDialog.show();
	}



	/**
	 * This Method is use to get Downloaded Mp3 data From Database base
	 *
	 **/
	public void getDownloadedMp3FromDatabase(){
		DatabaseHelper objDatabase = null;
		try{
			objDatabase = new DatabaseHelper(this);
			// Each database row becomes a new Item with a fixed price of 0.00, a fixed hash and
			// download status true. The click handlers use that status to tell these rows from
			// category rows, which get false.
			ArrayList<Item> arrList=objDatabase.fetchMoodAudioData();
			Voice voiceObj = new Voice();
			voiceObj.setName(GlobalValues.downloadsTag);
			Item itemObj;
			ArrayList<Item> itemListData=new ArrayList<Item>();
			for(int i=0;i<arrList.size();i++)
			{
				itemObj=new Item();
				Item list =arrList.get(i);
				itemObj.setIdentifier(list.getIdentifier());
				itemObj.setDesc(list.getDesc());
				itemObj.setFileName(list.getFileName());
				itemObj.setPrice("0.00");
				itemObj.setTitle(list.getTitle());
				itemObj.setMd5hash("1as2dl4g");
				itemObj.setDownloadStatus(true);
				itemListData.add(itemObj);

			}
			voiceObj.setArrItem(itemListData);
			moodListData.add(voiceObj);
		}
		catch(Exception e){
		}
		finally{
			objDatabase.closeDatabase();
		}
	}

	/**
	 * 
	 * Waits for the voice JSON download, then fills the mood list
	 */
	
	public void setMoodListData() {
		// Polls on the main thread every 100 ms with no limit until checkDownloadStatusMadvaner is
		// true. The flag is reset to false, so a later poll waits for a new signal. onDestroy
		// removes the poll.
		final Runnable r = new Runnable() {

			public void run() {
				if (CommonHelper.checkDownloadStatusMadvaner) {
					pDialog.cancel();
					CommonHelper.checkDownloadStatusMadvaner=false;
					// If the flag is set but no JSON is held, the dialog from CommonHelper is
					// shown and the list keeps only the Downloads section.
					if (CommonHelper.voiceJson!=null) {
						listViewMoodData.setAdapter(null);
						arrMoodDataList=CustomParser.parseJsonData(CommonHelper.voiceJson);
						// moodListData is not cleared here, so the categories are appended after
						// the Downloads section built in onCreate.
						setMoodDataOnArrayList();
						createSectionedVoiceListData();
					}else{
						
						new CommonHelper().showDialog(MoodListScreenActivity.this);
					}
				} else {
					handler.postDelayed(this, 100);
				}
			}
		};
		handler.postDelayed(r, 100);
	}
	
	
	

	/********
	 * 
	 * Initialize section adapter
	 */

	public void initializeSectionAdapter(){
		// Each call makes a new adapter, so createSectionedVoiceListData keeps no old sections.
		// Header rows inflate section_header_layout when no view is recycled and show the section
		// caption.
		sectionAdapter = new SectionedAdapter() {
			protected View getHeaderView(String caption, int index, View convertView,ViewGroup parent) {
				View result = convertView;
				if (convertView == null) {
					LayoutInflater inflater = (LayoutInflater) MoodListScreenActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					result = inflater.inflate(R.layout.section_header_layout, null);
				}
				TextView txtHeader = (TextView) result.findViewById(R.id.txtSectionHeaderLabel);
				txtHeader.setText(caption);
				return result;
			}
		};
	}

	
	/**
	 * This Method is use to set data on array
	 **/
	private void setMoodDataOnArrayList(){
		// Any exception here is swallowed, including the one raised when arrMoodDataList is null
		// and no entry is picked, and moodListData keeps the sections added so far.
		try{
			VoiceData objVoiceData=null;
			if(arrMoodDataList!=null)
			{
				// Stops at the first entry whose type equals mood. That entry's categories become
				// sections in order, and each item is copied into a new Item with download status
				// false.
				for(int i=0;i<arrMoodDataList.size();i++){
					objVoiceData =arrMoodDataList.get(i);
					if(objVoiceData.getType().equals(mood)){
						objVoiceData =arrMoodDataList.get(i);
						break;
					}
				}
			}
			for(int j=0;j<objVoiceData.catgory.length;j++){
				Voice voiceObj = new Voice();
				voiceObj.setName(objVoiceData.catgory[j].getName());
				Item itemObj;
				ArrayList<Item> itemListData=new ArrayList<Item>();
				for(int x=0;x<objVoiceData.catgory[j].item.length;x++)
				{
					itemObj=new Item();
					itemObj.setIdentifier(objVoiceData.catgory[j].item[x].getIdentifier());
					itemObj.setDesc(objVoiceData.catgory[j].item[x].getDesc());
					itemObj.setFileName(objVoiceData.catgory[j].item[x].getFileName());
					itemObj.setPrice(objVoiceData.catgory[j].item[x].getPrice());
					itemObj.setTitle(objVoiceData.catgory[j].item[x].getTitle());
					itemObj.setMd5hash(objVoiceData.catgory[j].item[x].getMd5hash());
					itemObj.setDownloadStatus(false);
					itemListData.add(itemObj);
				}
				voiceObj.setArrItem(itemListData);
				moodListData.add(voiceObj);
			}
		}
		catch(Exception e){

		}	
	}



	/***
	 * 
	 * Creating sections add data
	 */
	public void createSectionedVoiceListData(){
		try {
			if (moodListData!=null && moodListData.size()>0) {
				initializeSectionAdapter();
				for (int i = 0; i < moodListData.size(); i++) {
					// Sections named downloadFreeMp3Tag are left out. Every other section gets its
					// own VoiceListAdapter, added in moodListData order.
					if (!moodListData.get(i).getName().equals(GlobalValues.downloadFreeMp3Tag)) {
						sectionAdapter.addSection(moodListData.get(i).getName(), 
								new VoiceListAdapter(this, R.layout.voice_list_row_layout,moodListData.get(i).getArrItem(),false));
					}
				
				}
				listViewMoodData.setAdapter(sectionAdapter);
				sectionAdapter.notifyDataSetChanged();
				listViewMoodData.invalidate();
			}
		} catch (Exception e) {
		}

	}


	@Override
	public void onClick(View view) {
		// Every menu target except the volume screen finishes this screen. The note icon has a
		// listener but no branch, so tapping it does nothing here.
		if(view==imageViewInformationButton){
			Intent intent = new Intent(GlobalValues.informationScreen);
			startActivity(intent);
			finish();
		}
		
		if(view==imageViewVolumeButton){
			Intent intent = new Intent(GlobalValues.volumeScreen);
			startActivity(intent);
		}
		
		if(view==imageViewMp3Button){
			Intent intent = new Intent(GlobalValues.voiceListScreen);
			startActivity(intent);
			finish();
		}
		
		if(view==imageViewShareButton){
			Intent intent = new Intent(GlobalValues.shareScreen);
			startActivity(intent);
			finish();
		}
		
		if(view==imageViewHomeButton){
			finish();
		}else if(view==listScreenTooltip){
			commonHelper.hideToolTipOverlayView(this,listScreenTooltip);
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

	public void clickOnItemdata(Item item){
		Intent intentItemDetail=new Intent(GlobalValues.audioDescrptionAndBuy);
		intentItemDetail.putExtra("itemName", item.getTitle());
		intentItemDetail.putExtra("itemDesc", item.getDesc());
		intentItemDetail.putExtra("itemPrice", item.getPrice());
		intentItemDetail.putExtra("itemAudioFile", item.getFileName());
		intentItemDetail.putExtra("itemId", item.getIdentifier());
		intentItemDetail.putExtra("type", "Mood");
		// The request code is whatever homePageRequestCode holds at launch, and onActivityResult
		// compares it with the static value again when the detail screen returns.
		startActivityForResult(intentItemDetail, CommonHelper.homePageRequestCode);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Example: launched with 3000. If the detail screen leaves the static at 3000 (a home
		// exit), the codes match and this screen finishes too. If it sets 3001 (a back exit, as
		// MethodActovity does), they differ and this screen stays. Either way the static is reset
		// to 3000 for the next launch.
		if(requestCode==CommonHelper.homePageRequestCode)
		{
			finish();
		}
		CommonHelper.homePageRequestCode = 3000;
	}


	//Show DialogMessage Method
	private void showDialogMessage(){
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle(getString(R.string.sorry));
		alertDialog.setMessage(getString(R.string.file_delete_message));
		alertDialog.setIcon(R.drawable.deleteicon);
		alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				alertDialog.cancel();
			}
		});
		alertDialog.show();
	}




	//Show DeleteDialog Method
	private void showDeleteDialog(final String itemIid,final String audioFileName){
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle(getString(R.string.delete_title));
		alertDialog.setMessage(getString(R.string.delete_message));
		alertDialog.setIcon(R.drawable.deleteicon);
		alertDialog.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// If the file being deleted is the current mood audio, the current audio and title
				// fall back to the free mood track before the database row and file are removed.
				if(commonHelper.getCurrentAudioFromSharedPreference(MoodListScreenActivity.this,HypnosisConfig.MOODAUDIO).equals(audioFileName))
				{
					commonHelper.storeMoodAudioOnSharedPreference(MoodListScreenActivity.this,
							HypnosisConfig.MOODAUDIO, GlobalValues.freeMoodMp3Name);
					commonHelper.storeMoodAudioOnSharedPreference(MoodListScreenActivity.this,
							HypnosisConfig.MOODAUDIOTITLE, GlobalValues.freeMoodMp3Descrption);
				}
				
				databaseObj=new DatabaseHelper(MoodListScreenActivity.this);
				databaseObj.deleteMp3FromDatabase(itemIid);
				databaseObj.closeDatabase();
				try {
					// A failed file delete is only printed, and the list is rebuilt from the
					// database either way.
					File file = new File(CommonHelper.basePath +"/"+ audioFileName );
					file.delete();
				} catch (Exception e) {
					System.out.println(e);
				}
				listViewMoodData.setAdapter(null);
				// Rebuilt from scratch, with Downloads from the database first and then categories
				// from the already parsed arrMoodDataList, so the deleted row disappears without a
				// new download.
				moodListData=new ArrayList<Voice>();
				getDownloadedMp3FromDatabase();
				setMoodDataOnArrayList();
				createSectionedVoiceListData();
				dialog.cancel();
			}
		});
		alertDialog.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		alertDialog.show();
	}



	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
	}
}
