/*
 * Robolectric tests of the database layer on the app's own database, opened through BDDOpenHelper.
 * They check the weighted category draw, that questions of both question tables do not repeat
 * until their category runs out, and the saving and reloading of players. They also check how the
 * score table adds up games, orders its rows and resets. The n helper counts rows with bound
 * arguments, so each drawn question can be checked against the table.
 */
package jalravan.quizmulti.bdd;

import static org.junit.Assert.*;

import android.app.Application;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import jalravan.quizmulti.jeu.Joueur;
import jalravan.quizmulti.util.Constantes;
import jalravan.quizmulti.util.Question;
import jalravan.quizmulti.util.QuestionOne;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BddTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The connection is shared by all checks in a test and closed after each one.
     */
    private final SQLiteDatabase db = new BDDOpenHelper(app, "jalravan.quizmulti", null, 1).getWritableDatabase();

    private long n(String sql, String... args) {
        // The argument is everything after FROM, including any WHERE clause, with ? bound to args.
        return DatabaseUtils.longForQuery(db, "SELECT count(*) FROM " + sql, args);
    }

    @After
    public void closeDb() {
        db.close();
    }

    @Test
    public void weightedDrawPicksOnlyCategoriesWithQuestions() throws Exception {
        // Left: 4 questions in the last category, 1 in category 9; category 0 and the others are empty.
        db.execSQL("DELETE FROM questions WHERE categorie NOT IN (9, 15)");
        db.execSQL("DELETE FROM questions WHERE _id IN (SELECT _id FROM questions WHERE categorie=9 LIMIT 3)");
        CategorieManager m = new CategorieManager(app);
        Set<Integer> drawn = new HashSet<>();
        // A hundred draws make it very unlikely that a category with questions is never drawn.
        for (int i = 0; i < 100; i++) {
            drawn.add(m.tirerCategorie());
            Thread.sleep(1); // the draw is seeded with the time in ms
        }
        assertEquals(new HashSet<>(Arrays.asList(9, 15)), drawn);
    }

    @Test
    public void questionsAreNotAskedAgainUntilTheirCategoryIsExhausted() {
        QuestionsDBAdaptateur q = new QuestionsDBAdaptateur(app);
        int count = q.compterQuestions(3);
        assertEquals(n("questions WHERE categorie=3"), count);
        assertTrue(count > 1);
        // Drawing one question of category 5 first marks it, so the test can later check that
        // running out of category 3 leaves category 5 untouched.
        q.getQuestion(5);
        Set<String> seen = new HashSet<>();
        for (int i = 0; i < count; i++) {
            Question x = q.getQuestion(3);
            // Each drawn question must match exactly one real row of category 3.
            assertEquals(1, n("questions WHERE categorie=3 AND question=? AND reponse=?", x.getQuestion(), x.getReponse()));
            seen.add(x.getQuestion());
        }
        assertEquals(count, seen.size());
        // Once all questions of category 3 have been drawn, a further draw still returns one.
        assertNotNull(q.getQuestion(3));
        // After that draw only one row of category 3 is flagged as asked, so the earlier flags
        // were cleared and the new question flagged.
        assertEquals(1, n("questions WHERE categorie=3 AND passee=1"));
        assertEquals(1, n("questions WHERE categorie=5 AND passee=1"));
    }

    @Test
    public void multipleChoiceQuestionsAreNotAskedAgainUntilTheirCategoryIsExhausted() {
        QuestionsOneDBAdapter q = new QuestionsOneDBAdapter(app);
        for (int theme = 0; theme < Constantes.THEMES_ONE_PLAYER.length; theme++) {
            // Two games of ten questions in each theme must each give ten distinct questions.
            for (int game = 0; game < 2; game++) { // two games in a row, ten different questions each
                Set<String> shown = new HashSet<>();
                for (int i = 0; i < 10; i++) shown.add(q.getQuestion(theme).getQuestion());
                assertEquals(10, shown.size());
            }
        }
        long count = n("questionsone WHERE CATEGORIE=2");
        assertTrue(count > 1);
        q.getQuestion(6);
        Set<String> seen = new HashSet<>();
        for (int i = 0; i < count; i++) {
            QuestionOne x = q.getQuestion(2);
            // Index 0 of getReponses is matched against the right-answer column and indexes 1 to 3
            // against the three wrong ones.
            String[] r = x.getReponses();
            assertEquals(1, n("questionsone WHERE CATEGORIE=2 AND QUESTION=? AND REP_BONNE=? AND R_FAUSSE1=?"
                    + " AND R_FAUSSE2=? AND R_FAUSSE3=?", x.getQuestion(), r[0], r[1], r[2], r[3]));
            seen.add(x.getQuestion());
        }
        assertEquals(count, seen.size());
        assertNotNull(q.getQuestion(2));
        assertEquals(1, n("questionsone WHERE CATEGORIE=2 AND DEJA_PASSEE=1"));
        assertEquals(1, n("questionsone WHERE CATEGORIE=6 AND DEJA_PASSEE=1"));
    }

    @Test
    public void playersAreSavedAndReloaded() {
        JoueursDBAdapteur j = new JoueursDBAdapteur(app);
        // An empty players table gives null rather than an empty list.
        assertNull(j.getJoueurs());
        ArrayList<Joueur> l = new ArrayList<>(Arrays.asList(new Joueur("Ann", Constantes.COULEURS[0]),
                new Joueur("Bob", Constantes.COULEURS[1]), new Joueur("Cy", Constantes.COULEURS[2])));
        j.setJoueurs(l);
        assertEquals(l, j.getJoueurs());
        l.remove(1);
        // Saving a shorter list replaces the stored players rather than adding to them.
        j.setJoueurs(l);
        assertEquals(l, j.getJoueurs());
        // Saving an empty list leaves the previous players stored.
        j.setJoueurs(new ArrayList<Joueur>());
        assertEquals(l, j.getJoueurs());
    }

    @Test
    public void scoresAddUpRankAndReset() {
        ScoresDBAdapteur s = new ScoresDBAdapteur(app);
        s.ajouterJoueur(new Joueur("A", 1), true);
        s.ajouterJoueur(new Joueur("B", 1), false);
        s.ajouterJoueur(new Joueur("B", 1), false);
        s.ajouterJoueur(new Joueur("C", 1), false);
        s.ajouterJoueur(new Joueur("C", 1), true);
        s.ajouterJoueur(new Joueur("D", 1), false);
        Cursor c = s.getScores();
        StringBuilder sb = new StringBuilder();
        while (c.moveToNext())
            sb.append(c.getString(c.getColumnIndexOrThrow("nom"))).append(c.getInt(c.getColumnIndexOrThrow("jouees")))
                    .append(c.getInt(c.getColumnIndexOrThrow("gagnees"))).append(' ');
        c.close();
        s.close();
        // Each added row counts a game, and true counts a win. C has 2 games and 1 win, A has 1
        // and 1, B has 2 and 0, D has 1 and 0. The expected order puts more wins first and then
        // more games.
        assertEquals("C21 A11 B20 D10 ", sb.toString());
        s.reset();
        c = s.getScores();
        assertEquals(0, c.getCount());
        c.close();
        s.close();
    }
}
