/*
 * Keeps per-name counts of games played and won. ajouterJoueur looks the name up first, then
 * updates or inserts a row; getScores returns an open cursor ranked by wins, then by games played.
 */
package jalravan.quizmulti.bdd;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import jalravan.quizmulti.jeu.Joueur;

public class ScoresDBAdapteur {
    private BDDOpenHelper bddHelper;
    private SQLiteDatabase bdd;

    public ScoresDBAdapteur(Context context){
        bddHelper = new BDDOpenHelper(context, "jalravan.quizmulti", null, 1);
    }

    private void open(){
        bdd = bddHelper.getWritableDatabase();
    }

    public void close(){
        bdd.close();
    }

    public void ajouterJoueur(Joueur j, boolean gagnant){
        // existe opens and closes its own connection, so it runs before open() here.
        boolean existe = existe(j);
        open();

        if(existe){
            // Example: a row with 4 played and 2 won becomes 5 and 3 for a winner, and 5 and 2
            // otherwise.
            if(gagnant)bdd.execSQL("UPDATE scores SET jouees=jouees+1, gagnees=gagnees+1 WHERE nom=?;", new Object[]{String.valueOf(j.getNom())});
            else bdd.execSQL("UPDATE scores SET jouees=jouees+1 WHERE nom=?;", new Object[]{String.valueOf(j.getNom())});
        } else {
            bdd.execSQL("INSERT INTO scores(nom, jouees, gagnees) VALUES(?, 1, " + (gagnant ? "1" : "0") + ");", new Object[]{String.valueOf(j.getNom())});
        }
        close();
    }

    public Cursor getScores(){
        Cursor c;
        open();

        // The database stays open for the returned cursor and is released only through the public
        // close().
        c = bdd.rawQuery("SELECT * FROM scores ORDER BY gagnees DESC, jouees DESC", null);
        return c;
    }

    public void reset(){
        open();
        bdd.execSQL("DELETE FROM scores");
        close();
    }

    private boolean existe(Joueur j){
        Cursor c;
        boolean oui;
        open();

        c = bdd.rawQuery("SELECT * FROM scores WHERE nom=?", new String[]{String.valueOf(j.getNom())});
        oui = c.moveToFirst();
        c.close();
        close();
        return oui;
    }
}
