/*
 * Stand-in for the in-app billing library (stubs/): no store is reached here. It reports itself
 * initialized, owns nothing, and a purchase buys nothing: the caller is told of a billing error.
 */
package com.lanlalor.android.iab.v3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingProcessor {
	public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;

	public interface IBillingHandler {
		void onProductPurchased(String productId, TransactionDetails details);

		void onPurchaseHistoryRestored();

		void onBillingError(int errorCode, Throwable error);

		void onBillingInitialized();
	}

	private final IBillingHandler handler;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public BillingProcessor(Context context, String licenseKey, IBillingHandler handler) {
		this.handler = handler;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				BillingProcessor.this.handler.onBillingInitialized();
			}
		});
	}

	public List<String> listOwnedProducts() {
		return new ArrayList<String>();
	}

	/**
	 * Always false; the library checks its cached store purchases.
	 */
	public boolean isPurchased(String productId) {
		return false;
	}

	public boolean purchase(Activity activity, final String productId) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				handler.onBillingError(BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE,
						new IllegalStateException("No store here: " + productId + " was not bought"));
			}
		});
		return false;
	}

	/**
	 * Always false; the library claims results carrying its purchase request code.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void release() {
	}
}
