package jalravan.quizmulti.util;

import java.util.Random;

/**
 * Un confetti qui tombe dans une vue de taille donnée (en pixels) en dérivant et en tournant.
 */
public final class Confetti
{
	private static final Random HASARD = new Random();

	private final int largeur, hauteur, rayon;
	private final float vitesse;
	private float x, y, angle;

	public Confetti(int width, int height)
	{
		largeur = width;
		hauteur = height;
		// nextInt throws for a width of 0 or less, so the view must have a size before confettis
		// are made.
		x = HASARD.nextInt(width);
		// De 1 à 5 pixels par pas.
		vitesse = 1 + 4 * HASARD.nextFloat();
		// The radius ranges from 10 to 19 pixels.
		rayon = 10 + HASARD.nextInt(10);
		angle = rayon;
	}

	/**
	 * Fait tomber le confetti d'un pas ; sorti par le bas, il repart d'en haut à un autre endroit.
	 */
	public void step()
	{
		y += vitesse;
		if(y > hauteur)
		{
			y = 0;
			x = HASARD.nextInt(largeur);
		}

		// Dérive d'au plus un pixel, en passant d'un bord à l'autre.
		x += 2 * HASARD.nextFloat() - 1;
		if(x < 0)
			x = largeur;
		else if(x > largeur)
			x = 0;

		// The rotation drifts by up to 1 each step.
		angle += 2 * HASARD.nextFloat() - 1;
	}

	public float getX()
	{
		return x;
	}

	public float getY()
	{
		return y;
	}

	/**
	 * @return La largeur apparente du confetti, entre 1 et rayon pixels, qui varie quand il tourne.
	 */
	public float getAngle()
	{
		// % keeps the sign and abs removes it. For example, angle 23 with rayon 10 gives 3 + 1 =
		// 4, and angle -3 gives 4 too.
		return Math.abs(angle % rayon) + 1;
	}

	public int getRayon()
	{
		return rayon;
	}
}
