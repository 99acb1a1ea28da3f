/*
 * Row holder for an empty-list placeholder; its only work is giving the text view the Georgia
 * typeface loaded through Typefaces.
 */
package com.valrorix.androidapplication.view;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valrorix.androidapplication.R;
import com.ralsabex.nativecore.Typefaces;

/**
 * Use this when list is empty
 */
public class EmptyVH extends RecyclerView.ViewHolder {

	public EmptyVH(View itemView) {
		super(itemView);

		TextView textView = itemView.findViewById(R.id.text);
		textView.setTypeface(Typefaces.get(itemView.getContext(), "Georgia.ttf"));
	}
}
