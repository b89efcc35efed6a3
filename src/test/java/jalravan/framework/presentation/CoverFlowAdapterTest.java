/*
 * Builds a CoverFlowAdapter over two drawables and checks each view's bitmap and height. The
 * bitmap keeps the source width and has 1.5 times the source height plus 4 pixels. The view is
 * laid out 120 dp tall.
 */
package jalravan.framework.presentation;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import jalravan.framework.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CoverFlowAdapterTest {
	@Test
	public void coversAreReflected() {
		Context c = RuntimeEnvironment.getApplication();
		int[] ids = {R.drawable.icone_we, R.drawable.qsj};
		CoverFlowAdapter adapter = new CoverFlowAdapter(c, ids);
		assertEquals(2, adapter.getCount());
		for (int i = 0; i < 2; i++) {
			Bitmap src = BitmapFactory.decodeResource(c.getResources(), ids[i]);
			ImageView v = (ImageView) adapter.getView(i, null, null);
			Bitmap b = ((BitmapDrawable) v.getDrawable()).getBitmap();
			assertEquals(src.getWidth(), b.getWidth());
			// A source 100 px tall gives 100 * 3 / 2 + 4 = 154 px, integer division included.
			assertEquals(src.getHeight() * 3 / 2 + 4, b.getHeight());
			// 120 dp converted with the screen density and truncated, for example 120 at density 1
			// or 180 at 1.5.
			assertEquals((int) (120 * c.getResources().getDisplayMetrics().density), v.getLayoutParams().height);
		}
	}
}
