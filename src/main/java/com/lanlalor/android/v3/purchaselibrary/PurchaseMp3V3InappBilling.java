/*
 * Wraps a BillingProcessor for one in-app product id and records the purchase locally. The
 * constructor binds the host Activity, which must implement OnPurchaseMp3Process, then creates the
 * processor whose handler drives everything. Initialization notifies the Activity and sets
 * isBillingIntialized. A purchase runs updateDatabaseValue, and a restored history runs
 * saveOwnedPurchaseData. Both paths insert or update the item row through DatabaseHelper and
 * relabel buttons on a SchumanResonanceActivity, so the host must also be that class. Only a fresh
 * purchase starts the MP3 download, and onDestory releases the processor.
 */
package com.lanlalor.android.v3.purchaselibrary;

import android.app.Activity;
import android.app.ProgressDialog;

import com.lanlalor.android.iab.v3.BillingProcessor;
import com.lanlalor.android.iab.v3.TransactionDetails;
import com.lanlalor.madvaner.R;
import com.lanlalor.madvaner.activity.SchumanResonanceActivity;
import com.lanlalor.madvaner.helper.DatabaseHelper;
import com.lanlalor.madvaner.util.DownloadAudioFile;

import java.util.List;

public class PurchaseMp3V3InappBilling {

	// PRODUCT ID
	String PRODUCT_ID;
	private static final String DB_INITIALIZED = "db_initialized";
	/**
	 * Item metadata, fixed at construction, that is written to the database row and passed to the
	 * downloader.
	 */
	String itemIdentifier,itemName,itemDesc,itemType,itemMp3Name;

	private static final String TAG = "Dungeons";
	private BillingProcessor bp;

	Activity activity;

	//Listener to the activity
	OnPurchaseMp3Process onPurchaseMp3Process;
	private boolean readyToPurchase = false;

	/**
	 * Stays null until the first purchase callback; once it is set, later purchase callbacks skip
	 * starting another download.
	 */
	DownloadAudioFile fileDownloader = null;

	private static final String LICENSE_KEY = 
	"YOUR_LICENSE_KEY";
	
	ProgressDialog dialog;
	
	private boolean isBillingIntialized;


	 //Interface Listener to the activity
	
	public interface OnPurchaseMp3Process {

		public void onPurchaseBillingInitialized();

	}


	public PurchaseMp3V3InappBilling(Activity activity, String mSku,String itemIdentifier,String itemName,String itemDesc,String itemType,String itemMp3Name) {

		this.activity = activity;
		this.PRODUCT_ID=mSku;
		this.itemIdentifier=itemIdentifier;
		this.itemName=itemName;
		this.itemMp3Name=itemMp3Name;
		this.itemType=itemType;
		this.itemDesc=itemDesc;

		//initialise listener to the activity.
		if (activity instanceof OnPurchaseMp3Process) {
			this.onPurchaseMp3Process = (OnPurchaseMp3Process) activity;
		} else {
			throw new IllegalStateException("Activity should implements OnPurchaseMp3Process");
		}

		bp = new BillingProcessor(activity, LICENSE_KEY, new BillingProcessor.IBillingHandler() {

			@Override
			public void onProductPurchased(String productId, TransactionDetails details) {
				updateDatabaseValue();
			}

			@Override
			public void onPurchaseHistoryRestored() {
				// Runs only when at least one owned product is listed; an empty history leaves the
				// database and buttons untouched.
				if (bp.listOwnedProducts().size() > 0) {
                  
					saveOwnedPurchaseData();
				}
			}

			@Override
			public void onBillingError(int errorCode, Throwable error) {
				System.out.println(errorCode+" : "+error);
			}

			@Override
			public void onBillingInitialized() {
				onPurchaseMp3Process.onPurchaseBillingInitialized();
				isBillingIntialized=true;
			}
		});
	}
	
	public boolean isBillingIntialized() {
		return isBillingIntialized;
	}
	
	public BillingProcessor getBillingProces() {
		return bp;
	}

	public void onDestory() {
		if (bp != null)
			bp.release();
	}

	public void onResume() {

	}

	public void onPause() {

	}

	public void closeDatabase() {

	}


	public List<String> getOwnedProducts() {
		return bp.listOwnedProducts();
	}

	public boolean isPurchased() {
		return bp.isPurchased(PRODUCT_ID);
	}

	public boolean isReadyToPurchase() {
		// True when an Activity and a non-null, non-empty product id are held; it does not consult
		// billing initialization.
		return activity != null && PRODUCT_ID!=null && !PRODUCT_ID.equalsIgnoreCase("");
	}

	public void purchase() {
		bp.purchase(activity, PRODUCT_ID);
	}

	public void saveOwnedPurchaseData()
	{
		DatabaseHelper databaseObj=new DatabaseHelper(activity);
		// Inserts a row for an unknown identifier and otherwise updates the existing one, so
		// repeated restores never add a second row.
		if (!databaseObj.exists(itemIdentifier)) 
		{

			databaseObj.inserHypnosisFreeAudioData(itemIdentifier, itemName, itemDesc, itemType, itemMp3Name,0 , 0, 1);
		} 
		else 
		{
			databaseObj.updatePurchaseMp3(itemIdentifier);
		}

		((SchumanResonanceActivity)activity).buyButton.setText(activity.getString(R.string.download_text));
		((SchumanResonanceActivity)activity).priceRateButton.setText(activity.getString(R.string.free));	

		databaseObj.closeDatabase();

	}
	public void updateDatabaseValue()
	{
		DatabaseHelper databaseObj=new DatabaseHelper(activity);
		if (!databaseObj.exists(itemIdentifier)) 
		{
			
			databaseObj.inserHypnosisFreeAudioData(itemIdentifier, itemName, itemDesc, itemType, itemMp3Name,0 , 0, 1);
		} 
		else 
		{
			databaseObj.updatePurchaseMp3(itemIdentifier);
		}

		((SchumanResonanceActivity)activity).buyButton.setText(activity.getString(R.string.download_text));
		((SchumanResonanceActivity)activity).priceRateButton.setText(activity.getString(R.string.free));	

		databaseObj.closeDatabase();

		if(fileDownloader==null){
			fileDownloader = new DownloadAudioFile(activity);

			((SchumanResonanceActivity)activity).buyButton.setEnabled(false);
			((SchumanResonanceActivity)activity).restoreButton.setEnabled(false);

			fileDownloader.downloadMp3FileFromServer(itemIdentifier, itemMp3Name,itemName, itemType, true);

		}
	}
}
