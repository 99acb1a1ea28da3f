/*
 * Lets an adapter take a further batch of teaser models through addNews.
 */
package com.valrorix.androidapplication.section;

import com.ralsabex.nativecore.models.arc.TeaserModel;

import java.util.List;

public interface IncrementalAdapter {

    public void addNews (List<TeaserModel> news);

}
