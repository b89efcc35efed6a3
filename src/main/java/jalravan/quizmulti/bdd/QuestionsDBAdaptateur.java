/*
 * Draws open-answer questions without repeats inside a category: a drawn question is flagged
 * passee=1, and when none is left unflagged the category's flags are cleared and the draw is
 * retried. Each method opens and closes the database itself.
 */
package jalravan.quizmulti.bdd;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import jalravan.quizmulti.util.Question;

public class QuestionsDBAdaptateur {
    private BDDOpenHelper bddHelper;
    private SQLiteDatabase bdd;

    public QuestionsDBAdaptateur(Context context){
        bddHelper = new BDDOpenHelper(context, "jalravan.quizmulti", null, 1);
    }

    private void open(){
        bdd = bddHelper.getWritableDatabase();
    }

    private void close(){
        bdd.close();
    }

    public Question getQuestion(int categorie){
        Question question;
        Cursor c;

        open();

        // Picks one random unflagged row of the category.
        c = bdd.rawQuery("SELECT * FROM questions WHERE categorie=" + categorie + " AND passee=0 ORDER BY RANDOM() LIMIT 1", null);
        if (c.moveToNext()) {
            String texte = c.getString(c.getColumnIndex("question"));
            String reponse = c.getString(c.getColumnIndex("reponse"));
            int id = c.getInt(c.getColumnIndex("_id"));

            c.close();
            // Flagging the drawn id keeps it out of later draws until the category is reset.
            bdd.execSQL("UPDATE questions SET passee=1 WHERE _id=" + id);
            close();

            question = new Question(texte, reponse, categorie);
        } else {
            c.close();
            close();

            // After reset every question of the category is unflagged, so the recursive call finds
            // a row as long as the category has any.
            reset(categorie);
            question = getQuestion(categorie);
        }

        return question;
    }

    public int compterQuestions(int categorie){
        Cursor c;
        open();
        // Counts passed and unpassed questions alike, so the weights do not shift as questions are
        // used.
        c = bdd.rawQuery("select count(*) from questions WHERE categorie=" + categorie, null);
        c.moveToFirst();
        int count = c.getInt(0);
        c.close();

        close();
        return count;
    }

    private void reset(int categorie){
        open();
        bdd.execSQL("UPDATE questions SET passee=0 WHERE categorie=" + categorie);
        close();
    }
}
