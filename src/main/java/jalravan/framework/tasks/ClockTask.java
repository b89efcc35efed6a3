/*
 * Produces a repeating tick: every interval ms the background loop publishes progress, so onTick
 * runs on the UI thread. kill ends the loop once the current sleep is over, and pause suppresses
 * ticks without stopping the loop.
 */
package jalravan.framework.tasks;

import android.os.AsyncTask;

public class ClockTask extends AsyncTask<Void,Void,Void>
{
	public abstract static class TickListener
	{
		public abstract void onTick();
	}
	
	private int interval;
	private TickListener tl;
	/**
	 * Volatile, so writes from the UI thread are seen by the background loop.
	 */
	private volatile boolean killed;
	private volatile boolean paused;
	
	public ClockTask(int interval, TickListener tl)
	{
		this.interval = interval;
		this.tl = tl;
	}
	
	public void kill()
	{
		killed = true;
	}
	
	public void pause(boolean pause)
	{
		paused = pause;
	}
	
	@Override
	protected Void doInBackground(Void... params)
	{
		while (!killed)
		{
			try
			{
				Thread.sleep(interval);
			} catch (InterruptedException e){}
			// While paused, the loop keeps sleeping and simply skips the publish.
			if (!paused) publishProgress();
		}
		return null;
	}
	
	@Override
	protected void onProgressUpdate(Void... v)
	{
		if (tl != null) tl.onTick();
	}
}
