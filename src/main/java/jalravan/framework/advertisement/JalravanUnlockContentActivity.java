package jalravan.framework.advertisement;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import jalravan.framework.R;
import jalravan.framework.activities.JalravanActivity;
import jalravan.framework.jalravan.Jalravan;
import jalravan.framework.statistics.JalravanStatistics;

/**
 * Cette classe est absolument à lancer via un {@link Intent} via la méthode {@link #startActivityForResult(Intent, int)}, sinon cette classe ne servira à rien.
 * N'oubliez pas d'ajouter l'extra {@link #INTENT_EXCLUDE}, correspondant à l'identifiant Jalravan de l'application, mais aussi l'extra {@link #INTENT_TEXT_DEBUT} qui est le texte de départ (exemple : "Pour débloquer la boutique, téléchargez une de nos applications."),
 * et {@link #INTENT_TEXT_FIN} qui est le texte affiché une fois l'application installée.
 *
 */
public final class JalravanUnlockContentActivity extends JalravanActivity {
		
	//Clé de l'intent
	/**
	 * Cette {@link String} correspond à un extra de l'{@link Intent} que vous envoyez via un {@link #startActivityForResult(Intent, int)}. Elle correspond au texte de départ.
	 */
	public static final String INTENT_TEXT_DEBUT="intentTextDebut";
	/**
	 * Cette {@link String} correspond à un extra de l'{@link Intent} que vous envoyez via un {@link #startActivityForResult(Intent, int)}. Elle correspond au texte au moment où l'application aura été téléchargée.
	 */
	public static final String INTENT_TEXT_FIN="intentTextFin";	
	/**
	 * Cette {@link String} correspond à un extra de l'{@link Intent} que vous envoyez via un {@link #startActivityForResult(Intent, int)}. Elle correspond à l'identifiant Jalravan de votre application
	 */
	public static final String INTENT_EXCLUDE="intentExclude";
	
	
	/**
	 * C'est normalement le requestCode que vous devriez utiliser pour lancer cette activité.
	 */
	public static final int REQUEST_CODE=47;
	
	//Les textes à afficher (par défaut chaine vide)
	private String texteDebut="";
	private String texteFin="";
	
	//La boucle d'attente de lancement
	private PollingTask pt;
	
	//L'application choisie par l'utilisateur
	private int appli_pub;
		
	//Si vrai, cela signifie que l'application choisie a été installée
	private boolean unlocked;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//On charge le XML
		setContentView(R.layout.equasoftunlockcontentactivity);
		
		//On récupère les données
		texteDebut=getIntent().getStringExtra(INTENT_TEXT_DEBUT);
		// If the extra is missing, getStringExtra returns null and overwrites the empty default.
		// The same applies to texteDebut.
		texteFin=getIntent().getStringExtra(INTENT_TEXT_FIN);
		
		//On affiche le texte de départ
		final TextView tv=(TextView)findViewById(R.id.texte);
		tv.setText(texteDebut);
		
		
		//Identifiant de l'application à exclure de la liste !
		int exclude=getIntent().getIntExtra(INTENT_EXCLUDE, -1);
		
		//Intégration de la liste
		//La liste à afficher
		int[] applis;
		//Ajout des applications autres que celle-là
		int[] applisPub=Jalravan.getApplisPub();
		
		// The exclude id defaults to -1. If it has no ad, the full list is shown unchanged.
		if(!Jalravan.possedePub(exclude)) {
			//On définit la totalité comme étant la liste
			applis=applisPub;
		}else {
			//La liste sera moins longue d'une application
			applis=new int[applisPub.length-1];
			// The shorter array assumes exclude appears exactly once in applisPub.
			int index=0;
			
			//Pour toutes les applications
			for(int i=0;i<applisPub.length;i++) {
				
				//Si cette application n'est pas celle-là
				if(applisPub[i]!=exclude) {
					
					//On l'ajoute
					applis[index++]=applisPub[i];
				}
				
			}
		}
		
		//le handler
		final Handler h=new Handler() {
			// The handler is created on the UI thread, so this runs there. The unlocked flag set
			// here decides the result returned in onBackPressed.
			@Override
			public void handleMessage(Message msg) {
				//On signale qu'on a débloqué le contenu !
				unlocked=true;
				
				//On enclenche la ptite image en masquant l'autre
				findViewById(R.id.tick).setVisibility(View.VISIBLE);
				findViewById(R.id.progressbar).setVisibility(View.INVISIBLE);
				
				//On change le texte
				tv.setText(texteFin);
			}
		
		};
		
		//La liste
		//Référence dans l'anonyme
		final int[] applisCopy=applis;
		// The adapter and the click listener share the same array, so a clicked position maps to
		// the app id that was displayed there.
		final ListView liste=(ListView)findViewById(R.id.liste);
		liste.setAdapter(new AppAdapter(applisCopy));
		
		//Lancement de l'appli
		liste.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//On représente l'application téléchargée
				appli_pub=applisCopy[position];
				
				//On envoit au market
				goMarket(appli_pub,false);
				
