/*
 * Feeds a list of theaters into rows showing name, full address, a favorite star and a call
 * button, and forwards taps on the row, the star and the button to a CineFragment.TheaterCallback.
 * The constructor indexes the list once: the first position of each upper-cased initial (of the
 * name, or of the city when grouped by town) and of each city. SectionIndexer reads the sorted
 * initials, and bindView uses the city index to show a city heading only above the first theater
 * of each city. bindView also puts the theater into the star and button tags and refreshes its fav
 * flag, which onClick later reads.
 */
package com.valrorix.androidapplication.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.valrorix.androidapplication.R;
import com.valrorix.androidapplication.fragments.CineFragment;
import com.valrorix.androidapplication.model.Theater;
import com.valrorix.androidapplication.utils.CineUtils;
import com.valrorix.androidapplication.utils.TypefaceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

@SuppressLint({ "DefaultLocale", "ViewConstructor" })
public class TheaterListItemAdapter extends BaseAdapter<Theater> implements
		View.OnClickListener, SectionIndexer {

	// Holds the row's child views so bindView can take them from the row tag instead of looking
	// them up again.
	public class ViewHolder {
		TextView name;
		ImageView call;
		ImageView fav;
		TextView address;
		TextView cityName;
		View bottomLineSeparator;
	}

	// Both maps keep the first list position seen per key: alphaIndexer by upper-cased initial,
	// citiesIndexer by exact city string.
	HashMap<String, Integer> alphaIndexer, citiesIndexer;
	String[] sections;
	boolean isGroupedByTown;
	private CineFragment.TheaterCallback mTheaterCallback;
	Animation anim = null;
	String previousCity = null;
	private Context context;

	public TheaterListItemAdapter(Context pContext, List<Theater> items,
			CineFragment.TheaterCallback theaterCallback) {
		// Delegates with grouping off, so sections come from name initials and no city heading is
		// shown.
		this(pContext, items, false, theaterCallback);
		this.mTheaterCallback = theaterCallback;
		anim = AnimationUtils.loadAnimation(pContext, R.anim.fade_delete_anim);
	}

	public TheaterListItemAdapter(Context pContext, List<Theater> items,
			boolean groupedByTown, CineFragment.TheaterCallback theaterCallback) {
		super(pContext, 0, items);
		context = pContext;
		this.mTheaterCallback = theaterCallback;
		isGroupedByTown = groupedByTown;

		alphaIndexer = new HashMap<String, Integer>();
		citiesIndexer = new HashMap<String, Integer>();

		int size = items.size();

		for (int x = 0; x < size; x++) {
			Theater theater = items.get(x);
			String ch;
			if (!groupedByTown) {
				// Takes the first character, so an empty name or city throws
				// StringIndexOutOfBoundsException.
				ch = theater.name.substring(0, 1);
			} else {
				ch = theater.city.substring(0, 1);
			}

			ch = ch.toUpperCase(); // index by capital letters only

			// Example: names "cine Sur", "Avenida", "Cine Norte" give C->0 and A->1; the third row
			// adds nothing because C is already present.
			if (!alphaIndexer.containsKey(ch))
				alphaIndexer.put(ch, x); // keep the first position for each letter

			if (!citiesIndexer.containsKey(theater.city)) {

				citiesIndexer.put(theater.city, x);
			}
		}

		Set<String> sectionLetters = alphaIndexer.keySet();

		// create a list from the set to sort
		List<String> sectionList = new ArrayList<String>(sectionLetters);

		// For the example above this gives sections ["A", "C"], so section 1 maps back to position
		// 0.
		Collections.sort(sectionList);

		sections = new String[sectionList.size()];

		sectionList.toArray(sections);

		StringBuilder s = new StringBuilder();
		for (int i = 0; i < sections.length; i++) {
			s.append(sections[i] + ", ");
		}
	}

	@Override
	protected View newView(int position, ViewGroup parent, Theater item) {

		View v = mInflater.inflate(R.layout.movie_location_list_item, parent,
				false);

		ViewHolder holder = new ViewHolder();

		// The row, the call button and the star share this listener; onClick tells them apart by
		// view id.
		v.setOnClickListener(this);

		holder.name = (TextView) v.findViewById(R.id.lblLocationListItemName);

		holder.call = (ImageView) v.findViewById(R.id.btnLocationListItemCall);
		holder.call.setOnClickListener(this);

		holder.fav = (ImageView) v.findViewById(R.id.btnLocationListItemFav);
		holder.fav.setOnClickListener(this);

		holder.address = (TextView) v
				.findViewById(R.id.lblLocationListItemAddressLine);

		holder.bottomLineSeparator = v
				.findViewById(R.id.vLocationListItemLineSeparator);

		holder.cityName = (TextView) v
				.findViewById(R.id.lblLocationListItemCityName);

		TypefaceUtils.setTypeface(TypefaceUtils.Type.ARIAL_BOLD, getContext(),
				holder.name, holder.cityName);

		TypefaceUtils.setTypeface(TypefaceUtils.Type.ARIAL_REGULAR,
				getContext(), holder.address);

		v.setTag(holder);

		return v;
	}

	@Override
	protected void bindView(View v, Theater item, int position) {
		ViewHolder holder = (ViewHolder) v.getTag();
		holder.name.setText(item.name);
		holder.address.setText(item.address + ", " + item.city + ", "
				+ item.state + ", " + item.zipcode);

		// Favorite state is read on every bind and copied into item.fav, which onClick uses to
		// pick the toggle direction.
		if (CineUtils.isFavorite(context, item.id)) {
			item.fav = true;
			holder.fav.setBackgroundResource(R.drawable.theater_red_star);
			holder.fav.setContentDescription("Remover como favorito");
		} else {
			item.fav = false;
			holder.fav.setBackgroundResource(R.drawable.theater_fav_star);
			holder.fav.setContentDescription("Marcar como favorito");
		}
		// onClick reads the theater back from these tags; a row tap reaches it through
		// holder.call.
		holder.fav.setTag(item);
		holder.call.setTag(item);

		if (isGroupedByTown) {

			// Only the position recorded for this city in the constructor shows the city heading.
			if (citiesIndexer.get(item.city) == position) {
				holder.cityName.setVisibility(View.VISIBLE);
				holder.cityName.setText(item.city);
			} else {
				holder.cityName.setVisibility(View.GONE);
			}
		} else {
			holder.cityName.setVisibility(View.GONE);
			holder.bottomLineSeparator.setVisibility(View.VISIBLE);

		}
	}

	@Override
	public void onClick(final View v) {

		switch (v.getId()) {

		case R.id.btnLocationListItemCall:

			if (mTheaterCallback != null) {
				mTheaterCallback.onCall((Theater) v.getTag());
			}

			break;

		case R.id.btnLocationListItemFav:

			Theater tmp = (Theater) v.getTag();

			final View vista = v;
			final boolean isFav = tmp.fav;
			// Marking plays the fade animation and swaps the star and notifies the callback only
			// when it ends; unmarking happens at once. Either way the callback receives the state
			// before the tap.
			if (isFav == false) {
				Animation anim = AnimationUtils.loadAnimation(getContext(),
						R.anim.fade_delete_anim);
				anim.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						vista.setBackgroundResource(R.drawable.theater_red_star);
						vista.setContentDescription("Remover como favorito");
						Theater theater = (Theater) vista.getTag();

						if (mTheaterCallback != null) {
							mTheaterCallback.setFavForTheaterList(theater,
									isFav);
						}
					}
				});
				v.startAnimation(anim);
			} else {
				vista.setBackgroundResource(R.drawable.theater_fav_star);
				vista.setContentDescription("Marcar como favorito");
				Theater theaterInfo = (Theater) vista.getTag();

				if (mTheaterCallback != null) {
					mTheaterCallback.setFavForTheaterList(theaterInfo, isFav);
				}
			}
			break;
		default:

			if (mTheaterCallback != null) {
				// For a row tap the view's tag is its ViewHolder, and the theater comes from the
				// call button's tag.
				ViewHolder holder = (ViewHolder) v.getTag();
				Theater theater = (Theater) holder.call.getTag();
				mTheaterCallback.onPressed(theater);
			}
			break;

		}
	}

	@Override
	public int getPositionForSection(int section) {
		// Returns the first position whose initial matches the section letter; an index outside
		// sections throws ArrayIndexOutOfBoundsException.
		return alphaIndexer.get(sections[section]);
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}

	@Override
	public Object[] getSections() {

		StringBuilder s = new StringBuilder();
		for (int i = 0; i < sections.length; i++) {
			s.append(sections[i] + ", ");
		}
		Log.i("sectionsList2", s.toString());

		return sections;
	}

}
