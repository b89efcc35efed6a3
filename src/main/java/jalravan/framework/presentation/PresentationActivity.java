package jalravan.framework.presentation;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import jalravan.framework.R;
import jalravan.framework.activities.JalravanActivity;
import jalravan.framework.jalravan.Jalravan;
import jalravan.framework.statistics.JalravanStatistics;

import java.util.Locale;

/***************************************************************************************************************************************************************
 * - Présenter les application publicitaires Jalravan sous forme de « CoverFlow ».														   *
 *																																			   *
 * - Le téléchargement est effectué selon le lien ( Source.JALRAVAN[position][Source.LIEN] ) présent dans le tableau des sources			   *
 * - Les titres et les descriptions sont récupérés selon :																					   *
 * 				Source.JALRAVAN[position][Source.TITRE]																						   *
 * 				Source.JALRAVAN[position][Source.CONTENU]																					   *
 * 																																			   *
 * - Les statistiques sont envoyées comme cela :																							   *
 * 				appli_source (identifiant de l'application sur laquelle le framework est utilisé)											   *
 * 				appli_pub (identifiant de l'application que l'on est sur le point de télécharger)											   *
 * 				JalravanStatistics.sendStatistics(appli_source, appli_pub, Locale.getDefault().toString(), statutTelechargement, "c");		   *
 **************************************************************************************************************************************************************/

public final class PresentationActivity extends JalravanActivity {
	
	/**
	 * La correspondance entre la position dans le coverflow et l'identifiant de l'application proposée au telechargement.
	 */
	private static final int[] CORRESPONDANCE={Jalravan.WORD_EXPERT, Jalravan.QUIZ_CLASS, Jalravan.QR_GENERATION, Jalravan.LAZY_SMS, Jalravan.IMPOSSIBLE_MEAL, Jalravan.QUI_SUIS_JE};
	
	/**
	 * La position dans la liste des images, par default 0.
	 */
	private int position=0; //- Position actuelle parmis les éléments dans le coverflow (par défaut, l'index du premier élément).
	
	/**
	 * Le Coverflow.
	 */
	private CoverFlow coverflow;
	
	/**
	 * Le TextView pour afficher le titre.
	 */
	private TextView titre;
	
	/**
	 * Le TextView pour afficher le contenu descriptif.
	 */
	private TextView contenu;
	
	/**
	 *  Définir une animation qui rend les informations transparentes.
	 */
	private AlphaAnimation disparaitre;
	
	/**
	 *  Définir une animation qui rend les informations apparentes.
	 */
	private AlphaAnimation apparaitre;
	
	/**
	 * Le bouton pour quitter.
	 */
	private Button exit;
	
	/**
	 * Indice pour savoir si on peut quitter l'application ou pas.
	 */
	private boolean peutQuitter=false;
	
