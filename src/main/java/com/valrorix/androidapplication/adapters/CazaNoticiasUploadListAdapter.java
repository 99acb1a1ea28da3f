/*
 * Shows each CazaNoticiasUploadAdapterItem (text, photo or video) as a list row whose look follows
 * its upload status, and reports status changes to AnalyticsManager. newView inflates a row and
 * caches its widgets in a holder, and bindView fills that holder for each item. bindView picks a
 * thumbnail or a text body, joins the tags, and shows either the sent label, an animated spinner,
 * or retry and discard buttons. Those buttons reach the owning CazaNoticiasFragment through
 * onClick with the row position. Analytics go through logOnce, which checks the static
 * mLoggedStatus map so each status is reported once per path.
 */
package com.valrorix.androidapplication.adapters;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.provider.MediaStore.Video.Thumbnails;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrorix.androidapplication.R;
import com.valrorix.androidapplication.fragments.CazaNoticiasFragment;
import com.valrorix.androidapplication.model.CazaNoticiasUpload;
import com.valrorix.androidapplication.model.CazaNoticiasUploadAdapterItem;
import com.valrorix.androidapplication.utils.AnalyticsManager;
import com.valrorix.androidapplication.utils.TypefaceUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ViewConstructor")
public class CazaNoticiasUploadListAdapter extends BaseAdapter<CazaNoticiasUploadAdapterItem> implements View.OnClickListener {

	/**
	 * Owning fragment: it supplies the Activity used for typefaces and receives the removeItem and
	 * retry calls from onClick.
	 */
	private CazaNoticiasFragment mFragment;
	// Keyed by path and static, because the fragment builds new items and a new adapter on every refresh.
	private static final Map<String, CazaNoticiasUpload.CazaNoticiasUploadStatus> mLoggedStatus = new HashMap<String, CazaNoticiasUpload.CazaNoticiasUploadStatus>();
	
	/**
	 * resources goes to BaseAdapter unchanged, while newView inflates
	 * caza_noticias_upload_list_item directly.
	 */
	public CazaNoticiasUploadListAdapter(CazaNoticiasFragment fragment, int resources, List<CazaNoticiasUploadAdapterItem> items) {
		super(fragment.getActivity(), resources, items);
		mFragment = fragment;
	}
	
	@Override
	protected View newView(int position, ViewGroup parent, CazaNoticiasUploadAdapterItem item) {
		View v = mInflater.inflate(R.layout.caza_noticias_upload_list_item, parent, false);
		
		CazaNoticiasUploadListItemHolder holder = new CazaNoticiasUploadListItemHolder();
		holder.textThumb = (ImageView) v.findViewById(R.id.caza_noticias_text_icon);
		holder.thumb = (ImageView) v.findViewById(R.id.caza_noticias_photo_thumb);
		holder.name = (TextView) v.findViewById(R.id.caza_noticias_photo_name);
		holder.description =  (TextView) v.findViewById(R.id.caza_noticias_description);
		holder.tags = (TextView) v.findViewById(R.id.caza_noticias_tags_lbl);
		holder.error = (TextView) v.findViewById(R.id.caza_noticias_error_lbl);
		holder.close = (ImageView) v.findViewById(R.id.caza_noticias_close);
		holder.progress = (ImageView) v.findViewById(R.id.caza_noticias_loading);
		holder.uploaded = (TextView) v.findViewById(R.id.caza_noticias_sent);
		
		TypefaceUtils.setTypeface(TypefaceUtils.Type.ARIAL_REGULAR, mFragment.getActivity(), holder.name, holder.description, holder.tags);
		TypefaceUtils.setTypeface(TypefaceUtils.Type.ARIAL_BOLD, mFragment.getActivity(), holder.error, holder.uploaded);
		
		holder.tags.setVisibility(View.VISIBLE);
		holder.close.setVisibility(View.GONE);
		holder.error.setVisibility(View.GONE);
		// path and the uploaded label's tag are set only here, from the item the row was created
		// for, and bindView never refreshes them.
		holder.path = item.path;
		
		holder.uploaded.setTag(item);
		
		v.setTag(holder);
		return v;
	}