				//On lance la tâche de polling
				pt=new PollingTask(h,applisCopy[position]);
				// Each click starts a new task, and pt keeps only the latest one. Hiding the list
				// below prevents further clicks.
				pt.execute();
				
				//Affichage de la barre de progression
				ProgressBar pb=(ProgressBar)findViewById(R.id.progressbar);
				pb.setVisibility(View.VISIBLE);
				
				//Disparition de la liste
				liste.setVisibility(View.INVISIBLE);
				
				//On change le texte de la première TextView
				tv.setText(getString(R.string.pub_attendre,getString(Jalravan.getAppName(applisCopy[position]))));
				
				//On change le nom du bouton
				Button b=(Button)findViewById(R.id.quitter);
				// The quitter button calls onBackPressed, so after a choice "continue" returns
				// whatever result the polling has reached.
				b.setText(R.string.continuer);
			}
		});
		
		
	}
	
	/**
	 * If no app was picked, appli_pub still holds its default of 0 when the statistic is sent.
	 */
	@Override
	public void onBackPressed() {
		//Identifiant de l'application
		int appli_source=getIntent().getIntExtra(INTENT_EXCLUDE, -1);
		
		//Si ce n'est pas débloqué (enfin on extrapole)
		if(!unlocked) {
			//On ferme le polling
			if(pt!=null) pt.kill();
			
			//On renvoit que ce n'est pas débloqué.
			setResult(RESULT_CANCELED);
			
			//On renvoit la statistique
			JalravanStatistics.sendUnlockingStatistics(appli_source, appli_pub, false);
			
		}else {
			//On indique que c'est débloqué !
			setResult(RESULT_OK);
			
			//On renvoit la statistique
			JalravanStatistics.sendUnlockingStatistics(appli_source, appli_pub, true);
			
		}
		
		
		//On quitte.
		finish();
		
	}
	
	@Override
	protected void onDestroy() {
		//On ferme le polling, qui sinon tournerait sans fin
		if(pt!=null) pt.kill();
		// Without kill(), the polling loop would keep running until the chosen package is
		// installed, even after the activity is gone.
		super.onDestroy();
	}
	
	/**
	 * L'Adapter qui gère la liste
	 *
	 */
	private final class AppAdapter extends BaseAdapter{
		//Les applications
		private int[] applis;
		
		public AppAdapter(int[] applis) {
			this.applis=applis;
		}
		
		@Override
		public int getCount() {
			return applis.length;
		}

		@Override
		public Object getItem(int position) {
			return applis[position];
		}

		@Override
		public long getItemId(int position) {
			// The position itself serves as the row id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			//On charge la vue
			LayoutInflater inflater=LayoutInflater.from(JalravanUnlockContentActivity.this);
			View v=inflater.inflate(R.layout.equasoftunlockcontentactivity_item, parent, false);
			
			//On affectue l'icône
			ImageView logo=(ImageView)v.findViewById(R.id.icone);
			logo.setImageResource(Jalravan.getIconResource(applis[position]));
			
			//On met le titre
			TextView text=(TextView)v.findViewById(R.id.nom);
			text.setText(Jalravan.getAppName(applis[position]));
			
			return v;
		}
		
	}
	
	/**
	 * La tâche qui fait un polling permanent pour déterminer quand l'application vers laquelle l'utilisateur a été redirigé est installée.
	 *
	 */
	private final class PollingTask extends AsyncTask<Void,Void,Void>{
		//La flag de mort
		private volatile boolean killed;
		
		//Le handler qui permet de communiquer
		private Handler h;
		
		//L'application qu'on doit surveiller !
		private int app;
		
		public PollingTask(Handler h, int app) {
			this.h=h;
			this.app=app;
		}
		/**
		 * The installed packages are rescanned every 200 ms. Because killed is volatile, a kill()
		 * from the UI thread is seen here, but only between scans, so stopping can lag by up to
		 * one scan plus one pause.
		 */
		@Override
		protected Void doInBackground(Void... params) {
			PackageManager pm=getPackageManager();
			
			//Tant qu'on nous tue pas !
			while(!killed) {
				
				//Pour toutes les applications
				for (PackageInfo pi : pm.getInstalledPackages(0)){
					//Si on a trouvé la correspondance
					if(pi.packageName.equals(Jalravan.getAppPackageName(app))) {
						
						//On fait un onProgressUpdate qui va répéter le Handler dans le Thread Handled
						 publishProgress();
						 
						 //On quitte
						 return null;
					}
					
				}
				
				//On pause
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {}
			}
			
			return null;
		}
		
		/**
		 * The message content is ignored. Any message means the chosen app is installed.
		 */
		@Override
		protected void onProgressUpdate(Void... params) {
			//On notifie !
			h.sendEmptyMessage(0);
		}
		
		/**
		 * Arrête le polling.
		 */
		public void kill() {
			killed=true;
		}
		
	}

	/**
	 * Associé au bouton quitter !
	 * @param v
	 */
	public void quitter(View v) {
		//Appel de la méthode !
		onBackPressed();
	}
	
	
}
