/*
 * Stateless static parsers that turn JSON strings from the app's feeds into model objects, each
 * public one building a default Gson. Most read a top-level JSON array and then return it whole,
 * pick its first entry, drop its first entry, or reshape it, as getLottery and the section news
 * reordering do. Errors are caught rather than thrown, so null is the failure result callers must
 * check. Lists made by Arrays.asList are fixed-size views over the parsed array, while getAlerts
 * and getTheaterList return resizable copies.
 */
package com.valrorix.androidapplication.utils;

import com.valrorix.androidapplication.model.Alert;
import com.valrorix.androidapplication.model.LiveEvent;
import com.valrorix.androidapplication.model.LiveItem;
import com.valrorix.androidapplication.model.Lottery;
import com.valrorix.androidapplication.model.Movie;
import com.valrorix.androidapplication.model.News;
import com.valrorix.androidapplication.model.Photo;
import com.valrorix.androidapplication.model.PhotoGallery;
import com.valrorix.androidapplication.model.SectionNews;
import com.valrorix.androidapplication.model.Showtimes;
import com.valrorix.androidapplication.model.Sign;
import com.valrorix.androidapplication.model.Theater;
import com.valrorix.androidapplication.model.Video;
import com.valrorix.androidapplication.model.Videos;
import com.valrorix.androidapplication.model.Weather;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GsonUtils {

	/**
	 * Any exception, including a malformed string, prints its stack trace and gives null.
	 */
	public static List<Alert> getAlerts(final String pJsonString) {
		List<Alert> alerts = null;
		try {
			final GsonBuilder lBuilder = new GsonBuilder();
			final Gson lGson = lBuilder.create();
			alerts = new ArrayList<Alert>();
			final Alert[] lJsonAlerts = lGson.fromJson(pJsonString, Alert[].class);
			// A list that AlertsActivity can add its tutorial samples to and remove them from.
			alerts = new ArrayList<Alert>(Arrays.asList(lJsonAlerts));
		} catch (Exception e) {
			  e.printStackTrace();
			  alerts = null;
		}

		return alerts;
	}

	/**
	 * Expects thirteen entries: the first is dropped and the other twelve are returned as a
	 * fixed-size view. Any other count, or an empty array that makes subList throw, gives null.
	 */
	public static List<Sign> getHoroscope(final String pJsonString) {
		try {
			final GsonBuilder lBuilder = new GsonBuilder();
			final Gson lGson = lBuilder.create();
			final Sign[] lJsonSigns = lGson.fromJson(pJsonString, Sign[].class);
			final List<Sign> lResultList = Arrays.asList(lJsonSigns);
			// Skip the first entry; only a complete set of twelve signs is returned
			final List<Sign> lSigns = lResultList.subList(1, lResultList.size());
			if (lSigns.size() == 12) {
				return lSigns;
			}
			return null;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * An empty array makes subList(1, 0) throw; the exception is swallowed and null is returned.
	 * The result is a fixed-size view, so callers cannot add or remove showtimes.
	 */
	public static List<Showtimes> getShowtimes(final String pJsonString) {
		List<Showtimes> lShowtimes = null;
		try {
			final GsonBuilder lBuilder = new GsonBuilder();
			final Gson lGson = lBuilder.create();
			List<Showtimes> lExampleList = new ArrayList<Showtimes>();
			final Showtimes[] lJsonShowtimes = lGson.fromJson(pJsonString, Showtimes[].class);
			lExampleList = Arrays.asList(lJsonShowtimes);
			// Skip the first entry
			lShowtimes = lExampleList.subList(1, lExampleList.size());
		} catch (Exception e) {
			
		}
		return lShowtimes;
	}

	/**
	 * Returns the parsed array as a fixed-size list; a parse failure gives null.
	 */
	public static List<PhotoGallery> getPhotoGalleries(String pJsonString) {
		List<PhotoGallery> lPhotoGalleries = null;
		try {
			final GsonBuilder lBuilder = new GsonBuilder();
			final Gson lGson = lBuilder.create();
			lPhotoGalleries = new ArrayList<PhotoGallery>();
			final PhotoGallery[] lJsonPhotoGalleries = lGson.fromJson(pJsonString, PhotoGallery[].class);
			lPhotoGalleries = Arrays.asList(lJsonPhotoGalleries);
		} catch (Exception e) {
			lPhotoGalleries = null;
		}
		return lPhotoGalleries;
	}

	public static List<Photo> getPhotos(String pJsonString) {
		List<Photo> lPhotos = null;
		try {
			final GsonBuilder lBuilder = new GsonBuilder();
			final Gson lGson = lBuilder.create();
			lPhotos = new ArrayList<Photo>();
			final Photo[] lJsonPhotos = lGson.fromJson(pJsonString, Photo[].class);
			lPhotos = Arrays.asList(lJsonPhotos);
		} catch (Exception e) {
			lPhotos = null;
		}
		return lPhotos;
	}

	/**
	 * Only the first array entry is returned; an empty array throws IndexOutOfBoundsException,
	 * which is swallowed, so the result is null.
	 */
	public static Movie getMovie(String pJsonString) {
		Movie lMovie = null;
		try {
			final GsonBuilder lBuilder = new GsonBuilder();
			final Gson lGson = lBuilder.create();
			List<Movie> lExampleList = new ArrayList<Movie>();
			final Movie[] lJsonMovie = lGson.fromJson(pJsonString, Movie[].class);
			lExampleList = Arrays.asList(lJsonMovie);
			lMovie = lExampleList.get(0);
		} catch (Exception e) {

		}
		return lMovie;
	}

	public static List<Movie> getMovieList(String pJsonString) {
		List<Movie> lMovieList = null;
		try {
			final GsonBuilder lBuilder = new GsonBuilder();
			final Gson lGson = lBuilder.create();
			List<Movie> lExampleList = new ArrayList<Movie>();
			final Movie[] lJsonMovie = lGson.fromJson(pJsonString, Movie[].class);
			lExampleList = Arrays.asList(lJsonMovie);
			lMovieList = lExampleList;
		} catch (Exception e) {

		}
		return lMovieList;
	}

	public static Lottery getLottery(String pJsonString) {
		Lottery lLottery = null;
		try {
			final GsonBuilder lBuilder = new GsonBuilder();
			final Gson lGson = lBuilder.create();
			List<Lottery> lExampleList = new ArrayList<Lottery>();
			final Lottery[] lJsonLottery = lGson.fromJson(pJsonString, Lottery[].class);

			// Each array entry carries a single field; merge them into one Lottery by position
			lExampleList = Arrays.asList(lJsonLottery);
			lLottery = new Lottery();
			// Entry i supplies only its own field: index 0 gives updated, 1 tradicional, and so on
			// through 7 for ivuLoto, while a field missing from its entry stays null. Fewer than
			// eight entries throws, and the whole result becomes null.
			lLottery.updated = (lExampleList.get(0).updated != null) ? lExampleList.get(0).updated : null;
			lLottery.tradicional = (lExampleList.get(1).tradicional != null) ? lExampleList.get(1).tradicional : null;
			lLottery.loto = (lExampleList.get(2).loto != null) ? lExampleList.get(2).loto : null;
			lLottery.revancha = (lExampleList.get(3).revancha != null) ? lExampleList.get(3).revancha : null;
			lLottery.pega2 = (lExampleList.get(4).pega2 != null) ? lExampleList.get(4).pega2 : null;
			lLottery.pega3 = (lExampleList.get(5).pega3 != null) ? lExampleList.get(5).pega3 : null;
			lLottery.pega4 = (lExampleList.get(6).pega4 != null) ? lExampleList.get(6).pega4 : null;
			lLottery.ivuLoto = (lExampleList.get(7).ivuLoto != null) ? lExampleList.get(7).ivuLoto : null;

		} catch (Exception e) {
			lLottery = null;
		}
		return lLottery;
	}

	/**
	 * Same first-entry rule as getMovie, but the failure's stack trace is printed.
	 */
	public static News getNews(String pJsonString) {
		News lNews = null;
		try {
			final GsonBuilder lBuilder = new GsonBuilder();
			final Gson lGson = lBuilder.create();
			List<News> lExampleList = new ArrayList<News>();
			final News[] lJsonNews = lGson.fromJson(pJsonString, News[].class);
			lExampleList = Arrays.asList(lJsonNews);
			lNews = lExampleList.get(0);
		} catch (Exception e) {
			  e.printStackTrace();
		}
		return lNews;
	}

	public static List<News> getNewsList(String pJsonString) {
		List<News> lNewsList = null;
		try {
			final GsonBuilder lBuilder = new GsonBuilder();
			final Gson lGson = lBuilder.create();
			List<News> lExampleList = new ArrayList<News>();
			final News[] lJsonNews = lGson.fromJson(pJsonString, News[].class);
			lExampleList = Arrays.asList(lJsonNews);
			lNewsList = lExampleList;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lNewsList;
	}

	/**
	 * Unlike the other parsers this reads a single JSON object, not an array.
	 */
	public static Weather getWeather(String pJsonString) {
		Weather lWeather = null;
		try {
			final GsonBuilder lBuilder = new GsonBuilder();
			final Gson lGson = lBuilder.create();
			lWeather = lGson.fromJson(pJsonString, Weather.class);
		} catch (Exception e) {

		}
		return lWeather;
	}

	public static List<SectionNews> getSectionNews(String pJsonString) {
		List<SectionNews> lSectionNewsList = null;
		try {
			final GsonBuilder lBuilder = new GsonBuilder();
			final Gson lGson = lBuilder.create();
			List<SectionNews> lExampleList = new ArrayList<SectionNews>();
			final SectionNews[] lJsonSectionNews = lGson.fromJson(pJsonString, SectionNews[].class);
			lExampleList = Arrays.asList(lJsonSectionNews);
			lSectionNewsList = lExampleList;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lSectionNewsList;
	}

	/**
	 * Precondition: pIndex is a valid position. The walk stops after size - 1 entries, so with
	 * exactly one entry matching pId the result is every other section in circular order. Example:
	 * ids A, B, C, D with pId C and pIndex 1 gives B, D, A.
	 */
	private static List<SectionNews> getSectionNewsInOrder(List<SectionNews> pSectionNewsList, int pIndex, String pId) {
		final List<SectionNews> lReturnList = new ArrayList<SectionNews>();
		int index = pIndex;
		// Walk the list circularly from pIndex, leaving out the section with pId
		while (lReturnList.size() != pSectionNewsList.size()-1) {
			if (index == pSectionNewsList.size()) {
				index = 0;
			}
			if (!pSectionNewsList.get(index).id.equals(pId)) {
				lReturnList.add(pSectionNewsList.get(index));
			}
			index++;
		}
		return lReturnList;
	}

	/**
	 * Handles a match at index 0, where the starting position i - 1 would be -1: the last element
	 * comes first, then indexes 1 to size - 2. Example: A, B, C, D gives D, B, C, the same order a
	 * circular walk from D would give. A one-element list yields that element.
	 */
	private static List<SectionNews> getSectionNewsInOrder(List<SectionNews> pSectionNewsList) {
		final List<SectionNews> lReturnList = new ArrayList<SectionNews>();
		lReturnList.add(pSectionNewsList.get(pSectionNewsList.size()-1));
		for (int i=1; i<pSectionNewsList.size()-1; i++) {
			lReturnList.add(pSectionNewsList.get(i));
		}
		return lReturnList;
	}

	/**
	 * Leaves the matched section out and starts from the one before it. If no id matches, the
	 * parsed list is returned unchanged as a fixed-size view; an entry with a null id throws, and
	 * the result is null.
	 */
	public static List<SectionNews> getSectionNews(String pJsonString, String pSectionID) {
		List<SectionNews> lSectionNewsList = null;
		try {
			final GsonBuilder lBuilder = new GsonBuilder();
			final Gson lGson = lBuilder.create();
			List<SectionNews> lExampleList = new ArrayList<SectionNews>();
			final SectionNews[] lJsonSectionNews = lGson.fromJson(pJsonString, SectionNews[].class);
			lExampleList = Arrays.asList(lJsonSectionNews);
			lSectionNewsList = lExampleList;
			// Find out this news' index
			for (int i=0; i<lSectionNewsList.size(); i++) {
				final String lNewsId = lSectionNewsList.get(i).id;
				if (lNewsId.equals(pSectionID)) {
					if (i == 0) {
						lSectionNewsList = getSectionNewsInOrder(lSectionNewsList);
					} else {
						lSectionNewsList = getSectionNewsInOrder(lSectionNewsList, i - 1, pSectionID);
					}
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			lSectionNewsList = null;
		}
		return lSectionNewsList;
	}

	/**
	 * Returns the first news of the given JSON, dated with the modification date of pLastUltimaHoraNews
	 */
	public static News getUltimaHoraNews(String pJsonString, News pLastUltimaHoraNews) {
		News lReturnValue = null;
		try {
			final GsonBuilder lBuilder = new GsonBuilder();
			final Gson lGson = lBuilder.create();
			List<News> lExampleNews = new ArrayList<News>();
			final News[] lUltimaHoraDetailArray = lGson.fromJson(pJsonString, News[].class);
			lExampleNews = Arrays.asList(lUltimaHoraDetailArray);
			// A null pLastUltimaHoraNews or an empty array throws and is swallowed, giving null.
			lExampleNews.get(0).setDate(pLastUltimaHoraNews.modDate);
			lReturnValue = lExampleNews.get(0);
		} catch (Exception e) {

		}
		return lReturnValue;
	}

	public static Video getVideo(String pJsonString) {

		final GsonBuilder lBuilder = new GsonBuilder();
		final Gson lGson = lBuilder.create();
		// Replaced by the parsed object, or by null on failure, so this default instance is never
		// returned.
		Video lVideo = new Video();
		try {
			lVideo = lGson.fromJson(pJsonString, Video.class);
		} catch (Exception e) {
			System.err.println(">>> " + e.getStackTrace());
			lVideo = null;
		}
		return lVideo;
	}

	public static Videos getVideos(String pJsonString) {
		Videos lVideos = null;
		try {
			final GsonBuilder lBuilder = new GsonBuilder();
			final Gson lGson = lBuilder.create();
			lVideos = new Videos();
			lVideos = lGson.fromJson(pJsonString, Videos.class);
		} catch (Exception e) {
			lVideos = null;
		}
		return lVideos;
	}

	/**
	 * Returns the videos field of the parsed Videos object, which can itself be null; parse
	 * failures are swallowed and give null.
	 */
	public static List<Video> getVideoList(String pJsonString) {
        List<Video> lVideoList = null;
        try {
            final GsonBuilder lBuilder = new GsonBuilder();
            final Gson lGson = lBuilder.create();
            Videos lVideos = new Videos();
            lVideos = lGson.fromJson(pJsonString, Videos.class);
            lVideoList = lVideos.videos;
        } catch (Exception e) {

        }
        return lVideoList;
    }

    /**
     * Returns a list holding the event list first and the matching video list second.
     */
    public static ArrayList<Object> getLiveStream(String pJsonString) {
        ArrayList<Object> lResult = null;
        try {
            final GsonBuilder lBuilder = new GsonBuilder();
            final Gson lGson = lBuilder.create();
            final LiveItem lLiveItem = lGson.fromJson(pJsonString, LiveItem.class);
            lResult = new ArrayList<Object>();
            final ArrayList<LiveEvent> lEvents = new ArrayList<LiveEvent>();
            final ArrayList<Video> lVideos = new ArrayList<Video>();
            // An event without a liveStream, or a missing events array, throws and makes the whole
            // result null.
            for (LiveEvent lEvent : lLiveItem.events) {
                // Events flagged in preferences are left out of the event list, but still get a video
                if (!Preferences.getBoolean(lEvent.name)) {
                    lEvents.add(lEvent);
                }
                // Every event yields a Video, so the video list follows the JSON order and length
                // while the event list can be shorter; positions in the two lists line up only
                // when no event is filtered.
                final Video lVideo = new Video();
                // The stream URL becomes the video id and the event's url its url; one thumbnail
                // fills both thumb and image.
                lVideo.id = lEvent.liveStream.url;
                lVideo.thumb = lEvent.thumbnail;
                lVideo.image = lEvent.thumbnail;
                lVideo.title = lEvent.name;
                lVideo.description = lEvent.description;
                lVideo.url = lEvent.url;
                lVideo.isLiveStream = true;
                lVideos.add(lVideo);
            }
            lResult.add(lEvents);
            lResult.add(lVideos);
        } catch (Exception e) {
            lResult = null;
        }
        return lResult;
    }

	/**
	 * Copies into an ArrayList so the returned list can be resized, unlike the Arrays.asList views
	 * returned by several other parsers.
	 */
	public static List<Theater> getTheaterList(String pJsonString) {
		try {
			final Theater[] lJsonTheaters = new GsonBuilder().create().fromJson(pJsonString, Theater[].class);
			return new ArrayList<Theater>(Arrays.asList(lJsonTheaters));
		} catch (Exception e) {
			return null;
		}
	}
}
