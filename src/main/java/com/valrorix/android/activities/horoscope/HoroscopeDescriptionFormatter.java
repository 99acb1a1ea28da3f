/*
 * Reformats a day's horoscope text by rebuilding its date prefix as "X de Y de <month> " and
 * setting off the part after "Palabra Sagrada:". It splits on "de " to reach the third piece,
 * checks which Spanish month name that piece starts with, then splits the full text after that
 * month and at the marker. Any exception inside is caught and the input is returned unchanged, and
 * null or empty input gives "".
 */
package com.valrorix.android.activities.horoscope;

/**
 * Helper class to parse the horoscope description of the day.
 *
 */
public class HoroscopeDescriptionFormatter {
  
  /**
   * Returns the formatted horoscope description.
   */
  public static String formatHoroscopeDescription(String description) {
    String dt = null;
    String response = null;
    String[] d = null;
    try {
      if (description != null && description.length() > 0) {
        
        // splitting by "de" to get date
        String des[] = description.split("de ");
        
        // Fewer than two "de " separators make des[2] throw ArrayIndexOutOfBoundsException, which
        // the catch turns into returning the input; "de " also matches at the end of words such as
        // "verde ".
        if (des[2] != null && des[2].length() > 0) {
          String[] month = null;
                    
          String monthName = null;
          // Month names hold no regex metacharacters, so split treats them literally; a des[2]
          // that is exactly the month name splits into an empty array, and the length check below
          // rejects it.
          if (des[2].startsWith("enero")) {
            month = des[2].split("enero");
            monthName = "enero";
          }else if (des[2].startsWith("febrero")) {
            month = des[2].split("febrero");
            monthName = "febrero";
          }else if (des[2].startsWith("marzo")) {
            month = des[2].split("marzo");
            monthName = "marzo";
          }else if (des[2].startsWith("abril")) {
            month = des[2].split("abril");
            monthName = "abril";
          }else if (des[2].startsWith("mayo")) {
            month = des[2].split("mayo");
            monthName = "mayo";
          }else if (des[2].startsWith("junio")) {
            month = des[2].split("junio");
            monthName = "junio";
          }else if (des[2].startsWith("julio")) {
            month = des[2].split("julio");
            monthName = "julio";
          }else if (des[2].startsWith("agosto")) {
            month = des[2].split("agosto");
            monthName = "agosto";
          }else if (des[2].startsWith("septiembre")) {
            month = des[2].split("septiembre");
            monthName = "septiembre";
          }else if (des[2].startsWith("setiembre")) {
            month = des[2].split("setiembre");
            monthName = "setiembre";
          }else if (des[2].startsWith("octubre")) {
            month = des[2].split("octubre");
            monthName = "octubre";
          }else if (des[2].startsWith("noviembre")) {
            month = des[2].split("noviembre");
            monthName = "noviembre";
          }else if (des[2].startsWith("diciembre")) {
            month = des[2].split("diciembre");
            monthName = "diciembre";
          }
          
          if (month != null && month.length > 0) {
            // Example: "Semana 1 de 4 de marzo Amor. Palabra Sagrada:Fe" splits into "Semana 1 ",
            // "4 " and "marzo Amor. Palabra Sagrada:Fe", so dt becomes "Semana 1  de 4  de marzo "
            // and d becomes [" Amor. ", "Fe"], giving "Semana 1  de 4  de marzo   Amor. .  Palabra
            // Sagrada:Fe".
            dt = des[0] + " de " + des[1] + " de " + monthName+" ";
            // Limit 2 keeps everything after the first occurrence of the month name; a text
            // without the marker leaves d with one element, so d[1] throws and the input is
            // returned.
            d = description.split(monthName, 2)[1].split("Palabra Sagrada:");
          }
        }
        // without a recognized month d stays null; the exception leaves the original description
        response = dt + " " + d[0] + ".  " + "Palabra Sagrada:"+ d[1];
      }
      // Reached only when no exception occurred; null input leaves response null, so the method
      // returns "" rather than null.
      description = response != null ? response : "";

    } catch (Exception e) {
      e.printStackTrace();
    }
    // After a caught exception this is still the untouched input.
    return description;
  }
}
