/*
 * Makes views blink: the background loop sleeps for period ms, flips a flag and publishes
 * progress, and the UI thread applies that flag to every view. This repeats until the task is
 * cancelled.
 */
package jalravan.framework.tasks;

import android.os.AsyncTask;
import android.view.View;

public final class BlinkTask extends AsyncTask<Void,Void,Void>
{
	private int period;
	private View[] tv;
	private boolean flag;
	
	public BlinkTask(View[] tv, int period)
	{
		this.tv = tv;
		this.period = period;
	}
	
	public BlinkTask(View tv, int period)
	{
		this(new View[]{tv}, period);
	}

	@Override
	protected Void doInBackground(Void... params)
	{
		while (!isCancelled())
		{
			try 
			{
				Thread.sleep(period);
			} 
			catch (InterruptedException e) 
			{}
			// The first flip sets the flag true, so the views are hidden after one period and
			// visible again after the next.
			flag = !flag;
			publishProgress();
		}
		return null;
	}
	
	@Override
	protected void onProgressUpdate(Void... values)
	{
		// Null entries in the array are skipped rather than failing.
		for (View t: tv)
			if (t != null)
				t.setVisibility(flag? View.INVISIBLE : View.VISIBLE);
	}
}
