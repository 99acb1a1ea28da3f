/*
 * Feeds a spinner its string sections, restyling the closed view and the dropdown rows
 * differently. Both methods reuse the TextView from ArrayAdapter.getView, then set background,
 * text and bold typeface.
 */
package com.valrorix.androidapplication.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valrorix.androidapplication.R;
import com.valrorix.androidapplication.utils.AppUtils;
import com.valrorix.androidapplication.utils.TypefaceUtils;

import java.util.List;

public class MultimediaSpinnerAdapter extends ArrayAdapter<String> {
	
	public MultimediaSpinnerAdapter(Context pContext, int textViewResourceId, List<String> pObjects) {
		super(pContext, textViewResourceId, pObjects);
	}
	
	@Override
	public TextView getView(int pPosition, View pConvertView, ViewGroup pParent) {
		
		String section 			= getItem(pPosition);
		TextView v 				= (TextView) super.getView(pPosition, pConvertView, pParent);
		// The closed spinner uses the first-row background and left, vertically centered text.
		v.setBackgroundResource(R.drawable.spinner_first_row_bg_selector);
		v.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		v.setText(section);
		TypefaceUtils.setTypeface(TypefaceUtils.Type.ARIAL_BOLD, getContext(), v);
		return v;
	}
	
	@Override
	public TextView getDropDownView(int pPosition, View pConvertView, ViewGroup pParent) {
		
		String category 		= getItem(pPosition);
		TextView v 				= (TextView) super.getView(pPosition, pConvertView, pParent);
		v.setBackgroundResource(R.drawable.spinner_row_bg_selector);
		v.setText(category);
		
		// Padding, in pixels, depends on the screen-size class, checked from xlarge down to small.
		// When none of the three matches, the inflated view's padding is left unchanged.
		if(AppUtils.isXLarge())
			v.setPadding(30, 20, 20, 20);
		else if(AppUtils.isLarge())
			v.setPadding(20, 15, 15, 15);
		else if(AppUtils.isSmall())
			v.setPadding(15, 10, 10, 10);
		
		TypefaceUtils.setTypeface(TypefaceUtils.Type.ARIAL_BOLD, getContext(), v);
		return v;
	}
}
