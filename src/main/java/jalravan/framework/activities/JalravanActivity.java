/*
 * Base activity for the framework's screens: it sets a 32-bit dithered window format, loads
 * typefaces from assets, opens market or web links, and keeps small call counters in the
 * activity's private preferences to pace prompts. Every startActivity and finish made through it,
 * including those inside goMarket and goURL, gets a fade transition. Each counter method reads a
 * stored int, writes the next value with commit, and returns a decision from the value it read, so
 * the outcome depends on how many times it was called before.
 */
package jalravan.framework.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import jalravan.framework.R;
import jalravan.framework.jalravan.Jalravan;

public class JalravanActivity extends Activity {

	/****************FIELDS***************/
	private static final String PREFS_MESSAGE_MARKET = "JALRAVAN_MESSAGE_MARKET";
	private static final String PREFS_PUB_FINALE = "JALRAVAN_PUB_FINALE";
	private static final String PREFS_ONE_TIME_IN_X = "JALRAVAN_ONE_TIME_IN_X";
	protected static final boolean AFFICHER_PUB = false;
	protected static final boolean AFFICHER_PORTFOLIO = true;

	/***************OVERRIDEN METHODS************/
	@Override 
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// Done before any content is set so the window surface is created with 8 bits per channel;
		// dithering smooths gradients on lower-depth displays.
		getWindow().setFormat(PixelFormat.RGBA_8888);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);

	}

	/***************PUBLIC METHODS***************/
	public Typeface getFont(String font){
		// A new Typeface is built from the asset path on every call; a missing asset makes
		// createFromAsset throw.
		return Typeface.createFromAsset(getAssets(), font);
	}

	/***************PROTECTED METHODS***************/
	@Deprecated
	protected void setFont(TextView view, String font){
		Typeface tf = Typeface.createFromAsset(getAssets(), font);
		view.setTypeface(tf);
	}

	@Deprecated
	protected void setFont(Button view, String font){
		Typeface tf = Typeface.createFromAsset(getAssets(), font);
		view.setTypeface(tf);
	}

	@Deprecated
	protected void setFont(EditText view, String font){
		Typeface tf = Typeface.createFromAsset(getAssets(), font);
		view.setTypeface(tf);
	}

	/**
	 * Scale factor for converting dp to pixels, e.g. 1.5 on a hdpi screen gives 48 px for 32 dp.
	 */
	protected float getDensity()
	{
		return getResources().getDisplayMetrics().density;

	}

	@Deprecated
	protected boolean goMarket(String url){
		boolean reponse = false;

		// Any failure, such as no installed app handling the URI, is swallowed and reported only
		// as false.
		try{
			Intent marketIntent		= new Intent(Intent.ACTION_VIEW);
			marketIntent.setData(Uri.parse(url));
			startActivity(marketIntent);

			reponse = true;
		}
		catch(Exception e){}

		return reponse;
	}

	protected boolean goMarket(int jalravanApp, boolean amazon){
		boolean reponse = false;

		try{
			Intent marketIntent		= new Intent(Intent.ACTION_VIEW);
			// The market URL comes from Jalravan for the given app id, with the amazon flag
			// choosing the store variant.
			marketIntent.setData(Uri.parse(Jalravan.getMarketUrl(jalravanApp, amazon)));
			startActivity(marketIntent);

			reponse = true;
		}
		catch(Exception e){}

		return reponse;
	}

	protected boolean goURL(String url){
		boolean reponse = false;

		try{
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(i);
			reponse = true;
		}
		catch(Exception e){}

		return reponse;
	}

	/**
	 * The stored counter cycles 0,1,2,3,0: calls read 0,1,2 return false and the fourth, reading
	 * 3, returns true and resets to 0.
	 */
	protected boolean getClosingAction(){
		SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
		int afficher = prefs.getInt(PREFS_PUB_FINALE, 0);

		Editor editor = prefs.edit();

		editor.putInt(PREFS_PUB_FINALE, (afficher < 3)? afficher+1 : 0);

		editor.commit();
		return afficher == 3;
	}

	@Deprecated
	protected boolean getAskForReview(){

		boolean reponse = false;

		SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
		int afficher = prefs.getInt(PREFS_MESSAGE_MARKET, 0);

		// -1, written by setAskForMarket, disables the prompt permanently.
		if (afficher != -1){
			reponse = (afficher >= 2);

			// Once the counter reaches 2 it stops increasing, so every later call returns true
			// until setAskForMarket is called; reads 0 and 1 return false.
			if (!reponse){
				SharedPreferences.Editor editor = prefs.edit();
				editor.putInt(PREFS_MESSAGE_MARKET, afficher +1);
				editor.commit();
			}
		}

		return reponse;
	}

	@Deprecated
	protected void setAskForMarket(){
		SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(PREFS_MESSAGE_MARKET, -1);
		editor.commit();
	}

	/**
	 * Counter starts at 1; with x = 3, reads 1 and 2 return false, read 3 returns true and resets
	 * to 1. For x of 1 or less every call returns true.
	 */
	protected boolean returnTrueOneTimeIn(int x){
		SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
		int afficher = prefs.getInt(PREFS_ONE_TIME_IN_X, 1);

		Editor editor = prefs.edit();

		editor.putInt(PREFS_ONE_TIME_IN_X, (afficher < x)? afficher+1 : 1);

		editor.commit();
		return afficher >= x;
	}

	@Override
	public void startActivity(Intent i)
	{
		super.startActivity(i);
		// overridePendingTransition must follow startActivity or finish immediately to replace the
		// default animation.
		overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);
	}

	@Override
	public void finish()
	{
		super.finish();
		overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);
	}

}
