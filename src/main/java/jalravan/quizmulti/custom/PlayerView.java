package jalravan.quizmulti.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;

import jalravan.quizmulti.jeu.Joueur;

/**
 * Une vue qui représente un Joueur pour les listes de Joueurs dans l'interface utilisateur.
 */
public class PlayerView extends View
{
	protected Joueur joueur;

	public PlayerView(Context context, Joueur joueur, View.OnClickListener clicklistener)
	{
		super(context);
		this.joueur = joueur;

		// Paramètres de dispositions (la vue n'est pas conçue à l'XML).
		// Largeur : MATCH_PARENT, hauteur : 40dp, le 40 dp est converti pour correspondre à la densité d'écran.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(40.0f * this.getContext().getApplicationContext().getResources().getDisplayMetrics().density));
		// Bottom margin of 8 px to separate rows in the list.
		params.setMargins(0, 0, 0, 8);
		setLayoutParams(params);

		// Définition du listener de click.
		setOnClickListener(clicklistener);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		int w = getWidth(), h = getHeight();

		// Paint est là pour représenter le style pour le dessin (couleur, épaisseur du trait...).
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		// Le Joueur a été éliminé, ou pas ? Dessin en gris dans le premier cas !
		p.setColor(joueur.isElimine() ? Color.GRAY : joueur.getCouleur());

		canvas.drawColor(Color.TRANSPARENT);

		// Coloured block on the left quarter, grey if the player is eliminated.
		canvas.drawRoundRect(new RectF(0, 0, (w / 4), h), 15.0f, 15.0f, p);
		p.setColor(Color.WHITE);
		// Cadre blanc qui contiendra le nom du Joueur.
		canvas.drawRoundRect(new RectF(w / 3, 0, w, h), 15.0f, 15.0f, p);
		// This square rectangle from w/6 to w/2 hides the rounded left corners of the white frame.
		// The white area therefore starts square at w/6, overlapping the coloured block; with w =
		// 400, colour spans 0–100 and white spans 66–400.
		canvas.drawRect(w / 6, 0, w / 2, h, p);

		p.setTextAlign(Paint.Align.LEFT);
		// Si le Joueur est éliminé, on le représente en gris.
		p.setColor(joueur.isElimine() ? Color.GRAY :  Color.BLACK);
		// Taille de texte spécifique : il faut convertir le float des sp en pixels adaptés à la densité d'écran.
		p.setTextSize(25.0f * this.getContext().getApplicationContext().getResources().getDisplayMetrics().density);
		p.setTypeface(Typeface.createFromAsset(this.getContext().getAssets(), "fonts/default.ttf"));
		// Afin de centrer verticalement le texte dans le View.
		Rect bounds = new Rect();
		String texte = joueur.getNom();
		p.getTextBounds(texte, 0, texte.length(), bounds);
		// The baseline sits at h/2 plus half the text height, which centres the name vertically.
		// The name starts 10 px right of w/6, inside the white area.
		canvas.drawText(texte, (this.getWidth() / 6) + 10, (this.getHeight() / 2) + (bounds.height() / 2),p);
	}

	/**
	 * Retourne le Joueur représenté par la vue.
	 *
	 * @return Le Joueur.
	 */
	public Joueur getJoueur()
	{
		return joueur;
	}
}
