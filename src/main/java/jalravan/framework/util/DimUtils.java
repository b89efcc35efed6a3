package jalravan.framework.util;

import android.content.Context;
import android.util.TypedValue;

public final class DimUtils {

	/**
	 * Converts dp to pixels with the screen's density, for example 5 dp gives 7.5 px at 1.5.
	 */
	public static float dipToPixels(Context context, float dipValue) {
		// Uses the current resources' display metrics, so the result follows the device density.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, context.getResources().getDisplayMetrics());
	}
}
