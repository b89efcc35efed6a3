package jalravan.quizmulti.activites;

import android.os.Bundle;
import android.view.View;

import com.mobfox.sdk.MobFoxView;

import jalravan.framework.advertisement.JalravanAdvertisementActivity;
import jalravan.framework.jalravan.Jalravan;

/**
 * Cette activité hérite de {@link JalravanAdvertisementActivity} et affiche
 * une bannière publicitaire en bas de l'écran.
 * 
 * @see JalravanAdvertisementActivity
 */
public final class PromotionActivity extends JalravanAdvertisementActivity 
{
	private MobFoxView pub;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{	
		// Création de la vue pub
		pub = new MobFoxView(this, "YOUR_MOBFOX_PUBLISHER_ID", true, false);
		
		// The banner view is built before super.onCreate so that pub is already set if the base
		// class asks for it while creating.
		super.onCreate(savedInstanceState);
	}

	@Override
	protected View loadBottomBanner() 
	{

		return pub;
	}

	@Override
	protected int excludeThisApp() {
		return Jalravan.GENIUS_CHALLENGE;
	}
	
	@Override
	protected void onPause() 
	{
		super.onPause();
		// The ad view pauses and resumes together with the activity.
		pub.pause();
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		pub.resume();
	}
}
