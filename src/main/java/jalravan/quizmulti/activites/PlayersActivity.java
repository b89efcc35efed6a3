package jalravan.quizmulti.activites;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import jalravan.framework.activities.JalravanActivity;
import jalravan.framework.util.Errors;
import jalravan.quizmulti.R;
import jalravan.quizmulti.bdd.JoueursDBAdapteur;
import jalravan.quizmulti.custom.PlayerView;
import jalravan.quizmulti.jeu.Jeu;
import jalravan.quizmulti.jeu.Joueur;
import jalravan.quizmulti.util.Constantes;

import java.util.ArrayList;

/**
 * Activité spécialement conçue pour gérer les joueurs.
 */
public class PlayersActivity extends JalravanActivity {

	/**
	 * couleursDispo[i] says whether Constantes.COULEURS[i] is still free. The array is sent to
	 * NewPlayerActivity so it only offers free colours.
	 */
	private boolean[] couleursDispo;
	private ArrayList<Joueur> joueurs;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	
		setContentView(R.layout.playersactivity);
		
		// On applique la police au titre
		TextView titre = (TextView) findViewById(R.id.txt_playersactivity_titre);
		titre.setTypeface(getFont("fonts/default.ttf"));
		
		// On initialise les joueurs et le tableau de couleurs
		joueurs = new ArrayList<Joueur>(8);
		// Eight colours, one per player, which is why the player list is capped at 8.
		couleursDispo = new boolean[] {true, true, true, true, true, true, true, true};
		
		// On récupère un conteneur vide
		LinearLayout liste = (LinearLayout) findViewById(R.id.lyt_playersactivity_liste);
		
		// On récupère les joueurs enregistrés précédemment dans la base de données
		ArrayList<Joueur> joueursEnregistres = new JoueursDBAdapteur(this).getJoueurs();
		
