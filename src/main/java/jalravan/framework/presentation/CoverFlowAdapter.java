/*
 * Supplies a gallery widget with icons that each carry a fading mirror image below them. Every
 * bitmap is built once, in the constructor, from drawable resource ids in the order given. getView
 * only wraps the cached bitmap for a position in a new ImageView.
 */
package jalravan.framework.presentation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

public final class CoverFlowAdapter extends BaseAdapter {
	 private static final int REFLECTION_GAP = 4;
	 private Bitmap[] computedResources;
	 private Context context;
	 
	 public CoverFlowAdapter(Context context, int[] appsResourceIDs) {
		 this.context = context;
		 computedResources=new Bitmap[appsResourceIDs.length];
		 for (int i=0;i<appsResourceIDs.length;i++) {
			 computedResources[i]=computeReflection(appsResourceIDs[i]);
		 }
	 }			
	 
	 @Override
	 public int getCount() {
		 return computedResources.length;
	 }
	
	 @Override
	 public Object getItem(int position) {
		 return position;
	 }
	
	 @Override
	 public long getItemId(int position) {
		 return position;
	 }
	
	 @Override
	 public View getView(int position, View convertView, ViewGroup parent) {
		 // convertView is not reused, so each call builds a new view around the shared cached
		 // bitmap.
		 ImageView imageView= new ImageView(context);
		 imageView.setImageBitmap(computedResources[position]);
		 imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		 float densite=context.getResources().getDisplayMetrics().density;
		 //- la densite (0,75 pour le LDPI / 1 pour le MDPI / 1,5 pour le HDPI)
		 imageView.setLayoutParams(new Gallery.LayoutParams((int)(80*densite),(int)(120*densite)));
		 imageView.setBackgroundColor(0);
		 return imageView;
	 }
	 
	 private Bitmap computeReflection(int resID){
		 Bitmap current=BitmapFactory.decodeResource(context.getResources(), resID);
		 int width=current.getWidth();
		 int height=current.getHeight();
		 Matrix flip=new Matrix();
		 flip.preScale(1f, -1f);
		 // Takes the lower half of the icon, flipped upside down; with a height of 100, rows 50 to
		 // 99 become a 50-row reflection.
		 Bitmap reflection=Bitmap.createBitmap(current,0,height/2,width,height/2,flip,false);
		 // The total height is icon plus gap plus reflection; for a height of 100 this is 100 + 4
		 // + 50 = 154.
		 Bitmap full=Bitmap.createBitmap(width, height/2+height+REFLECTION_GAP,Bitmap.Config.ARGB_8888);
		 Paint paint=new Paint();
		 LinearGradient shader=new LinearGradient(0,0,0,height/2,0x70ffffff,0x00ffffff,Shader.TileMode.CLAMP);
		 paint.setShader(shader);
		 // DST_IN keeps the reflection's pixels scaled by the gradient's alpha. The reflection
		 // fades from alpha 0x70 at its top to fully transparent at height/2.
		 paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		 Canvas canvas=new Canvas(reflection);
		 canvas.drawRect(0, 0, width, height/2, paint);
		 Canvas c=new Canvas(full);
		 c.drawBitmap(current, 0, 0, null);
		 // The reflection starts REFLECTION_GAP rows below the icon, which leaves a transparent
		 // strip between them.
		 c.drawBitmap(reflection, 0, height+REFLECTION_GAP, null);
		 return full;
	 }

}
