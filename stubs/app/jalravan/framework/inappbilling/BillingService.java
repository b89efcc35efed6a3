/*
 * Stands in for the store's in-app billing service, which is not rebuilt here. It answers through
 * ResponseHandler as the store would for an app nobody has paid for: billing supported, nothing to
 * restore, every purchase request refused. It never reports a purchase.
 */
package jalravan.framework.inappbilling;

import android.content.Context;

public class BillingService {

	public static class RequestPurchase {
		public final String mProductId;

		public RequestPurchase(String productId) {
			mProductId = productId;
		}
	}

	public static class RestoreTransactions {
	}

	public void setContext(Context context) {
		// No service to bind to.
	}

	public void checkBillingSupported() {
		ResponseHandler.checkBillingSupportedResponse(true, "inapp");
	}

	public void restoreTransactions() {
		ResponseHandler.responseCodeReceived(new RestoreTransactions(), BillingConstants.ResponseCode.RESULT_OK);
	}

	public void requestPurchase(String productId, String type, String developerPayload) {
		ResponseHandler.responseCodeReceived(new RequestPurchase(productId), BillingConstants.ResponseCode.RESULT_ITEM_UNAVAILABLE);
	}

	public void unbind() {
	}
}
