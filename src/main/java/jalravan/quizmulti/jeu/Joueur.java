package jalravan.quizmulti.jeu;

/**
 * Représente un joueur dans cette application !.
 */
public final class Joueur implements Comparable<Joueur>
{
	/** Nom du Joueur. */
	private String nom;
	/** Couleur du Joueur. */
	private int couleur;
	/** Score du joueur. */
	private int score;
	/** Indique si le Joueur est éliminé ou pas. */
	private boolean elimine;

	/**
	 * Créer un nouveau Joueur.
	 * @param nom   Nom du Joueur.
	 * @param couleur Couleur du Joueur.
	 */
	public Joueur(String nom, int couleur)
	{
		this.nom = nom;
		this.couleur = couleur;
		score = 0;
		elimine = false;
	}

	/**
	 * Retourne le nom du Joueur.
	 * @return Le nom.
	 */
	public String getNom()
	{
		return nom;
	}


	/**
	 * Retourne la couleur du Joueur.
	 * @return La couleur.
	 */
	public int getCouleur()
	{
		return couleur;
	}

	/**
	 * Retourne le score du Joueur.
	 * @return Le score.
	 */
	public int getScore()
	{
		return score;
	}

	/**
	 * Indique si le Joueur est éliminé.
	 * @return true si le Joueur est éliminé du jeu (sous-entendu perdu la partie), false dans le cas contraire.
	 */
	public boolean isElimine()
	{
		return elimine;
	}

	/**
	 * Permet d'ajouter un point au joueur à son score.
	 */
	 public void ajouterPoint(){ score += 1;}

	/**
	 * Permet de remettre à zéro la score du Joueur.
	 */
	 public void resetScore(){ score = 0;}

	/**
	 * Elimine le Joueur, c'est-à-dire le perdu la partie dans lequel il participait.
	 */
	public void eliminer()
	{
		elimine = true;
	}

	@Override
	/** Re-définition car requis pour que Joueur soit comparable. On compare par rapport aux scores (plus le score est haut, plus le joueur est gros dans la liste).
	 * Les joueurs éliminés sont tous traités comme égaux.
     */
	public int compareTo(Joueur another)
	{
		// A non-eliminated player always ranks above an eliminated one; otherwise the score
		// difference decides, for example 5 vs 3 gives 2.
		if(!elimine)
			return another.isElimine() ? 1 : score - another.getScore();
		else
			return another.isElimine() ? 0 : -1;
	}

	@Override
	/**
	 * Re-défintion de l'égalité entre deux joueurs, elle se fait avec leur nom et leur couleur.
     */
	public boolean equals(Object o)
	{
		Joueur autre = (Joueur)o;
		// Two players with the same name and colour are considered the same player, even if they
		// are separate objects.
		return couleur == autre.getCouleur() && nom.equals(autre.getNom());
	}

	@Override
	/**
	 * Cohérent avec equals : deux joueurs de même nom et de même couleur ont le même hash.
	 */
	public int hashCode()
	{
		return 31 * nom.hashCode() + couleur;
	}
}
