package jalravan.quizmulti.jeu;

import jalravan.quizmulti.bdd.CategorieManager;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Jeu consiste en une partie, elle distribue facilement des ordres dans le jeu... C'est une classe importante.
 */
public final class Jeu
{
    /** Le type de la partie qui suit, identifiant arbitraire. */
	public static final int TYPE_TIEBREAK = 1;
	/** Le type de la partie qui suit, identifiant arbitraire. */
	public static final int TYPE_ROUND = 2;
	/** Indiquent les cas possibles lors des changements de parties ou callback appelé au bon moment. */
	public static final int PARTIE_FINIE = 2;
    /** Cas de changement de type partie. */
	public static final int PARTIE_TIEBREAK = 3;
    /** Cas possible lors des changements de parties ou callback appelé au bon moment. */
	public static final int PARTIE_CONTINUER = 1;
	/** Réalise toutes les questions du jeu. */
	public static CategorieManager catManager;
	/** Joueurs de toute la partie actuelle. */
	private static ArrayList<Joueur> joueursTous;
	/** Joueur actif, éliminés retirés. */
	private static ArrayList<Joueur> joueursActifs;
	/** Joueurs participant au tie-break. */
	private static ArrayList<Joueur> joueursActifsTB;
	/** Tour actuellement en vigueur (invalide si partie tiebreak). */
	private static int tour;
	/** Tour tiebreak actuellement en vigueur (invalide si pas partie tiebreak). */
	private static int tourTB;
    /** Numéro de question à laquelle une session du jeu est arrivé. */
	private static int question;
    /** Indicateur si la partie se joue en tie-break ou en round. */
	private static boolean tb;
    /** Drapeau qui signale si la méthode step() doit remettre à zero les scores des joueurs. */
	private static boolean flagScores;

	/** Constructeur privé. */
	private Jeu() {}

	/**
	 * Fonction qui initialise l'ensemble des joueurs participant à la partie.
	 * @param joueurs Liste des joueurs à ajouter.
	 */
	public static void nouvellePartie(ArrayList<Joueur> joueurs)
	{
		// Copies are made so that eliminations do not alter the caller's list; the Joueur objects
		// themselves are shared.
		joueursActifs = new ArrayList<>(joueurs);
		joueursTous = new ArrayList<>(joueurs);
		tour = 0;
		// question goes from 1 to 4 in step(), so each player answers 3 questions before the turn
		// passes.
		question = 1;
		tb = false;
		flagScores = false;

		// On reset les joueurs.
		for(Joueur j : joueurs)
			j.resetScore();
	}

	/**
	 * Cette méthode permet d'effectuer la progression pour le jeu.
	 * @param bonneReponse Valeur booléenne qui indique l'état de la réponse par le joueur.
	 * @return Un entier qui correspond à l'état de la partie en cours.
	 */
	public static int step(boolean bonneReponse)
	{
        // Permet de remettre à zero les scores des joueurs après une partie.
        if(flagScores)
        {
            for(Joueur j : joueursActifs)
                j.resetScore();
            flagScores = false;
        }

		if(bonneReponse)
			getJoueurActif().ajouterPoint();
        // Compte le nombre de questions.
        ++question;

		// Début du processus s'il atteint 3, la partie s'annonce terminée.
		if(question == 4)
		{
			question = 1;
            // Incrémanter ici pour le prochain round.
			tour += 1;

			/* Fin de partie (plus précisément quand le nombre de tours est égal à la taille des joueurs actifs), l'élimination d'un joueur n'a lieu que si une partie est déjà terminée. */
			if(tour == joueursActifs.size())
			{
				tour = 0;
				// Meilleurs scores en premier, décroissant.
				Collections.sort(joueursActifs, Collections.reverseOrder());
				// Le Joueur à éliminer : le dernier dans la liste des Joueurs actifs après avoir été trié.
				Joueur dernier = joueursActifs.get(joueursActifs.size() - 1);

				/* Si les deux derniers joueurs ont le même score, il doit y a avoir une partie tiebreak,
				 * cette partie des joueurs concernés seront tous ajoutés dans la liste des joueurs impliqués dans le tie-break. */
				if(needTB())
				{
					ArrayList<Joueur> joueursTB = new ArrayList<>();
					joueursTB.add(dernier);
					int i = joueursActifs.size() - 2;
					// Collects, from the end, every player tied with the last one.
					while(i >= 0 && joueursActifs.get(i).getScore() == dernier.getScore())
					{
                        joueursTB.add(joueursActifs.get(i));
						i--;
						nouvellePartieTB(joueursTB);
					}

					// On efface les scores des joueurs avant de relancer la partie principal.
					flagScores = true;
					return PARTIE_TIEBREAK;
				}

				// Donc on élimine le perdant du jeu final.
				dernier.eliminer();
				// Once eliminated, the player leaves the active list, so the next round has one
				// fewer turn.
				joueursActifs.remove(dernier);

                // On efface les scores des joueurs avant de relancer la partie principal.
                flagScores = true;
                // Fin de partie (valeur numérique).
                return PARTIE_FINIE;
			}
		}

		// La partie continue.
		return PARTIE_CONTINUER;
	}

