package jalravan.framework.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Cette classe gere quelques types d'erreurs.
 */
public final class Errors 
{
	/* 
	 * Affiche un message d'erreur court.
	 */
	public static void showFastError(Context c, String error)
	{
		showError(c,error,true);
	}
	
	/* 
	 * Affiche un message d'erreur long.
	 */
	public static void showError(Context c, String error)
	{
		showError(c,error,false);
	}

	/**
	 * isShort picks Toast.LENGTH_SHORT, otherwise Toast.LENGTH_LONG.
	 */
	private static void showError(Context c, String error, boolean isShort)
	{
		Toast.makeText(c, error, isShort? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
	}
}
