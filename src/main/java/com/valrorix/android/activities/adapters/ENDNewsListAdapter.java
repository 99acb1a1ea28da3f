/*
 * Binds a list of news items to rows that show the title and introduction, an author or publish
 * date depending on the category, and an optional thumbnail. getView inflates or recycles a row
 * with its holder and sets the alternating background, then updateViewHolder fills it. When an SD
 * card is present, thumbnails come through the resource manager; otherwise they go through
 * ImageReceiver. setCategory must be called before rows are bound, because updateViewHolder calls
 * equals on the category.
 */
package com.valrorix.android.activities.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrorix.android.app.ValroRixApp;
import com.valrorix.android.businessentities.NewsCollection;
import com.valrorix.android.cache.RemoteResourceManager;
import com.valrorix.android.helpers.ImageReceivedCallback;
import com.valrorix.android.helpers.ImageReceiver;
import com.facebook.android.R;

import java.io.IOException;

public class ENDNewsListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private NewsCollection newsCollection;
	private ImageReceivedCallback imageRenderCallback;
	private String category;
	/**
	 * Holds the most recently bound row's holder. getView overwrites it on every call, and
	 * updateViewHolder works on the holder passed to it.
	 */
	NewsListViewHolder viewHolder;
	private RemoteResourceManager resourceManager;

	public ENDNewsListAdapter(Context context, NewsCollection newsCollection,
			ListView lstView, RemoteResourceManager resourceManager) {
		inflater = LayoutInflater.from(context);
		this.newsCollection = newsCollection;
		this.context = context;
		this.resourceManager = resourceManager;
		// The context must also implement ImageReceivedCallback, otherwise this cast throws
		// ClassCastException.
		this.imageRenderCallback = (ImageReceivedCallback) context;
	}

	@Override
	public int getCount() {
		// A null or empty collection shows as zero rows, so getView is not asked to bind against
		// it.
		return (newsCollection == null || newsCollection.size() == 0) ? 0: newsCollection.size();
	}

	@Override
	public Object getItem(int position) {
		return newsCollection.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) 
		{
			convertView = inflater.inflate(R.layout.noticias_list, null);
			viewHolder = new NewsListViewHolder();
			viewHolder.newsTitle = (TextView) convertView.findViewById(R.id.newsTitle);
			viewHolder.newsSubTitle = (TextView) convertView.findViewById(R.id.newSubTitle);
			viewHolder.layout = (RelativeLayout) convertView.findViewById(R.id.RelativeLayout01);
			viewHolder.progressBar = (ProgressBar)convertView.findViewById(R.id.progressbar);
			viewHolder.thumbNail = (ImageView)convertView.findViewById(R.id.newsThumbnail);
			viewHolder.thumbnailLayout = (RelativeLayout)convertView.findViewById(R.id.thumbnail_layout);
			viewHolder.newsPublishDate = (TextView)convertView.findViewById(R.id.dateofpublish);
			viewHolder.author = (TextView)convertView.findViewById(R.id.author);
			convertView.setTag(viewHolder);

		} 
		else 
		{
			viewHolder = (NewsListViewHolder) convertView.getTag();
		}
		
		setBackgroundResourceForRows(position, viewHolder);

		updateViewHolder(position,viewHolder);

		return convertView;
	}

	private void updateViewHolder(int position,NewsListViewHolder viewHolder){

		// Bind the data efficiently with the holder.

		String newsTitleText = newsCollection.get(position).getTitle().replaceAll("\r", "");
		// Carriage returns are stripped from title and introduction. A title made only of them,
		// such as "\r", becomes empty and is shown as "Sin título".
		String newsSubtitleText = newsCollection.get(position).getIntroduction().replaceAll("\r", "");

		if(newsTitleText != null && newsTitleText.length() > 0)
			viewHolder.newsTitle.setText(newsTitleText);
		else
			viewHolder.newsTitle.setText("Sin título");

		viewHolder.newsSubTitle.setText(newsSubtitleText);

		// Date and author start hidden on every bind, since a recycled row may have shown them for
		// another item or category.
		viewHolder.newsPublishDate.setVisibility(View.GONE);
		viewHolder.author.setVisibility(View.GONE);

		// Only the "columnas" category shows the author, with "Desconocido" when the item has
		// none.
		if(getCategory().equals("columnas"))
		{
			viewHolder.author.setVisibility(View.VISIBLE);
			if(newsCollection.get(position).getAuthor() != null && newsCollection.get(position).getAuthor().length() > 0)
				viewHolder.author.setText(newsCollection.get(position).getAuthor());
			else
				viewHolder.author.setText("Desconocido");
		}
		// Only the "editorial" category shows the date, and only when the item has a non-empty
		// one.
		if(getCategory().equals("editorial") && newsCollection.get(position).getDate() != null && newsCollection.get(position).getDate().length() > 0)
		{
			viewHolder.newsPublishDate.setVisibility(View.VISIBLE);
			viewHolder.newsPublishDate.setText(newsCollection.get(position).getDate());
		}
		
		try{

			if(newsCollection.get(position) != null && newsCollection.get(position).getImageURLsmall() != null && newsCollection.get(position).getImageURLsmall().length()> 0)
			{
				if(ValroRixApp.isSdCardPresent())
				{
					final Uri uri = Uri.parse(newsCollection.get(position).getImageURLsmall());						
					// Asks the manager to fetch the image when it is not yet stored; the decode
					// below then tries to read it.
					if (!resourceManager.exists(uri)) 
					{
						resourceManager.request(uri);
					} 

					// A null bitmap, including one whose decode ran out of memory, shows the
					// progress bar over the default image. A later bind shows the bitmap once
					// decodeBitmap returns one.
					Bitmap bmp = null;
					try {
						bmp = resourceManager.decodeBitmap(uri);
					} catch (OutOfMemoryError e) {
						bmp = null;
					} catch (IOException e) {
						e.printStackTrace();
					}
					if(bmp != null)
					{
						viewHolder.progressBar.setVisibility(View.GONE);
						viewHolder.thumbNail.setImageBitmap(bmp);
					}
					else
					{
						viewHolder.progressBar.setVisibility(View.VISIBLE);
						viewHolder.thumbNail.setImageResource(R.drawable.home_defaultnewimage);
					}
					viewHolder.thumbnailLayout.setVisibility(View.VISIBLE);
				}
				else
				{
					new ImageReceiver(newsCollection.get(position).getImageURLsmall(),imageRenderCallback,viewHolder.thumbNail,viewHolder.progressBar ,context, ScaleType.CENTER);	
					viewHolder.thumbnailLayout.setVisibility(View.VISIBLE);
				}

			}
			else
			{	
				viewHolder.thumbnailLayout.setVisibility(View.GONE);
			}

		}catch(Exception ee){
			ee.printStackTrace();
			viewHolder.thumbnailLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Even positions use cinema_movie_thumbnail and odd ones cinema_movie_even, the same
	 * alternation as the theater adapters.
	 */
	private void setBackgroundResourceForRows(int position,
			NewsListViewHolder viewHolder) {
		if((position% 2) == 0)
		{
			viewHolder.layout.setBackgroundResource(R.drawable.cinema_movie_thumbnail);
		}
		else
		{
			viewHolder.layout.setBackgroundResource(R.drawable.cinema_movie_even);
		}
	}

	public void setCategory(String category)
	{
		this.category = category;
	}

	public String getCategory()
	{
		return this.category;
	}
	class NewsListViewHolder{
		TextView newsTitle;
		TextView newsSubTitle;
		TextView newsPublishDate;
		RelativeLayout layout;
		ImageView thumbNail;
		RelativeLayout thumbnailLayout;
		ProgressBar progressBar;
		TextView author;
	}

}
