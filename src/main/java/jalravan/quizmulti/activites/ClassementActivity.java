package jalravan.quizmulti.activites;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import jalravan.framework.activities.JalravanActivity;
import jalravan.quizmulti.R;
import jalravan.quizmulti.custom.PlayerViewWithScore;
import jalravan.quizmulti.jeu.Jeu;
import jalravan.quizmulti.jeu.Joueur;

/**
 * Classement des joueurs a la fin d'un round.
 */
public final class ClassementActivity extends JalravanActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.classementactivity);

        TextView titre = (TextView) findViewById(R.id.txt_classementactivity_titre);
        titre.setTypeface(getFont("fonts/default.ttf"));

        // Meilleurs scores en premier, elimines en gris a la fin
        LinearLayout liste = (LinearLayout) findViewById(R.id.lyt_classementactivity_liste);
        // The order and styling come from Jeu and PlayerViewWithScore. This loop adds the rows as
        // given.
        for (Joueur j : Jeu.getJoueursTous()) {
            liste.addView(new PlayerViewWithScore(this, j, null));
        }
    }

    /**
     * Bouton continuer : ecran final s'il reste un seul joueur, sinon round suivant.
     */
    public void continuer(View v) {
        // A non-null winner means the game is over. Otherwise another round starts.
        if (Jeu.getGagnant() != null) {
            startActivity(new Intent(this, FinalActivity.class));
        } else {
            startActivity(new Intent(this, RoundActivity.class));
        }
        // finish() keeps the back button from returning to this ranking.
        finish();
    }
}
