/*
 * Holds an in-app product's identifier, title and purchase kind, and asks a PurchaseStore whether
 * this product has been bought.
 */
package jalravan.framework.inappbilling;

import android.content.Context;

public class InAppProduct {
	public enum Managed {MANAGED, UNMANAGED, SUBSCRIPTION};
	
	private String productID, productTitle;
	private Managed purchaseType;
	
	public InAppProduct(String productID, String productTitle, Managed purchaseType){
		this.productID=productID;
		this.productTitle=productTitle;
		this.purchaseType=purchaseType;
	}
	
	public String getProductID() {
		return productID;
	}
	
	public void setProductID(String productID) {
		this.productID = productID;
	}
	
	public String getProductTitle() {
		return productTitle;
	}
	
	public void setProductTitle(String productTitle) {
		this.productTitle = productTitle;
	}
	
	public Managed getProductType() {
		return purchaseType;
	}
	
	public void setProductType(Managed productType) {
		this.purchaseType = productType;
	}
	
	/**
	 * Opens a new PurchaseStore for each call and closes it after the single lookup, so no store
	 * stays open between checks; the store's answer is returned unchanged.
	 */
	public boolean isPurchased(Context context) {
		PurchaseStore store=new PurchaseStore(context);
		boolean res=store.isPurchasedItem(this);
		store.close();
		return res;
	}
	

}
