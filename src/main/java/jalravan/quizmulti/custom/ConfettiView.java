package jalravan.quizmulti.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import jalravan.quizmulti.util.Confetti;

/**
 * Créer des confettis dans la vue donnée.
 */
public final class ConfettiView extends View
{
	/** Les confettis à créer. */
	private Confetti[] confettis;
	/** Le nombre total de confettis. */
	private int nombre;
	/** L'asynctask chargé d'ordonner les déplacements. */
	private ConfettiDriver cdrv;

	public ConfettiView(Context context)
	{
		super(context);
	}

	public ConfettiView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		// Aucun confetti à dessiner (pas encore créés ou déjà arrêtés).
		if(confettis == null)
			return;

		// Ne pas recréer un Paint pour chaque confetti à chaque tour de boucle.
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setColor(Color.parseColor("#CDAD00")); // Couleur des confettis : jaune or.
		for(Confetti c: confettis)
		{
			// Only the driver's step() moves the confetti; drawing shows them where they are.
			// The oval's width comes from getAngle() and its height from getRayon(), starting at
			// the confetti's position.
			canvas.drawOval(new RectF(c.getX(), c.getY(), c.getX() + c.getAngle(), c.getY() + c.getRayon()), p);
		}
	}

	/**
	 * The confetti array and the driver are only created here, once the size is known; nombre must
	 * therefore already be set by start() beforehand.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int ow, int oh)
	{
		super.onSizeChanged(w, h, ow, oh);

		// De cette manière, la méthode n'est appelée que lorsque la taille de la vue n'est connue, comme dans onCreate.
		if(w * h != 0)
		{
			// Calcule la silhouette de la vue, sur laquelle les confettis vont se déplacer.
			confettis = new Confetti[nombre];
			for(int i = 0; i < nombre; ++i)
				confettis[i] = new Confetti(getWidth(), getHeight());

			// On arrête le driver en cours, puis on appelle le nouveau.
			if(cdrv != null)
				cdrv.cancel(true);
			cdrv = new ConfettiDriver();
			// Starts the background loop; each tick is handed back to the UI thread through
			// onProgressUpdate.
			cdrv.execute();
		}
	}

	/**
	 * Démarre la création de confettis.
	 * @param nombreConfetti Le nombre de confettis d'un coup.
	 */
	public void start(int nombreConfetti)
	{
		// Only stores the count; nothing is created until onSizeChanged gets a non-zero size.
		nombre = nombreConfetti;
	}

	/**
	 * Arrête la création de confettis.
	 */
	public void stop()
	{
		/* Le driver doit être stoppé avant l'arrêt du générateur de confettis, sinon celui-ci peut tenter d'accéder
		au tableau de confettis inexistant, ce qui plante l'application. */
		if(cdrv != null)
			cdrv.cancel(true);
		// Once the array is null, onDraw and step() return immediately, even if a tick still
		// arrives after cancel().
		confettis = null;
	}

	/**
	 * Appelle la méthode d'actualisation des positions des confettis.
	 */
	private void step()
	{
		// Une mise à jour peut encore arriver après stop().
		if(confettis == null)
			return;
		for(Confetti c: confettis)
			c.step();
		invalidate();
	}

	/**
	 * Boucle sans fin qui permet à la création de confettis de s'exécuter sur un intervalle de temps régulier, sans bloquer l'UI.
	 */
	private class ConfettiDriver extends AsyncTask<Void, Void, Void>
	{
		public ConfettiDriver() {}

		@Override
		protected void onPostExecute(Void result) {}

		@Override
		protected void onPreExecute() {}

		@Override
		protected Void doInBackground(Void... params)
		{
			// Une boucle, un unique appel à cancel() quand besoin.
			while(!isCancelled())
			{
				// 40 ms between ticks, that is 1000 / 40 = 25 updates per second.
				SystemClock.sleep(40); // 25 images/seconde.
				publishProgress();
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Void... values)
		{
			// Runs on the UI thread, which is what allows step() to touch the array and call
			// invalidate().
			ConfettiView.this.step();
		}
	}
}
