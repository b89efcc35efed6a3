package jalravan.framework.activities;

import android.os.Bundle;

import jalravan.framework.R;
import jalravan.framework.tasks.WaitingTask;

/**
 * Shows the maker's logo for {@link #ATTENTE} milliseconds, then calls {@link #start()}.
 */
public abstract class JalravanSplashActivity extends JalravanActivity {

	private static final int ATTENTE = 2000;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.equasoftsplashactivity);

		// onProgressUpdate runs on the UI thread, which is where start() is documented to be
		// called.
		new WaitingTask(ATTENTE) {
			@Override
			protected void onProgressUpdate(Void... values) {
				start();
			}
		}.execute();
	}

	/**
	 * Called on the UI thread once the logo has been shown: opens the app's first screen.
	 */
	protected abstract void start();
}
