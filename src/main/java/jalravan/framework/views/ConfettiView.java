package jalravan.framework.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import jalravan.framework.util.DimUtils;

import java.util.Random;

/**
 * Vue affichant des confettis qui tombent
 */
@SuppressLint("NewApi")
public final class ConfettiView extends View {

	/* Sources des paramètres */

	private int nombre; //Nombre de confetti à afficher à chaque cycle
	private Context context; //Context app
	private Confetti[] confettis;
	private ConfettiDriver cdrv;

	public ConfettiView(Context context) {
		super(context);
		this.context = context;
	}

	public ConfettiView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * Dessine les artéfacts
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setColor(Color.parseColor("#CDAD00"));
		for (Confetti c : confettis) {
			// The oval's width is getAngle() and its height is rayon, so the changing angle makes
			// it look like it is turning.
			canvas.drawOval(new RectF(c.getX(), c.getY(), c.getX() + c.getAngle(), c.getY() + c.getRayon()), p);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int ow, int oh) {
		super.onSizeChanged(w, h, ow, oh);
		// A zero width or height gives w * h == 0, so nothing is built until the view has a real
		// size.
		if (w * h != 0) {
			// Uses the count set by start; start must be called before the first layout, or the
			// array is empty and no confetti appear.
			confettis = new Confetti[nombre];
			for (int i = 0; i < nombre; i++) {
				confettis[i] = new Confetti(getWidth(), getHeight());
			}
			// The running driver is cancelled first, so only one calls step at a time.
			stop();
			cdrv = new ConfettiDriver();
			cdrv.execute();
		}
	}

	/**
	 * Démarrer les confettis
	 * @param nombreConfetti Le nombre de confettis à afficher
	 */
	public void start(int nombreConfetti){
		nombre = nombreConfetti;
	}

	/**
	 * Arrêter les confettis
	 */
	public void stop(){
		if(cdrv != null) cdrv.cancel(true);
	}

	private void step() {
		for (Confetti c : confettis) {
			c.step();
		}
		invalidate();
	}

	private class Confetti {
		private static final int VITESSE_MIN = 1;
		private static final int VITESSE_MAX = 4;

		private int xMax;
		private int yMax;
		private int rayon;
		private float x;
		private float y;
		private float vitesse;
		private float angle;
		private int size = 5;
		private final Random r = new Random();

		public Confetti(int xMax, int yMax) {
			int sizePx = (int) DimUtils.dipToPixels(context, size);
			this.x = r.nextInt(xMax);
			this.y = 0;
			// Speed ranges from 1 up to almost 5 pixels per step, not 1 to 4.
			this.vitesse = VITESSE_MIN + VITESSE_MAX * r.nextFloat();
			// With size 5 dp on a 2x screen, sizePx is 10 and rayon falls between 10 and 19.
			this.rayon = sizePx + r.nextInt(sizePx);
			this.yMax = yMax;
			this.xMax = xMax;
			angle = rayon;
		}

		/**
		 * Effectuer un seul incrément
		 */
		public void step() {

			y += vitesse;
			if (y > yMax) {
				// Hors de la vue
				y = 0;
				x = r.nextInt(xMax);
			}

			// Bouger légèrement à gauche/à droite
			x += 2 * r.nextFloat() - 1f;

			//S'assurer que x est dans les parametres
			if (x < 0) {
				// Leaving one edge puts the confetto back on the opposite edge.
				x = xMax;
			} else if (x > xMax) {
				x = 0;
			}

			//Faire une rotation et changer l'angle 
			angle += 2 * r.nextFloat() - 1f;

		}

		public float getX() {
			return x;
		}

		public float getY() {
			return y;
		}

		public int getRayon() {
			return rayon;
		}

		public float getAngle() {
			// With rayon 10 and angle 23.5, this returns 3.5 + 1 = 4.5. The +1 keeps the width
			// positive while angle is positive.
			return (angle % rayon) + 1f;
		}
	};

	private class ConfettiDriver extends AsyncTask<Void, Void, Void> {

		public ConfettiDriver() {
		}

		@Override
		protected void onPostExecute(Void result) {
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(Void... params) {
			while (!isCancelled()) {
				// About 25 steps per second; publishProgress moves each step onto the UI thread.
				SystemClock.sleep(40);
				publishProgress();
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			step();
		}
	}

}
