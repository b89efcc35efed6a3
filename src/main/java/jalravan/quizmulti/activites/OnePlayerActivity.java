package jalravan.quizmulti.activites;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import jalravan.framework.activities.JalravanActivity;
import jalravan.quizmulti.R;
import jalravan.quizmulti.bdd.QuestionsOneDBAdapter;
import jalravan.quizmulti.custom.ColorProgressBar;
import jalravan.quizmulti.util.Constantes;
import jalravan.quizmulti.util.QuestionOne;

import java.util.ArrayList;
import java.util.Random;

/**
 * Activité principale du mode "Un joueur". L'écran permet à l'utilisateur de choisir une réponse
 * à la question.
 * Pour répondre à la question, il suffit simplement à l'utilisateur de toucher la
 * réponse qui lui semble juste. Il a 20 secondes pour se décider, sinon il est considéré comme
 * ayant répondu mais faux.
 * - Vert = Bonne réponse
 * - Rouge = Réponse mauvaise ou absente
 * 
 * @see ProgressBarDriver
 */
public final class OnePlayerActivity extends JalravanActivity {

	// Clés de Message
	private static final int MESSAGE_FELICITATION = 1;
	private static final int MESSAGE_TIMEOUT = 2;
	
	// Clé de Handler
	private static final int HANDLER_CORRECTION = 1;
	
	/** Nom du paramètre passé au moment de la création de cette activité */
	public static final String INTENT_NUMERO_THEME = "intentNumeroTheme";
	
