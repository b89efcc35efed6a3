/*
 * One-player result screen: it takes the score from the intentScore extra, or 0 if absent, and
 * shows it with a remark picked by score band.
 */
package jalravan.quizmulti.activites;

import android.os.Bundle;
import android.widget.TextView;

import jalravan.framework.activities.JalravanActivity;
import jalravan.quizmulti.R;

/**
 * Score final du mode un joueur, sur 10, avec une appreciation.
 */
public final class FinalOneActivity extends JalravanActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.finaloneactivity);

        TextView titre = (TextView) findViewById(R.id.txt_finaloneactivity_titre);
        TextView texte = (TextView) findViewById(R.id.txt_finaloneactivity_texte);
        titre.setTypeface(getFont("fonts/default.ttf"));

        int score = getIntent().getIntExtra("intentScore", 0);
        int appreciation;
        // The bands are 0–2, 3–5, 6–7, then 8 and above; for example, a score of 6 fails the first
        // two tests and gets onemoyenne.
        if (score <= 2) {
            appreciation = R.string.onenul;
        } else if (score <= 5) {
            appreciation = R.string.onebof;
        } else if (score <= 7) {
            appreciation = R.string.onemoyenne;
        } else {
            appreciation = R.string.onebien;
        }
        // The score fills the placeholder in scoreone, and the remark goes on the next line.
        texte.setText(getString(R.string.scoreone, score) + "\n" + getString(appreciation));
    }
}
