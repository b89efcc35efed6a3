/*
 * Polls a conversion server until it reports success or the tester is killed, then tells the
 * listener which of the two ended the wait. Each poll posts the device id and sid as a form and
 * reads a true or false answer. run is the body of the polling thread, and kill may be called from
 * any other thread.
 */
package jalravan.framework.leadbolt;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

final public class LeadBoltConversionTester implements Runnable {
	private static final int TEST_INTERVAL=100;
	private volatile boolean killed;
	private String serverURL, deviceId, sid;
	private LeadBoltConversionListener lbcl;
	
	public LeadBoltConversionTester(LeadBoltConversionListener lbcl, String serverURL, String deviceId, String sid) {
		this.serverURL=serverURL;
		this.deviceId=deviceId;
		this.sid=sid;
		this.lbcl=lbcl;
	}
	
	@Override
	public void run() {
		boolean test=false;
		// Each pass takes about TEST_INTERVAL milliseconds plus the request time. A failed request
		// counts as false, so polling simply goes on. The sleep also runs after a successful poll,
		// before the listener is told.
		while(!killed && !test) {
			test=getConversionStatus();
			try{Thread.sleep(TEST_INTERVAL);} catch(InterruptedException e){}
		}
		// killed is checked first, so a kill that arrives after a successful poll still reports a
		// cancellation rather than a success.
		if(killed) {
			lbcl.onTestCancelled();
		} else {
			if(test){
				lbcl.onConversionSuccess();
			}
		}
	}
	
	public void kill(){
		// Volatile, so the polling thread sees it from another thread.
		killed=true;
	}
	
	private boolean getConversionStatus(){
		ArrayList<NameValuePair> nameValuePairs=new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("devid", deviceId));
		nameValuePairs.add(new BasicNameValuePair("sid", sid));
		
		boolean res=false;
		HttpClient httpclient=new DefaultHttpClient();
		try {
			HttpPost httppost=new HttpPost(serverURL);
			
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			HttpResponse response=httpclient.execute(httppost);
			HttpEntity entity=response.getEntity();
			InputStream is=entity.getContent();
			
			BufferedReader reader=new BufferedReader(new InputStreamReader(is));
			// Only the first line is read. Boolean.parseBoolean gives true just for "true" in any
			// letter case, so an empty body or any other text means not yet converted.
			String t=reader.readLine();
			res=Boolean.parseBoolean(t);
		} catch(Exception e){
		} finally {
			// Each poll has its own client: closing it frees its connection and the response.
			httpclient.getConnectionManager().shutdown();
		}
		return res;
	}
	
	public static abstract class LeadBoltConversionListener{
		public abstract void onConversionSuccess();
		public abstract void onTestCancelled();
	}

}
