package jalravan.framework.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public final class AndroidUtils {

	/**
	 * Vrai seulement si l'application est débogable (android:debuggable).
	 */
	public static boolean isDebug(Context context) {
		// Tests only the debuggable bit. Every other flag in the mask is ignored.
		return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}
}
