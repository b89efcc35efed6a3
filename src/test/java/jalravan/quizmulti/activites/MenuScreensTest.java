/*
 * Drives the Quiz Multi screens under Robolectric through helpers imported from Screens. The
 * splash hands over to the home menu only after its background wait. The home menu opens each
 * screen, with the presentation shown on every fourth exit. The text screen closes with its
 * button. The scores screen lists players and resets after confirmation.
 */
package jalravan.quizmulti.activites;

import static jalravan.quizmulti.activites.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import jalravan.framework.presentation.PresentationActivity;
import jalravan.quizmulti.R;
import jalravan.quizmulti.bdd.ScoresDBAdapteur;
import jalravan.quizmulti.jeu.Joueur;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {

    @Test
    public void launcherShowsTheSplashThenOpensTheHomeMenu() {
        // AsyncTask work goes to a paused executor, so the splash's background wait runs only when
        // runAll is called and the test can first check that nothing has happened.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        idle(5000);
        assertFalse(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());

        background.runAll(); // the splash's 2 s wait, real time
        // Idling after runAll delivers the task's completion on the main thread, which finishes
        // the splash and starts the home screen.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        HomeActivity home = next(splash, HomeActivity.class);
        assertEquals("Quiz Multi", text(home, R.id.txt_homeactivity_titre));
    }

    @Test
    public void homeMenuOpensEachScreenAndThePortfolioOnEveryFourthExit() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        tap(home, "One player");
        AlertDialog themes = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Choose a theme", shadowOf(themes).getTitle().toString());
        // Seven themes are listed. Clicking index 3, Sport, passes theme number 3 to the
        // one-player screen.
        assertEquals(7, shadowOf(themes).getItems().length);
        assertEquals("Sport", shadowOf(themes).getItems()[3].toString());
        shadowOf(themes).clickOnItem(3);
        assertEquals(3, started(home, OnePlayerActivity.class).getIntExtra(OnePlayerActivity.INTENT_NUMERO_THEME, -1));

        tap(home, "Several players");
        started(home, PlayersActivity.class);
        tap(home, "How to play");
        Intent text = started(home, TextActivity.class);
        assertEquals("How to play", text.getStringExtra(TextActivity.INTENT_TITRE));
        assertEquals(home.getString(R.string.howtoplaydesc), text.getStringExtra(TextActivity.INTENT_CONTENU));
        tap(home, "About");
        text = started(home, TextActivity.class);
        assertEquals("About", text.getStringExtra(TextActivity.INTENT_TITRE));
        assertEquals(home.getString(R.string.about), text.getStringExtra(TextActivity.INTENT_CONTENU));
        tap(home, "High scores");
        started(home, ScoresActivity.class);

        // Each exit uses a new HomeActivity, so the exit count is kept outside the instance. Exits
        // 4 and 8 open the presentation, the others start nothing.
        for (int exit = 1; exit <= 8; exit++) {
            home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            home.onBackPressed();
            assertTrue(home.isFinishing());
            if (exit % 4 == 0) started(home, PresentationActivity.class);
            else assertNull(shadowOf(home).getNextStartedActivity());
        }
    }

    @Test
    public void textScreenShowsItsTextAndItsButtonCloses() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        tap(home, "How to play");
        TextActivity screen = next(home, TextActivity.class);
        assertEquals("How to play", text(screen, R.id.txt_textactivity_titre));
        assertEquals(home.getString(R.string.howtoplaydesc), text(screen, R.id.txt_textactivity_contenu));
        tap(screen, "Close");
        assertTrue(screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void highScoresListBestFirstAndResetAfterConfirmation() {
        ActivityController<ScoresActivity> shown = Robolectric.buildActivity(ScoresActivity.class).setup();
        ScoresActivity screen = shown.get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txt_scoresactivity_vide).getVisibility());
        assertEquals("No score yet.", text(screen, R.id.txt_scoresactivity_vide));
        // The empty state is checked on a fresh database before any score is added, then the
        // screen is destroyed.
        shown.destroy();

        ScoresDBAdapteur scores = new ScoresDBAdapteur(RuntimeEnvironment.getApplication());
        Joueur ann = new Joueur("Ann", 1), bob = new Joueur("Bob", 2), cat = new Joueur("Cat", 3);
        // ajouterJoueur's flag counts a game as won. Cat plays 1 and wins 0, Ann plays 2 and wins
        // 1, Bob plays 2 and wins 2.
        scores.ajouterJoueur(cat, false);
        scores.ajouterJoueur(ann, true);
        scores.ajouterJoueur(bob, true);
        scores.ajouterJoueur(ann, false);
        scores.ajouterJoueur(bob, true);
        shown = Robolectric.buildActivity(ScoresActivity.class).setup();
        screen = shown.get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = screen.findViewById(R.id.lst_scoresactivity_liste);
        assertEquals(View.GONE, screen.findViewById(R.id.txt_scoresactivity_vide).getVisibility());
        // Rows read "name played won", ordered Bob, Ann, Cat, most wins first.
        assertEquals("Bob 2 2|Ann 2 1|Cat 1 0|", rows(list));

        tap(screen, "Reset");
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete all the scores?", shadowOf(confirm).getMessage().toString());
        // Cancelling leaves all three rows. Confirming below empties the list and shows the empty
        // message again.
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(3, list.getAdapter().getCount());
        tap(screen, "Reset");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txt_scoresactivity_vide).getVisibility());
        shown.destroy();
    }

    /**
     * Reads only the list's current child views, so rows scrolled out of view would be left out.
     * Each row's three fields are joined by spaces and closed with "|".
     */
    private static String rows(ListView list) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            for (int id : new int[] {R.id.txt_scores_nom, R.id.txt_scores_jouees, R.id.txt_scores_gagnees}) {
                s.append(((android.widget.TextView) row.findViewById(id)).getText()).append(id == R.id.txt_scores_gagnees ? "|" : " ");
            }
        }
        return s.toString();
    }
}
