package jalravan.framework.advertisement;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import jalravan.framework.R;
import jalravan.framework.activities.JalravanActivity;
import jalravan.framework.jalravan.Jalravan;
import jalravan.framework.statistics.JalravanStatistics;

import java.util.Locale;

/**
 * Classe permettant d'afficher de la publicité.
 * Pour l'utiliser, surcharger {@link #loadBottomBanner()}, qui retourne la vue à afficher pour la publicité en bas.
 * L'application affichée peut être changée grâce à l'appel à la méthode {@link #setForcedPub(int)}.
 */
public abstract class JalravanAdvertisementActivity extends JalravanActivity {
	
	//Temps d'attente pour quitter
	private static final int TEMPS_ATTENTE = 3;
	
	//Identifiant de l'application qui pousse la pub
	private int appli_source;
	
	//L'application dont on affiche la pub
	private int appli_pub;

	//Bouton de sortie
	private Button sortir;
	
	//Si vrai, l'utilisateur peut quitter
	private boolean canQuit;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById call below, and it must contain the pub,
		// sortir and image views.
		setContentView(R.layout.equasoftadvertisementactivity);
		
		// Subclasses supply the banner here. A null return leaves the banner container empty.
		View pub=loadBottomBanner();
		if(pub!=null) {
			FrameLayout conteneurPub=(FrameLayout)findViewById(R.id.pub);
			conteneurPub.addView(pub);
		}
		
				
		//Mise en place du contexte
		appli_source=Jalravan.getJalravanId(getPackageName());
		
		//Application affichée par défaut
		appli_pub=Jalravan.QUI_SUIS_JE;
		
		// The countdown task writes to this button, so it has to be assigned before the task is
		// started.
		sortir=(Button)findViewById(R.id.sortir);
		
		//Selection de l'affichage en fonction de l'application qu'on affiche
		RelativeLayout image=(RelativeLayout)findViewById(R.id.image);
		// This shows the default app's picture until setForcedPub replaces it.
		image.setBackgroundResource(Jalravan.getPubResource(appli_pub));
		
		//On lance la tâche de temps d'attente
		new Attente().execute();
		
	}
	
	/**
	 * Back is ignored entirely until the countdown has set canQuit. The statistic is only sent
	 * when the user actually leaves.
	 */
	@Override
	public void onBackPressed() {
		//Seulement si l'utilisateur a attendu
		if(canQuit) {
			//On envoit l'info que l'utilisateur n'a pas acheté parce qu'il n'a même pas été sur le market
			JalravanStatistics.sendStatistics(appli_source,appli_pub,Locale.getDefault().toString(),false,JalravanStatistics.SOURCE_PUB);
			
			super.onBackPressed();
		}
		
		
	}
	
	/**
	 * Méthode à associer au bouton
	 * @param v La vue concernée
	 */
	public void bouton(View v) {
		//On récupère la langue pour les statistics
		String langue=Locale.getDefault().toString();
		
		// Download works at any time, but the exit button only responds once canQuit is true.
		if(v.getId()==R.id.telecharger) {
			//On doit aller sur le marché
			goMarket(appli_pub,false);
			
			//On notifie dans l'JalravanServer que l'application va être téléchargée !
			JalravanStatistics.sendStatistics(appli_source,appli_pub,langue,true,JalravanStatistics.SOURCE_PUB);
			
			//On quitte !
			finish();
			
		}else if(v.getId()==R.id.sortir && canQuit) {
			//On notifie également dans l'JalravanServer que l'application ne va pas être téléchargée...
			JalravanStatistics.sendStatistics(appli_source,appli_pub,langue,false,JalravanStatistics.SOURCE_PUB);
			
			//On quitte ! Sans changer l'application !
			finish();
		}
	}
	
	/**
	 * Cette méthode permet de changer dynamiquement l'application affichée.
	 * @param appli_pub L'identifiant de l'application. Elle DOIT faire partie de la classe {@link Jalravan}.
	 */
	protected void setForcedPub(int appli_pub) {
		//Si la pub existe.
		if(Jalravan.possedePub(appli_pub)) {
			//MAJ de la variable
			this.appli_pub=appli_pub;
			
			//Selection de l'affichage en fonction de l'application qu'on affiche
			RelativeLayout image=(RelativeLayout)findViewById(R.id.image);
			image.setBackgroundResource(Jalravan.getPubResource(appli_pub));
		}else {
			// For an unknown id, both appli_pub and the image stay unchanged.
			Log.e("Advert","This app haven't pub...");
		}
		
	}
	
	/**
	 * Tâche asynchòne qui va attendre une durée donnée (définie par TEMPS_ATTENTE) avant de permettre de quitter la publicité
	 *
	 */
	private class Attente extends AsyncTask<Void,Integer,Void>{

		/**
		 * This counts from TEMPS_ATTENTE down to 0 inclusive and publishes before each one-second
		 * sleep. With 3, it shows 3, 2 and 1, and exit unlocks after about 3 seconds. An interrupt
		 * only shortens the current wait.
		 */
		@Override
		protected Void doInBackground(Void... params) {
			//On boucle tant qu'il reste du temps
			for(int i=TEMPS_ATTENTE;i>=0;i--) {
				//On publie l'avancement
				publishProgress(i);
				
				//On attend
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {}
			}
			
			return null;
		}

		/**
		 * This runs on the UI thread, so the button and canQuit are only changed there.
		 */
		@Override
		protected void onProgressUpdate(Integer... values) {
			//Notre valeur
			int i=values[0];
			
			//Si c'est terminé
			if(i==0) {
				//On change le texte du bouton (plus besoin du compte à rebours)
				sortir.setText(R.string.exit);
				
				//On rend le bouton cliquable
				sortir.setClickable(true);
				
				//Et on autorise la sortie !
				canQuit=true;
			}else {
				//On change le texte
				sortir.setText(getString(R.string.exitcount,i));
			}
			
		}
		
		
	}
	
	/**
	 * Cette méthode devra renvoyer la vue de la bannière en bas d'écran. <b>Elle doit bien avoir une taille déterminée, par exemple MATCH_PARENTxWRAP_CONTENT</b>
	 * @return La vue de la bannière. 
	 */
	protected abstract View loadBottomBanner();
	
	/**
	 * Cette méthode devra retourner l'application à ne pas afficher dans la publicité.
	 * @deprecated N'est plus utilisée.
	 */
	@Deprecated
	protected abstract int excludeThisApp();

}