		// Pour chacun des joueurs enregistrés, on l'ajoute aux joueurs
		// Puis, on marque la couleur du joueur comme indisponible
		// Et finalement on ajoute le joueur à l'affichage
		// Bien sûr, si il n'y avait pas de joueurs enregistrés, on ne fait rien.
		if (joueursEnregistres != null)
		{
			// Colours of reloaded players are marked taken so new players cannot reuse them.
			for (Joueur j : joueursEnregistres)
			{
				joueurs.add(j);
				gererCouleur(j.getCouleur(), false);
				
				liste.addView(new PlayerView(this, j, new ClickListener()));
			}
		}
	}
	
	/**
	 * Cette méthode est appellée lorsque le "+" est clické. Elle affiche
	 * une nouvelle activité permettant l'ajout d'un nouveau joueur : 
	 * {@link NewPlayerActivity}.
	 * 
	 * @param v
	 * 			le bouton cliqué
	 */
	public void ajouterJoueur(View v)
	{
		// On ne peut pas avoir plus de 8 joueurs (ayant chacuns leur couleur
		// de pion et noms propre à eux).
		if (joueurs.size() == 8)
		{
			Errors.showFastError(this, getString(R.string.err_nbjoueursplus));
			return;
		}
		else
		{
			Intent i = new Intent(this, NewPlayerActivity.class);
			i.putExtra("couleursLibres", couleursDispo);
			// Request code 10 is the only one onActivityResult handles.
			startActivityForResult(i, 10);
		}
	}
	
	/**
	 * Cette méthode est appellée lorsque le bouton "start" est cliqué.
	 * Elle prépare les joueurs à jouer et la classe {@link Jeu} et affiche
	 * l'explication à l'écran.
	 * 
	 * @param v
	 * 			le bouton cliqué
	 */
	public void start(View v)
	{
		// Le nombre de joueurs doit être supérieur à 1
		// pour pouvoir jouer.
		if (joueurs.size() < 2) Errors.showFastError(this, getString(R.string.err_nbjoueurs));
		else {
			
			// Sauvegarde la liste des joueurs en base de données
			// (Pour une utilisation ultérieure)
			new JoueursDBAdapteur(this).setJoueurs(joueurs);
			
			// Initialisation des variables de jeu
			Jeu.nouvellePartie(joueurs);
		
			// On passe à l'affichage d'explications sur le mode de jeu
			Intent intent = new Intent(this, TextActivity.class);
			intent.putExtra(TextActivity.INTENT_TITRE, getString(R.string.rules));
			intent.putExtra(TextActivity.INTENT_CONTENU, getString(R.string.explications));
			intent.putExtra(TextActivity.INTENT_BOUTON, getString(R.string.bouton_play));
			intent.putExtra(TextActivity.INTENT_LAUNCH, TextActivity.ACTION_LAUNCH_GAME);
			startActivity(intent);
        
			// On quitte cette activité
			finish();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) 
	{
		// Si le requestCode = 10
		// et que le résultat est un succès
		// Alors on récupère le nom du joueur, s'il est déjà pris, on affiche
		// une erreur, sinon, le joueur s'ajoute à l'écran
		
		if (requestCode == 10)
		{
			if (resultCode == RESULT_OK) 
			{	
				// On récupere le layout pour y ajouter le joueur
				LinearLayout liste = (LinearLayout) findViewById(R.id.lyt_playersactivity_liste);
				
				// On récupère le nom du joueur
				String nom = intent.getStringExtra("nomjoueur");
				
				// Exact, case-sensitive match. On a duplicate name no player is added and the
				// chosen colour stays free.
				if (!nomLibre(nom)) 
				{
					Errors.showError(this, getString(R.string.err_nompris, nom));
				}
				else
				{	
					// On récupère la couleur à associer au joueur
					int couleur = intent.getIntExtra("couleurChoisie", -1);
					
					// On met à jour le tableau des couleurs
					// pour le passage en false
					gererCouleur(couleur, false);
					
					// On ajoute le joueur
					Joueur j = new Joueur(nom, couleur);
					joueurs.add(j);
					
					// On crée une nouvelle vue à ajouter au layout
					liste.addView(new PlayerView(this, j, new ClickListener()));
				}
			}
		}
	}
	
	/**
	 * Cette méthode permet de libérer une couleur prise ou de rendre une couleur indisonible.
	 * <code>couleur</code> doit être extraite du tableau de couleurs utilisé par le jeu.
	 * 
	 * @param couleur
	 * 			la couleur à libérer / rendre indisponible. doit être l'une des
	 * 			constantes de couleurs extraites du tableau de couleurs utilisé
	 * 			par le jeu.
	 * @param libre
	 * 			si <code>true</code>, la couleur deviendra disponible, sinon, elle
	 * 			deviendra indisponible.
	 */
	private void gererCouleur(int couleur, boolean libre)
	{
		// On modifie le tableau des couleurs disponibles en fonction des besoins
		for (int i = 0; i < 8; i++)
		{
			// Only the first matching entry changes. An unknown colour leaves the array untouched.
			if (Constantes.COULEURS[i] == couleur)
			{
				couleursDispo[i] = libre;
				break;
			}
		}
	}
	
	/**
	 * Cette méthode sert à vérifier que le joueur n'existe pas déjà.
	 * Si le nom du joueur est déjà utilisé, sa création sera annulée.
	 * 
	 * @param nom
	 * 			le nom du joueur à vérifier
	 * @return <code>true</code> si le nom est libre.
	 */
	private boolean nomLibre(String nom)
	{
		for (Joueur j : joueurs) 
			if (j.getNom().equals(nom)) return false;
		return true;
	}
	
    /**
     * Cette classe est une classe privée spécialement faite pour la gestion des
     * ClickListener de la classe {@link PlayerView}.
     *
     */
	private class ClickListener implements View.OnClickListener
	{
		// L'action mise en place a cause d'un clic sur le joueur est de supprimer
		// le joueur de la liste des joueurs de la Partie en cours et met à jour les
		// couleurs disponnibles.
		
		@Override
		public void onClick(View v) 
		{
				// On récupère le joueur
				Joueur j = ((PlayerView) v).getJoueur();
				
				// On libère la couleur et on supprime le joueur
				gererCouleur(j.getCouleur(), true);
				// The colour is released before removal so the slot can be offered again to the
				// next new player.
				joueurs.remove(j);
				
				// On récupère la liste affichée
				LinearLayout liste = (LinearLayout) findViewById(R.id.lyt_playersactivity_liste);
				
				// On supprime de l'affichage
				liste.removeView(v);
		}
	}
}
