/*
 * Lists the file paths of picked photos or a video, one row per path, each with a thumbnail, a
 * label, and remove and change controls. newView inflates a row, stores its views and path in a
 * holder tag, and registers the change label for the fragment's context menu. bindView loads the
 * thumbnail and sets this adapter as the click listener. Clicks go back to the fragment with the
 * path read from the clicked view's tag.
 */
package com.valrorix.androidapplication.adapters;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrorix.androidapplication.R;
import com.valrorix.androidapplication.fragments.CazaNoticiasPhotoListFragment;
import com.valrorix.androidapplication.utils.TypefaceUtils;

import java.io.File;
import java.util.List;

@SuppressLint("ViewConstructor")
public class CazaNoticiasPhotoListAdapter extends BaseAdapter<String> implements View.OnClickListener {

	private CazaNoticiasPhotoListFragment mFragment;
	/**
	 * Set at construction. It picks both the thumbnail source and the row label.
	 */
	private boolean mIsVideo = false;

	public CazaNoticiasPhotoListAdapter(
			CazaNoticiasPhotoListFragment pFragment,
			int pResource,
			List<String> pItems,
			boolean pIsVideo) {
		super(pFragment.getActivity(), pResource, pItems);
		mFragment = pFragment;
		mIsVideo = pIsVideo;
	}

	@Override
	protected View newView(int position, ViewGroup parent, String item) {
		View v = mInflater.inflate(R.layout.caza_noticias_photo_list_item, parent, false);
		CazaNoticiasPhotoListItemHolder holder = new CazaNoticiasPhotoListItemHolder();
		holder.close = (Button) v.findViewById(R.id.btnRemoveMe);
		holder.thumb = (ImageView) v.findViewById(R.id.imgvPhotoThumb);
		holder.name = (TextView) v.findViewById(R.id.lblPhotoName);
		holder.change = (TextView) v.findViewById(R.id.lblChangePhoto);

		mFragment.registerForContextMenu(holder.change);

		TypefaceUtils.setTypeface(TypefaceUtils.Type.ARIAL_REGULAR, mFragment.getActivity(), holder.name);
		TypefaceUtils.setTypeface(TypefaceUtils.Type.ARIAL_BOLD, mFragment.getActivity(), holder.change);

		// Records the item the row was inflated for. bindView tags the remove button with this
		// value and the change label with the item being bound.
		holder.path = item;

		holder.change.setTag(item);

		v.setTag(holder);

		return v;
	}

	@Override
	protected void bindView(View v, String item, int position) {
		CazaNoticiasPhotoListItemHolder holder = (CazaNoticiasPhotoListItemHolder) v.getTag();

		holder.close.setOnClickListener(this);

		loadImage(holder.thumb, item);

		if (!mIsVideo) {
			// Photo labels start at 1, so position 0 shows "Foto 1". Video rows always read
			// "Video".
			holder.name.setText("Foto " + (position + 1));
		} else {
			holder.name.setText("Video");
		}

		holder.change.setOnClickListener(this);

		holder.close.setTag(holder.path);
		holder.change.setTag(item);
		v.setTag(holder);
	}

	public class CazaNoticiasPhotoListItemHolder {
		String path;
		Button close;
		ImageView thumb;
		TextView name;
		TextView change;
	}

	private void loadImage(ImageView v, String pPath) {
		if (!mIsVideo) {
			try {
				File imgFile = new File(pPath);
				if (imgFile.exists()) {

					BitmapFactory.Options options = new BitmapFactory.Options();
					// The decoder rounds inSampleSize down to a power of two, so 10 acts as 8 and
					// a 4000x3000 photo decodes at 500x375. A missing file or any exception leaves
					// the ImageView unchanged.
					options.inSampleSize = 10;
					Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);

					v.setImageBitmap(myBitmap);
				}
			} catch (Exception e) {

			}
		} else {
			Bitmap thumb = ThumbnailUtils.createVideoThumbnail(pPath, MediaStore.Images.Thumbnails.MINI_KIND);
			// When no video frame can be extracted, a placeholder drawable is shown instead.
			if (thumb == null) {
				thumb = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.img_placeholder);
			}
			v.setImageBitmap(thumb);
		}
	}

	@Override
	public void onClick(View v) {
		// Both controls share this listener, and the tag set in bindView supplies the path passed
		// to the fragment.
		switch (v.getId()) {
			case R.id.btnRemoveMe:
				mFragment.removeItem(v.getTag().toString());
				break;

			case R.id.lblChangePhoto:
				mFragment.replaceItem(v.getTag().toString());
				break;
		}
	}
}