	@Override
	protected void bindView(View v, final CazaNoticiasUploadAdapterItem item, final int position) {
		final CazaNoticiasUploadListItemHolder holder = (CazaNoticiasUploadListItemHolder)v.getTag();
		
		if(item.type != CazaNoticiasUpload.CazaNoticiasUploadType.CazaNoticiasUploadTypeText) {
			// Any type that is neither text nor photo gets a video thumbnail. Rows are numbered
			// from one, so position 0 reads "Foto 1".
			if(item.type == CazaNoticiasUpload.CazaNoticiasUploadType.CazaNoticiasUploadTypePhoto) {
				holder.name.setText("Foto " + (position+1));
				loadImage(holder.thumb, item.path, true);
			} else {
				holder.name.setText("Video " + (position+1));
				loadImage(holder.thumb, item.path, false);
			}
			
			holder.thumb.setVisibility(View.VISIBLE);
			holder.name.setVisibility(View.VISIBLE);
			holder.textThumb.setVisibility(View.GONE);
			holder.description.setVisibility(View.GONE);
			
		} else {
			holder.thumb.setVisibility(View.GONE);
			holder.name.setVisibility(View.GONE);
			holder.textThumb.setVisibility(View.VISIBLE);
			holder.description.setVisibility(View.VISIBLE);
			// For text submissions path holds the text itself, which is shown as the description.
			holder.description.setText(item.path);
		}
		
		// Joins tags with a comma and space, with none after the last: tags a, b, c give "a, b,
		// c", and an empty list gives an empty label.
		StringBuilder tagsText = new StringBuilder("");
		for (int i = 0; i < item.tags.size(); i++) {
			if(i != item.tags.size()-1) {
				tagsText.append(item.tags.get(i)+", ");
			} else {
				tagsText.append(item.tags.get(i));
			}
		}
		holder.tags.setText(tagsText.toString());
		
		if(item.status == CazaNoticiasUpload.CazaNoticiasUploadStatus.CazaNoticiasUploadStatusUploaded) {
			holder.uploaded.setVisibility(View.VISIBLE);
			holder.progress.setVisibility(View.GONE);
			holder.tags.setVisibility(View.VISIBLE);
			holder.error.setVisibility(View.GONE);
			holder.close.setVisibility(View.GONE);
			// The event is logged once per status the item reaches, not on every rebind.
			logOnce(item, "fue ");
		} else if(item.status == CazaNoticiasUpload.CazaNoticiasUploadStatus.CazaNoticiasUploadStatusPending) {
			holder.uploaded.setVisibility(View.GONE);
			holder.progress.setVisibility(View.VISIBLE);
			// Clearing the image and the listener undoes what the failed branch sets. A row that
			// showed the retry icon then shows only the animated background and no longer calls
			// retry.
			holder.progress.setImageDrawable(null);
			holder.progress.setOnClickListener(null);
			holder.progress.setClickable(false);
			holder.tags.setVisibility(View.VISIBLE);
			holder.error.setVisibility(View.GONE);
			holder.close.setVisibility(View.GONE);
			// Forgetting the logged status lets the same path be logged again later: Failed, then
			// a retry to Pending, then Failed again logs twice.
			mLoggedStatus.remove(item.path);
			holder.progress.setBackgroundResource(R.drawable.uploading_animation);
			final View itemView = v;
			// Start the frame animation shortly after binding, once the background is attached
			Handler handlerTimer = new Handler();
			handlerTimer.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Looks the spinner up again from the row and casts its background, which was
					// just set to uploading_animation.
					if(itemView!=null && itemView.findViewById(R.id.caza_noticias_loading)!=null) {
						ImageView progressImageView = (ImageView) itemView.findViewById(R.id.caza_noticias_loading);

						AnimationDrawable frameAnimation = (AnimationDrawable) progressImageView.getBackground();
						frameAnimation.start();
					}
				}
			}, 200);
		} else if(item.status == CazaNoticiasUpload.CazaNoticiasUploadStatus.CazaNoticiasUploadStatusFailed) {
			// Name and description are hidden too, so a failed row keeps only its thumbnail or
			// text icon, the error label and the two buttons.
			holder.uploaded.setVisibility(View.GONE);
			holder.tags.setVisibility(View.GONE);
			holder.name.setVisibility(View.GONE);
			holder.description.setVisibility(View.GONE);
			holder.progress.setVisibility(View.VISIBLE);
			holder.progress.setImageResource(R.drawable.reenviar);
			holder.progress.setOnClickListener(this);
			// onClick reads this position back to tell the fragment which item to retry or remove.
			holder.progress.setTag(position);
			holder.error.setVisibility(View.VISIBLE);
			holder.close.setVisibility(View.VISIBLE);
			holder.close.setOnClickListener(this);
			holder.close.setTag(position);
			logOnce(item, "no pudo ser ");
		} 
	}
	
	/**
	 * Per-row widget cache, stored as the row view's tag by newView.
	 */
	public class CazaNoticiasUploadListItemHolder {
		ImageView thumb, textThumb, close, progress;
		TextView name, tags, error, uploaded;
		TextView description;
		CazaNoticiasUpload.CazaNoticiasUploadStatus status;
		String path;
	}
	
	/**
	 * Photos are decoded from their file at reduced size. Videos use a platform-made thumbnail, or
	 * img_placeholder when none can be made. A missing photo file, or any exception while
	 * decoding, leaves the image view as it was.
	 */
	private void loadImage(ImageView imageView, String path, boolean isPhoto) {
		if(isPhoto) {
			try {
				File imgFile = new  File(path);
				if(imgFile.exists()){
					BitmapFactory.Options options = new BitmapFactory.Options();
					// The decoder rounds inSampleSize down to a power of two, so 10 acts as 8: a
					// 4000x3000 photo decodes to 500x375, one sixty-fourth of the pixels.
					options.inSampleSize = 10;
					Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);
					imageView.setImageBitmap(myBitmap);
				}
			} catch(Exception e) {
			}
		} else {
			Bitmap thumb = ThumbnailUtils.createVideoThumbnail(path, Thumbnails.MINI_KIND);
			if(thumb == null) {
				thumb = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.img_placeholder);
			}
			imageView.setImageBitmap(thumb);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.caza_noticias_close:
			AnalyticsManager.logCazaNoticiasEvent("No enviar contenido");
			int position = (Integer)v.getTag();
			mFragment.removeItem(position);
			break;
		case R.id.caza_noticias_loading:
			AnalyticsManager.logCazaNoticiasEvent("Reenviar contenido");
			mFragment.retry((Integer)v.getTag());
			break;
		}
	}
	
	/**
	 * Logs only when the item's status differs from the last one recorded for its path. An unseen
	 * path gives null, which differs, so the first Uploaded bind logs and later Uploaded binds do
	 * not.
	 */
	private void logOnce(CazaNoticiasUploadAdapterItem item, String posfix) {
		if(mLoggedStatus.get(item.path) != item.status) {
			mLoggedStatus.put(item.path, item.status);
			logFlurryAnalytics(item, posfix);
		}
	}

	/**
	 * posfix carries its own trailing space, so "fue " yields "Texto fue compartido". A type
	 * outside the three listed logs nothing.
	 */
	private void logFlurryAnalytics(CazaNoticiasUploadAdapterItem item, String posfix) {
		if(item.type == CazaNoticiasUpload.CazaNoticiasUploadType.CazaNoticiasUploadTypeText) {
			AnalyticsManager.logCazaNoticiasEvent("Texto " + posfix +"compartido");
		} else if(item.type == CazaNoticiasUpload.CazaNoticiasUploadType.CazaNoticiasUploadTypePhoto) {
			AnalyticsManager.logCazaNoticiasEvent("Foto(s) " + posfix + "compartida(s)");
		} else if(item.type == CazaNoticiasUpload.CazaNoticiasUploadType.CazaNoticiasUploadTypeVideo) {
			AnalyticsManager.logCazaNoticiasEvent("Video " + posfix + "compartido");
		}
	}
}
