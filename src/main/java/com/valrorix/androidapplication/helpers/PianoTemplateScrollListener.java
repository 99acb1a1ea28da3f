/*
 * Collapses the piano_template_container view as the RecyclerView scrolls. The accumulated scroll
 * y is subtracted from the container's largest measured natural height, and the result becomes its
 * layout height. The view shrinks on downward scrolls and grows back on upward ones. The listener
 * removes itself when the context gives no Main or the container is absent.
 */
package com.valrorix.androidapplication.helpers;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.valrorix.androidapplication.Main;
import com.valrorix.androidapplication.R;

public class PianoTemplateScrollListener extends RecyclerView.OnScrollListener
{
	private int y = 0;
	private int viewH = 0;
	private boolean firstContent = false;
	private boolean canResize = true;

	@Override
	public void onScrolled(RecyclerView view, int dx, int dy)
	{
		y += dy;

		Main main = Main.fromContext(view.getContext());

		if(main == null) {
			view.removeOnScrollListener(this);
			return;
		}

		View pianoBg = main.findViewById(R.id.piano_template_container);

		if(pianoBg == null) {
			view.removeOnScrollListener(this);
			return;
		}

		pianoBg.measure(
				View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
		);

		final int bgH = pianoBg.getMeasuredHeight();

		if(viewH < 1 || bgH > viewH) {
			firstContent = false;
			viewH = bgH;
		}

		if(bgH < 1 && !firstContent) return;

		if(bgH > 1 && !firstContent) {
			y = 0;
			firstContent = true;
		}

		int resizeTo = viewH - y;

		// With viewH 300 and y 120 the height is 180. With y 400 the height clamps to 0 and y to
		// 300, so scrolling back up by 50 restores 50 at once.
		if(resizeTo < 1) {
			resizeTo = 0;
			y = viewH;
		} else if(resizeTo > viewH) {
			y = 0;
			resizeTo = viewH;
		}

		if(pianoBg.getHeight() != resizeTo && canResize) {
			pianoBg.getLayoutParams().height = resizeTo;
			pianoBg.requestLayout();
		} else if(!canResize) {
			y = 0;
		}
	}

	@Override
	public void onScrollStateChanged(RecyclerView view, int newState)
	{
	}
}