	/**
	 * Slots 0 to 3 of the answer views. bonneReponse is the slot index (0 to 3) of the view
	 * showing the correct answer. numQuestion runs from 1 to 10 while a question is on screen.
	 */
	private TextView[] reponses;
	private TextView question, nomTheme, message, titre;
	private ImageView logo;
	private ProgressBarDriver pbd;
	private Handler correctionHandler;
	private int numQuestion, bonneReponse, score, theme;
	private ScaleAnimation correction;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.oneplayeractivity);

		// Initialisation des outils d'affichage
		titre = (TextView) findViewById(R.id.txt_oneplayeractivity_titre);
		question = (TextView) findViewById(R.id.txt_oneplayeractivity_question);
		nomTheme = (TextView) findViewById(R.id.txt_oneplayeractivity_nomtheme);
		logo = (ImageView) findViewById(R.id.img_oneplayeractivity_logotheme);
		message = (TextView) findViewById(R.id.txt_oneplayeractivity_message);

		titre.setTypeface(getFont("fonts/default.ttf"));
		question.setTypeface(getFont("fonts/default.ttf"));
		nomTheme.setTypeface(getFont("fonts/default.ttf"));

		// Initialisation du tableau des réponses
		reponses = new TextView[4];
		reponses[0] = (TextView) findViewById(R.id.txt_oneplayeractivity_reponse1);
		reponses[1] = (TextView) findViewById(R.id.txt_oneplayeractivity_reponse2);
		reponses[2] = (TextView) findViewById(R.id.txt_oneplayeractivity_reponse3);
		reponses[3] = (TextView) findViewById(R.id.txt_oneplayeractivity_reponse4);
		
		// The correct answer is pulsed around its centre up to 1.8x. With 2 reversed repeats it
		// makes three 100 ms passes (grow, shrink, grow), about 300 ms, and then snaps back
		// because fillAfter is not set.
		correction = new ScaleAnimation(1f, 1.8f, 1f, 1.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		correction.setDuration(100);
		correction.setRepeatCount(2);
		correction.setRepeatMode(Animation.REVERSE);
		correction.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// Rien à faire
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				// Rien à faire
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// Used only for a wrong answer. It waits 1.5 s off the UI thread so the player can
				// read the green answer, then posts to correctionHandler so continuer() runs on
				// the main thread. A correct answer moves on through the message() animation
				// instead.
				new Thread(new Runnable() {
					@Override
					public void run()
					{
						try
						{
							Thread.sleep(1500);
							correctionHandler.sendMessage(Message.obtain(correctionHandler, HANDLER_CORRECTION, Integer.valueOf(0)));
						}
						catch(InterruptedException e)
						{
							e.printStackTrace();
						}
					}
				}).start();
			}
		});
		
		// Created on the UI thread, so it delivers to the main looper. It is assigned in onCreate,
		// before any answer can start the correction animation that uses it.
		correctionHandler = new Handler() {
			@Override
			public void handleMessage(Message msg)
			{
				// On passe à la question suivante
				if (msg.what == HANDLER_CORRECTION) continuer();
			}
		};
		
		// Récupérer tous les boutons et mettre un écouteur de click
		// + changer la fonte
		EcouteurReponse er = new EcouteurReponse();
		for (int i = 0; i < 4; i++) 
		{
			reponses[i].setTypeface(getFont("fonts/default.ttf"));
			reponses[i].setOnClickListener(er);
		}
		
		// Defaults to theme 0 when the extra is absent. The value indexes THEMES_ONE_PLAYER, whose
		// row holds the name at [0] and the logo resource at [1].
		theme = getIntent().getIntExtra(INTENT_NUMERO_THEME, 0);
		
		// Application du thème
		logo.setImageResource(Constantes.THEMES_ONE_PLAYER[theme][1]);
		nomTheme.setText(Constantes.THEMES_ONE_PLAYER[theme][0]);
		
		// Initialisation score et question
		score = 0;
		// Starts at 1 so the title reads question 1. continuer() increments before testing.
		numQuestion = 1;
		
		// On lance !
		nouvelleQuestion();
	}

	@Override
	public void onBackPressed() 
	{
		// Construction de l'AlertDialog
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.confirmexit)
				.setCancelable(false)
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id)
					{
						// The bar stops with the screen, so no time-out comes after it is left.
						pbd.cancel(true);
						finish();
					}
				})
				.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id)
					{
						dialog.cancel();
					}
				});
		
		// Construction + affichage
		AlertDialog fenetre = builder.create();
		fenetre.show();
	}

	/**
	 * Cette méthode est appellée à chaque moment où l'on a besoin
	 * d'appeler la méthode {@link #nouvelleQuestion()}. Si le joueur
	 * a répondu à 10 questions, on passe à l'écran de terminaison.
	 * 
	 * @see FinalOneActivity
	 * @see #nouvelleQuestion()
	 */
	private void continuer()
	{
		numQuestion++;
		
		// Si on est arrivé à la dernière question
		// On arrete l'activité et on ouvre le FinalOneActivity
		if (numQuestion == 11) 
		{
			Intent i = new Intent(this, FinalOneActivity.class);
			i.putExtra("intentScore", score);
			startActivity(i);
			// Finishing keeps Back from returning to a completed quiz.
			finish();
		}
		
		// Si ce n'est pas la dernière, on passe à la nouvelle question.
		else
		{
			nouvelleQuestion();
		}
	}
	
	/**
	 * Affiche la nouvelle question sur l'écran, en distribuant au hasard les réponses
	 * (La bonne réponse peut être à n'importe quel endroit).
	 */
	private void nouvelleQuestion()
	{
		// On génère une distribution au hasard
		int[] distribution = distribuer();
		
		// On récupère une question au hasard, parmis le thème indiqué
		QuestionOne q = new QuestionsOneDBAdapter(this).getQuestion(theme);
		
		// On l'insère dans les TextView correspondants
		for (int i = 0; i < 4; i++) 
		{
			// distribution[i] picks which stored answer goes into slot i. Answer 0 of a
			// QuestionOne is the correct one, so the slot that receives it becomes bonneReponse.
			int emplacement = distribution[i];
			String reponse = q.getReponses()[emplacement];
			
			reponses[i].setText(reponse);
			reponses[i].setTextColor(Color.BLACK);
			if (emplacement == 0) bonneReponse = i;
		}
		
		question.setText(q.getQuestion());
		titre.setText(getString(R.string.questionnumero, numQuestion));
	
		// Réactivation des boutons
		activerBoutons(true);
		
		ColorProgressBar cpb = (ColorProgressBar) findViewById(R.id.pgb_oneplayeractivity_cpb);
		// A new task is built for every question because an AsyncTask instance can be executed
		// only once.
		pbd = new ProgressBarDriver(cpb);
		pbd.execute();
	}
	
	/**
	 * Cette méthode active ou dé-active les boutons contenants les
	 * réponses possibles à la question.
	 * 
	 * @param activer
	 * 			si <code>true</code> les boutons seront actifs,
	 * 			sinon, ils seront inactifs.
	 */
	private void activerBoutons(boolean activer)
	{
		for (TextView text : reponses) text.setEnabled(activer);
	}
	
	/**
	 * Génere un tableau à 4 entrées contenant 4 nombres différents, compris
	 * entre 0 et 3.
	 * 
	 * @return un tableau de 4 cellules, indiquant la distribution des questions
	 */
	private int[] distribuer()
	{
		int[] distribution = new int[4];
		ArrayList<Integer> nombres = new ArrayList<Integer>(4);
		
		nombres.add(0);
		nombres.add(1);
		nombres.add(2);
		nombres.add(3);
		
		for (int i = 0; i < 4; i++)
		{
			// Each drawn number is removed, so the draws are without replacement (list sizes 4, 3,
			// 2, 1), giving a permutation of 0 to 3 with no repeats.
			int n = new Random().nextInt(nombres.size());
			distribution[i] = nombres.get(n);
			nombres.remove(n);
		}
		
		return distribution;
	}
	
	/**
	 * Cette méthode est celle appelée lorsqu'une réponse a été choisie
	 * par le joueur. Elle s'occupe de corriger automatiquement la
	 * réponse de manière adéquate.
	 * 
	 * @param v
	 * 			le bouton ayant été cliqué, ou <code>null</code> si
	 * 			aucun bouton n'a été choisi.
	 */
	private void corriger(View v)
	{
		// On arrete la barre de progression en cours
		pbd.cancel(true);
		// The timer is cancelled first so that the timeout message cannot also fire. A cancelled
		// AsyncTask never reaches onPostExecute, and doInBackground stops on isCancelled().
		activerBoutons(false);
		
		// Si un bouton a été appuyé, on rend la réponse cliquée rouge
		if (v != null) ((TextView) v).setTextColor(Color.RED);
		
		// On affiche la bonne réponse en vert
		reponses[bonneReponse].setTextColor(Color.GREEN);
		
		// Et on informe l'utilisateur de son score en évaluant son choix
		if (v == reponses[bonneReponse]) 
		{	
			score++;
			message(MESSAGE_FELICITATION);
		}
		else
		{
			// The next question comes from the correction listener after the animation plus 1.5 s.
			reponses[bonneReponse].startAnimation(correction);
		}
	}
	
	/**
	 * Cette méthode simple affiche un message à l'écran et l'anime de manière
	 * à ce que sa taille augmente et que sa transparence augmente en même temps.
	 * 
	 * @param messageType
	 * 			le type de message à afficher, si c'est pour féliciter l'utilisateur,
	 * 			ou si c'est pour se moquer de lui.
	 */
	private void message(int messageType)
	{
		if (messageType == MESSAGE_FELICITATION)
		{
			String[] fel = getResources().getStringArray(R.array.messages);
			message.setText(fel[new Random().nextInt(fel.length)]);
			message.setTextColor(Color.parseColor("#22FF22"));
		}
		else if (messageType == MESSAGE_TIMEOUT)
		{
			message.setText(R.string.messagetoolate);
			message.setTextColor(Color.parseColor("#FF2222"));
		}
		
		// The child animations share the decelerating interpolator. Because fillAfter is false,
		// the view returns to normal size and is hidden at the end.
		AnimationSet set = new AnimationSet(true);
		set.setFillBefore(true);
		set.setFillAfter(false);
		set.setInterpolator(new DecelerateInterpolator(2.0f));
		set.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				// Rien à faire
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				// Rien à faire
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// Fires for both congratulation and timeout, once the longer child (alpha, 1300
				// ms) has finished. This is where the quiz advances in those cases.
				message.setVisibility(View.INVISIBLE);
				// On passe à la question suivante
				continuer();
			}
		});
		
		// The message grows from nothing to 8x around its centre in 1 s while fading out over 1.3
		// s.
		ScaleAnimation scale = new ScaleAnimation(0f, 8f, 0f, 8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scale.setDuration(1000);
		
		AlphaAnimation alpha = new AlphaAnimation(1f, 0f);
		alpha.setDuration(1300);
		
		set.addAnimation(scale);
		set.addAnimation(alpha);
		
		message.setVisibility(View.VISIBLE);
		message.startAnimation(set);
	}
	
	/**
	 * Cette classe fait avancer la barre de progression, utilisée pour le temps d'attente
	 * de la réponse à la question, dans une tâche secondaire, et affiche le message
	 * de temps écoulé lorsque la barre de progression est arrivée à sa fin.
	 */
	public class ProgressBarDriver extends AsyncTask<Void, Integer, Void>
	{
		private ColorProgressBar pb;
		private int progression;
		
		public ProgressBarDriver(ColorProgressBar pb)
		{
			this.pb = pb;
			// 2000 steps of 10 ms give about 20 s. The same value sets the bar maximum, so it
			// starts full.
			progression = 2000;
			pb.setMax(progression);
		}
		
		/**
		 * Reached only when the task was not cancelled, meaning the player did not answer within
		 * the time limit.
		 */
		@Override
		protected void onPostExecute(Void result) {
			// Lorsqu'on atteint la limite de temps, on affiche le message
			// de temps écoulé
			activerBoutons(false);
			message(MESSAGE_TIMEOUT);
		}
		
		@Override
		protected void onPreExecute() {
			// Avant que la tache ne démarre, on remet la progression au bon niveau
			pb.setProgress(progression);
		}
		
		@Override
		protected Void doInBackground(Void... par)
		{
			// Runs from progression 2000 down to 0 inclusive (2001 updates) and leaves the loop at
			// -1. Cancellation from corriger() ends it early.
			while(progression >= 0 && !isCancelled())
			{
				// Tant qu'on n'est pas arrivé à 0, on publie la progression,
				// on fait une petite pause (via sleep) et on enlève 1 à la progression
				// Si la pause dure 10 millisecondes, il faut 20 secondes pour finir le cycle
				publishProgress(progression);
				SystemClock.sleep(10);
				progression--;
			}
			
			// Guarantees the bar is drawn empty even though the last loop value published is 0 or
			// the loop was cut short.
			publishProgress(0);
			return null;
		}
		
		@Override
		protected void onProgressUpdate(Integer... valeur)
		{
			pb.setProgress(valeur[0]);
		}
	}
	
	/**
	 * Cette classe est l'écouteur de réponse à l'écran
	 */
	private class EcouteurReponse implements View.OnClickListener
	{
		@Override
		public void onClick(View v) {
			corriger(v);
			
		}
	}
}
