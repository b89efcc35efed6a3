/*
 * Runs an HTTPRequest on a background thread and delivers its outcome on the thread that called
 * start, through an Android Handler. The constructors only build or wrap the request. start
 * creates the Handler and a SenderThread. That thread puts its own start and finish listeners on
 * the request, calls execute, and turns each callback or thrown exception into a message code. The
 * Handler maps each code to this object's listeners.
 */
package jalravan.framework.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import jalravan.framework.http.HTTPRequest.GetParameter;
import jalravan.framework.http.HTTPRequest.OnErrorOccured;
import jalravan.framework.http.HTTPRequest.OnFinish;
import jalravan.framework.http.HTTPRequest.OnStart;
import jalravan.framework.http.HTTPRequest.PostData;
import jalravan.framework.http.HTTPRequest.PostParameter;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;

public class HTTPSender
{
	//Constants
	private static final int START = 0;
	/**
	 * Non-negative codes mirror the request's own callbacks; negative codes come from exceptions
	 * thrown by execute.
	 */
	private static final int SUCCESS = 1;
	private static final int FAIL = 2;
	private static final int ERROR_NO_INTERNET = -1;
	private static final int ERROR_IO = -2;
	private static final int ERROR_PROTOCOL = -3;

	//Variables
	private HTTPRequest request = null;
	private String response = null;

	/**
	 * Worker for the current start call. Some Handler branches interrupt it and set it to null
	 * after a final message.
	 */
	private SenderThread thread;

	private OnStart onStartListener = null;
	private OnErrorOccured onErrorOccuredListener = null;
	private OnFinish onFinishListener = null;



	/**
	 * Multipart POST with text fields only. A null user agent leaves the header unset.
	 */
	public HTTPSender(String URL, ArrayList<PostParameter> post_params, Context c, String user_agent)
	{
		request = new HTTPRequest(URL, post_params, null, c);
		if(user_agent != null){
			request.setUserAgent(user_agent);
		}
	}

	public HTTPSender(Context c, String URL, ArrayList<PostParameter> post_params, ArrayList<PostData> data_params,  String user_agent)
	{
		request = new HTTPRequest(URL, post_params, data_params, c);
		if(user_agent != null){
			request.setUserAgent(user_agent);
		}
	}

	/**
	 * GET request: setUserAgent returns false for GET and adds no header, so user_agent has no
	 * effect here.
	 */
	public HTTPSender(Context c, String URL, ArrayList<GetParameter> get_params, String user_agent)
	{
		request = new HTTPRequest(URL, c, get_params);
		if(user_agent != null){
			request.setUserAgent(user_agent);
		}
	}

	public HTTPSender(HTTPRequest request)
	{
		this.request = request;
	}

	public String getResponse() throws NullPointerException{
		return response;
	}

	/**
	 * The Handler is built without a Looper argument, so it binds to the Looper of the thread
	 * calling start, which must therefore have one, such as the UI thread. All listener calls
	 * below run on that thread.
	 */
	public void start() {
		if(this.request != null){
			Handler handle = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case START:
						if(onStartListener != null){
							onStartListener.onStart(request);
						}
						break;
					case SUCCESS:
						if(onFinishListener != null){
							onFinishListener.onSuccess((String)msg.obj, request);
							if(thread != null){
								thread.interrupt();
								thread = null;
							}
						}					
						break;
					case FAIL:
						if(onFinishListener != null){
							onFinishListener.onFailed(request);
							if(thread != null){
								thread.interrupt();
								thread = null;
							}
						}
						break;
					// An I/O error reaches both listeners in order: onIOException, then onFailed.
					case ERROR_IO:
						if(onErrorOccuredListener != null){
							onErrorOccuredListener.onIOException(request);
						}
						if(onFinishListener != null){
							onFinishListener.onFailed(request);
							if(thread != null){
								thread.interrupt();
								thread = null;
							}
						}					
						break;
					// This code also arrives for any exception from execute other than an
					// IOException.
					case ERROR_NO_INTERNET:
						if(onErrorOccuredListener != null){
							onErrorOccuredListener.onNoInternetFound(request);
							if(thread != null){
								thread.interrupt();
								thread = null;
							}
						}
						if(onFinishListener != null){
							onFinishListener.onFailed(request);
						}
						break;
					case ERROR_PROTOCOL:
						if(onErrorOccuredListener != null){
							onErrorOccuredListener.onClientProtocolException(request);
						}
						if(onFinishListener != null){
							onFinishListener.onFailed(request);
							if(thread != null){
								thread.interrupt();
								thread = null;
							}
						}					
						break;
					default:
						break;
					}
					super.handleMessage(msg);
				}
			};
			thread = new SenderThread(request, handle);
			thread.start();
		}
		else{
			Log.e("HTTPSender", "Request null");
		}
	}

	public void setOnStart(OnStart listener){
		onStartListener = listener;
	}

	public void setOnErrorOccured(OnErrorOccured listener){
		onErrorOccuredListener = listener;
	}

	public void setOnFinish(OnFinish listener){
		onFinishListener = listener;
	}

	private class SenderThread extends Thread{

		private Handler handle;
		private HTTPRequest request;


		private SenderThread(HTTPRequest request, Handler handle){
			this.request = request;
			this.handle = handle;
		}

		@Override
		public void run() {
			// These replace any start and finish listeners set directly on the request, so those
			// events reach callers only as Handler messages. The request's error listener is left
			// unchanged and, if set, still runs on this worker thread.
			request.setOnStart(new OnStart() {

				@Override
				public void onStart(HTTPRequest request) {
					handle.sendEmptyMessage(START);
				}
			});
			request.setOnFinish(new OnFinish() {

				@Override
				public void onSuccess(String response, HTTPRequest request) {
					Message msg = new Message();
					msg.what = SUCCESS;
					// The response text travels in msg.obj, and the Handler casts it back to
					// String.
					msg.obj = response;
					handle.sendMessage(msg);
				}

				@Override
				public void onFailed(HTTPRequest request) {
					handle.sendEmptyMessage(FAIL);
				}
			});
			// ClientProtocolException extends IOException, so it must be caught first to get its
			// own code. Every other Exception, including the no-network one, becomes
			// ERROR_NO_INTERNET.
			try {
				request.execute();
			}catch (ClientProtocolException e) {
		    	handle.sendEmptyMessage(ERROR_PROTOCOL);
		    } catch(IOException e){
		    	handle.sendEmptyMessage(ERROR_IO);
			} catch (Exception e) {
				handle.sendEmptyMessage(ERROR_NO_INTERNET);
			}
			// This thread was built without a Runnable, so Thread.run does nothing here.
			super.run();
		}
	}
}
