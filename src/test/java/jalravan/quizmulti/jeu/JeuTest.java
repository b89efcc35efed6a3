/*
 * Plain JUnit tests of the static game state in Jeu. nouvellePartie starts a game, step records an
 * answer in a round, and stepTB records one in a tie-break. Each of these returns whether the game
 * continues, ends or goes to a tie-break. The tests also cover the active player, the game type,
 * the winner, the sorted player list, and how Joueur compares and equals. Each test calls
 * nouvellePartie before stepping, because the state is shared through static members.
 */
package jalravan.quizmulti.jeu;

import static jalravan.quizmulti.jeu.Jeu.*;
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import org.junit.Test;

public class JeuTest {
    private final Joueur a = new Joueur("A", 1), b = new Joueur("B", 2), c = new Joueur("C", 3);
    private final ArrayList<Joueur> all = new ArrayList<>(Arrays.asList(a, b, c));

    /** Answers given by the expected active player; returns the last step's result. */
    private static int turn(Joueur expected, boolean... answers) {
        int r = -1;
        for (boolean ok : answers) {
            assertEquals(expected, getJoueurActif());
            r = step(ok);
        }
        return r;
    }

    @Test
    public void roundsPassTurnsEliminateTheLowestAndEndWithAWinner() {
        a.ajouterPoint();
        // Starting a game clears the point A scored before it.
        nouvellePartie(all);
        assertEquals(0, a.getScore());
        assertEquals(PARTIE_CONTINUER, turn(a, true, true, false));
        assertEquals(PARTIE_CONTINUER, turn(b, false, true, true));
        // A tie at the top is no tie-break: only the lowest counts.
        assertEquals(PARTIE_FINIE, turn(c, true, false, false));
        assertTrue(c.isElimine());
        assertFalse(a.isElimine() || b.isElimine());
        assertEquals(TYPE_ROUND, getTypePartie());
        assertNull(getGagnant());
        assertEquals(Arrays.asList(2, 2, 1), Arrays.asList(a.getScore(), b.getScore(), c.getScore()));
        // The eliminated player sorts last in the full list.
        assertEquals(c, getJoueursTous().get(2));

        // Next round: scores reset at its first answer, and only two turns (C is out).
        Joueur first = getJoueurActif(), second = first == a ? b : a;
        step(false);
        assertEquals(0, a.getScore() + b.getScore());
        assertEquals(PARTIE_CONTINUER, turn(first, true, true));
        // The first player answers no, yes, yes for 2 points, and the second answers yes, no, no
        // for 1. That leaves the second eliminated and the first the winner.
        assertEquals(PARTIE_FINIE, turn(second, true, false, false));
        assertTrue(second.isElimine());
        assertSame(first, getGagnant());
        assertSame(first, getJoueursTous().get(0));
    }

    @Test
    public void tieAtTheBottomIsSettledByATieBreak() {
        nouvellePartie(all);
        // True at i equal to 0, 3 and 6 gives A, B and C one point each, so the ninth answer
        // leaves all three tied at the bottom.
        for (int i = 0; i < 8; i++) assertEquals(PARTIE_CONTINUER, step(i % 3 == 0));
        assertEquals(PARTIE_TIEBREAK, step(false));
        assertEquals(TYPE_TIEBREAK, getTypePartie());
        assertTrue(getJoueursTB().containsAll(all));

        // One question a turn; still tied: it starts again among the same three.
        for (int i = 0; i < 3; i++) assertEquals(PARTIE_CONTINUER, stepTB(true));
        assertEquals(TYPE_TIEBREAK, getTypePartie());
        assertEquals(3, getJoueursTB().size());
        // The two who scored are out of it, the lowest is eliminated.
        stepTB(true);
        stepTB(true);
        // Looks up the list's own instance equal to the active player, before the step that
        // changes who is active.
        Joueur lost = all.get(all.indexOf(getJoueurActif()));
        assertEquals(PARTIE_FINIE, stepTB(false));
        assertEquals(TYPE_ROUND, getTypePartie());
        assertTrue(lost.isElimine());
        assertEquals(1, all.stream().filter(Joueur::isElimine).count());
        assertNull(getGagnant());

        // Two players left, scores reset, tied again: a two-player tie-break decides the winner.
        for (int i = 0; i < 5; i++) assertEquals(PARTIE_CONTINUER, step(false));
        assertEquals(1, a.getScore() + b.getScore() + c.getScore());
        assertEquals(PARTIE_TIEBREAK, step(false));
        assertEquals(2, getJoueursTB().size());
        // The player who answers first in the tie-break scores and the other misses, so the first
        // one wins.
        Joueur winner = getJoueurActif();
        stepTB(true);
        assertEquals(PARTIE_FINIE, stepTB(false));
        assertEquals(winner, getGagnant());
        assertEquals(TYPE_ROUND, getTypePartie());
    }

    @Test
    public void playersSortBestFirstEliminatedLastAndEqualByNameAndColour() {
        Joueur d = new Joueur("D", 4);
        a.ajouterPoint();
        c.ajouterPoint();
        c.ajouterPoint();
        c.eliminer();
        d.eliminer();
        ArrayList<Joueur> l = new ArrayList<>(Arrays.asList(c, b, d, a));
        // In reverse natural order, more points come first and eliminated players come last.
        Collections.sort(l, Collections.reverseOrder());
        assertEquals(Arrays.asList(a, b), l.subList(0, 2));
        // C and D compare equal because both are eliminated, even though C has 2 points and D has
        // none.
        assertEquals(0, c.compareTo(d));
        assertEquals(new Joueur("A", 1), a);
        // Equality and hashing depend on name and colour, so a new equal Joueur is found in the
        // set.
        assertTrue(new HashSet<>(Arrays.asList(a)).contains(new Joueur("A", 1)));
        assertNotEquals(new Joueur("A", 2), a);
        assertNotEquals(new Joueur("B", 1), a);
    }
}
