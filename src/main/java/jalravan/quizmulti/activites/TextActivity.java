/*
 * Shows a screen with a title, a body and one button, all taken from the extras of the starting
 * Intent, and decides on a button tap what to open next. The body is rendered as HTML only when
 * the INTENT_CONTENU_HTML flag is true. INTENT_LAUNCH selects the action: start a round, start a
 * tiebreak round, or just close.
 */
package jalravan.quizmulti.activites;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import jalravan.framework.activities.JalravanActivity;
import jalravan.quizmulti.R;

/**
 * Activite contenant juste un titre, un texte et un bouton.
 */
public final class TextActivity extends JalravanActivity {

    /**
     * Extra keys that callers such as RoundActivity fill in before starting this screen.
     */
    public static final String INTENT_TITRE = "intentTitre";
    public static final String INTENT_CONTENU = "intentContenu";
    public static final String INTENT_CONTENU_HTML = "intentContenuHTML";
    public static final String INTENT_BOUTON = "intentBouton";
    public static final String INTENT_LAUNCH = "intentLaunch";

    /**
     * Values for INTENT_LAUNCH; ACTION_CLOSE is also used when the extra is absent.
     */
    public static final int ACTION_LAUNCH_GAME = 1;
    public static final int ACTION_CLOSE = 2;
    public static final int ACTION_TIEBREAK = 3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.textactivity);

        String _titre = getIntent().getStringExtra(INTENT_TITRE);
        String _contenu = getIntent().getStringExtra(INTENT_CONTENU);
        String _bouton = getIntent().getStringExtra(INTENT_BOUTON);

        TextView titre = (TextView) this.findViewById(R.id.txt_textactivity_titre);
        TextView contenu = (TextView) this.findViewById(R.id.txt_textactivity_contenu);
        Button bouton = (Button) this.findViewById(R.id.btn_textactivity_bouton);

        // Determine si le contenu peut de decrire en Html

        titre.setText(_titre);
        // When the flag is absent or false, the body is shown as plain text, so any HTML tags
        // appear literally.
        contenu.setText(getIntent().getBooleanExtra(INTENT_CONTENU_HTML, false) ? Html
                .fromHtml(_contenu) : _contenu);
        bouton.setText(_bouton);

        titre.setTypeface(getFont("fonts/default.ttf"));
        contenu.setTypeface(getFont("fonts/default.ttf"));

    }

    /**
     * Action par default du boutton central
     */
    public void bouton(View v) {

        // Both launch actions start a RoundActivity and finish this screen; an unknown value does
        // nothing and leaves the screen open.
        switch (getIntent().getIntExtra(INTENT_LAUNCH, ACTION_CLOSE)) {
        case ACTION_LAUNCH_GAME:
            startActivity(new Intent(this, RoundActivity.class));
            finish();
            break;

        case ACTION_CLOSE:
            this.finish();
            break;

        case ACTION_TIEBREAK:

            startActivity(new Intent(this, RoundActivity.class));
            finish();
            break;
        }

    }
}
