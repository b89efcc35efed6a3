/*
 * Uses the same draw-without-repeat scheme for the multiple-choice table: a random row of the
 * category with DEJA_PASSEE=0 is returned as a QuestionOne and flagged, and an exhausted category
 * is reset and drawn again.
 */
package jalravan.quizmulti.bdd;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import jalravan.quizmulti.util.QuestionOne;

public class QuestionsOneDBAdapter {
    private BDDOpenHelper bddHelper;
    private SQLiteDatabase bdd;

    public QuestionsOneDBAdapter(Context context){
        bddHelper = new BDDOpenHelper(context, "jalravan.quizmulti", null, 1);
    }

    public void open(){
        bdd = bddHelper.getWritableDatabase();
    }

    public void close(){
        bdd.close();
    }

    public QuestionOne getQuestion(int categorie){
        QuestionOne question;
        Cursor c;
        int index;

        open();
        c = bdd.rawQuery("SELECT * FROM questionsone WHERE CATEGORIE=" + categorie + " AND DEJA_PASSEE=0 ORDER BY RANDOM() LIMIT 1", null);
        if(c.getCount() == 0){
            // Clears the category's flags so the recursive call can draw again from all its
            // questions.
            reset(categorie);
            c.close();
            question = getQuestion(categorie);
        } else {
            c.moveToFirst();
            // Columns are read by position in CREATE TABLE order: 0 _id, 1 question, 2 right
            // answer, 3 to 5 wrong answers, 6 category.
            index = c.getInt(0);

            question = new QuestionOne(
                    c.getString(1),
                    c.getString(2),
                    c.getString(3),
                    c.getString(4),
                    c.getString(5),
                    c.getInt(6)
            );
            c.close();
            // Marks the row as used by id so later draws skip it.
            bdd.execSQL("UPDATE questionsone SET DEJA_PASSEE=1 WHERE _id=" + index);
            close();
        }

        return question;
    }

    public void reset(int categorie){
        open();
        bdd.execSQL("UPDATE questionsone SET DEJA_PASSEE=0 WHERE categorie=" + categorie);
        close();
    }
}
