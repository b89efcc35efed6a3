/*
 * Sends usage counts to a statistics server as URL-encoded form POSTs, without making the caller
 * wait. Each method reads the server from the system property (or the default) on every call,
 * appends its script path, and fills the form fields. It then starts a new thread that attaches
 * the form and executes the request. The response entity is fetched but never read. Booleans go
 * out as "o" for true and "n" for false. Any exception inside the thread is caught and dropped, so
 * the caller gets no result and no error back.
 */
package jalravan.framework.statistics;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public final class JalravanStatistics
{
	// The server is read from the system property SERVER_PROPERTY at each call, SERVER by default.
	private final static String SERVER_PROPERTY = "jalravan.statistics.server";
	private final static String SERVER = "http://203.0.113.10";
	private final static String SCRIPT_UNLOCKING_URL = "/stats/unlockingstats.php";
	private final static String SCRIPT_URL = "/stats/stats.php";
	
	public final static String SOURCE_PUB = "p";
	public final static String SOURCE_COVERFLOW = "c";
	
	public static void sendStatistics(final int appli_source, final int appli_pub, final String langue,
			final boolean pub_cliquee, final String source_pub) 
	{
	    final HttpClient httpclient = new DefaultHttpClient();
	    // A new client and POST are built per call, so concurrent sends share no HTTP state.
	    final HttpPost httppost = new HttpPost(System.getProperty(SERVER_PROPERTY, SERVER) + SCRIPT_URL);
	    
	    final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(5);  
	    nameValuePairs.add(new BasicNameValuePair("appli_source", Integer.toString(appli_source)));  
	    nameValuePairs.add(new BasicNameValuePair("appli_pub", Integer.toString(appli_pub)));  
	    nameValuePairs.add(new BasicNameValuePair("langue", langue)); 
	    // Maps the click flag to "o" or "n"; for example, a clicked ad sends pub_cliquee=o.
	    nameValuePairs.add(new BasicNameValuePair("pub_cliquee", pub_cliquee? "o" : "n")); 
	    nameValuePairs.add(new BasicNameValuePair("source_pub", source_pub)); 
	    
	    // The request runs on its own thread because Android rejects network calls on the main
	    // thread; the method returns before anything is sent.
	    new Thread()
	    {
	    	public void run()
	    	{
	    		try 
	    		{  
	    		    // Building the entity sits inside the try because the UrlEncodedFormEntity
	    		    // constructor declares UnsupportedEncodingException.
	    		    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));  
	    			httpclient.execute(httppost).getEntity();  
	    		} 
	    		catch (Exception e)
	    		{  
	    			
	    		}  
	    	}
	    }.start();
	}
	
	/**
	 * Same fire-and-forget pattern as sendStatistics, with three fields posted to the unlocking
	 * script.
	 */
	public static void sendUnlockingStatistics(final int appli_source, final int appli_pub, final boolean clique) 
	{
	    final HttpClient httpclient = new DefaultHttpClient();
	    final HttpPost httppost = new HttpPost(System.getProperty(SERVER_PROPERTY, SERVER) + SCRIPT_UNLOCKING_URL);
	    
	    final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);  
	    nameValuePairs.add(new BasicNameValuePair("appli_source", Integer.toString(appli_source)));  
	    nameValuePairs.add(new BasicNameValuePair("appli_pub", Integer.toString(appli_pub)));  
	    nameValuePairs.add(new BasicNameValuePair("clique", clique? "o" : "n")); 
	    
	    new Thread()
	    {
	    	public void run()
	    	{
	    		try 
	    		{  
	    		    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));  
	    			httpclient.execute(httppost).getEntity();  
	    		} 
	    		catch (Exception e)
	    		{  
	    			  
	    		}  
	    	}
	    }.start();
	}
}
