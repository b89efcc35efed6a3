package jalravan.framework.presentation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The Gallery that the layout of {@link PresentationActivity} inflates.
 */
public final class CoverFlow extends Gallery {

	/**
	 * The (Context, AttributeSet) constructor is the one layout inflation calls.
	 */
	public CoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
