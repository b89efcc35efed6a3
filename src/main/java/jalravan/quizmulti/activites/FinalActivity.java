/*
 * Winner screen. It reads the winner and all players from Jeu and shows the winner's name in their
 * colour. It runs the confetti animation until the activity is destroyed. On first creation it
 * records each player's game in the scores database, with a flag telling whether that player won.
 */
package jalravan.quizmulti.activites;

import android.os.Bundle;
import android.widget.TextView;

import jalravan.framework.activities.JalravanActivity;
import jalravan.quizmulti.R;
import jalravan.quizmulti.bdd.ScoresDBAdapteur;
import jalravan.quizmulti.custom.ConfettiView;
import jalravan.quizmulti.jeu.Jeu;
import jalravan.quizmulti.jeu.Joueur;

/**
 * Ecran du vainqueur, avec des confettis ; enregistre les scores de la partie.
 */
public final class FinalActivity extends JalravanActivity {

    private ConfettiView confettis;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.finalactivity);

        TextView titre = (TextView) findViewById(R.id.txt_finalactivity_titre);
        TextView vainqueur = (TextView) findViewById(R.id.txt_finalactivity_vainqueur);
        titre.setTypeface(getFont("fonts/default.ttf"));
        vainqueur.setTypeface(getFont("fonts/default.ttf"));

        // Used without a null check, so this screen must only be opened once a winner exists, as
        // ClassementActivity checks before starting it.
        Joueur gagnant = Jeu.getGagnant();
        vainqueur.setText(gagnant.getNom());
        vainqueur.setTextColor(gagnant.getCouleur());

        confettis = (ConfettiView) findViewById(R.id.cft_finalactivity_confettis);
        // Started here and stopped in onDestroy, so the pair brackets the activity's whole life.
        confettis.start(60);

        // Une seule fois par partie, pas a chaque recreation de l'ecran
        if (savedInstanceState == null) {
            ScoresDBAdapteur scores = new ScoresDBAdapteur(this);
            for (Joueur j : Jeu.getJoueursTous()) {
                // Each player is saved once, with the won flag true only for the player equal to
                // gagnant.
                scores.ajouterJoueur(j, j.equals(gagnant));
            }
        }
    }

    @Override
    protected void onDestroy() {
        // La boucle des confettis ne s'arrete jamais seule
        confettis.stop();
        super.onDestroy();
    }
}
