/*
 * Robolectric tests that drive the multi-player game through its screens the way a user would:
 * building the player list, reading the rules, answering rounds, viewing the ranking, settling
 * tie-breaks and reaching the final screen. The Screens helpers find views by their label and tap
 * them. They also build each activity from the intent the previous screen started, so every step
 * follows the app's own navigation. State carries from screen to screen through the saved players
 * and scores in the database and through the static player list in Jeu. A paused executor holds
 * back the question timer, so time only runs out when a test explicitly lets it.
 */
package jalravan.quizmulti.activites;

import static jalravan.quizmulti.activites.Screens.*;
import static jalravan.quizmulti.util.Constantes.COULEURS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import jalravan.quizmulti.R;
import jalravan.quizmulti.bdd.JoueursDBAdapteur;
import jalravan.quizmulti.bdd.ScoresDBAdapteur;
import jalravan.quizmulti.custom.PlayerView;
import jalravan.quizmulti.jeu.Jeu;
import jalravan.quizmulti.jeu.Joueur;
import jalravan.quizmulti.util.Constantes;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MultiPlayerScreensTest {

    /**
     * Tasks queued on this executor stay pending until runAll is called, so the question timer
     * never expires by itself in the middle of a test.
     */
    private final PausedExecutorService timeBar = new PausedExecutorService();

    @Before
    public void holdTheTimeBar() {
        // Installed before each test, so the timer of every round in that test uses the paused
        // executor.
        ShadowPausedAsyncTask.overrideExecutor(timeBar);
    }

    @Test
    public void playersAreAddedWithFreeColoursRefusedRemovedAndSavedAtStart() {
        // setup() takes the activity through create, start and resume, so its layout can be
        // searched and tapped.
        PlayersActivity players = Robolectric.buildActivity(PlayersActivity.class).setup().get();
        LinearLayout list = players.findViewById(R.id.lyt_playersactivity_liste);
        tap(players, "Start");
        assertEquals("At least two players are needed.", ShadowToast.getTextOfLatestToast());
        // A name made only of spaces is refused, and no row is added to the list.
        add(players, "  ", 0);
        assertEquals("Please enter a name.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getChildCount());

        add(players, "Ann", 1);
        // The second argument of add is a position among the colours offered, not an index into
        // COULEURS. After Ann takes COULEURS[1], the form offers the other 7 colours, and it
        // refuses the duplicate name.
        assertEquals(7, add(players, "Ann", 3).getChildCount()); // Ann's colour is not offered
        assertEquals("The name Ann is already taken.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getChildCount());
        // Each player takes the first colour offered. Bob gets COULEURS[0], because Ann holds [1].
        // Cy, Di, Ed, Flo and Gus then get [2] to [6], and Hal gets [7].
        for (String name : new String[] {"Bob", "Cy", "Di", "Ed", "Flo", "Gus", "Hal"}) add(players, name, 0);
        assertEquals(8, list.getChildCount());
        assertEquals("Ann " + COULEURS[1] + ", Bob " + COULEURS[0] + ", Hal " + COULEURS[7], player(list, 0) + ", "
                + player(list, 1) + ", " + player(list, 7));
        tap(players, "Add a player");
        assertEquals("No more than 8 players.", ShadowToast.getTextOfLatestToast());
        // The ninth add is refused by a toast before any form is opened.
        assertNull(shadowOf(players).getNextStartedActivity());

        shadowOf(list.getChildAt(0)).checkedPerformClick(); // Ann leaves, her colour is free again
        // With Ann gone, only her colour COULEURS[1] is free, so the form offers a single choice.
        // Ivy is appended at the end of the list.
        assertEquals(1, add(players, "Ivy", 0).getChildCount());
        assertEquals("Ivy " + COULEURS[1], player(list, 7));
        tap(players, "Start");
        assertTrue(players.isFinishing());
        TextActivity rules = next(players, TextActivity.class);
        assertEquals("Rules", text(rules, R.id.txt_textactivity_titre));
        assertEquals(players.getString(R.string.explications), text(rules, R.id.txt_textactivity_contenu));
        assertEquals(8, Jeu.getJoueursTous().size());

        // A fresh players screen reloads the list saved at start. Ann's removal was kept, and the
        // order runs from Bob to Ivy.
        players = Robolectric.buildActivity(PlayersActivity.class).setup().get();
        list = players.findViewById(R.id.lyt_playersactivity_liste);
        assertEquals(8, list.getChildCount());
        assertEquals("Bob " + COULEURS[0] + ", Ivy " + COULEURS[1], player(list, 0) + ", " + player(list, 7));
        tap(players, "Add a player");
        assertEquals("No more than 8 players.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void roundAsksEachPlayerThreeQuestionsAndScoresOnYesOnly() throws Exception {
        RoundActivity round = startGame("Ann", "Bob");
        Map<String, String[]> csv = questions(round, "csv/questions.csv");
        // The question view holds "Question for <name>" on its first line and the question text on
        // its second line. The question text is the key into the CSV map.
        String[] q = text(round, R.id.txt_roundactivity_question).split("\n");
        assertEquals("Question for Ann", q[0]);
        assertEquals("Ann has to answer.", text(round, R.id.txt_roundactivity_reponse));
        // CSV field 1 is the answer, and field 2 is the theme index into NOM_THEMES.
        assertEquals(round.getString(Constantes.NOM_THEMES[Integer.parseInt(csv.get(q[1])[2])]), text(round, R.id.txt_roundactivity_nomtheme));
        tap(round, "Show answer");
        // The name is framed by non-breaking spaces, which are turned into plain spaces before the
        // compare.
        assertEquals("The answer is: " + csv.get(q[1])[1] + "\nDid  Ann  get it right?",
                text(round, R.id.txt_roundactivity_reponse).replace('\u00a0', ' '));
        tap(round, "Yes"); // the tap lets the message animation run, then the point is given
        TextView message = round.findViewById(R.id.img_roundactivity_message);
        assertTrue(Arrays.asList(round.getResources().getStringArray(R.array.messages)).contains(message.getText().toString()));
        assertEquals(1, score("Ann"));

        // A player keeps the turn across their three questions; the second question is answered
        // with "No" and gives no point.
        assertEquals("Ann", asked(round));
        play(round, false);
        assertEquals(1, score("Ann"));
        assertEquals("Ann", asked(round));
        timeBar.runAll(); // the 20 s bar runs out
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Too late!", message.getText().toString());
        // When time runs out, the answer is shown at once, so "No" can be tapped without first
        // tapping "Show answer".
        assertTrue(text(round, R.id.txt_roundactivity_reponse).startsWith("The answer is: "));
        tap(round, "No");

        // Bob's three questions close the round, whose 6 questions are 3 per player, and the round
        // screen hands over to the ranking.
        for (int i = 0; i < 3; i++) {
            assertEquals("Bob", asked(round));
            play(round, false);
        }
        assertEquals(1, score("Ann"));
        assertEquals(0, score("Bob"));
        assertTrue(round.isFinishing());
        started(round, ClassementActivity.class);
    }

    @Test
    public void rankingAfterEachRoundEliminatesTheLowestUntilTheWinnerIsRecorded() {
        RoundActivity round = startGame("Ann", "Bob", "Cat");
        // The answers go three per player in turn. Ann answers yes, yes, no and ends on 2. Bob
        // answers yes, no, no and ends on 1. Cat answers no three times and ends on 0, as the only
        // lowest.
        play(round, true, true, false, true, false, false, false, false, false);
        ClassementActivity ranking = next(round, ClassementActivity.class);
        assertEquals("Ann 2, Bob 1, Cat 0 out", rows(ranking));
        tap(ranking, "Continue");
        assertTrue(ranking.isFinishing());

        round = next(ranking, RoundActivity.class);
        assertEquals("Ann", asked(round));
        // Scores start again at 0 in the new round. Ann misses all three questions, and Bob scores
        // once with yes, no, no. That leaves Ann as the lowest, and she is eliminated next to Cat.
        play(round, false, false, false, true, false, false);
        ranking = next(round, ClassementActivity.class);
        assertEquals("Bob 1, Ann 0 out, Cat 0 out", rows(ranking));
        tap(ranking, "Continue");

        // With one player left, Continue opens the final screen instead of a round. A controller
        // is kept so the activity can be destroyed at the end.
        ActivityController<FinalActivity> end = Robolectric.buildActivity(FinalActivity.class,
                started(ranking, FinalActivity.class)).setup();
        TextView winner = end.get().findViewById(R.id.txt_finalactivity_vainqueur);
        assertEquals("Bob", winner.getText().toString());
        // startGame gives the i-th player COULEURS[i], so Bob's colour is COULEURS[1].
        assertEquals(COULEURS[1], winner.getCurrentTextColor());
        ScoresDBAdapteur scores = new ScoresDBAdapteur(end.get());
        Cursor c = scores.getScores();
        HashSet<String> recorded = new HashSet<>();
        while (c.moveToNext()) recorded.add(c.getString(1) + " " + c.getInt(2) + " " + c.getInt(3));
        c.close();
        scores.close();
        assertEquals(new HashSet<>(Arrays.asList("Bob 1 1", "Ann 1 0", "Cat 1 0")), recorded);
        end.destroy(); // stops the confetti loop
    }

    @Test
    public void tieBreakAmongTheLowestUntilOneIsBehind() {
        RoundActivity round = startGame("Ann", "Bob", "Cat");
        // Ann answers yes, yes, no for 2 points, while Bob and Cat miss every question and tie at
        // 0. A tie at the bottom leads to the tie-break screen instead of the ranking.
        play(round, true, true, false, false, false, false, false, false, false);
        TextActivity news = next(round, TextActivity.class);
        assertEquals("Tie-break", text(news, R.id.txt_textactivity_titre));
        Spanned names = (Spanned) ((TextView) news.findViewById(R.id.txt_textactivity_contenu)).getText();
        assertFalse(names.toString().contains("Ann"));
        assertTrue(names.toString().endsWith(news.getString(R.string.phrasetiebreak)));
        HashSet<Integer> colours = new HashSet<>();
        for (ForegroundColorSpan s : names.getSpans(0, names.length(), ForegroundColorSpan.class)) {
            // Setting the alpha byte to full lets a span's colour compare equal to the COULEURS
            // entry whatever alpha the span carries.
            colours.add(s.getForegroundColor() | 0xFF000000);
            // Each coloured span covers exactly one tied name and nothing around it.
            assertTrue(names.subSequence(names.getSpanStart(s), names.getSpanEnd(s)).toString().matches("Bob|Cat"));
        }
        assertEquals(new HashSet<>(Arrays.asList(COULEURS[1], COULEURS[2])), colours);
        tap(news, "Continue");
        assertTrue(news.isFinishing());

        round = next(news, RoundActivity.class);
        assertEquals("Tie-break", text(round, R.id.txt_roundactivity_titre));
        // The test does not fix whether Bob or Cat answers first, so the order is read from the
        // screen.
        String first = asked(round);
        play(round, true);
        String second = asked(round);
        assertEquals(new HashSet<>(Arrays.asList("Bob", "Cat")), new HashSet<>(Arrays.asList(first, second)));
        play(round, true); // still tied: one more question each
        assertEquals(first, asked(round));
        // The first player misses and the second scores, so the first is now strictly behind. The
        // tie-break ends and goes to the ranking.
        play(round, false);
        assertEquals(second, asked(round));
        play(round, true);
        next(round, ClassementActivity.class);
        // Only the player who fell behind is eliminated. Ann, who was never in the tie, stays in,
        // and the player's name is used as the assertion message.
        for (Joueur j : Jeu.getJoueursTous()) assertEquals(j.getNom(), j.getNom().equals(first), j.isElimine());
    }

    /** Starts a game of these saved players as the user does: players screen, start, rules, play. */
    private RoundActivity startGame(String... names) {
        // The players are written straight to the database, so the players screen loads them the
        // way it does at launch.
        ArrayList<Joueur> saved = new ArrayList<>();
        for (int i = 0; i < names.length; i++) saved.add(new Joueur(names[i], COULEURS[i]));
        new JoueursDBAdapteur(RuntimeEnvironment.getApplication()).setJoueurs(saved);
        PlayersActivity players = Robolectric.buildActivity(PlayersActivity.class).setup().get();
        tap(players, "Start");
        TextActivity rules = next(players, TextActivity.class);
        tap(rules, "Play");
        assertTrue(rules.isFinishing());
        return next(rules, RoundActivity.class);
    }

    /** Adds a player through the new player screen, tapping the given free colour; returns the colours offered. */
    private LinearLayout add(PlayersActivity players, String name, int colour) {
        tap(players, "Add a player");
        // The request intent is kept so that the form's result can be delivered back against that
        // same request.
        Intent request = shadowOf(players).getNextStartedActivity();
        NewPlayerActivity form = Robolectric.buildActivity(NewPlayerActivity.class, request).setup().get();
        ((EditText) form.findViewById(R.id.edt_newplayeractivity_nom)).setText(name);
        LinearLayout colours = form.findViewById(R.id.lyt_newplayeractivity_couleurs);
        shadowOf(colours.getChildAt(colour)).checkedPerformClick();
        tap(form, "OK");
        // Only an accepted form finishes. A refused one stays open, so nothing is handed back to
        // the players screen.
        if (form.isFinishing()) {
            shadowOf(players).receiveResult(request, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        }
        // The caller gets the row of colour choices, so it can count how many were offered.
        return colours;
    }

    private static String player(LinearLayout list, int i) {
        Joueur j = ((PlayerView) list.getChildAt(i)).getJoueur();
        // Gives "name colour", with the colour as its int value, for comparison with COULEURS
        // entries.
        return j.getNom() + " " + j.getCouleur();
    }

    private static String rows(ClassementActivity ranking) {
        LinearLayout list = ranking.findViewById(R.id.lyt_classementactivity_liste);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            Joueur j = ((PlayerView) list.getChildAt(i)).getJoueur();
            // Gives each row as "Name score", with " out" added when the player is eliminated, in
            // the order the ranking displays them and separated by ", ".
            s.append(i > 0 ? ", " : "").append(j.getNom()).append(" ").append(j.getScore()).append(j.isElimine() ? " out" : "");
        }
        return s.toString();
    }

    private static String asked(RoundActivity round) {
        // Takes the first line of the question view, drops the "Question for" prefix and trims
        // what is left to the player's name.
        return text(round, R.id.txt_roundactivity_question).split("\n")[0].substring("Question for".length()).trim();
    }

    /** Answers the questions in turn: show the answer, then yes or no. */
    private static void play(RoundActivity round, boolean... right) {
        for (boolean r : right) {
            tap(round, "Show answer");
            tap(round, r ? "Yes" : "No");
            // The 1.5 s idle lets the message animation finish and the next question appear before
            // the following answer.
            idle(1500);
        }
    }

    private static int score(String name) {
        for (Joueur j : Jeu.getJoueursTous()) if (j.getNom().equals(name)) return j.getScore();
        // Returns -1 when no player in Jeu has this name.
        return -1;
    }
}
