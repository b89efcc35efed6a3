/*
 * Stores and reloads the players, with name and colour, in the joueurs table; each method opens
 * the database, does its work and closes it again, so no connection stays open between calls.
 */
package jalravan.quizmulti.bdd;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import jalravan.quizmulti.jeu.Joueur;

import java.util.ArrayList;

public class JoueursDBAdapteur {
    private BDDOpenHelper bddHelper;
    private SQLiteDatabase bdd;

    public JoueursDBAdapteur(Context context){
        bddHelper = new BDDOpenHelper(context, "jalravan.quizmulti", null, 1);
    }

    private void open(){
        bdd = bddHelper.getWritableDatabase();
    }

    private void close(){
        bdd.close();
    }

    public ArrayList<Joueur> getJoueurs(){
        // Stays null when the table is empty, so callers get null rather than an empty list.
        ArrayList<Joueur> liste = null;
        Cursor c;

        open();
        c = bdd.rawQuery("SELECT * FROM joueurs", null);

        if(c.moveToFirst()){
            liste = new ArrayList<Joueur>(c.getCount());

            do{
                Joueur j = new Joueur(c.getString(c.getColumnIndex("nom")), c.getInt(c.getColumnIndex("couleur")));
                liste.add(j);
            }while(c.moveToNext());
        }
        c.close();
        close();
        return liste;
    }

    public void setJoueurs(ArrayList<Joueur> joueurs) {
        // A null or empty list returns before touching the table, leaving the previously saved
        // players in place.
        if (joueurs == null || joueurs.size() == 0) return;

        open();

        // Clearing first makes the table hold exactly the given list, inserted in list order.
        bdd.execSQL("DELETE FROM joueurs");

        for (Joueur j : joueurs) {
            bdd.execSQL("INSERT INTO joueurs(nom, couleur) VALUES(?, ?)", new Object[]{j.getNom(), j.getCouleur()});
        }
        close();
    }
}
