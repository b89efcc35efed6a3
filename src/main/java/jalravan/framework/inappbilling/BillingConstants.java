package jalravan.framework.inappbilling;

/**
 * Etats d'achat et codes de réponse du service de facturation du store.
 */
public class BillingConstants {

	/**
	 * PURCHASED is the only state, and it is the one ResponseHandler writes to PurchaseStore.
	 */
	public enum PurchaseState {PURCHASED};

	public enum ResponseCode {RESULT_OK, RESULT_USER_CANCELED, RESULT_ITEM_UNAVAILABLE};
}
