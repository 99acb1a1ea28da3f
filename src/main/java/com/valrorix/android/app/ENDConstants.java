package com.valrorix.android.app;

import android.content.Context;
import android.widget.ImageView;

import com.facebook.android.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** The fixed lists of the screens (categories, stations, countries, years) and their images. */
public class ENDConstants {

	/** The news categories' button texts; newsCategories holds their ids, in the same order. */
	public static final String[] categories = { "Portada", "Última Hora", "Puerto Rico", "Mundiales", "Deportes",
			"Negocios", "Entretenimiento", "Estilos de Vida", "Caza Noticias", "Lotería", "Editorial", "Columnas" };
	public static final String[] newsCategories = { "portada", "ultimahora", "puertorico", "mundiales", "deportes",
			"negocios", "entretenimiento", "estilosdevida", "cazanoticias", "lottery", "editorial", "columnas" };

	/** The cover flow's categories (the ones that have landscape lists). */
	public static final String[] coverflowCategories = { "Portada", "Puerto Rico", "Mundiales", "Deportes",
			"Negocios", "Entretenimiento", "Estilos de Vida", "Caza Noticias" };
	public static final String[] newsCoverflowCategories = { "portada", "puertorico", "mundiales", "deportes",
			"negocios", "entretenimiento", "estilosdevida", "cazanoticias" };

	public static final String[] carteleraCategories = { "Salas Cercanas", "Todas las Salas", "Películas" };

	/** The local weather stations and their ids, in the same order. */
	public static final String[] climateStations = { "San Juan", "Aguadilla", "Mayagüez", "Ponce", "Ceiba" };
	public static final List<String> climateStationIds = Arrays.asList("TJSJ", "TJBQ", "TJMZ", "TJPS", "TJNR");

	/**
	 * Country names in Spanish, sorted: the inhabited countries and territories, the Netherlands Antilles
	 * as one. Fixed, so that Puerto Rico, the screens' default, stays at index 176.
	 */
	public static final List<String> countries = Arrays.asList(
			"Afganistán", "Albania", "Alemania", "Andorra", "Angola", "Anguila", "Antigua y Barbuda",
			"Antillas Neerlandesas", "Arabia Saudí", "Argelia", "Argentina", "Armenia", "Aruba", "Australia", "Austria",
			"Azerbaiyán", "Bahamas", "Bangladés", "Barbados", "Baréin", "Bélgica", "Belice", "Benín", "Bermudas",
			"Bielorrusia", "Bolivia", "Bosnia y Herzegovina", "Botsuana", "Brasil", "Brunéi", "Bulgaria", "Burkina Faso",
			"Burundi", "Bután", "Cabo Verde", "Camboya", "Camerún", "Canadá", "Catar", "Chad", "Chequia", "Chile", "China",
			"Chipre", "Ciudad del Vaticano", "Colombia", "Comoras", "Congo", "Corea del Norte", "Corea del Sur",
			"Costa Rica", "Côte d’Ivoire", "Croacia", "Cuba", "Dinamarca", "Dominica", "Ecuador", "Egipto", "El Salvador",
			"Emiratos Árabes Unidos", "Eritrea", "Eslovaquia", "Eslovenia", "España", "Estados Unidos", "Estonia",
			"Esuatini", "Etiopía", "Filipinas", "Finlandia", "Fiyi", "Francia", "Gabón", "Gambia", "Georgia", "Ghana",
			"Gibraltar", "Granada", "Grecia", "Groenlandia", "Guadalupe", "Guam", "Guatemala", "Guayana Francesa",
			"Guernesey", "Guinea", "Guinea-Bisáu", "Guinea Ecuatorial", "Guyana", "Haití", "Honduras", "Hungría", "India",
			"Indonesia", "Irak", "Irán", "Irlanda", "Isla de Man", "Isla de Navidad", "Islandia", "Isla Norfolk",
			"Islas Aland", "Islas Caimán", "Islas Cocos", "Islas Cook", "Islas Feroe", "Islas Malvinas",
			"Islas Marianas del Norte", "Islas Marshall", "Islas Pitcairn", "Islas Salomón", "Islas Turcas y Caicos",
			"Islas Vírgenes Británicas", "Islas Vírgenes de EE. UU.", "Israel", "Italia", "Jamaica", "Japón", "Jersey",
			"Jordania", "Kazajistán", "Kenia", "Kirguistán", "Kiribati", "Kuwait", "Laos", "Lesoto", "Letonia", "Líbano",
			"Liberia", "Libia", "Liechtenstein", "Lituania", "Luxemburgo", "Macedonia del Norte", "Madagascar", "Malasia",
			"Malaui", "Maldivas", "Mali", "Malta", "Marruecos", "Martinica", "Mauricio", "Mauritania", "Mayotte", "México",
			"Micronesia", "Moldavia", "Mónaco", "Mongolia", "Montenegro", "Montserrat", "Mozambique", "Myanmar (Birmania)",
			"Namibia", "Nauru", "Nepal", "Nicaragua", "Níger", "Nigeria", "Niue", "Noruega", "Nueva Caledonia",
			"Nueva Zelanda", "Omán", "Países Bajos", "Pakistán", "Palaos", "Panamá", "Papúa Nueva Guinea", "Paraguay",
			"Perú", "Polinesia Francesa", "Polonia", "Portugal", "Puerto Rico", "RAE de Hong Kong (China)",
			"RAE de Macao (China)", "Reino Unido", "República Centroafricana", "República Democrática del Congo",
			"República Dominicana", "Reunión", "Ruanda", "Rumanía", "Rusia", "Sáhara Occidental", "Samoa",
			"Samoa Americana", "San Bartolomé", "San Cristóbal y Nieves", "San Marino", "San Martín",
			"San Pedro y Miquelón", "Santa Elena", "Santa Lucía", "Santo Tomé y Príncipe", "San Vicente y las Granadinas",
			"Senegal", "Serbia", "Seychelles", "Sierra Leona", "Singapur", "Siria", "Somalia", "Sri Lanka", "Sudáfrica",
			"Sudán", "Sudán del Sur", "Suecia", "Suiza", "Surinam", "Svalbard y Jan Mayen", "Tailandia", "Taiwán",
			"Tanzania", "Tayikistán", "Territorios Palestinos", "Timor-Leste", "Togo", "Tokelau", "Tonga",
			"Trinidad y Tobago", "Túnez", "Turkmenistán", "Turquía", "Tuvalu", "Ucrania", "Uganda", "Uruguay",
			"Uzbekistán", "Vanuatu", "Venezuela", "Vietnam", "Wallis y Futuna", "Yemen", "Yibuti", "Zambia", "Zimbabue");

