package jalravan.quizmulti.util;

import jalravan.quizmulti.R;

/**
 * Constantes partagées par les écrans du jeu.
 */
public final class Constantes
{
	/** Couleurs des joueurs (ARGB opaques, lisibles sur fond blanc), une par joueur. */
	public static final int[] COULEURS = {
		0xFFD32F2F, 0xFF1976D2, 0xFF388E3C, 0xFFE65100,
		0xFF7B1FA2, 0xFF00838F, 0xFFC2185B, 0xFF5D4037
	};

	/** Logos des 16 catégories, dans l'ordre des numéros de catégorie. */
	public static final int[] LOGO_THEMES = {
		R.drawable.science, R.drawable.geographie, R.drawable.histoire, R.drawable.sport,
		R.drawable.divers, R.drawable.litterature, R.drawable.musique, R.drawable.animaux,
		R.drawable.art, R.drawable.cuisine, R.drawable.espace, R.drawable.mythologie,
		R.drawable.langues, R.drawable.celebrites, R.drawable.entreprises, R.drawable.divertissement
	};

	/** Noms des 16 catégories, dans le même ordre que LOGO_THEMES. */
	public static final int[] NOM_THEMES = {
		R.string.nom_theme_science, R.string.nom_theme_geographie, R.string.nom_theme_histoire,
		R.string.nom_theme_sport, R.string.nom_theme_divers, R.string.nom_theme_litterature,
		R.string.nom_theme_musique, R.string.nom_theme_animaux, R.string.nom_theme_art,
		R.string.nom_theme_cuisine, R.string.nom_theme_espace, R.string.nom_theme_mythologie,
		R.string.nom_theme_langues, R.string.nom_theme_celebrites, R.string.nom_theme_entreprises,
		R.string.nom_theme_divertissement
	};

	/** Thèmes du mode un joueur : {nom, logo}, l'indice étant le numéro de thème. */
	public static final int[][] THEMES_ONE_PLAYER = {
		{R.string.nom_theme_science, R.drawable.science},
		{R.string.nom_theme_geographie, R.drawable.geographie},
		{R.string.nom_theme_histoire, R.drawable.histoire},
		{R.string.nom_theme_sport, R.drawable.sport},
		{R.string.nom_theme_divers, R.drawable.divers},
		{R.string.nom_theme_litterature, R.drawable.litterature},
		{R.string.nom_theme_musique, R.drawable.musique}
	};

	/** Constructeur privé. */
	private Constantes() {}
}
