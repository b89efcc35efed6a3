/*
 * Shows AlertDialogs over an Activity. One is a titled list whose tapped item goes to the
 * listener; the other is a message with one "Ok" button.
 */
package jalravan.framework.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public final class DialogBuilder
{
	public static void buildOptionDialog(Activity owner, String title,
										String[] listOptions,
										DialogInterface.OnClickListener listener)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(owner);
		builder.setTitle(title);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		// The listener receives the tapped position as its index into listOptions.
		builder.setItems(listOptions, listener);
		builder.show();
	}
	
	public static void buildNotificationDialog(Activity owner, String title,
											String content)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(owner);
		builder.setTitle(title);
		builder.setMessage(content);
		// A null listener means "Ok" only dismisses the dialog.
		builder.setNeutralButton("Ok", null);
		builder.show();
	}
}
