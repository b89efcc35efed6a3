/*
 * New-player form. It builds one clickable swatch for each free colour, using a boolean array
 * passed by the caller. The tapped colour is kept in couleurChoisie. On OK it returns the trimmed
 * name and the chosen colour with RESULT_OK; an empty name shows an error and keeps the form open.
 */
package jalravan.quizmulti.activites;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import jalravan.framework.activities.JalravanActivity;
import jalravan.framework.util.Errors;
import jalravan.quizmulti.R;
import jalravan.quizmulti.util.Constantes;

/**
 * Saisie d'un nouveau joueur : son nom et une couleur parmi les couleurs libres.
 */
public final class NewPlayerActivity extends JalravanActivity {

    private EditText nom;
    private LinearLayout couleurs;
    /**
     * The ARGB value from the selected swatch's tag, not its index, so the caller receives the
     * colour itself.
     */
    private int couleurChoisie;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newplayeractivity);

        TextView titre = (TextView) findViewById(R.id.txt_newplayeractivity_titre);
        titre.setTypeface(getFont("fonts/default.ttf"));

        nom = (EditText) findViewById(R.id.edt_newplayeractivity_nom);
        couleurs = (LinearLayout) findViewById(R.id.lyt_newplayeractivity_couleurs);

        // Une case par couleur libre ; la premiere est choisie par defaut
        boolean[] libres = getIntent().getBooleanArrayExtra("couleursLibres");
        View.OnClickListener ecouteur = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choisir(v);
            }
        };
        for (int i = 0; i < Constantes.COULEURS.length; i++) {
            // libres is read at the same index as COULEURS, so the extra must have at least
            // COULEURS.length entries.
            if (!libres[i]) continue;

            View couleur = new View(this);
            couleur.setBackgroundColor(Constantes.COULEURS[i]);
            // The tag carries the colour so that choisir can recover it from whichever view was
            // clicked.
            couleur.setTag(Constantes.COULEURS[i]);
            couleur.setOnClickListener(ecouteur);
            // Zero width with weight 1 shares the row equally among the swatches; the height is 40
            // scaled by getDensity(), for example 60 px if it returns 1.5.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, (int) (40 * getDensity()), 1f);
            params.setMargins(4, 4, 4, 4);
            couleurs.addView(couleur, params);
        }
        // Preselects the first swatch so couleurChoisie is set even if the user taps none; this
        // needs at least one free colour, because getChildAt(0) is null on an empty row.
        choisir(couleurs.getChildAt(0));
    }

    /**
     * Selectionne une couleur : elle seule reste opaque.
     */
    private void choisir(View choisie) {
        couleurChoisie = (Integer) choisie.getTag();
        for (int i = 0; i < couleurs.getChildCount(); i++) {
            View v = couleurs.getChildAt(i);
            // Every swatch is revisited, so the previous choice fades back to 0.3 when another one
            // is tapped.
            v.setAlpha(v == choisie ? 1f : 0.3f);
        }
    }

    /**
     * Bouton OK : renvoie le nom et la couleur, sauf si le nom est vide.
     */
    public void valider(View v) {
        // The name is trimmed first, so a name made only of spaces counts as empty.
        String texte = nom.getText().toString().trim();
        if (texte.length() == 0) {
            Errors.showFastError(this, getString(R.string.err_empty_name));
            return;
        }

        Intent resultat = new Intent();
        resultat.putExtra("nomjoueur", texte);
        resultat.putExtra("couleurChoisie", couleurChoisie);
        setResult(RESULT_OK, resultat);
        finish();
    }
}
