package jalravan.framework.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Barre de progression texturée en forme de "tarte"
 */
public class RoundProgressBar extends View {

	private int progress; // Progrès
	private int max; // Maximum du progrès
	private int color; // Permet la séléction manuelle d'une couleur pour le remplissage de la barre

	/**
	 * This Paint is static and shared by every instance; that only works because onDraw sets the
	 * color before each draw.
	 */
	private static final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RoundProgressBar(Context context) {
		super(context);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int getMax() {
		return max;
	}

	public int getProgress() {
		return progress;
	}

	public void setMax(int max) {
		// setMax does not redraw; the new max shows on the next invalidate.
		this.max = max;
	}

	public void setProgress(int progress) {
		this.progress = progress;

		invalidate();
	}

	/**
	 * Deessiner les pointes
	 */
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (max == 0) // Évite la division par zéro
			return;

		int w = getWidth();
		int h = getHeight();
		// A negative sweep draws counter-clockwise from the top: progress 25 of max 100 gives -90
		// degrees.
		int x = -360 * progress / max;

		canvas.drawColor(Color.TRANSPARENT);

		paint.setColor(computeColor());
		RectF rectF = new RectF(0, 0, w, h);
		canvas.drawArc(rectF, -90, x, true, paint);

	}

	/**
	 * Effectuer le calcule de la couleur actuelle de la barre en fonction de la progression
	 * @return La couleur RGB sous forme d'integer
	 */
	private int computeColor() {
		// Red turns to yellow in the first half and yellow to green in the second: with max 100,
		// progress 25 gives (255,127,0) and 75 gives (128,255,0). The half is compared as 2 *
		// progress against max, so a max of 1 draws too.
		return color != 0 ? color : (2 * progress >= max ? 
				Color.argb(255, 255 - 255 * (2 * progress - max) / max, 255, 0) :
					Color.argb(255, 255, 510 * progress / max, 0));
	}

	/**
	 * Définir la couleur
	 * @param color Couleur de remplissage (0 pour une couleur calculée selon la progression)
	 */
	public void setColor(int color){
		this.color = color;
	}
}
