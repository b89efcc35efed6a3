/*
 * Sleeps the given milliseconds on a background thread, then calls the subclass's onProgressUpdate
 * once on the UI thread. An interrupted sleep fires it early.
 */
package jalravan.framework.tasks;

import android.os.AsyncTask;

public abstract class WaitingTask extends AsyncTask<Void,Void,Void>
{
	private int time;
	
	public WaitingTask(int milliseconds)
	{
		this.time = milliseconds;
	}

	@Override
	protected Void doInBackground(Void... params)
	{
		try
		{
			Thread.sleep(time);
		}
		catch (InterruptedException e){}
		publishProgress();
		return null;
	}
	
	@Override
	protected abstract void onProgressUpdate(Void... values); 
}
