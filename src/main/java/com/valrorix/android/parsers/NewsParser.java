/*
 * Fills one NewsDetail from a JSON news object. The field newsItem is replaced at the start of
 * parse and shared with fetchNewsLargeImageDetails, which writes the large-image caption and URL
 * into it. That helper therefore only makes sense while parse is running. Carriage returns are
 * stripped from title, intro and body. Failures in the main object become JSONException, while
 * failures in the large-image object are only printed.
 */
package com.valrorix.android.parsers;

import com.valrorix.android.businessentities.NewsDetail;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is used to parse the JSON response with News Information.
 */
public class NewsParser extends AbstractParser<NewsDetail> {

  /**
   * Holds the item being built; it is replaced on each parse call, so results returned earlier
   * keep their values.
   */
  private NewsDetail newsItem = null;

  @Override
  public NewsDetail parse(String json) throws JSONException {
    // Initialize
    newsItem = new NewsDetail();

    try {
      // Fetch Object
      JSONObject jsonObject = new JSONObject(json);

      // Fetching Details
      if (jsonObject.has("id")) {
        newsItem.setNewsId(jsonObject.getString("id"));
      }

      if (jsonObject.has("title")) {
        String sTitle = jsonObject.getString("title");
        // The pattern is a single carriage-return character, which matches itself. For example,
        // "Hola\r\nMundo" becomes "Hola\nMundo".
        sTitle = sTitle.replaceAll("\r", "");
        newsItem.setTitle(sTitle);
      }

      if (jsonObject.has("intro")) {
        String intro = jsonObject.getString("intro");
        intro = intro.replaceAll("\r", "");
        newsItem.setIntroduction(intro);
      }

      if (jsonObject.has("body")) {
        String sText = jsonObject.getString("body");
        sText = sText.replaceAll("\r", "");
        newsItem.setText(sText);
      }

      if (jsonObject.has("image_sm")) {
        newsItem.setImageURLsmall(jsonObject.getString("image_sm"));
      }

      if (jsonObject.has("image_lg")) {
        fetchNewsLargeImageDetails(jsonObject.getString("image_lg"));
      }

      if (jsonObject.has("image_bg")) {
        newsItem.setImageBig(jsonObject.getString("image_bg"));
      }

      if (jsonObject.has("author")) {
        newsItem.setAuthor(jsonObject.getString("author"));
      }

      // "date" is read after "pub_date", so when both keys exist the "date" value overwrites this
      // one.
      if (jsonObject.has("pub_date")) {
        newsItem.setDate(jsonObject.getString("pub_date"));
      }

      if (jsonObject.has("date")) {
        newsItem.setDate(jsonObject.getString("date"));
      }

      // An empty string skips the video id. Otherwise getLong must read the value as a number, so
      // "12345" gives 12345L, while a non-numeric string throws and fails the whole parse.
      if (jsonObject.has("video")) {
        if (jsonObject.getString("video").length() != 0) {
          newsItem.setVideoId(jsonObject.getLong("video"));
        }
      }

      if (jsonObject.has("url")) {
        newsItem.setNewsUrl(jsonObject.getString("url"));
      }
    } catch (Exception e) {
      throw new JSONException(e.getLocalizedMessage());
    }

    return newsItem;
  }

  /**
   * Parses and fetch all large image details of News Items.
   */
  private void fetchNewsLargeImageDetails(String json) {
    try {
      JSONObject jsonObject = new JSONObject(json);

      if (jsonObject.has("caption")) {
        newsItem.setImageLgCaption(jsonObject.getString("caption"));
      }

      if (jsonObject.has("url")) {
        newsItem.setImageURLlg(jsonObject.getString("url"));
      }
    } catch (Exception e) {
      // The JSONException built here is caught at once, so a bad "image_lg" only prints a stack
      // trace and parse goes on with whatever caption or URL was already set.
      try {
        throw new JSONException(e.getLocalizedMessage());
      } catch (JSONException e1) {
        e1.printStackTrace();
      }
    }
  }
}