	/**
	 * Fonction qui renvoie la liste des joueurs triés par score !.
	 * @return Une liste de joueur.
	 */
	public static ArrayList<Joueur> getJoueursTous()
	{
		Collections.sort(joueursTous, Collections.reverseOrder());
		return joueursTous;
	}

	/**
	 * Fonction qui retourne la liste des joueurs qui jouent le tie-break.
	 * @return Une liste de joueur done joueursActifsTB (la liste des joueurs concernées).
 	 */
	public static ArrayList<Joueur> getJoueursTB(){
		return joueursActifsTB;
	}
	/**
	 * Fonction qui retourne le type de la partie.
	 * @return Retourne le type de la partie, soit un tie-break soit une partie normale, fixés dans deux variables statiques.
     */
	public static int getTypePartie()
	{
		return tb ? TYPE_TIEBREAK : TYPE_ROUND;
	}

	/**
	 * Fonction qui retourne le vainqueur de la partie.
	 * @return Un joueur qui en est le vainqueur (null si la partie n'est pas terminée).
     */
	public static Joueur getGagnant()
	{
		// A winner exists only when exactly one active player remains.
		return joueursActifs.size() == 1 ? joueursActifs.get(0) : null;
	}

	/**
	 * Fonction qui retourne le joueur dont c'est au tour de jouer.
	 * Elle utilise tour ou tourTB en fonction du cas.
	 * @return Un joueur.
     */
	public static Joueur getJoueurActif()
	{
		// The list and index in use depend on tb; tour and tourTB must stay within their
		// respective list.
		return !tb ? joueursActifs.get(tour) :  joueursActifsTB.get(tourTB);
	}

	/**
	 * Fonction qui initialise une partie tie-break.
 	 * @param joueurs Une liste de joueurs qui vont être concrètement impliqués dans un tie-break.
     */
	public static void nouvellePartieTB(ArrayList<Joueur> joueurs)
	{
		tb = true;
		tourTB = 0;
		/* Toujours repartir de zéro pour la liste.
		Une nouvelle ArrayList est créée, car la liste passée peut être joueursActifsTB elle-même.
		 */
		joueursActifsTB = new ArrayList<>(joueurs.size());
		for(Joueur j : joueurs)
			joueursActifsTB.add(new Joueur(j.getNom(), j.getCouleur()));
	}

	/**
	 * Fonction qui réalise la progression pour le cas d'une partie tie-break.
	 * @param bonneReponse Une variable booléenne qui indique si le joueur a une bonne réponse.
	 * @return Un entier qui donne un état de la partie tie-break.
     */
	public static int stepTB(boolean bonneReponse)
	{
		// In a tie-break, each player answers a single question per turn.
		if(bonneReponse)
			joueursActifsTB.get(tourTB).ajouterPoint();

		// Même technique que pour une partie normale, mais tout reste inclus dans le tie-break.
		tourTB += 1;

        /* Si la partie tie-break est terminée (tour = taille de la liste des joueurs choisis).
        Même technique qu'une partie normale, tout reste inclus dans le tie-break. */
		if(tourTB == joueursActifsTB.size())
		{
			// Meilleurs scores en premier, décroissant.
			Collections.sort(joueursActifsTB, Collections.reverseOrder());
			// Le joueur à éliminer : le dernier dans la liste des joueurs actifs après avoir été trié.
			Joueur dernier = joueursActifsTB.get(joueursActifsTB.size() - 1);

			// On retire les joueurs des joueurs actifs au rang inférieur du dernier si le tb concerne plus de deux joueurs.
			for(int i = 0; i < joueursActifsTB.size() - 1; ++i)
			{
				if(joueursActifsTB.get(i).getScore() > dernier.getScore())
					joueursActifsTB.remove(i--);
			}

			if(joueursActifsTB.size() > 1)
			{
					// Several players are still tied, so the tie-break restarts among them with
					// fresh scores.
					nouvellePartieTB(joueursActifsTB);
					return PARTIE_CONTINUER;
			}
			else
			{
				// Donc on élimine le perdant du jeu.
                for(Joueur j : joueursActifs){
                    // dernier is a copy, so the real player is found through equals on name and
                    // colour.
                    if(j.equals(dernier)){
                        j.eliminer();
									joueursActifs.remove(j);
                        break;
                    }
                }

				// Returns to the main game, where getJoueurActif uses tour again.
				tb = false;
				return PARTIE_FINIE;
			}
		}
		return PARTIE_CONTINUER;
	}

	/**
	 * Vérifie l'état du tie-break pour les deux derniers joueurs, si il y a égalité, il faut une nouvelle partie en tie-break.
     */
	private static boolean needTB()
	{
		int n = joueursActifs.size();
		// Compares only the two lowest scores after sorting.
		return joueursActifs.get(n - 1).getScore() == joueursActifs.get(n - 2).getScore();
	}
}
