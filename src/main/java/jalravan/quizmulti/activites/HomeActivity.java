/*
 * Main menu. Each button handler opens another screen: the quiz theme choice for one player,
 * player management, or the scores. Two handlers instead open a TextActivity showing the help or
 * about text with a close button. Back may first open a promotion screen, depending on
 * getClosingAction and the inherited AFFICHER_ flags, and it always finishes the menu.
 */
package jalravan.quizmulti.activites;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import jalravan.framework.activities.JalravanActivity;
import jalravan.framework.presentation.PresentationActivity;
import jalravan.framework.util.DialogBuilder;
import jalravan.quizmulti.R;
import jalravan.quizmulti.util.Constantes;

/**
 * Menu principal de l'application.
 */
public final class HomeActivity extends JalravanActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.homeactivity);

        TextView titre = (TextView) findViewById(R.id.txt_homeactivity_titre);
        titre.setTypeface(getFont("fonts/default.ttf"));
    }

    /**
     * Mode un joueur : choix du theme puis lancement du quiz.
     */
    public void unJoueur(View v) {
        // Column 0 of each THEMES_ONE_PLAYER row is the theme name resource, and the list keeps
        // the same order, so a list position equals the theme number.
        String[] themes = new String[Constantes.THEMES_ONE_PLAYER.length];
        for (int i = 0; i < themes.length; i++) {
            themes[i] = getString(Constantes.THEMES_ONE_PLAYER[i][0]);
        }

        DialogBuilder.buildOptionDialog(this, getString(R.string.choosetheme), themes,
                new DialogInterface.OnClickListener() {
                    // which is the tapped position, and therefore also the index into
                    // THEMES_ONE_PLAYER passed to OnePlayerActivity; for example, the third entry
                    // sends theme 2.
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(HomeActivity.this, OnePlayerActivity.class);
                        intent.putExtra(OnePlayerActivity.INTENT_NUMERO_THEME, which);
                        startActivity(intent);
                    }
                });
    }

    /**
     * Mode plusieurs joueurs : gestion des joueurs.
     */
    public void plusieursJoueurs(View v) {
        startActivity(new Intent(this, PlayersActivity.class));
    }

    public void commentJouer(View v) {
        afficherTexte(R.string.bouton_htplay, R.string.howtoplaydesc);
    }

    public void aPropos(View v) {
        afficherTexte(R.string.bouton_about, R.string.about);
    }

    public void scores(View v) {
        startActivity(new Intent(this, ScoresActivity.class));
    }

    /**
     * Ouvre un TextActivity qui se ferme par son bouton.
     */
    private void afficherTexte(int titre, int contenu) {
        // Every extra is resolved to a string here, so TextActivity receives text rather than
        // resource IDs.
        Intent intent = new Intent(this, TextActivity.class);
        intent.putExtra(TextActivity.INTENT_TITRE, getString(titre));
        intent.putExtra(TextActivity.INTENT_CONTENU, getString(contenu));
        intent.putExtra(TextActivity.INTENT_BOUTON, getString(R.string.close));
        intent.putExtra(TextActivity.INTENT_LAUNCH, TextActivity.ACTION_CLOSE);
        startActivity(intent);
    }

    /**
     * En quittant, une fois sur quatre, on affiche le portfolio (ou la publicite).
     */
    @Override
    public void onBackPressed() {
        // When getClosingAction says yes, the portfolio takes precedence over the promotion if
        // both flags are set, and nothing opens if neither is set.
        if (getClosingAction()) {
            if (AFFICHER_PORTFOLIO) {
                startActivity(new Intent(this, PresentationActivity.class));
            } else if (AFFICHER_PUB) {
                startActivity(new Intent(this, PromotionActivity.class));
            }
        }
        // Runs in every branch, so the menu closes even while the portfolio or promotion screen is
        // opening.
        finish();
    }
}
