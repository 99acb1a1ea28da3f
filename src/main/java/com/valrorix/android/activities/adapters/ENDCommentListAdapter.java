package com.valrorix.android.activities.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valrorix.android.app.ValroRixApp;
import com.valrorix.android.businessentities.DisqusPostItems;
import com.valrorix.android.cache.RemoteResourceManager;
import com.valrorix.android.helpers.ImageReceivedCallback;
import com.valrorix.android.helpers.ImageReceiver;
import com.facebook.android.R;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Binds Disqus comment rows. The context passed in must implement ImageReceivedCallback, or the
 * constructor throws ClassCastException.
 */
public class ENDCommentListAdapter extends BaseAdapter {
	/** Holds the comments reply list **/
	private DisqusPostItems commentsList;
	LayoutInflater inflater;
	private Context context;
	ImageReceivedCallback imageCallBack;
	private RemoteResourceManager resourceManager;

	/**
	 * Creates the adapter for the given comments.
	 * 
	 * @param context
	 * @param list
	 * @param resourceManager
	 */

	public ENDCommentListAdapter(Context context, DisqusPostItems list,
			RemoteResourceManager resourceManager) {
		this.commentsList = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
		imageCallBack = (ImageReceivedCallback) context;
		this.resourceManager = resourceManager;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getCount()
	 */
	public int getCount() {
		return commentsList.size();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItem(int)
	 */
	public Object getItem(int itemPosition) {
		return commentsList.get(itemPosition);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItemId(int)
	 */
	public long getItemId(int position) {

		return position;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	public View getView(int position, View convertView,
			ViewGroup currentlyVisibleListItems) {

		CommentsViewHolder holder;
		if (convertView == null) {
			holder = new CommentsViewHolder();

			convertView = inflater.inflate(R.layout.commentslist_row, null);
			holder.authorName = (TextView) convertView
					.findViewById(R.id.author_name);
			holder.publishDate = (TextView) convertView
					.findViewById(R.id.publish_date);
			holder.avatarImage = (ImageView) convertView
					.findViewById(R.id.avatar_image);
			holder.comments = (TextView) convertView
					.findViewById(R.id.commentValue);
			holder.likeButton = (ImageButton) convertView
					.findViewById(R.id.likeButton);
			holder.replyButton = (ImageButton) convertView
					.findViewById(R.id.replyButton);
			holder.noOfLikes = (TextView) convertView
					.findViewById(R.id.noOfLikes_comment);
			holder.progressDialog = (ProgressBar) convertView
					.findViewById(R.id.progressview_commentrow);
			convertView.setTag(holder);

		}

		else {
			holder = (CommentsViewHolder) convertView.getTag();
		}

		// The buttons carry the row position so click handlers can find the comment. They are
		// re-tagged on every bind because a recycled row still holds its old position.
		holder.likeButton.setTag(position);
		holder.replyButton.setTag(position);
		// Each field is written only when its value is non-null. Otherwise a recycled row keeps
		// the previous item's text. A null entry leaves the whole row as it was.
		if (commentsList.get(position) != null) {

			if ((commentsList.get(position)).getAuthorName() != null) {
				holder.authorName.setText((commentsList.get(position))
						.getAuthorName());
			}
			// getDate never returns null. An unparsable date gives "", which clears the field.
			String postDate = getDate(commentsList.get(position).getDate());
			if (postDate != null) {
				holder.publishDate.setText(postDate);
			}
			if (commentsList.get(position).getMessage() != null) {
				// Only the literal "<br>" is turned into a line break. Any other markup is shown
				// as typed.
				holder.comments.setText(commentsList.get(position).getMessage()
						.replaceAll("<br>", "\n"));
			}

			if (commentsList.get(position) != null
					&& commentsList.get(position).getAvatarImageUrl() != null
					&& commentsList.get(position).getAvatarImageUrl().length() > 0) {
				// With an SD card, the cached copy is requested if it is absent, then whatever is
				// cached now is decoded. An IOException or OutOfMemoryError leaves the bitmap
				// null, so the default drawable is shown and the spinner is not hidden.
				if (ValroRixApp.isSdCardPresent()) {
					Uri uri = Uri.parse(commentsList.get(position)
							.getAvatarImageUrl());
					if (!resourceManager.exists(uri)) {
						resourceManager.request(uri);
					}
					Bitmap avatarImageBitmap = null;
					try {
						avatarImageBitmap = resourceManager.decodeBitmap(uri);
					} catch (OutOfMemoryError e) {
					} catch (IOException exception) {
						exception.printStackTrace();
					}
					if (avatarImageBitmap != null) {
						holder.progressDialog.setVisibility(View.GONE);
						holder.avatarImage.setImageBitmap(avatarImageBitmap);
					} else {
						holder.progressDialog.setVisibility(View.VISIBLE);
						holder.avatarImage
								.setImageResource(R.drawable.home_defaultnewimage);
					}
				} else {
					// Without an SD card, ImageReceiver is given the target views directly; the
					// instance is not kept.
					new ImageReceiver(commentsList.get(position)
							.getAvatarImageUrl(), imageCallBack,
							holder.avatarImage, holder.progressDialog, context,
							ImageView.ScaleType.FIT_CENTER);
				}
			}
			// Applied on every bind, whichever branch loaded the avatar, and also when there is no
			// avatar URL.
			holder.avatarImage.setScaleType(ImageView.ScaleType.FIT_XY);
			if (commentsList.get(position).getLike() != null) {
				holder.noOfLikes.setText(commentsList.get(position).getLike()
						+ " likes");
			}
		}
		return convertView;
	}

	/*****
	 * Returning the date in desired Format
	 * 
	 *****/
	private String getDate(String inputDate) {
		SimpleDateFormat dateObject = new SimpleDateFormat(
				"yyyy-MM-dd'T'HH:mm:ss");
		dateObject.setTimeZone(TimeZone.getTimeZone("UTC"));
		Date date = null;
		try {
			date = dateObject.parse(inputDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (date == null) {
			return "";
		}
		SimpleDateFormat formattedDate = new SimpleDateFormat(
				"dd/MM/yyyy hh:mm aa");
		formattedDate.setTimeZone(TimeZone.getDefault());
		String dateString = formattedDate.format(date);
		return dateString != null ? dateString : "";

	}

	/**
	 * This is ViewHolder class for assigning values to list view items
	 */

	class CommentsViewHolder {

		TextView authorName;
		TextView publishDate;
		TextView comments;
		ImageView avatarImage;
		ImageButton likeButton;
		ImageButton replyButton;
		TextView noOfLikes;
		ProgressBar progressDialog;
	}
}
