package jalravan.framework.inappbilling;

import android.content.Context;

/**
 * Point d'entrée des réponses du service de facturation : les transmet à l'observateur enregistré.
 * Sans observateur, la réponse est perdue (un achat est tout de même enregistré).
 */
public class ResponseHandler {

	/**
	 * All reads and writes go through synchronized static methods, so registering and delivering
	 * never interleave.
	 */
	private static PurchaseObserver sPurchaseObserver;

	/**
	 * Replaces any previous observer. Only one observer is held at a time.
	 */
	public static synchronized void register(PurchaseObserver observer) {
		sPurchaseObserver = observer;
	}

	public static synchronized void unregister(PurchaseObserver observer) {
		// Only the observer still registered is removed: the next activity registers before the
		// previous one stops.
		if (sPurchaseObserver == observer) {
			sPurchaseObserver = null;
		}
	}

	public static synchronized void checkBillingSupportedResponse(boolean supported, String type) {
		if (sPurchaseObserver != null) {
			sPurchaseObserver.postBillingSupported(supported, type);
		}
	}

	public static synchronized void responseCodeReceived(BillingService.RequestPurchase request, BillingConstants.ResponseCode responseCode) {
		if (sPurchaseObserver != null) {
			sPurchaseObserver.postRequestPurchaseResponse(request, responseCode);
		}
	}

	public static synchronized void responseCodeReceived(BillingService.RestoreTransactions request, BillingConstants.ResponseCode responseCode) {
		if (sPurchaseObserver != null) {
			sPurchaseObserver.postRestoreTransactionsResponse(request, responseCode);
		}
	}

	public static synchronized void purchaseResponse(Context context, BillingConstants.PurchaseState purchaseState, String productId, int quantity, long purchaseTime, String developerPayload) {
		// The store is written before the observer is notified, so when the posted callback runs,
		// isPurchasedItem already sees the item.
		if (purchaseState == BillingConstants.PurchaseState.PURCHASED) {
			// A fresh store is opened for each response and closed at once. Nothing stays open
			// between calls.
			PurchaseStore store = new PurchaseStore(context);
			store.addPurchasedItem(productId);
			store.close();
		}
		if (sPurchaseObserver != null) {
			sPurchaseObserver.postPurchaseStateChange(purchaseState, productId, quantity, purchaseTime, developerPayload);
		}
	}
}
