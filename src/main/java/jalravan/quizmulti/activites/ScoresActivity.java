/*
 * Scores screen. It opens ScoresDBAdapteur and binds the cursor from getScores to the list through
 * a SimpleCursorAdapter. The adapter maps the columns nom, jouees and gagnees to the three text
 * views of a row. A confirmed reset clears the table and swaps in a fresh cursor. The database
 * adapter and the current cursor live as long as the activity and are closed in onDestroy.
 */
package jalravan.quizmulti.activites;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import jalravan.framework.activities.JalravanActivity;
import jalravan.quizmulti.R;
import jalravan.quizmulti.bdd.ScoresDBAdapteur;

/**
 * Tableau des scores : parties jouees et gagnees par joueur, le meilleur en premier.
 */
public final class ScoresActivity extends JalravanActivity {

    /**
     * Kept open for the activity's life because the reset listener queries it again.
     */
    private ScoresDBAdapteur adapteur;
    /**
     * Always the cursor the list currently shows; it is reassigned on reset so onDestroy closes
     * the live one.
     */
    private Cursor curseur;
    private SimpleCursorAdapter lignes;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scoresactivity);

        TextView titre = (TextView) findViewById(R.id.txt_scoresactivity_titre);
        titre.setTypeface(getFont("fonts/default.ttf"));

        adapteur = new ScoresDBAdapteur(this);
        curseur = adapteur.getScores();
        // Flags 0 registers no content observer, so the list changes only when changeCursor is
        // called.
        lignes = new SimpleCursorAdapter(this, R.layout.scoresactivity_scores, curseur,
                new String[] {"nom", "jouees", "gagnees"},
                new int[] {R.id.txt_scores_nom, R.id.txt_scores_jouees, R.id.txt_scores_gagnees}, 0);

        // Le message err_pasdescore s'affiche a la place d'une liste vide
        ListView liste = (ListView) findViewById(R.id.lst_scoresactivity_liste);
        liste.setEmptyView(findViewById(R.id.txt_scoresactivity_vide));
        liste.setAdapter(lignes);
    }

    /**
     * Bouton reset : efface les scores apres confirmation.
     */
    public void reset(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.confirmreset)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Clearing comes before querying, so the new cursor already sees the
                        // emptied table.
                        adapteur.reset();
                        // changeCursor ferme l'ancien curseur
                        curseur = adapteur.getScores();
                        lignes.changeCursor(curseur);
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Only dismisses the dialog; nothing is deleted.
                        dialog.cancel();
                    }
                });
        builder.create().show();
    }

    @Override
    protected void onDestroy() {
        // The cursor is closed before the database adapter that produced it.
        curseur.close();
        adapteur.close();
        super.onDestroy();
    }
}
