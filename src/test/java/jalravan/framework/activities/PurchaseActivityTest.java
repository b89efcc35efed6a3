/*
 * Robolectric test of PurchaseActivity's purchase flow. The Shop subclass records each callback as
 * text in heard. The test drains the main looper after every step because observer callbacks
 * arrive through Handler posts. It checks three things: billing support is reported and the store
 * flagged initialised at startup; a purchase request fails and leaves the product unpurchased; a
 * PURCHASED response given to ResponseHandler both records the product and reaches onPurchase.
 */
package jalravan.framework.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import jalravan.framework.inappbilling.BillingConstants;
import jalravan.framework.inappbilling.InAppProduct;
import jalravan.framework.inappbilling.PurchaseStore;
import jalravan.framework.inappbilling.ResponseHandler;
import java.util.Calendar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PurchaseActivityTest {

	public static class Shop extends PurchaseActivity {
		final StringBuilder heard = new StringBuilder();

		@Override
		protected void onPurchase(String itemid, int quantity, Calendar purchaseTime) {
			// The purchase time is written as milliseconds so the test can compare it with the
			// 1000 passed to purchaseResponse.
			heard.append("paid ").append(itemid).append(' ').append(quantity).append(' ').append(purchaseTime.getTimeInMillis());
		}

		@Override
		protected void onPurchaseCancel(String itemid) {
			heard.append("canceled ").append(itemid);
		}

		@Override
		protected void onPurchaseFailed(String itemid) {
			heard.append("failed ").append(itemid);
		}

		@Override
		protected void onBillingSupported() {
			heard.append("billing");
		}

		@Override
		protected void onBillingNonSupported() {
			heard.append("no billing");
		}
	}

	@Test
	public void unpaidThenPaidPurchase() {
		Shop a = Robolectric.setupActivity(Shop.class);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("billing", a.heard.toString());
		assertTrue(a.getPreferences(Context.MODE_PRIVATE).getBoolean(PurchaseStore.DB_INITIALIZED, false));
		// Cleared between steps so that each assertion sees only the callbacks from its own step.
		a.heard.setLength(0);

		InAppProduct gold = new InAppProduct("gold", "Gold", InAppProduct.Managed.MANAGED);
		a.purchaseProduct(gold);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("failed gold", a.heard.toString());
		assertFalse(gold.isPurchased(a));

		a.heard.setLength(0);
		// Called directly on ResponseHandler, the entry point for billing answers, with a null
		// developer payload.
		ResponseHandler.purchaseResponse(a, BillingConstants.PurchaseState.PURCHASED, "gold", 1, 1000L, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("paid gold 1 1000", a.heard.toString());
		assertTrue(gold.isPurchased(a));
	}
}
