package jalravan.framework.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Custom view que représente une image qui peut être chargée de façon asynchrone via un URL
 * @see OnPictureLoaded
 */
public class AsyncImageView extends FrameLayout {

	/* Variables */

	private ProgressBar loader; //Barre de chargement à afficher lorsque l'image est en cours de chargement
	private ImageView img; // ImageView à définir pour afficher l'image
	private PictureThread thread_image; // Dernier chargement lancé

	/**
	 * Constructeur par défaut de AsyncImageView
	 * @param contexte Contexte par défaut d'Android
	 * @param attrs Attrubuts de la vue définis dans les XML
	 */
	public AsyncImageView(Context contexte, AttributeSet attrs){

		super(contexte, attrs);

		FrameLayout.LayoutParams layout_img = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT,
				Gravity.CENTER);

		img = new ImageView(this.getContext());
		img.setLayoutParams(layout_img);
		// The image is added before the loader so the progress bar draws on top of it in the
		// FrameLayout.
		this.addView(img);

		FrameLayout.LayoutParams layout_loader = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT,
				Gravity.CENTER);

		loader = new ProgressBar(this.getContext());
		loader.setIndeterminate(true);
		loader.setLayoutParams(layout_loader);
		this.addView(loader);

		// The loader stays hidden until startLoading is called; setImageURL does not show or hide
		// it.
		loader.setVisibility(INVISIBLE);
	}

	/**
	 * Interface pour le chargement de l'image de façon asynchrone
	 */
	public interface OnPictureLoaded{
		public void onPictureLoaded(boolean isLoaded);
	}

	/**
	 * Débute l'affichage de la ProgressBar
	 */
	public void startLoading(){
		loader.setVisibility(VISIBLE);
	}

	/**
	 * Arrête l'affichage de la ProgressBar
	 */
	public void stopLoading(){
		loader.setVisibility(INVISIBLE);
	}

	/**
	 * Défini l'image pour ce view
	 * @param drawable Objet Drawable défini dans le code
	 */
	public void setImageDrawable(Drawable drawable){
		img.setImageDrawable(drawable);
	}

	/**
	 * Défini l'image pour ce view
	 * @param ref_drawable Référence drawable du projet Android
	 */
	public void setImageDrawable(int ref_drawable){
		img.setImageResource(ref_drawable);
	}

	/**
	 * Défini l'image de ce view
	 * @param bitmap
	 */
	public void setImageBitmap(Bitmap bitmap){
		img.setImageBitmap(bitmap);
	}

	/**
	 * Défini la transparence de l'image
	 * @param value Valeur de transparence : 0-255 (0=invisible;255=max)
	 */
	public void setImageAlpha(int value){
		img.setAlpha(value);
	}

	/**
	 * Défini l'image à charger de façon asynchrone
	 * @param url Url de l'image à charger
	 * @param listener Objet surchargeant l'interface <i>OnPictureLoaded</i> pour vérifier quand l'image a été chargée
	 */
	@SuppressLint("NewApi")
	public void setImageURL(String url, OnPictureLoaded listener){
		// Each call cancels the load still running, so an older image can't replace a newer one.
		if(thread_image != null) thread_image.cancel(true);
		thread_image = new PictureThread(url, listener);
		//Sur Honeycomb+ (API 11), démarrer les thread sur un pool d'Executor au lieu d'un Executor unique
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// On API 11 and later, execute() runs tasks one at a time, so several views loading
			// images would wait on each other; the pool lets them load in parallel.
			thread_image.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}else {
			thread_image.execute();
		}
	}

	/* Autres classes internes */

	/**
	 * Thread utilisé pour charger l'image asynchronement 
	 * <i>setImageURL</i> démarre ce thread et attend qu'il soit fini avant de lancer <i>onPictureLoaded</i>
	 */
	private class PictureThread extends AsyncTask<Void, Integer, Void>{

		private String url;
		private OnPictureLoaded listener;
		private Drawable drawable;

		public PictureThread(String url, OnPictureLoaded listener){

			this.url = url;
			this.listener = listener;
		}

		@Override
		protected void onPostExecute(Void result) {

			// A null drawable means the URL was malformed, the connection or read failed, or the
			// stream could not be decoded; only then is the listener told false.
			if(drawable != null){
				// Runs on the UI thread, which is why the ImageView is only touched here and not
				// in doInBackground.
				img.setImageDrawable(drawable);
				if(listener != null) listener.onPictureLoaded(true); //Image a été chargée
			}else{
				if(listener != null) listener.onPictureLoaded(false); 
			}

			super.onPostExecute(result);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected Void doInBackground(Void... params) {

			URL url_img = null;

			//Creation du URL
			try {
				url_img = new URL(url);
			} catch (MalformedURLException e) {
				// On a malformed URL, url_img stays null and no connection is attempted.
				e.printStackTrace();
			}

			//Si pas d'erreur, charger l'image
			if(url_img != null){

				try {

					URLConnection connection = url_img.openConnection();
					connection.setUseCaches(true);
					// Connect and read each time out after 5000 ms, so a stalled server ends the
					// load with an IOException and a false callback.
					connection.setConnectTimeout(5*1000);
					connection.setReadTimeout(5*1000);

					InputStream stream = connection.getInputStream();
					// Runs off the UI thread; the result is kept in a field and only applied in
					// onPostExecute.
					drawable = Drawable.createFromStream(stream, "src");

					// If createFromStream throws, the catch below is reached and close is skipped.
					stream.close();

				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			// The task returns nothing; onPostExecute reads the outcome from the drawable field.
			return null;
		}

	}

}
