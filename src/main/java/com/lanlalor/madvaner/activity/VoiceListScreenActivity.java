/*
 * Shows a sectioned list of voice audio items: first the tracks recorded in the local database,
 * then a free section unlocked by stored preferences, then the catalogue categories parsed from a
 * voice JSON feed. onCreate builds the downloads section at once, then shows a progress dialog and
 * polls on the main thread until the feed is ready, after which it appends the other sections and
 * rebuilds the adapter. Position in voiceListData matters: index 0 holds downloads and index 1 is
 * shown even when it is the free section, so every rebuild must add sections in that same order.
 * Taps open a detail screen for result or pick a downloaded track as the current audio, and long
 * presses may delete a downloaded track and rebuild the list.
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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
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

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class VoiceListScreenActivity extends Activity implements AdapterView.OnItemClickListener,View.OnClickListener, AdapterView.OnItemLongClickListener
{
	ImageView backImageButton;
	TextView titleText,titleBelowField;
	ListView listViewVoiceData   = null;
	/**
	 * Feed entries from the last JSON parse, kept so the delete dialog can rebuild the catalogue
	 * sections without parsing again.
	 */
	ArrayList<VoiceData> arrVoiceDataList;
 	/**
 	 * Sections in display order, each a caption plus its items; appended to as data arrives and
 	 * replaced with an empty list before a rebuild after a delete.
 	 */
 	ArrayList<Voice> voiceListData;
	/**
	 * Feed entry type whose categories this screen shows, compared with VoiceData.getType.
	 */
	public String voice 			= "Voice";
	ProgressDialog pDialog;
	SectionedAdapter sectionAdapter;
	CommonHelper commonHelper = new CommonHelper();
	/**
	 * Preference flags read by checkFacebookLike; each unlocks one item of the free category.
	 */
	boolean facebookLike,mailChimpLike,reviewLike;
	DatabaseHelper databaseObj;
	ImageView imageViewMp3Button,imageViewVolumeButton,imageViewNoteButton,imageViewShareButton;
	ImageView imageViewInformationButton,imageViewHomeButton;
	LinearLayout listScreenTooltip;
	/**
	 * Created while the activity is constructed on the main thread, so posted runnables run on the
	 * UI thread and may touch views.
	 */
	final Handler handler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since window features cannot be requested once content
		// is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.voice_list_layout);
		
		listViewVoiceData 		= (ListView)findViewById(R.id.listViewVoiceData);
		listViewVoiceData.setOnItemClickListener(this);
		listViewVoiceData.setOnItemLongClickListener(this);
		
		titleText		= (TextView) findViewById(R.id.titleText);
		titleText.setText(getString(R.string.mydownload_text_title));
		
		titleBelowField = (TextView)findViewById(R.id.titleBelowField);
		titleBelowField.setVisibility(View.GONE);
		
		backImageButton = (ImageView) findViewById(R.id.backImageButton);
		backImageButton.setVisibility(View.GONE);
		
		homeButton();
		initiliseMenuButton();
		
		voiceListData		 	= new ArrayList<Voice>();
		// Downloads are loaded first so they sit at index 0, which createSectionedVoiceListData
		// relies on.
		getDownloadedMp3FromDatabase();
		// Shows the downloads section straight away while the feed is still loading.
		createSectionedVoiceListData();
		listScreenTooltip		 =	(LinearLayout)findViewById(R.id.listScreenTooltip);
		listScreenTooltip.setOnClickListener(this);
		
		// The preference is changed to list before the overlay is shown, so the tooltip appears
		// only while the stored value still reads NA.
		if(commonHelper.getFromSharedPreference(this, HypnosisConfig.LIST_TOOL_TIP_STATUS).equals("NA") )
		{
			commonHelper.storeIntoSharedPreference(this, HypnosisConfig.LIST_TOOL_TIP_STATUS, "list");
			listScreenTooltip.setVisibility(View.VISIBLE);
			listScreenTooltip.bringToFront();
		}
		
		// Cancelable, so the user may dismiss it; the poll keeps running and cancels it again when
		// data arrives.
		showProgressDialog();
		// With JSON already held, the flag is raised here so the first poll, 100 ms later, builds
		// the list without a new download.
		if(commonHelper.voiceJson == null)
		{
			HynosisApplication.downloadJson();
		}
		else
		{
			commonHelper.checkDownloadStatusMadvaner = true;
		}
			setVoiceListData();
	}
	
	/**
	* This method is called to create sectioned adapter data of the title
	*/
	public void createSectionedVoiceListData()
	{
		try
		{
			// An empty list leaves the current adapter untouched.
			if(voiceListData != null && voiceListData.size() > 0)
			{
				// A fresh adapter on each build keeps sections from an earlier build from stacking
				// up.
				initializeSectionAdapter();
				
				for (int k = 0; k < voiceListData.size(); k++)
				{
					System.out.println(voiceListData.get(k).getName());
					// Index 1 is added whatever its name, while every other index skips the free
					// category. Example: [downloads, free, A, B] shows all four; if no preference
					// unlocked anything, index 1 is A and still shows.
					if(k == 1)
					{
						sectionAdapter.addSection(voiceListData.get(k).getName(),new VoiceListAdapter(this, R.layout.voice_list_row_layout, voiceListData.get(k).getArrItem(),true));
					}
					else 
					{
						if(! voiceListData.get(k).getName().equals(GlobalValues.downloadFreeMp3Tag))
						{
							sectionAdapter.addSection(voiceListData.get(k).getName(), new VoiceListAdapter(this, R.layout.voice_list_row_layout, voiceListData.get(k).getArrItem(),true));
						}
					}
					
				}
				// The adapter is attached only after all sections are added, so the list never
				// shows a partial build.
				listViewVoiceData.setAdapter(sectionAdapter);
				sectionAdapter.notifyDataSetChanged();
				listViewVoiceData.invalidate();
			}
		}
		catch (Exception e) 
		{
		}
	}
	
	/**
	 * Appends one section per catalogue category of the chosen Voice entry, skipping the free
	 * category, which checkFacebookLike handles. Items are copied field by field with
	 * downloadStatus false, so catalogue rows take the detail-screen path in onItemClick even when
	 * the track is already stored. An exception is swallowed, keeping whatever sections were added
	 * before it.
	 */
	private void setVoiceDataOnArrayList()
	{
		try 
			{
				VoiceData objVoiceData 	= null;
				if(arrVoiceDataList != null)
				{					
					// Stops at the first entry whose type is Voice.
					for(int i = 0;i < arrVoiceDataList.size();i++)
					{
						objVoiceData 	= arrVoiceDataList.get(i);
						if(objVoiceData.getType().equals(voice))
						{
							objVoiceData = arrVoiceDataList.get(i);
							break;
						}
					}
					// Categories become sections in feed order.
					for(int j = 0;j < objVoiceData.catgory.length;j++)
					{
						Voice voiceObj 	= new Voice();
						if( ! objVoiceData.catgory[j].getName().equals(GlobalValues.downloadFreeMp3Tag))
						{
							voiceObj.setName(objVoiceData.catgory[j].getName());
							
							ArrayList<Item> itemListData 	= new ArrayList<Item>();
						
							for(int k = 0;k < objVoiceData.catgory[j].item.length;k++)
							{
								Item itemObj 	= new Item();
								itemObj.setIdentifier(objVoiceData.catgory[j].item[k].getIdentifier());
								itemObj.setDesc(objVoiceData.catgory[j].item[k].getDesc());
								itemObj.setFileName(objVoiceData.catgory[j].item[k].getFileName());
								itemObj.setPrice(objVoiceData.catgory[j].item[k].getPrice());
								itemObj.setTitle(objVoiceData.catgory[j].item[k].getTitle());
								itemObj.setMd5hash(objVoiceData.catgory[j].item[k].getMd5hash());
								itemObj.setDownloadStatus(false);
								itemListData.add(itemObj);
							}
							voiceObj.setArrItem(itemListData);
							voiceListData.add(voiceObj);
						}
					}
				}
			} 
		catch (Exception e) 
			{
			}
	}
	
	/**
	 * Builds the downloads section from database rows and appends it to voiceListData, so it must
	 * run on an empty list to land at index 0. Each row gets price 0.00, a fixed hash and
	 * downloadStatus true, which is what lets onItemClick and onItemLongClick treat it as playable
	 * or deletable. A failing fetch skips the section; the finally block closes the database
	 * whether or not the fetch succeeds.
	 */
	public void getDownloadedMp3FromDatabase()
	{
		DatabaseHelper objDatabase = null;
		try 
		{
			objDatabase				= new DatabaseHelper(this);
			ArrayList<Item> arrList = objDatabase.fetchMp3Data();
						
				Voice voiceObj 	= new Voice();
				// An empty table still yields a downloads section, just with no rows.
				voiceObj.setName(GlobalValues.downloadsTag);
				
				ArrayList<Item> itemListData 	= new ArrayList<Item>();
			
				for(int k = 0;k < arrList.size();k++)
				{
					Item itemObj 	= new Item();
					Item listObj  = arrList.get(k);
					itemObj.setIdentifier(listObj.getIdentifier());
					itemObj.setDesc(listObj.getDesc());
					itemObj.setFileName(listObj.getFileName());
					itemObj.setPrice("0.00");
					itemObj.setTitle(listObj.getTitle());
					itemObj.setMd5hash("1as2dl4g");
					itemObj.setDownloadStatus(true);
					itemListData.add(itemObj);
				}
				voiceObj.setArrItem(itemListData);
				voiceListData.add(voiceObj);			
		} 
		catch (Exception e) 
		{	
		  }
		finally
		{
			objDatabase.closeDatabase();
		}
	}
	
	/**
	* Method initiliseSectionAdapter created to  : This method is called to initialize sectioned adapter with data and show the data in list it created on the base of any category.
	*/
	public void initializeSectionAdapter()
	{
		// Only the header view is overridden here; a new instance is made for every build.
		sectionAdapter	 		= new SectionedAdapter()
		{
	          @Override
	          protected View getHeaderView(String caption, int index, View convertView, ViewGroup parent) 
	          {
	        	  View retval 	= convertView;
	              // Reuses convertView when given and inflates the header layout only when there
	              // is nothing to recycle.
	              if(retval == null)
	              {
	            	  LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	                  retval 	= layoutInflater.inflate(R.layout.section_header_layout, null);
	              }
	              TextView txtHeader = (TextView)retval.findViewById(R.id.txtSectionHeaderLabel);
	              txtHeader.setText(caption);           
	              return(retval);
	           }
	       };
	}
		
	/**
	* Method readFromfile created to  : to read data from asset folder and convert in string format .
	* @param String
	* @param Context
	* @return String
	*/
	public String readFromfile(String fileName, Context context) 
	{
		StringBuilder returnString = new StringBuilder();
		InputStream fIn 	= null;
		InputStreamReader isr 	= null;
		BufferedReader input 	=  null;
		try 
		{
			fIn 				= context.getResources().getAssets().open(fileName, Context.MODE_WORLD_READABLE);
			isr 				= new InputStreamReader(fIn);
			input 				= new BufferedReader(isr);
			String line 		= "";
			// Lines are appended without separators, so a multi-line asset comes back as one line;
			// on failure the text read so far, possibly empty, is returned.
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
			try 
			{
				// Each close is guarded because opening can fail part-way and leave later streams
				// null.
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
	public void onItemClick(AdapterView<?> parent, View view, int position,long row) 
	{
		Item itemObj 		= (Item)(parent.getAdapter()).getItem(position);
		databaseObj 				= new DatabaseHelper(this);
		// Only a status of 1 can lead to the playback path below.
		int  fileStatus				= databaseObj.checkDownloadedMp3Fromdatabase(itemObj.getIdentifier());
		
		if(fileStatus == 1)
		{
			// Only rows from the downloads section carry downloadStatus true; catalogue rows go to
			// the detail screen.
			if(itemObj.isDownloadStatus())
			{
				int deleteVoiceAudioFile = databaseObj.checkVoiceDeleteAudioFile(itemObj.getIdentifier());					
				// A result of 1 opens the detail screen like a catalogue row; otherwise the track
				// is stored as the current audio and title and this screen closes.
				if(deleteVoiceAudioFile == 1)
				{
					// Closed before starting the detail screen; the other branches close after,
					// with the same effect since clickOnItemdata does not use databaseObj.
					databaseObj.closeDatabase();
					clickOnItemdata(itemObj);
				}
				else
				{
					commonHelper.storeCurrentAudioOnSharedPreference(this, HypnosisConfig.CURRENTAUDIO, itemObj.getFileName());
					commonHelper.storeCurrentAudioOnSharedPreference(this, HypnosisConfig.CURRENTAUDIOTITLE, itemObj.getTitle());
					databaseObj.closeDatabase();
					finish();
				}					
			}
			else
			{
				clickOnItemdata(itemObj);	
				databaseObj.closeDatabase();
			}
			
		}
		else
		{
			clickOnItemdata(itemObj);
			databaseObj.closeDatabase();
		}
			
	}
	
	@Override
	public boolean onItemLongClick(final AdapterView<?> parent, View view, int position, long id) 
	{
		Item  itemObj 			= (Item)(parent.getAdapter()).getItem(position);
		databaseObj 				= new DatabaseHelper(this);
		int  fileStatus				= databaseObj.checkDownloadedMp3Fromdatabase(itemObj.getIdentifier());
		
		if(fileStatus == 1)
		{
			if(itemObj.isDownloadStatus())
			{
				// Identifiers T001 and T002 are never offered for deletion and get the
				// cannot-delete message instead.
				if(itemObj.getIdentifier().equals("T001") || itemObj.getIdentifier().equals("T002"))
				{
					showDialogMessage();
				}
				else
				{
					int deleteVoiceAudioFile  = databaseObj.checkVoiceDeleteAudioFile(itemObj.getIdentifier());					
					// The delete dialog appears only when checkVoiceDeleteAudioFile does not
					// return 1, the same value that sends a tap to the detail screen.
					if(deleteVoiceAudioFile != 1)
					{
						showDeleteDialog(itemObj.getIdentifier(),itemObj.getFileName());
					}
				}
				
			}
			// The database is closed before any dialog button is pressed; the delete dialog opens
			// its own helper.
			databaseObj.closeDatabase();
		}
		else
		{
			databaseObj.closeDatabase();
		}
		// Returning true consumes the long press, so onItemClick does not also fire for it.
		return true;
	}
	
	/**
	 * Starts the detail screen for result with the item's fields as extras and type fixed to
	 * Voice; the request code is the shared static that onActivityResult compares against and then
	 * resets.
	 */
	public void clickOnItemdata(Item itemObj)
	{
		Intent intentItemDetail 	= new Intent(GlobalValues.audioDescrptionAndBuy);
		intentItemDetail.putExtra("itemName", itemObj.getTitle());
		intentItemDetail.putExtra("itemDesc", itemObj.getDesc());
		intentItemDetail.putExtra("itemPrice", itemObj.getPrice());
		intentItemDetail.putExtra("itemAudioFile", itemObj.getFileName());
		intentItemDetail.putExtra("itemId", itemObj.getIdentifier());
		intentItemDetail.putExtra("type", "Voice");
		startActivityForResult(intentItemDetail, CommonHelper.homePageRequestCode);
	}
	
	public void homeButton()
	{
		imageViewHomeButton	=	(ImageView)findViewById(R.id.imageViewHomeButton);
		imageViewHomeButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Closes only this screen, returning to whatever started it.
				finish();			
			}
		});
	}
	
	/**
	* Method setVoiceListData created to : to post a runnable which polls
	* the download status and populates the data on the list
	*/
	public void setVoiceListData()
	{
		// Polls every 100 ms on the main thread and keeps rescheduling until the flag is true. The
		// flag is reset once consumed, so a later poll waits for a new download. A null JSON after
		// download shows the error dialog instead of rebuilding. onDestroy removes the poll.
		final Runnable runnable = new Runnable()
		{
			
			@Override
			public void run() 
			{
				if(commonHelper.checkDownloadStatusMadvaner)
				{
					// Cancelled before parsing, so the dialog goes away even when the feed turns
					// out to be null.
					pDialog.cancel();
					commonHelper.checkDownloadStatusMadvaner = false;
					if(commonHelper.voiceJson != null)
					{
						// Detaches the old adapter before the sections are rebuilt.
						listViewVoiceData.setAdapter(null);
						arrVoiceDataList		 	= CustomParser.parseJsonData(commonHelper.voiceJson);
						// Order matters: the free section must follow downloads and precede the
						// catalogue so that it lands at index 1.
						checkFacebookLike();
						setVoiceDataOnArrayList();
						createSectionedVoiceListData();
					}
					else
					{
						new CommonHelper().showDialog(VoiceListScreenActivity.this);
					}
				}
				else
				{
					handler.postDelayed(this, 100);
				}
			}
		};
		handler.postDelayed(runnable, 100);
	}
	
	private void showProgressDialog()
	{
		// A new dialog is created on each call and kept in pDialog, which the poll cancels.
		pDialog = new ProgressDialog(this);
		pDialog.setMessage(getString(R.string.please_wait_message));
		pDialog.setIndeterminate(true);
		pDialog.setCancelable(true);
		pDialog.show();
	}
	
	/**
	 * Adds a free-category section holding only the items the stored preferences unlock. Each flag
	 * maps to a fixed item position: facebookLike to 0, mailChimpLike to 1, reviewLike to 2.
	 * Example: facebookLike and reviewLike set gives a section with items 0 and 2, in that order.
	 * With no flag set nothing is added, so index 1 then holds the first catalogue category.
	 */
	private void checkFacebookLike()
	{
		facebookLike		= commonHelper.getPreferenceVal(this, HypnosisConfig.FACEBOOKLIKE);
		mailChimpLike		= commonHelper.getPreferenceVal(this, HypnosisConfig.MAILCHIMPKLIKE);
		reviewLike			= commonHelper.getPreferenceVal(this, HypnosisConfig.REVIEWLIKE);
		if(facebookLike || mailChimpLike || reviewLike)
		{
			try 
			{
				VoiceData objVoiceData 	= null;
				if(arrVoiceDataList != null)
				{					
					for(int i = 0;i < arrVoiceDataList.size();i++)
					{
						objVoiceData 	= arrVoiceDataList.get(i);
						if(objVoiceData.getType().equals(voice))
						{
							objVoiceData = arrVoiceDataList.get(i);
							break;
						}
					}
					// Each flagged position must exist in the free category's item array; an index
					// past its end throws, the catch absorbs it and the section is not added.
					for(int j = 0;j < objVoiceData.catgory.length;j++)
					{
						Voice voiceObj 	= new Voice();
						ArrayList<Item> itemListData 	= new ArrayList<Item>();
						if( objVoiceData.catgory[j].getName().equals(GlobalValues.downloadFreeMp3Tag))
						{
							voiceObj.setName(objVoiceData.catgory[j].getName());
							
							if(facebookLike)
							{
								Item itemObj 	= new Item();
								itemObj.setIdentifier(objVoiceData.catgory[j].item[0].getIdentifier());
								itemObj.setDesc(objVoiceData.catgory[j].item[0].getDesc());
								itemObj.setFileName(objVoiceData.catgory[j].item[0].getFileName());
								itemObj.setPrice(objVoiceData.catgory[j].item[0].getPrice());
								itemObj.setTitle(objVoiceData.catgory[j].item[0].getTitle());
								itemObj.setMd5hash(objVoiceData.catgory[j].item[0].getMd5hash());
								itemObj.setDownloadStatus(false);
								itemListData.add(itemObj);
								voiceObj.setArrItem(itemListData);
							}
							
							if(mailChimpLike)
							{
								Item itemObj 	= new Item();
								itemObj.setIdentifier(objVoiceData.catgory[j].item[1].getIdentifier());
								itemObj.setDesc(objVoiceData.catgory[j].item[1].getDesc());
								itemObj.setFileName(objVoiceData.catgory[j].item[1].getFileName());
								itemObj.setPrice(objVoiceData.catgory[j].item[1].getPrice());
								itemObj.setTitle(objVoiceData.catgory[j].item[1].getTitle());
								itemObj.setMd5hash(objVoiceData.catgory[j].item[1].getMd5hash());
								itemObj.setDownloadStatus(false);
								itemListData.add(itemObj);
								voiceObj.setArrItem(itemListData);
							}
							if(reviewLike)
							{
								Item itemObj 	= new Item();
								itemObj.setIdentifier(objVoiceData.catgory[j].item[2].getIdentifier());
								itemObj.setDesc(objVoiceData.catgory[j].item[2].getDesc());
								itemObj.setFileName(objVoiceData.catgory[j].item[2].getFileName());
								itemObj.setPrice(objVoiceData.catgory[j].item[2].getPrice());
								itemObj.setTitle(objVoiceData.catgory[j].item[2].getTitle());
								itemObj.setMd5hash(objVoiceData.catgory[j].item[2].getMd5hash());
								itemObj.setDownloadStatus(false);
								itemListData.add(itemObj);
								voiceObj.setArrItem(itemListData);
							}
							voiceListData.add(voiceObj);
						}
						
					}
				}
			} 
			catch (Exception e) 
			{
			}
		}
	}
	
	/**
	 * Method  initiliseMenuButton created to initialize menu button
	 */
	private void initiliseMenuButton()
	{
		imageViewMp3Button			= (ImageView) findViewById(R.id.imageViewMp3Button);
		imageViewMp3Button.setOnClickListener(this);
		
		imageViewVolumeButton		= (ImageView) findViewById(R.id.imageViewVolumeButton);
		imageViewVolumeButton.setOnClickListener(this);
		
		imageViewNoteButton			= (ImageView) findViewById(R.id.imageViewNoteButton);
		imageViewNoteButton.setOnClickListener(this);
		
		imageViewShareButton		= (ImageView) findViewById(R.id.imageViewShareButton);
		imageViewShareButton.setOnClickListener(this);
		
		imageViewInformationButton	= (ImageView) findViewById(R.id.imageViewInformationButton);
		imageViewInformationButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v)
	{
		// The tests are separate ifs, and the tooltip test is chained only to the share test.
		// Information, note and share start their screen and close this one, while volume leaves
		// this screen on the back stack.
		if(v == imageViewInformationButton)
		{
			Intent intent 	= new Intent(GlobalValues.informationScreen);
			startActivity(intent);
			finish();
			
		}
		if(v == imageViewVolumeButton)
		{
			Intent intent 	= new Intent(GlobalValues.volumeScreen);
			startActivity(intent);
		}
		if(v == imageViewNoteButton)
		{
			Intent intent 	= new Intent(GlobalValues.moodListScreen);
			startActivity(intent);
			finish();
		}
		if(v == imageViewShareButton)
		{
			Intent intent 	= new Intent(GlobalValues.shareScreen);
			startActivity(intent);
			finish();
		}
		else if(v == listScreenTooltip)
		{
			// Hides the first-visit overlay through the helper.
			commonHelper.hideToolTipOverlayView(this,listScreenTooltip);
		}
	}
	
	@Override
	/**
	 * Closes this screen when the started detail screen returns and resets the request code
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
        super.onActivityResult(requestCode, resultCode, data);
        // Any result carrying the current shared request code closes this screen, whatever
        // resultCode holds.
        if(requestCode == CommonHelper.homePageRequestCode)
		{
			finish();
		}
        CommonHelper.homePageRequestCode = 3000;
	}
	
	/**
	 * This method create a dialog to delete mp3 file from device
	 * @param String itemIid
	 * @param String audioFileName
	 */
	private void showDeleteDialog(final String itemIid,final String audioFileName)
	{
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(VoiceListScreenActivity.this);				
		alertDialog.setTitle(getString(R.string.delete_title));
		alertDialog.setMessage(getString(R.string.delete_message));
        alertDialog.setIcon(R.drawable.deleteicon);			
        alertDialog.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() 
        {
            @Override
            public void onClick(DialogInterface dialog,int which) 
            {
				// When the track being deleted is the current audio, the current audio and title
				// fall back to the first free voice track so they do not name the removed file.
				if(commonHelper.getCurrentAudioFromSharedPreference(VoiceListScreenActivity.this, HypnosisConfig.CURRENTAUDIO).equals(audioFileName))
				{
					commonHelper.storeCurrentAudioOnSharedPreference(VoiceListScreenActivity.this, HypnosisConfig.CURRENTAUDIO,GlobalValues.firstFreeVoiceMp3Name);
					commonHelper.storeCurrentAudioOnSharedPreference(VoiceListScreenActivity.this, HypnosisConfig.CURRENTAUDIOTITLE,GlobalValues.firstFreeVoiceMp3Descrption);
				}
				databaseObj			= new DatabaseHelper(VoiceListScreenActivity.this);
				// The database row goes first, then the file under CommonHelper.basePath; a
				// failure while deleting the file is only printed and the list still rebuilds
				// without the row.
				databaseObj.deleteMp3FromDatabase(itemIid);
				databaseObj.closeDatabase();
            	try 
                {
            		File file;
					file	= new File(CommonHelper.basePath+"/"+ audioFileName);
					file.delete();
				} 
                catch (Exception e) 
                {
                	System.out.println(e);
				}
            	listViewVoiceData.setAdapter(null);
				// Rebuilds from an empty list in the startup order, downloads, free section, then
				// catalogue, so the index rules of createSectionedVoiceListData still hold; the
				// catalogue comes from the cached arrVoiceDataList, not a new parse.
				voiceListData			= new ArrayList<Voice>();
				getDownloadedMp3FromDatabase();
				checkFacebookLike();
				setVoiceDataOnArrayList();
				createSectionedVoiceListData();
            	dialog.cancel();
            }
		});
		alertDialog.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() 
        {
            @Override
            public void onClick(DialogInterface dlg, int which) 
            {
            	dlg.cancel();	
            }
        });
		alertDialog.show();
	}
	
	/**
	 * This method shows a dialog that the file cannot be deleted.
	 */
	
	private void showDialogMessage()
	{

		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle(getString(R.string.sorry));
		alertDialog.setMessage(getString(R.string.file_delete_message));
		alertDialog.setIcon(R.drawable.deleteicon);
		alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) 
			{
				alertDialog.cancel();
			}
	  });
		alertDialog.show();
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		// Passing null removes every pending runnable, stopping the poll so it cannot touch views
		// after the activity is gone.
		handler.removeCallbacksAndMessages(null);
	}
}
