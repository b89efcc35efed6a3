package jalravan.quizmulti.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Cette vue représente le compte à rebours de la question, elle possède une progression de 0 à max et sa couleur interne dépend
 * de la progression.
 */
public final class ColorProgressBar extends View
{
	/** Valeur maximale de la progression. */
	private int max;
	/** Valeur actuelle de la progression. */
	private int progress;

	public ColorProgressBar(Context context)
	{
		super(context);
	}

	public ColorProgressBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		// With max at zero nothing is drawn at all, which also avoids dividing by zero when
		// computing the bar width.
		if(max != 0)
		{
			int w = getWidth(), h = getHeight();
			// Bar width in pixels, proportional to progress; for example progress 30, max 60 and
			// width 300 give x = 150. Integer division truncates the result.
			int x = (progress * w) / max;
			// Paint est là pour représenter le style pour le dessin (couleur, épaisseur du trait...).
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

			// Dessin du rectangle blanc qui servira de fond.
			canvas.drawColor(Color.TRANSPARENT);
			paint.setColor(Color.WHITE);
			// The corner radius is a third of the height, so the background and the bar keep the
			// same rounded shape.
			canvas.drawRoundRect(new RectF(0f, 0f, w, h), h / 3, h / 3, paint);

			// Dessin du rectangle de la barre.
			paint.setColor(computeColor());
			canvas.drawRoundRect(new RectF(0f, 0f, x, h), h / 3, h / 3, paint);
		}
	}

	/**
	 * Calcule la couleur de la progression.
	 * @return La couleur de la progression.
	 */
	private int computeColor()
	{
		// From half of max upwards, red fades out while green stays full, going from yellow to
		// green. Below half, green rises from 0 with red at full, going from red to yellow.
		// The half is compared as 2 * progress against max, so a max of 1 draws too.
		if(2 * progress >= max)
		{
			// With max 100 and progress 75, red = 255 - (25 * 255) / 50 = 128, which gives a
			// yellow-green.
			return Color.argb(255, 255 - ((2 * progress - max) * 255) / max, 255, 0);
		}
		else
		{
			return Color.argb(255, 255, (progress * 510) / max, 0);
		}
	}

	/**
	 * Get la valeur maximale de la progression.
	 * @return Valeur maximale.
	 */
	public int getMax()
	{
		return max;
	}

	/**
	 * Get la valeur actuelle de la progression.
	 * @return Valeur actuelle.
	 */
	public int getProgress()
	{
		return progress;
	}

	/**
	 * Définit la valeur maximale de la progression.
	 * @param max Nouvelle valeur maximale.
	 */
	public void setMax(int max)
	{
		this.max = max;
	}

	/**
	 * Définit la valeur actuelle de la progression, puis réalise un rafraîchissement de cette vue.
	 * @param progress Nouvelle valeur actuelle.
	 */
	public void setProgress(int progress)
	{
		this.progress = progress;
		// Triggers a redraw so the new width and colour appear; setMax does not redraw by itself.
		invalidate();
	}
}
