/*
 * Keeps the purchased product IDs in a one-column SQLite table. ResponseHandler adds an ID through
 * addPurchasedItem when a purchase is reported, and isPurchasedItem answers by looking the ID up.
 * SQLiteOpenHelper opens the database on first use, and close releases it.
 */
package jalravan.framework.inappbilling;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Les produits achetés, gardés sur l'appareil dans une table SQLite.
 */
public class PurchaseStore {

	public static final String DB_INITIALIZED = "store_initialized";
	private static final String TABLE = "purchased";
	private static final String PRODUCT_ID = "product_id";

	private final SQLiteOpenHelper helper;

	public PurchaseStore(Context context) {
		helper = new SQLiteOpenHelper(context, "purchases.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// The primary key lets each ID appear at most once, which the conflict rule in
				// addPurchasedItem relies on.
				db.execSQL("CREATE TABLE " + TABLE + " (" + PRODUCT_ID + " TEXT PRIMARY KEY NOT NULL)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	public boolean isPurchasedItem(InAppProduct product) {
		if (product.getProductID() == null) {
			return false;
		}
		// The ID is bound as a query argument; any matching row means the product was bought.
		Cursor c = helper.getReadableDatabase().query(TABLE, null, PRODUCT_ID + " = ?", new String[] {product.getProductID()}, null, null, null);
		// moveToFirst is true only when at least one row matched, and the cursor is closed before
		// the result is returned.
		boolean res = c.moveToFirst();
		c.close();
		return res;
	}

	void addPurchasedItem(String productId) {
		ContentValues values = new ContentValues();
		values.put(PRODUCT_ID, productId);
		// CONFLICT_IGNORE turns a repeated report of the same ID into a no-op instead of an error,
		// so adding "gold" twice still leaves one row.
		helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
	}

	public void close() {
		helper.close();
	}
}
