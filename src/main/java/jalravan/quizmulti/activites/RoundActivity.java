/*
 * Runs one question turn of the quiz. onCreate builds the views and two button animations, then
 * preparerQuestion draws a category, loads a question from the database and starts a
 * ProgressBarDriver that drains the bar on a background task. Answer stops the bar and swaps the
 * Answer button for Yes and No, and a timeout shows a message and then does the same. Yes plays a
 * congratulation animation before telling Jeu the point was won, while No tells it at once; next
 * then uses the returned code to loop to another question, open the ranking, restart for a
 * tiebreak or announce the tied players. The active player and the round type are read from static
 * members of Jeu.
 */
package jalravan.quizmulti.activites;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import jalravan.framework.activities.JalravanActivity;
import jalravan.quizmulti.R;
import jalravan.quizmulti.bdd.CategorieManager;
import jalravan.quizmulti.bdd.QuestionsDBAdaptateur;
import jalravan.quizmulti.custom.ColorProgressBar;
import jalravan.quizmulti.jeu.Jeu;
import jalravan.quizmulti.jeu.Joueur;
import jalravan.quizmulti.util.Constantes;
import jalravan.quizmulti.util.Question;

import java.util.ArrayList;
import java.util.Random;

/**
 * Activite presentant une question a un joueur. La progressbar est en cours d'epuisement. Si le
 * joueur a le temps de repondre, il appuie sur le boutton Answer et affiche la reponse. Le
 * controleur deroule alors son cas de figure.
 */
public final class RoundActivity extends JalravanActivity {

    /**
     * Codes passed to message: 1 picks a random congratulation and then scores the point, 2 shows
     * the too-late text and then reveals the answer.
     */
    private static final int MESSAGE_FELICITATION = 1;
    private static final int MESSAGE_TIMEOUT = 2;

    /**
     * Fill-after keeps a button at scale 0 once it has shrunk, so buttons hidden by afficherYesNo
     * stay VISIBLE but are drawn at no size.
     */
    private ScaleAnimation apparaitre;
    private ScaleAnimation disparaitre;

    private TextView titre;
    private TextView nomtheme;
    private TextView question;
    private TextView reponse;
    private TextView message;
    private ImageView logo;

    /**
     * Countdown for the current question; each question gets a new instance, because an AsyncTask
     * can be executed only once.
     */
    private ProgressBarDriver pbd;

    private ColorProgressBar cpb;

    private Question questionEnCours;

