/*
 * Animates trailing dots on a TextView and restores its original text on stop, cancel or finish.
 * onPreExecute appends a space. Every 500 ms the background loop publishes progress, and
 * onProgressUpdate cycles a counter through 0 to 3 to add or strip dots.
 */
package jalravan.framework.tasks;

import android.os.AsyncTask;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicBoolean;

public class LoadingTask extends AsyncTask<Void,Void,Void>
{
	private int flag = 0;
	private TextView textView;
	private String textBefore = "";
	private AtomicBoolean isRunning = new AtomicBoolean(false);
	
	public LoadingTask(TextView tv)
	{
		textView = tv;
		// The text is captured at construction, not at execute, and tv must not be null.
		textBefore = tv.getText().toString();
	}
	
	/**
	 * Restores the text at once; the loop exits after its current sleep, and onPostExecute then
	 * restores it again.
	 */
	public void stop()
	{
		isRunning.set(false);
		textView.setText(textBefore);
	}

	@Override
	protected void onPreExecute()
	{
		isRunning.set(true);
		textView.setText(textView.getText().toString()+" ");
		super.onPreExecute();
	}
	
	@Override
	protected Void doInBackground(Void... arg0)
	{
		while (isRunning.get() && !isCancelled())
		{
			publishProgress();
			try
			{
				Thread.sleep(500);
			} catch (InterruptedException e){e.printStackTrace();}
		}
		return null;
	}
	
	@Override
	protected void onProgressUpdate(Void... values)
	{
		// Trace for "Load": 0 gives "Load " (nothing to strip yet), 1 gives "Load .", 2 gives
		// "Load ..", 3 gives "Load ...", and the next call resets to 0 and strips back to "Load ".
		if (flag > 3) flag = 0;
		if (flag == 0)
		{
			if (textView.getText().toString().endsWith(" ..."))
				textView.setText(textView.getText().toString().substring(0, textView.getText().toString().length()-4)+" ");
		}
		else if (flag >= 1)
			textView.setText(textView.getText().toString()+".");
		flag++;
		
		super.onProgressUpdate(values);
	}
	
	@Override
	protected void onCancelled()
	{
		textView.setText(textBefore);
		super.onCancelled();
	}
	
	@Override
	protected void onCancelled(Void result)
	{
		textView.setText(textBefore);
		super.onCancelled();
	}
	
	@Override
	protected void onPostExecute(Void result)
	{
		textView.setText(textBefore);
		super.onPostExecute(result);
	}
}
