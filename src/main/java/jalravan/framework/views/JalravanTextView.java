package jalravan.framework.views;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView qui permet de charger des polices externes et d'obtenir un fond de texte dégradé
 */
public class JalravanTextView extends TextView {

	/* Constantes */
	public static final boolean GRADIENT_UP_DOWN = true;
	public static final boolean GRADIENT_LEFT_RIGHT = false;

	/* Variables */
	private boolean gradientDirection;
	private int gradientStartColor;
	private int gradientEndColor;

	public JalravanTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public JalravanTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public JalravanTextView(Context context) {
		super(context);
	}

	/**
	 * Logiciel TextView donnant une couleur solide au texte (donc enlever le gradient dans ce cas)
	 */
	@Override
	public void setTextColor(int color) {
		// Removing the shader is required, or the gradient would keep painting over the solid
		// color.
		this.getPaint().setShader(null);
		super.setTextColor(color);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The gradient points depend on the view's size, so it is rebuilt on each resize while one
		// is set; a solid color or no setTextColors call leaves no shader.
		if (getPaint().getShader() != null) setTextColors(gradientStartColor, gradientEndColor, gradientDirection);
	}

	/**
	 * Logiciel TextView permettant de charger une police de caractère extrenal sous forme .ttf
	 * @param font
	 */
	public void setTypeface(String font){
		// font is an asset path such as "fonts/x.ttf"; createFromAsset throws if the file is
		// missing.
		Typeface tf = Typeface.createFromAsset(this.getContext().getAssets(), font);
		this.setTypeface(tf);
	}

	/**
	 * Définir les 2 couleurs de texte de façon gradiente
	 * @param startColor Couleur de départ
	 * @param endColor Couleur geradiente de fin
	 * @param direction Définit si la couleur de doit se faire en hauteur (en utilisant GRADIENT_UP_DOWN) ou en largeur (en utilisant GRADIENT_LEFT_RIGHT)
	 */
	public void setTextColors(int startColor, int endColor, boolean direction){

		Shader shader;

		int x0,x1,y0,y1;

		// true is GRADIENT_UP_DOWN: the gradient runs down the middle column, top to bottom.
		if(direction){ //Vertical
			// Before layout, width and height are 0, so the gradient collapses to a point until
			// onSizeChanged rebuilds it.
			x0 = x1 = getWidth()/2;
			y0 = 0;
			y1 = getHeight();
		}else{ //Horizontal 
			y0 = y1 = getHeight()/2;
			x0 = 0;
			x1 = getWidth();
		}

		gradientDirection = direction;
		gradientStartColor = startColor;
		gradientEndColor = endColor;

		shader  = new LinearGradient(x0,y0,x1,y1, startColor,endColor, Shader.TileMode.CLAMP);

		this.getPaint().setShader(shader);
	}
}
