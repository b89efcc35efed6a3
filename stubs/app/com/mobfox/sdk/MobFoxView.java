// Stand-in for the MobFox SDK's ad banner view: a plain bar that shows where the banner goes.
// It loads no ad and uses no network.
package com.mobfox.sdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public class MobFoxView extends TextView {

	public MobFoxView(Context context, String publisherId, boolean includeLocation, boolean animation) {
		super(context);
		setText("Advertisement");
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setBackgroundColor(0xFF546E7A);
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				(int) (50 * context.getResources().getDisplayMetrics().density)));
	}

	public void pause() {}

	public void resume() {}
}
