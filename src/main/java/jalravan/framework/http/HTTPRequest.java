/*
 * Builds one Apache HttpClient request and runs it synchronously with execute. The request is a
 * GET with its parameters appended to the URL, a URL-encoded form POST, or a multipart POST
 * carrying text fields and files. Each constructor fills only one of httpGet or httpPost, and
 * execute picks the method by testing httpGet for null. Results stay in fields (httpResponse,
 * response, launched, successful) that the getters read after execute returns. The optional
 * listeners run on the thread that calls execute: onStart before sending, then an error callback
 * or a finish callback.
 */
package jalravan.framework.http;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class HTTPRequest {
	
	/**
	 * execute replaces this client with a newly configured one on each call.
	 */
	private HttpClient httpclient = new DefaultHttpClient();
	private HttpResponse httpResponse = null;
	private HttpPost httpPost = null;
	private HttpGet httpGet = null;
	private String response = null;
	private Context context = null;
	private String url = null;
	/**
	 * launched becomes true once the client returns any response, whatever its status, while
	 * successful is set only for status 200.
	 */
	private boolean launched = false;
	private boolean successful = false;
	private HTTPRequest.OnStart onStartListener = null;
	private HTTPRequest.OnErrorOccured onErrorOccuredListener = null;
	private HTTPRequest.OnFinish onFinishListener = null;
	
	public HTTPRequest(String url, Context context, ArrayList<HTTPRequest.GetParameter> parameters) {
		this.context = context;
		this.url = url;
		if(parameters != null){
			if(parameters.size() >= 1){
				this.url += "?";
				// first stays false until the first pair is written, so only the later pairs get a
				// leading ampersand.
				boolean first = false;
				for(HTTPRequest.GetParameter para : parameters){
					if(first){
						this.url += "&";
					}
					else{
						first = true;
					}
					this.url += para.getName()+"="+para.getValue();
				}
			}
		}
		else{
			Log.w("HTTP", "The list of parameters was null.");
		}
		Log.i("HTTP", this.url);
		httpGet = new HttpGet(this.url);
	}
	
	/**
	 * Form POST: the pairs become a UTF-8 application/x-www-form-urlencoded body. With a null list
	 * no entity is set, so the POST is sent without a body.
	 */
	public HTTPRequest(String url, ArrayList<HTTPRequest.PostParameter> p, Context context){
		this.context = context;
		this.url = url;
		httpPost = new HttpPost(url);
		if(p != null){
			// 2 is only the initial capacity, and the list grows to fit every parameter.
			List<NameValuePair> parameters = new ArrayList<NameValuePair>(2);
			for(HTTPRequest.PostParameter para : p){
				parameters.add(new BasicNameValuePair(para.getName(), para.getValue()));
			}
			try {
				httpPost.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Multipart POST: each PostParameter becomes a UTF-8 text part and each PostData a file part
	 * taken from its path. Either list may be null, which only logs a warning and adds no parts of
	 * that kind.
	 */
	public HTTPRequest(String url, ArrayList<HTTPRequest.PostParameter> parameters, ArrayList<HTTPRequest.PostData> datas, Context context){
		this.context = context;
		this.url = url;
		httpPost = new HttpPost(url);
		
		HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setContentCharset(params, "UTF-8");
		HttpProtocolParams.setHttpElementCharset(params, "UTF-8");
		
		// setParams installs this new parameter set, so the three values set below are added to
		// it.
		httpPost.setParams(params);
		
		httpPost.getParams().setParameter( CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
	    // SO_TIMEOUT is the socket read timeout in milliseconds, so 10000 gives 10 seconds.
	    httpPost.getParams().setParameter( CoreConnectionPNames.SO_TIMEOUT, new Integer( 10000 ) );
	    httpPost.getParams().setParameter(CoreProtocolPNames.HTTP_CONTENT_CHARSET, "UTF-8");
		
		MultipartEntity entity = new MultipartEntity(HttpMultipartMode.STRICT);
		if(parameters != null){
			for(HTTPRequest.PostParameter p : parameters){
				try {
					entity.addPart(p.getName(), new StringBody(p.getValue(), Charset.forName("UTF-8")));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		else{
			Log.w("HTTP", "The list of parameters was null.");
		}
		if(datas != null){
			for(HTTPRequest.PostData p : datas){			
				entity.addPart(p.getName(), new FileBody(new File(p.getPath())));
			}
		}
		else{
			Log.w("HTTP", "The list of datas was null.");
		}
		httpPost.setEntity(entity);
	}
	
	/**
	 * Only POST requests take the header. For a request built by the GET constructor httpPost is
	 * null, so this returns false and sets nothing.
	 */
	public boolean setUserAgent(String user_agent){
		if(httpPost == null){
			return false;
		}
		else{
			httpPost.addHeader("User-Agent", user_agent);
			return true;
		}
	}
	
	/**
	 * Blocks the calling thread until the whole body is read. It returns launched, which is true
	 * whenever a response arrives, even one that is not 200. Protocol and I/O failures go to the
	 * error listener and are then rethrown. A missing network calls onNoInternetFound and throws a
	 * plain Exception without sending anything.
	 */
	public boolean execute() throws Exception, ClientProtocolException, IOException {
		if(HTTPUtil.isNetworkAvailable(context)){
		
        // Each call builds a fresh client on a thread-safe connection manager, registering http on
        // port 80 and https on port 443 with the default SSL socket factory.
        SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();

        HttpParams params = new BasicHttpParams();
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, "UTF-8");

        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        registry.register(new Scheme("https", sf, 443));

        ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);

        httpclient = new DefaultHttpClient(ccm, params);
           
			// httpGet is null only for the two POST constructors, so this branch sends httpPost.
			if(httpGet == null){
				try {
					if(onStartListener != null){
						onStartListener.onStart(this);
					}
					httpResponse = httpclient.execute(httpPost);
					launched = true;
				} catch (ClientProtocolException e) {
					if(this.onErrorOccuredListener != null){
						this.onErrorOccuredListener.onClientProtocolException(this);
					}
					// Rethrowing after the listener keeps the exception type, which HTTPSender
					// maps to its own error codes.
					throw e;
				} catch (IOException e){
					if(this.onErrorOccuredListener != null){
						this.onErrorOccuredListener.onIOException(this);
					}
					throw e;
				}				
			}
			else{
				try {
					if(onStartListener != null){
						onStartListener.onStart(this);
					}
					httpResponse = httpclient.execute(httpGet);
					launched = true;
				} catch (ClientProtocolException e) {
					if(this.onErrorOccuredListener != null){
						this.onErrorOccuredListener.onClientProtocolException(this);
					}
					else{
						e.printStackTrace();
					}
					throw e;
				} catch (IOException e){
					if(this.onErrorOccuredListener != null){
						this.onErrorOccuredListener.onIOException(this);
					}
					else{
						e.printStackTrace();
					}
					throw e;
				}				
			}
			// Only status 200 counts as success. For any other code the body is not read, response
			// stays null and onFailed is called.
			if(httpResponse.getStatusLine().getStatusCode() == 200){
				successful = true;
				BufferedReader reader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent(), "UTF-8"));
				StringBuilder builder = new StringBuilder();
				// readLine strips line endings, so each line gets a newline appended again, which
				// also turns CRLF into LF. An empty body yields an empty string.
				for(String line = null; (line = reader.readLine()) != null;) {
				    builder.append(line).append("\n");
				}
				response = builder.toString();
				if(onFinishListener != null){
					onFinishListener.onSuccess(response, this);
				}
			}
			else{
				if(onFinishListener != null){
					onFinishListener.onFailed(this);
				}
			}
			return launched;
		}
		else{
			if(this.onErrorOccuredListener != null){
				this.onErrorOccuredListener.onNoInternetFound(this);
			}
			// Thrown after the listener call; HTTPSender turns this generic Exception into its
			// no-internet code.
			throw new Exception("Any connection found");
		}
	}
	
	public HttpResponse getHttpResponse(){
		return httpResponse;
	}
	
	public boolean isSuccessful(){
		return successful;
	}
	
	public boolean hasLaunched(){
		return launched;
	}
	
	public String getResponse(){
		return response;
	}
	
	/**
	 * Name/value pair for both POST constructors. HTTPRequest can call the private getters because
	 * it encloses this class.
	 */
	public static class PostParameter{
		private String name;
		private String value;
		
		public PostParameter(String name, String value){
			this.name = name;
			this.value = value;
		}
		
		private String getName(){
			return name;
		}
		
		private String getValue(){
			return value;
		}
	}
	
	public static class GetParameter {
		
		private String name;
		private String value;
		
		public GetParameter(String name, String value){
			this.name = name;
			this.value = value;
		}
		
		private String getName(){
			return name;
		}
		
		private String getValue(){
			return value;
		}
	}
	
	/**
	 * Names a file part: the path is wrapped in a java.io.File when the multipart entity is built.
	 */
	public static class PostData {
		private String name;
		private String path;
		
		public PostData(String name, String path){
			this.name = name;
			this.path = path;
		}
		
		private String getName(){
			return name;
		}
		
		private String getPath(){
			return path;
		}
	}
	
	public void setOnStart(HTTPRequest.OnStart listener){
		onStartListener = listener;
	}
	
	public void setOnErrorOccured(HTTPRequest.OnErrorOccured listener){
		onErrorOccuredListener = listener;
	}
	
	public void setOnFinish(HTTPRequest.OnFinish listener){
		onFinishListener = listener;
	}
	
	public static interface OnStart{
		public void onStart(HTTPRequest request);
	}
	
	/**
	 * onNoInternetFound fires before any request is attempted, so onStart is not called in that
	 * case.
	 */
	public static interface OnErrorOccured{
		public void onClientProtocolException(HTTPRequest request);
		public void onIOException(HTTPRequest request);
		public void onNoInternetFound(HTTPRequest request);
	}
	
	public static interface OnFinish{
		public void onSuccess(String response, HTTPRequest request);
		public void onFailed(HTTPRequest request);
	}
}
