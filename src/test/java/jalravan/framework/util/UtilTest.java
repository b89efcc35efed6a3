/*
 * Checks Util's text helpers and the toast and dialog helpers under Robolectric. The text helpers
 * cover accent removal, whitespace splitting and byte conversions. Errors shows short and long
 * toasts. DialogBuilder builds an option dialog and a notification dialog.
 */
package jalravan.framework.util;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
	@Test
	public void textHelpersToastsAndDialogs() {
		// Æ becomes two letters, AE, and ÿ becomes y, along with the usual acute, grave and
		// diaeresis letters.
		assertEquals("Eleve a Noel, AEsop y", Util.clearAccents("Élève à Noël, Æsop ÿ"));
		// Runs of spaces and tabs, leading or trailing, produce no empty words; a blank string
		// gives an empty array.
		assertArrayEquals(new String[] {"un", "deux", "trois"}, Util.toWords("  un  deux\ttrois "));
		assertEquals(0, Util.toWords("  ").length);
		byte[] b = Util.stringToBytesUTF8("é");
		// é takes two bytes in UTF-8 and converts back unchanged.
		assertEquals(2, b.length);
		assertEquals("é", Util.bytesToStringUTF8(b));
		assertEquals("abc", Util.bytesToString(Util.stringToBytes("abc")));

		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		Errors.showFastError(a, "short");
		assertEquals("short", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
		Errors.showError(a, "long");
		assertEquals("long", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());

		int[] chosen = {-1};
		// The click listener receives the index of the chosen item, here 2 for "z".
		DialogBuilder.buildOptionDialog(a, "Pick", new String[] {"x", "y", "z"}, (d, i) -> chosen[0] = i);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Pick", shadowOf(d).getTitle());
		shadowOf(d).clickOnItem(2);
		assertEquals(2, chosen[0]);

		DialogBuilder.buildNotificationDialog(a, "Info", "Done");
		d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Info", shadowOf(d).getTitle());
		assertEquals("Done", shadowOf(d).getMessage());
		// The neutral button dismisses the dialog; idling the main looper lets the dismissal
		// finish before isShowing is checked.
		d.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(getMainLooper()).idle();
		assertFalse(d.isShowing());
	}
}
