/*
 * Draws the player row from PlayerView first, then writes the player's current score right-aligned
 * over its white name frame, only while the player is not eliminated.
 */
package jalravan.quizmulti.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.View;

import jalravan.quizmulti.R;
import jalravan.quizmulti.jeu.Joueur;

/**
 * Une vue qui représente un Joueur, celui ci possède un score (qui indique le nombre de points durant la partie actuelle).
 */
public class PlayerViewWithScore extends PlayerView {
	/**
	 * Kept to read screen density, string resources and the font asset at each draw.
	 */
	private Context c;
	public PlayerViewWithScore(Context context, Joueur joueur, View.OnClickListener clickListener) {
		super(context, joueur, clickListener);
		c = context;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setTextAlign(Paint.Align.RIGHT);
		p.setColor(joueur.isElimine() ? Color.GRAY : Color.BLACK);

		if(!joueur.isElimine()){
			p.setTextSize(20.0f * c.getApplicationContext().getResources().getDisplayMetrics().density);
			Rect bounds = new Rect();
			// Scores of 0 or 1 take the singular string and anything above 1 the plural, so a
			// score of 2 gives "2 " followed by the points string.
			String texte = joueur.getScore() +  " " + (joueur.getScore() > 1 ? c.getString(R.string.points): c.getString(R.string.point));
			p.getTextBounds(texte, 0, texte.length(), bounds);
			p.setTypeface(Typeface.createFromAsset(c.getAssets(), "fonts/default.ttf"));
			// Right-aligned 10 px from the right edge; adding half the text height to the middle
			// puts the baseline so the text sits vertically centred.
			canvas.drawText(texte, this.getWidth() - 10, (this.getHeight() / 2) + (bounds.height() / 2), p);
		}
	}
}
