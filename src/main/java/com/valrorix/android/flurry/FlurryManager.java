/*
 * Records app analytics events through FlurryAgent using static calls. Most methods put their
 * single string argument into a fresh one-entry HashMap under a fixed parameter key and log it
 * with a fixed event name. A few log a bare event name, two pass a map built by the caller
 * straight through, and one builds the event name from its argument. The class has no fields, so
 * calls share no state here.
 */
package com.valrorix.android.flurry;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Declares only static methods and keeps nothing between events, so callers use the class directly
 * and never need an instance.
 */
public class FlurryManager
{
	public static void logActivityName(String actvityName)
	{
		Map<String,String> activityEvent = new HashMap<String, String>();
		// A new map per call keeps the parameters of separate events apart. A null name is logged
		// as a null value, which HashMap accepts.
		activityEvent.put("Opción", actvityName);
		FlurryAgent.logEvent("Selección opción principal", activityEvent);
	}
	
	public static void logCategoryNameForNoticias(String category)
	{
		Map<String,String> categoryEvent = new HashMap<String, String>();
		// Uses the same "Categoría" key as the photo and video list events, so reports can compare
		// all three on one parameter.
		categoryEvent.put("Categoría", category);
		FlurryAgent.logEvent("Noticias - listado noticias", categoryEvent);
	}
	
	public static void logNewDetailByTitle(String newsTitle)
	{
		Map<String,String> newsEvent = new HashMap<String, String>();
		// The news detail, zoom and like events all store the title under "Título", so one news
		// item can be followed across them.
		newsEvent.put("Título", newsTitle);
		FlurryAgent.logEvent("Noticias - detalle noticia", newsEvent);
	}
	
	public static void logNewZoomImage(String newsTitle)
	{
		Map<String,String> newsZoomEvent = new HashMap<String, String>();
		newsZoomEvent.put("Título", newsTitle);
		FlurryAgent.logEvent("Noticias - zoom imagen", newsZoomEvent);
	}
	
	/**
	 * The caller's map goes to Flurry unchanged, so its keys and values must already be set. This
	 * method adds no entries of its own.
	 */
	public static void logNewsShareByChannel(Map<String,String> map)
	{
		FlurryAgent.logEvent("Noticias - compartir noticia", map);
	}
		
	public static void logWeatherDetailType(String seletcedType)
	{
		Map<String,String> typeEvent = new HashMap<String, String>();
		typeEvent.put("Tipo", seletcedType);
		FlurryAgent.logEvent("Clima - detalle clima", typeEvent);
	}
	
	public static void logWeatherLocationChange(String state)
	{
		Map<String,String> locationEvent = new HashMap<String, String>();
		locationEvent.put("Pueblo", state);
		FlurryAgent.logEvent("Clima - cambiar localización", locationEvent);
	}
	
	public static void logCazaNoticiasButtonEvent(String selectedBtn)
	{
		// The button label becomes part of the event name rather than a parameter, so each label
		// gives its own event. For example, "X" logs "Caza noticias - X", and a null label logs
		// "Caza noticias - null" through string concatenation.
		FlurryAgent.logEvent("Caza noticias - " + selectedBtn);
	}
	
	public static void logSalWebBtnEvent()
	{
		FlurryAgent.logEvent("Sal - sal web");
	}
	
	public static void logSalAppBtnEvent()
	{
		FlurryAgent.logEvent("Sal - sal app");
	}
	
	public static void logHoroscopeSoyDe()
	{
		FlurryAgent.logEvent("Horóscopo - soy de");
	}
	
	public static void logPhotoShareByChannel(Map<String,String> map)
	{
		// Like the news share event, this forwards the caller's map as is, but under a different
		// event name.
		FlurryAgent.logEvent("Para compartir fotos", map);
	}
	
	public static void logPhotoCategory(String category)
	{
		Map<String,String> categoryEvent = new HashMap<String, String>();
		categoryEvent.put("Categoría", category);
		FlurryAgent.logEvent("Fotos - listado fotos", categoryEvent);
	}
	
