/*
 * Abstract receiver of billing-service answers. Subclasses implement the four on… callbacks. The
 * package-private post… methods, called by ResponseHandler, each wrap one answer in a Runnable and
 * post it to the Handler given at construction, so the callback runs later on that Handler's
 * thread rather than on the caller's. Only the Handler is stored; the Activity argument is not
 * kept.
 */
package jalravan.framework.inappbilling;

import android.app.Activity;
import android.os.Handler;

/**
 * Reçoit les réponses du service de facturation, toujours sur le thread du Handler donné.
 */
public abstract class PurchaseObserver {

	/**
	 * Set once in the constructor, and every post method goes through it, so it must be non-null
	 * before any response is posted.
	 */
	private final Handler mHandler;

	public PurchaseObserver(Activity activity, Handler handler) {
		mHandler = handler;
	}

	public abstract void onBillingSupported(boolean supported, String type);
	public abstract void onPurchaseStateChange(BillingConstants.PurchaseState purchaseState, String itemId, int quantity, long purchaseTime, String developerPayload);
	public abstract void onRequestPurchaseResponse(BillingService.RequestPurchase request, BillingConstants.ResponseCode responseCode);
	public abstract void onRestoreTransactionsResponse(BillingService.RestoreTransactions request, BillingConstants.ResponseCode responseCode);

	/**
	 * The parameters are final so the anonymous Runnable can capture them; the callback runs after
	 * this method has returned, on the Handler's thread, and the same pattern holds for the three
	 * methods below.
	 */
	void postBillingSupported(final boolean supported, final String type) {
		mHandler.post(new Runnable() {
			public void run() {
				onBillingSupported(supported, type);
			}
		});
	}

	void postPurchaseStateChange(final BillingConstants.PurchaseState purchaseState, final String itemId, final int quantity, final long purchaseTime, final String developerPayload) {
		mHandler.post(new Runnable() {
			public void run() {
				onPurchaseStateChange(purchaseState, itemId, quantity, purchaseTime, developerPayload);
			}
		});
	}

	void postRequestPurchaseResponse(final BillingService.RequestPurchase request, final BillingConstants.ResponseCode responseCode) {
		mHandler.post(new Runnable() {
			public void run() {
				onRequestPurchaseResponse(request, responseCode);
			}
		});
	}

	void postRestoreTransactionsResponse(final BillingService.RestoreTransactions request, final BillingConstants.ResponseCode responseCode) {
		mHandler.post(new Runnable() {
			public void run() {
				onRestoreTransactionsResponse(request, responseCode);
			}
		});
	}
}