    /**
     * Index drawn by the shared category manager and used in both Constantes.LOGO_THEMES and
     * Constantes.NOM_THEMES, so it must be valid for both arrays.
     */
    private int categorie;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.roundactivity);

        titre = (TextView) findViewById(R.id.txt_roundactivity_titre);
        nomtheme = (TextView) findViewById(R.id.txt_roundactivity_nomtheme);
        question = (TextView) findViewById(R.id.txt_roundactivity_question);
        reponse = (TextView) findViewById(R.id.txt_roundactivity_reponse);
        logo = (ImageView) findViewById(R.id.img_roundactivity_logotheme);
        cpb = (ColorProgressBar) findViewById(R.id.pgb_roundactivity_cpb);
        message = (TextView) findViewById(R.id.img_roundactivity_message);
        // Hidden until message() plays its animation; onAnimationEnd hides it again.
        message.setVisibility(View.INVISIBLE);

        titre.setTypeface(getFont("fonts/default.ttf"));
        question.setTypeface(getFont("fonts/default.ttf"));
        nomtheme.setTypeface(getFont("fonts/default.ttf"));
        reponse.setTypeface(getFont("fonts/default.ttf"));

        // Yes and No start invisible; afficherYesNo(false) in preparerQuestion then makes them
        // visible but runs the shrink animation, so they end at scale 0.
        findViewById(R.id.btn_roundactivity_yes).setVisibility(View.INVISIBLE);
        findViewById(R.id.btn_roundactivity_no).setVisibility(View.INVISIBLE);

        // The category manager lives in a static field of Jeu, so only the first RoundActivity
        // builds it and later instances reuse it.
        if (Jeu.catManager == null) {
            Jeu.catManager = new CategorieManager(this);
        }

        preparerAnimations();
        preparerQuestion();
    }

    private void preparerAnimations() {
        // Grows from nothing to full size around the view centre in 400 ms with a bounce; fill
        // before and after pin the start and end scales outside the run.
        apparaitre = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        apparaitre.setFillBefore(true);
        apparaitre.setFillAfter(true);
        apparaitre.setDuration(400);
        apparaitre.setInterpolator(new BounceInterpolator());

        // Shrinks to nothing in 300 ms, and with fill after the view keeps scale 0; this is how
        // buttons are hidden without changing their visibility.
        disparaitre = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        disparaitre.setFillBefore(true);
        disparaitre.setFillAfter(true);
        disparaitre.setDuration(300);

    }

    /**
     * Prepare une question a afficher au joueur qui a la main.
     */
    private void preparerQuestion() {

        // The category must be drawn first, since the logo, the theme name and the database query
        // below all use it as an index.
        changerCategorie();

        afficherYesNo(false);

        titre.setText(Jeu.getTypePartie() == Jeu.TYPE_TIEBREAK ? R.string.tiebreak
                : R.string.app_name);
        logo.setImageResource(Constantes.LOGO_THEMES[categorie]);
        nomtheme.setText(Constantes.NOM_THEMES[categorie]);

        QuestionsDBAdaptateur bdAdaptateur = new QuestionsDBAdaptateur(this);

        questionEnCours = bdAdaptateur.getQuestion(categorie);

        question.setText(preparerStringQuestion(questionEnCours.getQuestion(),
                Jeu.getJoueurActif()));

        reponse.setText(preparerStringReponse1(Jeu.getJoueurActif()));

        // The countdown starts only after all texts are set; if it runs out, onPostExecute
        // triggers the timeout message.
        pbd = new ProgressBarDriver(cpb);
        pbd.execute();
    }

    /**
     * Met en page une question posee a un joueur ainsi que son nom.
     */
    private Spanned preparerStringQuestion(String question, Joueur celuiQuiRepond) {
        String res = getString(R.string.questionto);
        // Integer.toHexString of an opaque colour gives eight digits, and substring(2) drops the
        // two alpha digits: 0xFFFF0000 gives ffff0000, then ff0000 for the font tag.
        res += "  <font color=#" + Integer.toHexString(celuiQuiRepond.getCouleur()).substring(2)
                + ">" + celuiQuiRepond.getNom() + "</font>";
        res += "<br />" + question;

        return Html.fromHtml(res);
    }

    /**
     * Met en page l'invitation a repondre adressee au joueur, avec son nom.
     */
    private Spanned preparerStringReponse1(Joueur celuiQuiRepond) {
        // Same colour conversion as in preparerStringQuestion, with the player's name placed
        // before the hastogive text.
        String res = "<font color=#" + Integer.toHexString(celuiQuiRepond.getCouleur()).substring(2)
                + ">" + celuiQuiRepond.getNom() + "</font>  ";
        res += getString(R.string.hastogive);
        return Html.fromHtml(res);
    }

    /**
     * Met en page la reponse d'un joueur pour annoncer le score.
     */
    private Spanned preparerStringReponse2(Joueur celuiQuiRepond) {
        // theansweris takes the correct answer as its format argument; the player's name is then
        // coloured as in the question text.
        String res = getString(R.string.theansweris, questionEnCours.getReponse());
        res += "<br>" + getString(R.string.did);
        res += "&nbsp;&nbsp;<font color=#"
                + Integer.toHexString(celuiQuiRepond.getCouleur()).substring(2) + ">"
                + celuiQuiRepond.getNom() + "</font>&nbsp;&nbsp;";
        res += getString(R.string.getapoint);
        return Html.fromHtml(res);
    }

    /**
     * Action du bouton Yes. Ajouter un point au score. Passe automatiquement a la prochaine
     * question.
     */
    public void yes(View v) {
        // Disabling both buttons before the animation keeps a second tap from starting another
        // message and scoring twice.
        activerYesNo(false);
        message(MESSAGE_FELICITATION);
    }

    /**
     * Action du bouton No. Ne pas ajouter de point au score. Passe automatiquement a la prochaine
     * question.
     */
    public void no(View v) {
        // No plays no animation, so Jeu is told the point was missed at once and next acts on the
        // result.
        activerYesNo(false);

        // Passer au joueur suivant
        if (Jeu.getTypePartie() == Jeu.TYPE_ROUND) {
            // Jeu.step is used in normal rounds and stepTB in tiebreaks; both return one of the
            // PARTIE_ codes that next handles.
            next(Jeu.step(false));
        } else {
            next(Jeu.stepTB(false));
        }
    }

    /**
     * Affiche la reponse depuis un bouton. La progressbar s'arrete lors de l'appel de cette methode
     * et les boutons yes et no sont proposes.
     */
    public void answer(View v) {

        // Cancelling ends the loop in doInBackground, and a cancelled AsyncTask does not call
        // onPostExecute, so no timeout message follows. When this is reached from the timeout
        // path, the task has already finished and the call has no effect.
        pbd.cancel(true);

        // Replaces the invitation with the correct answer and asks whether the active player got
        // it.
        reponse.setText(preparerStringReponse2(Jeu.getJoueurActif()));

        afficherYesNo(true);
        activerYesNo(true);

        reponse.setVisibility(View.VISIBLE);
    }

    /**
     * Affiche ou masque les boutons YES et NO avec une animation, et inversement pour le bouton
     * Answer.
     */
    private void afficherYesNo(boolean afficher) {

        Button y = (Button) this.findViewById(R.id.btn_roundactivity_yes);
        Button n = (Button) this.findViewById(R.id.btn_roundactivity_no);
        Button s = (Button) this.findViewById(R.id.btn_roundactivity_answer);
        // Visibility is forced to VISIBLE because onCreate hid Yes and No; from here on, hiding is
        // done only by the shrink animation together with setClickable(false).
        y.setVisibility(View.VISIBLE);
        n.setVisibility(View.VISIBLE);
        y.setClickable(afficher);
        n.setClickable(afficher);
        s.setClickable(!afficher);
        // The two groups always move in opposite directions: showing Yes and No shrinks Answer,
        // and hiding them brings Answer back.
        y.startAnimation(afficher ? apparaitre : disparaitre);
        n.startAnimation(afficher ? apparaitre : disparaitre);
        s.startAnimation(afficher ? disparaitre : apparaitre);
    }

    /**
     * Active ou desactive les boutons YES et NO
     */
    private void activerYesNo(boolean activer) {
        Button y = (Button) this.findViewById(R.id.btn_roundactivity_yes);
        Button n = (Button) this.findViewById(R.id.btn_roundactivity_no);
        // Enabled state is toggled apart from clickability: answer turns it on, and the Yes and No
        // handlers turn it off as soon as either is tapped.
        y.setEnabled(activer);
        n.setEnabled(activer);
    }

    private void changerCategorie() {
        categorie = Jeu.catManager.tirerCategorie();
    }

    /**
     * queFaire is a PARTIE_ code from Jeu.step or Jeu.stepTB; any other value does nothing.
     */
    private void next(int queFaire) {

        switch (queFaire) {

        // Loop
        case Jeu.PARTIE_CONTINUER:
            // Stays on the same screen with a new category, new texts and a new countdown.
            preparerQuestion();
            break;

        // Classement
        case Jeu.PARTIE_FINIE:

            if (Jeu.getTypePartie() == Jeu.TYPE_ROUND) {
                // finish removes this screen, so pressing back does not return into a finished
                // round.
                Intent intent = new Intent(this, ClassementActivity.class);
                startActivity(intent);
                finish();

            } else { // TiebreakPart1
                // A new RoundActivity replaces this one for the tiebreak play, and finish removes
                // the old instance.
                Intent intent = new Intent(this, RoundActivity.class);
                startActivity(intent);
                finish();
            }

            break;

        // Tiebreak
        case Jeu.PARTIE_TIEBREAK:

            // Builds the tied players' names as coloured HTML. With players A, B and C the loop
            // adds "A, " and "B and ", then C is appended after the loop, giving "A, B and C "
            // followed by phrasetiebreak; with two players it gives "A and B ".
            String aggreg = "";
            ArrayList<Joueur> tbp = Jeu.getJoueursTB();

            // The loop stops before the last player, who is appended after it with no separator.
            for (int i = 0; i < tbp.size() - 1; i++) {

                Joueur j = tbp.get(i);

                aggreg += "<font color=#" + Integer.toHexString(j.getCouleur()).substring(2) + ">"
                        + j.getNom() + "</font>";

                if (i < tbp.size() - 2) {
                    aggreg += ", ";
                } else {
                    aggreg += " and ";
                }
            }

            aggreg += "<font color=#"
                    + Integer.toHexString(tbp.get(tbp.size() - 1).getCouleur()).substring(2) + ">"
                    + tbp.get(tbp.size() - 1).getNom() + "</font> ";
            aggreg += getString(R.string.phrasetiebreak);

            // TextActivity renders this text as HTML because of the flag, and its ACTION_TIEBREAK
            // button starts a new RoundActivity.
            Intent intent = new Intent(this, TextActivity.class);
            intent.putExtra(TextActivity.INTENT_TITRE, getString(R.string.tiebreak));
            intent.putExtra(TextActivity.INTENT_CONTENU, aggreg);
            intent.putExtra(TextActivity.INTENT_CONTENU_HTML, true);
            intent.putExtra(TextActivity.INTENT_BOUTON, getString(R.string.continuer));
            intent.putExtra(TextActivity.INTENT_LAUNCH, TextActivity.ACTION_TIEBREAK);

            startActivity(intent);
            finish();

            break;
        }
    }

    /**
     * Definit les animations de messages de fin de question.
     *
     * @param messageType 1: Bonne reponse, 2: Timeout
     */
    private void message(final int messageType) {

        if (messageType == MESSAGE_FELICITATION) {
            String[] fel = getResources().getStringArray(R.array.messages);
            // Random index from 0 to length - 1 of the messages array.
            message.setText(fel[(new Random()).nextInt(fel.length)]);
        } else if (messageType == MESSAGE_TIMEOUT) {
            message.setText(R.string.messagetoolate);
        }

        // true makes the set's decelerating interpolator apply to both child animations; fill
        // after false returns the text to normal size and opacity at the end, and onAnimationEnd
        // then hides it.
        AnimationSet set = new AnimationSet(true);
        set.setFillBefore(true);
        set.setFillAfter(false);
        set.setInterpolator(new DecelerateInterpolator(2));
        set.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The next step waits for the animation end, so the message finishes before the
                // screen changes.
                message.setVisibility(View.INVISIBLE);

                // Passer au prochain joueur
                if (messageType == MESSAGE_FELICITATION) {
                    if (Jeu.getTypePartie() == Jeu.TYPE_ROUND) {
                        next(Jeu.step(true));
                    } else {
                        next(Jeu.stepTB(true));
                    }
                } else if (messageType == MESSAGE_TIMEOUT) {
                    // On timeout the answer is revealed as if the button had been pressed, and the
                    // player still chooses Yes or No.
                    answer(null);
                }
            }
        });

        // Animation de scale agrandissant
        ScaleAnimation scale = new ScaleAnimation(0, 8, 0, 8, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // The text grows to eight times its size over 1000 ms while the fade runs for 1300 ms; the
        // set, and therefore the listener, ends after the longer of the two.
        scale.setDuration(1000);

        // Animation de fade out
        AlphaAnimation alpha = new AlphaAnimation(1, 0);
        alpha.setDuration(1300);

        set.addAnimation(scale);
        set.addAnimation(alpha);

        message.setVisibility(View.VISIBLE);
        message.startAnimation(set);
    }

    /**
     * Methode appelee lorsque l'utilisateur clic sur le boutton de retour de son mobile.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // setCancelable(false) means the dialog can be closed only with its two buttons; the
        // countdown keeps running while it is shown.
        builder.setMessage(R.string.confirmexit)
                .setCancelable(false)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The bar stops with the screen, so no time-out comes after it is left.
                        pbd.cancel(true);
                        RoundActivity.this.finish();
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Closes only the dialog, and the question goes on.
                        dialog.cancel();
                    }
                });
        builder.create().show();
    }

    /**
     * Thread en charge de faire decroitre sur une duree determinee la progressbar.
     *
     */
    public class ProgressBarDriver extends AsyncTask<Void, Integer, Void> {

        /**
         * Counts down from 2000 to 0 with a 10 ms sleep per step, so a full run of 2001 steps
         * takes about 20 seconds.
         */
        private int progression;
        private ColorProgressBar pb;

        public ProgressBarDriver(ColorProgressBar pb) {
            this.pb = pb;
            progression = 2000;
            // The maximum equals the starting count, so the bar shows the remaining steps one to
            // one.
            pb.setMax(progression);
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread only when the loop reached its end without being cancelled,
            // and starts the too-late message.
            message(MESSAGE_TIMEOUT); // TimeOut
        }

        @Override
        protected void onPreExecute() {
            // Fills the bar before the background loop begins.
            pb.setProgress(progression);
        }

        @Override
        protected Void doInBackground(Void... params) {

            // isCancelled is checked on every step, which lets answer and the back dialog stop the
            // countdown within about 10 ms.
            while (progression >= 0 && !isCancelled()) {

                this.publishProgress(progression);
                SystemClock.sleep(10);
                progression--;
            }

            // Makes the last value shown 0 at the end of a full run.
            publishProgress(0);

            return null;
        }

        protected void onProgressUpdate(Integer... values) {
            // Runs on the UI thread; values[0] is the number of remaining steps.
            pb.setProgress(values[0]);
        }
    }
}
