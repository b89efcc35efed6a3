/*
 * Abstract activity that connects a screen to in-app billing and turns billing callbacks into five
 * hooks that subclasses implement. onCreate builds a handler, an observer, the billing service and
 * a purchase store, registers the observer and asks whether billing is supported; a supported
 * answer may trigger a one-time restore of past transactions before onBillingSupported runs. The
 * observer is registered again in onStart and unregistered in onStop, while onDestroy closes the
 * store and unbinds the service. In debug builds purchases skip the billing service and call
 * onPurchase directly with quantity 0, showing a toast.
 */
package jalravan.framework.activities;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import jalravan.framework.inappbilling.BillingConstants;
import jalravan.framework.inappbilling.BillingService;
import jalravan.framework.inappbilling.InAppProduct;
import jalravan.framework.inappbilling.PurchaseObserver;
import jalravan.framework.inappbilling.PurchaseStore;
import jalravan.framework.inappbilling.ResponseHandler;
import jalravan.framework.util.AndroidUtils;

import java.util.Calendar;

public abstract class PurchaseActivity extends JalravanActivity {


	private BillingService bill_service;
	private Handler handler;
	private BillingObserver bill_observer;
	private PurchaseStore purchageDB;	

	/***************OVERRIDEN METHODS***************/
	@Override 
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// Created in onCreate, so it is bound to the UI thread's looper.
		handler = new Handler();		
		bill_observer = new BillingObserver(this, handler);
		bill_service = new BillingService();
		// The service needs a context before checkBillingSupported or any purchase request is
		// made.
		bill_service.setContext(this);
		purchageDB = new PurchaseStore(this);

		
		ResponseHandler.register(bill_observer);
		bill_service.checkBillingSupported();
	}

	@Override 
	protected void onStart(){
		super.onStart();
		 // Re-registers after onStop removed the observer, so callbacks resume when the activity
		 // becomes visible again.
		 ResponseHandler.register(bill_observer);
	}

	@Override 
	protected void onStop(){
		super.onStop();
		ResponseHandler.unregister(bill_observer);
	}

	@Override 
	protected void onDestroy() {
	    super.onDestroy();
	    purchageDB.close();
	    // The service is unbound last, after the store is closed; neither is used after onDestroy.
	    bill_service.unbind();
	}

	/*****************METHODES PRIVES ET PROTECTED***************/
	private void restoreDatabase() {
	    SharedPreferences prefs = this.getPreferences(Context.MODE_PRIVATE);
	    boolean initialized = prefs.getBoolean(PurchaseStore.DB_INITIALIZED, false);
	    // Restoring is requested only while the preference flag is unset, so a completed restore
	    // is not repeated on later launches.
	    if (!initialized) {
	        bill_service.restoreTransactions();
	    }
	}
	
	protected void purchaseProduct(InAppProduct p){
		if (!AndroidUtils.isDebug(PurchaseActivity.this)){
			// Always requested as an "inapp" item with no developer payload.
			bill_service.requestPurchase(p.getProductID(), "inapp", null);
		}
		else{
			// Debug path: no billing request is sent; the purchase is reported at once with the
			// current time and quantity 0.
			onPurchase(p.getProductID(), 0, Calendar.getInstance());
			Toast.makeText(this, "DEBUG !", Toast.LENGTH_SHORT).show();
			
		}
	}
		
	protected void purchaseProduct(String productId){
		if (!AndroidUtils.isDebug(PurchaseActivity.this)){
			bill_service.requestPurchase(productId, "inapp", null);
		}
		else{
			onPurchase(productId, 0, Calendar.getInstance());
			Toast.makeText(this, "DEBUG !", Toast.LENGTH_SHORT).show();
			
		}
	}
	
	/***********METHODES ABSTRAITES*************/
	protected abstract void onPurchase(String itemid, int quantity, Calendar purchaseTime);
	protected abstract void onPurchaseCancel(String itemid);
	protected abstract void onPurchaseFailed(String itemid);
	protected abstract void onBillingSupported();
	protected abstract void onBillingNonSupported();

	
	/*****************CLASS OBSERVER***************/
	private class BillingObserver extends PurchaseObserver {
		public BillingObserver(Activity activity, Handler handler) {
			super(activity, handler);
		}

		@Override
		public void onBillingSupported(boolean supported, String type) {
			
		    // A null type is treated as "inapp"; any other type reports billing as unsupported
		    // regardless of supported.
		    if (type == null || type.equals("inapp")) {
		        if (supported) {
		        	restoreDatabase();
		        	PurchaseActivity.this.onBillingSupported();

		        } else {
		        	PurchaseActivity.this.onBillingNonSupported();
		        	
		        }
		    } else {
		    	PurchaseActivity.this.onBillingNonSupported();
		    }
		}

		@Override
		public void onPurchaseStateChange(BillingConstants.PurchaseState purchaseState, String itemId, int quantity, long purchaseTime, String developerPayload) {

			// Only PURCHASED reaches the subclass; other states are ignored here.
			if (purchaseState == BillingConstants.PurchaseState.PURCHASED) {
				Calendar cal = Calendar.getInstance();
				// purchaseTime is epoch milliseconds, converted to a Calendar for onPurchase.
				cal.setTimeInMillis(purchaseTime);
				PurchaseActivity.this.onPurchase(itemId, quantity, cal);
			}
		}

		@Override
		public void onRequestPurchaseResponse(BillingService.RequestPurchase request, BillingConstants.ResponseCode responseCode) {
			// RESULT_OK calls no hook; outside debug builds onPurchase is reached only through
			// onPurchaseStateChange.
			if (responseCode != BillingConstants.ResponseCode.RESULT_OK) {
				
				// User cancellation is separated from every other non-OK code, which all go to
				// onPurchaseFailed.
				if (responseCode == BillingConstants.ResponseCode.RESULT_USER_CANCELED){
					PurchaseActivity.this.onPurchaseCancel(request.mProductId);
				}
				else{
					PurchaseActivity.this.onPurchaseFailed(request.mProductId);
				}
				
			}
		}

		@Override
		public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request, BillingConstants.ResponseCode responseCode) {
			// The flag is written only on RESULT_OK; other codes leave the preferences untouched.
			if (responseCode == BillingConstants.ResponseCode.RESULT_OK) {
				SharedPreferences prefs = PurchaseActivity.this.getPreferences(Context.MODE_PRIVATE);
				SharedPreferences.Editor edit = prefs.edit();
				edit.putBoolean("store_initialized", true);
				edit.commit();
			} 
		}
	}

}
