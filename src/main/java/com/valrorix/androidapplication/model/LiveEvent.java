/*
 * One live event parsed by Gson, with name, description, link, channel and publisher ids,
 * thumbnail, and start and expiration dates. The nested live_channel object becomes a LiveStream.
 */
package com.valrorix.androidapplication.model;

import com.activeandroid.Model;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LiveEvent extends Model implements Serializable {
	private static final long serialVersionUID = -4173127642920752986L;
	
	@SerializedName("name")
	public String name;
	@SerializedName("description")
	public String description;
	@SerializedName("link_url")
	public String url;
	@SerializedName("live_channel_id")
	public String channel;
	@SerializedName("publisher_id")
	public String publisher;
	/**
	 * The channel id also arrives on its own in channel, from live_channel_id.
	 */
	@SerializedName("live_channel")
	public LiveStream liveStream;
	@SerializedName("event_thumbnail_url")
	public String thumbnail;
	/**
	 * Both dates stay as the raw strings from the JSON, and nothing here parses them.
	 */
	@SerializedName("start_date")
	public String startDate;
	@SerializedName("expiration_date")
	public String expirationDate;
}