    /**
    * Appli_source -> identifiant de l'application sur laquelle le framework est utilisé.
    */
	private int appli_source;
	
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.presentationactivity);
		
		appli_source=Jalravan.getJalravanId(getPackageName());
		
        //- Chargement des icones :
        coverflow=(CoverFlow)findViewById(R.id.cvf_presentationactivity_coverflow);
        coverflow.setAdapter(new CoverFlowAdapter(this, loadResources()));
        coverflow.setOnItemSelectedListener(new Ecouteur());
		
		titre=(TextView)findViewById(R.id.txt_presentationactivity_titre);
		contenu=(TextView)findViewById(R.id.txt_presentationactivity_contenu);
		exit=(Button)findViewById(R.id.btn_presentationactivity_exit);
		// The exit button and the back key stay disabled until the Attendre countdown reaches
		// zero.
		exit.setEnabled(false);

		//- On définit les animations
		creerAnimations();
		
		// From Honeycomb on, execute() runs tasks one at a time on a shared thread; the thread
		// pool keeps this countdown from waiting behind other AsyncTasks.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){ //- À partir de la version 3.0 d'Android
				new Attendre().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
				new Attendre().execute();
		}
	}
	
	/**
	 * Animer deux instructions de texte : "apparaitre" et "disparaitre".
	 */
	private void creerAnimations(){ //- Définir les deux types d'animations.
        apparaitre=new AlphaAnimation(0.0f, 1.0f);
        apparaitre.setDuration(300);
        apparaitre.setFillBefore(true);
        apparaitre.setFillAfter(true);
        
        disparaitre=new AlphaAnimation(1.0f, 0.0f);
        disparaitre.setDuration(300);
        disparaitre.setFillBefore(true);
        disparaitre.setFillAfter(true);
        
        disparaitre.setAnimationListener(new Animation.AnimationListener(){

			@Override
			public void onAnimationStart(Animation animation) {}

			@Override
			public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Text is swapped only once the fade-out ends, so the old title never changes
				// while still visible; position holds the latest selection at that moment.
				titre.setText(Source.JALRAVAN[position][Source.TITRE]);
				contenu.setText(Source.JALRAVAN[position][Source.CONTENU]);
				titre.startAnimation(apparaitre);
				contenu.startAnimation(apparaitre);
			}
        	
        });
	}
	
	/**
	 * Icon order follows Source.JALRAVAN, so adapter positions index both Source.JALRAVAN and
	 * CORRESPONDANCE.
	 */
	private int[] loadResources(){
        int[] resources=new int[Source.JALRAVAN.length];
        for(int i=0;i<resources.length;i++){
        	resources[i]=Source.JALRAVAN[i][Source.ICONE];
        }
        return resources;
	}
	
	public void telecharger(View v){ //- Ouvre le lien de l'application sélectionnée.
		// CORRESPONDANCE must have at least as many entries as Source.JALRAVAN, or a selected
		// position past its end throws here.
		int appli_pub=CORRESPONDANCE[coverflow.getSelectedItemPosition()];
        JalravanStatistics.sendStatistics(appli_source, appli_pub, Locale.getDefault().toString(), true, JalravanStatistics.SOURCE_COVERFLOW);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(getString(Source.JALRAVAN[coverflow.getSelectedItemPosition()][Source.LIEN])));
        startActivity(intent);
        // The activity closes once the link is opened, so the ad is shown only once per launch.
        finish();
    }
	
	/**
	 * Also called from onBackPressed with a null view; the statistic records a declined download
	 * for the selected app.
	 */
	public void exit(View v){ //- Permet de ne pas afficher la publicité.
        int appli_pub=CORRESPONDANCE[coverflow.getSelectedItemPosition()];
        JalravanStatistics.sendStatistics(appli_source, appli_pub, Locale.getDefault().toString(), false, JalravanStatistics.SOURCE_COVERFLOW);
		finish();
	}
	
	@Override
	public void onBackPressed(){
		// Back is ignored until the countdown has finished.
		if(peutQuitter){
			exit(null);
		}
	}
	
	private class Attendre extends AsyncTask<Void, Integer, Void>{
		@Override
		protected Void doInBackground(Void... parametres) {
			// Publishes 3, 2, 1, 0, one per second, so the exit button unlocks about three seconds
			// after creation.
			for(int i=3;i>=0;i--){
				publishProgress(i);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {e.printStackTrace();}
			}
			return null;
		}
		
		@Override
        protected void onProgressUpdate(Integer... valeur) {
            super.onProgressUpdate(valeur);
            // Nonzero values show the remaining seconds beside the label; zero restores the plain
            // label and unlocks leaving.
            if(valeur[0] != 0){
            	exit.setText(getString(R.string.exit) + " (" + valeur[0] + ")");
            	exit.invalidate();
            } else {
            	exit.setText(getString(R.string.exit));
            	exit.setEnabled(true);
            	peutQuitter=true;
            }
        }
	}
	
	private class Ecouteur implements AdapterView.OnItemSelectedListener {
		@Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id){
			// Stored before the fade-out starts, because the end listener reads it to choose which
			// texts to show.
			position=pos;
			titre.startAnimation(disparaitre);
			contenu.startAnimation(disparaitre);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {}
	}
}