	public static void logVideosCategory(String category)
	{
		Map<String,String> categoryEvent = new HashMap<String, String>();
		categoryEvent.put("Categoría", category);
		FlurryAgent.logEvent("Videos - listado videos", categoryEvent);
	}
	
	public static void logPushNotificationAlertViewRecieved()
	{
		FlurryAgent.logEvent("Alerta - ver alerta");		
	}
	
	public static void logPushNotificationAlertClicked()
	{
		FlurryAgent.logEvent("Alerta - alerta recibida con app activa");
	}
	
	public static void logPostCommentBtnClicked()
	{
		FlurryAgent.logEvent("publicar comentario");
	}
		
	public static void logLikeNoticiasBtnClicked(String newsTitle)
	{
		Map<String,String> comment = new HashMap<String, String>();
		comment.put("Título", newsTitle);
		FlurryAgent.logEvent("le gusta noticias", comment);
	}
	
	//CINEMA
	public static void logCinemaFavouriteTheaters()
	{
		FlurryAgent.logEvent("Cartelera - salas favoritas");
	}
	
	public static void logNearByTheaters()
	{
		FlurryAgent.logEvent("Cartelera - salas cercanas");
	}
	
	public static void logCinemaMovies()
	{
		FlurryAgent.logEvent("Cartelera - películas");
	}
	
	public static void logCinemaTheaterDetailForTheater(String theaterName)
	{
		Map<String,String> theater = new HashMap<String, String>();
		// The theater detail, map, add-to-favourites and remove-from-favourites events all key the
		// theater under "Nombre sala".
		theater.put("Nombre sala", theaterName);
		FlurryAgent.logEvent("Cartelera - detalle sala", theater);
	}
	
	public static void logTheatersSortBy(String sortType)
	{
		Map<String,String> theaterListOrder = new HashMap<String, String>();
		// The sort type is the only parameter, and the event name is the same for every sort
		// order.
		theaterListOrder.put("Ordenado por", sortType);
		FlurryAgent.logEvent("Cartelera - todas las salas", theaterListOrder);
	}
	
	public static void logCinemaShowTheaterInMap(String theaterName)
	{
		Map<String,String> mapEvent = new HashMap<String, String>();
		mapEvent.put("Nombre sala", theaterName);
		FlurryAgent.logEvent("Cartelera - sala en mapa", mapEvent);
	}
	
	public static void logCinemaAddTheaterToFavourites(String theaterName)
	{
		Map<String,String> addToFavEvent = new HashMap<String, String>();
		addToFavEvent.put("Nombre sala", theaterName);
		FlurryAgent.logEvent("Cartelera - agregar a favoritas", addToFavEvent);
	}
	
	public static void logCinemaRemoveTheaterFromFavourites(String theaterName)
	{
		Map<String,String> addToFavEvent = new HashMap<String, String>();
		addToFavEvent.put("Nombre sala", theaterName);
		FlurryAgent.logEvent("Cartelera - quitar de favoritas", addToFavEvent);
	}
	
	public static void logCinemaMovieTrailer(String movieName)
	{
		Map<String,String> trailerEvent = new HashMap<String, String>();
		trailerEvent.put("Título película", movieName);
		FlurryAgent.logEvent("Cartelera - tráiler película", trailerEvent);
	}
	
	public static void logCinemaMovieDetail(String theaterName)
	{
		Map<String,String> callEvent = new HashMap<String, String>();
		// Despite the parameter name, the value is stored under the movie title key, the same key
		// the trailer and movie theaters events use.
		callEvent.put("Título película", theaterName);
		FlurryAgent.logEvent("Cartelera - detalle película", callEvent);
	}
	
	public static void logCinemaMovieTheaters(String movieName)
	{
		Map<String,String> movieEvent = new HashMap<String,String>();
		movieEvent.put("Título película", movieName);
		FlurryAgent.logEvent("Cartelera - salas película", movieEvent);
	}
	
	//END CINEMA
}
