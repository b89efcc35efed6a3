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
	private boolean killed;
	private String serverURL, devideId, sid;
	private LeadBoltConversionListener lbcl;
	
	public LeadBoltConversionTester(LeadBoltConversionListener lbcl, String serverURL, String deviceId, String sid) {
		this.serverURL=serverURL;
		this.devideId=deviceId;
		this.sid=sid;
		this.lbcl=lbcl;
	}
	
	@Override
	public void run() {
		boolean test=false;
		// Polls until the server answers true or kill() is called, sleeping TEST_INTERVAL
		// milliseconds (100) between requests, so a server that never answers true keeps this loop
		// running.
		while(!killed && !test) {
			test=getConversionStatus();
			try{Thread.sleep(TEST_INTERVAL);} catch(InterruptedException e){}
		}
		// Exactly one callback fires: cancellation takes priority even if the last poll had
		// succeeded just before kill().
		if(killed) {
			lbcl.onTestCancelled();
		} else {
			if(test){
				lbcl.onConversionSuccess();
			}
		}
	}
	
	public void kill(){
		// Set from another thread without volatile, so the polling thread may not see the change
		// at once.
		killed=true;
	}
	
	/**
	 * Any network or parse failure, and any first line other than "true" ignoring case, counts as
	 * not converted.
	 */
	private boolean getConversionStatus(){
		ArrayList<NameValuePair> nameValuePairs=new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("devid", devideId));
		nameValuePairs.add(new BasicNameValuePair("sid", sid));
		
		boolean res=false;
		try {
			HttpClient httpclient=new DefaultHttpClient();
			HttpPost httppost=new HttpPost(serverURL);
			
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			HttpResponse response=httpclient.execute(httppost);
			HttpEntity entity=response.getEntity();
			InputStream is=entity.getContent();
			
			BufferedReader reader=new BufferedReader(new InputStreamReader(is));
			String t=reader.readLine();
			res=Boolean.parseBoolean(t);
		} catch(Exception e){
		}		
		return res;
	}
	
	public static abstract class LeadBoltConversionListener{
		public abstract void onConversionSuccess();
		public abstract void onTestCancelled();
	}

}