	private static final int FIRST_YEAR = 1900;

	/** Birth years from 1900 to this year. */
	public static List<String> getYears() {
		List<String> years = new ArrayList<String>();
		int last = Calendar.getInstance().get(Calendar.YEAR);
		for (int y = FIRST_YEAR; y <= last; y++) {
			years.add(String.valueOf(y));
		}
		return years;
	}

	/** Shows the weather icon named by the feed (drawable "clima_icon_<icon>"), if there is one. */
	public static void setClimateIconBig(ImageView imageView, String icon) {
		setClimateIcon(imageView, "clima_icon_", icon);
	}

	public static void setClimateIconSmall(ImageView imageView, String icon) {
		setClimateIcon(imageView, "clima_icon_small_", icon);
	}

	private static void setClimateIcon(ImageView imageView, String prefix, String icon) {
		if (imageView == null || icon == null || icon.length() == 0) {
			return;
		}
		Context context = imageView.getContext();
		String name = prefix + icon.toLowerCase(Locale.US).replaceAll("[^a-z0-9_]", "_");
		int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
		if (id != 0) {
			imageView.setImageResource(id);
		}
	}

	/**
	 * Sets the title image of a gallery or video category. Returns true when the category has its own
	 * title image (which carries the name), false when the image is left as it is.
	 */
	public static Boolean setCategoryTitleImage(ImageView imageView, String categoryName) {
		int id = titleImageFor(categoryName);
		if (id == 0) {
			return false;
		}
		imageView.setImageResource(id);
		return true;
	}

	private static int titleImageFor(String name) {
		if (name == null) {
			return 0;
		}
		String n = name.trim().toLowerCase(Locale.US);
		if (n.equals("noticias") || n.equals("portada")) return R.drawable.home_title_portada;
		if (n.equals("deportes")) return R.drawable.home_title_deportes;
		if (n.equals("negocios")) return R.drawable.home_title_negocios;
		if (n.equals("entretenimiento")) return R.drawable.home_title_entretenimiento;
		if (n.equals("estilos de vida")) return R.drawable.home_title_estilosdevida;
		if (n.equals("mundiales")) return R.drawable.home_title_mundiales;
		if (n.equals("puerto rico")) return R.drawable.home_title_puertorico;
		return 0;
	}

	/** The horoscope sign's picture: drawable "horoscope_<sign>" (lower case, no accents), if there is one. */
	public static void setHorocopeImageForSign(ImageView imageView, String sign) {
		if (imageView == null || sign == null) {
			return;
		}
		String name = "horoscope_" + java.text.Normalizer.normalize(sign.toLowerCase(Locale.US), java.text.Normalizer.Form.NFD)
				.replaceAll("[^a-z]", "");
		Context context = imageView.getContext();
		int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
		if (id != 0) {
			imageView.setImageResource(id);
		}
	}
}
