/*
 * Requests one opinion section, with the section ID in the path and the count as a query
 * parameter; for example section s with count 5 gives /opinion/s/?count=5. The response is then
 * parsed through FetchAndParseDataManager.
 */
package com.valrorix.android.managers;

import com.valrorix.android.interfaces.ValroRixType;
import com.valrorix.android.interfaces.Parser;
import com.valrorix.android.net.ApiException;

import java.io.IOException;

import org.json.JSONException;

public class OpinionManager {
    public static ValroRixType opinionForSectionId(String sectionId,String count, Parser<? extends ValroRixType> parser) throws ApiException, IOException, JSONException
    {
        String name = "/opinion/";
        String ext  ="?count=" + count;
        String path = name + sectionId + "/";
        String url = "http://api.news.example" + path + ext;

        return FetchAndParseDataManager.fetchAndParse(parser, url);
    }

}
