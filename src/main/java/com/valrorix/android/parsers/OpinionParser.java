/*
 * Copies the optional id, title, intro, body, author, author_title and url strings of one JSON
 * opinion object onto a new Opinion. A setter is left uncalled when its key is absent. Text is
 * stored unchanged, so carriage returns are kept. Any failure, such as input that is not a JSON
 * object, becomes a JSONException.
 */
package com.valrorix.android.parsers;

import com.valrorix.android.businessentities.Opinion;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is used to parse the JSON response with Opinion Information.
 */
public class OpinionParser extends AbstractParser<Opinion> {

	@Override
	public Opinion parse(String json) throws JSONException {

		// Held locally rather than in a field, so parse calls on the same instance do not share
		// state.
		Opinion opin = new Opinion();
		try {
			JSONObject jsonObject = new JSONObject(json);

			if (jsonObject.has("id")) {

				String sId = jsonObject.getString("id");
				opin.setOpinionId(sId);
			}
			if (jsonObject.has("title")) {

				String sTitle = jsonObject.getString("title");
				opin.setTitle(sTitle);
			}

			if (jsonObject.has("intro")) {

				String sIntro = jsonObject.getString("intro");
				opin.setIntroduction(sIntro);
			}

			if (jsonObject.has("body")) {

				String sBody = jsonObject.getString("body");
				opin.setBody(sBody);
			}

			if (jsonObject.has("author")) {

				String sAuthor = jsonObject.getString("author");
				opin.setAuthor(sAuthor);
			}

			if (jsonObject.has("author_title")) {

				String sAuthorTitle = jsonObject
						.getString("author_title");
				opin.setAuthorTitle(sAuthorTitle);
			}

			if (jsonObject.has("url")) {

				String sUrl = jsonObject.getString("url");
				opin.setUrl(sUrl);
			}
		} catch (Exception e) {
			throw new JSONException(e.getLocalizedMessage());
		}

		return opin;

	}

}
