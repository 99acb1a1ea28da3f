// Stand-in for the recommendations SDK's com.fentario.OBSDK.FetchRecommendations.RecommendationsListener (its facade is not in the tree).
package com.fentario.OBSDK.FetchRecommendations;

import com.fentario.OBSDK.Entities.OBRecommendationsResponse;

public interface RecommendationsListener {
    void onOutbrainRecommendationsSuccess(OBRecommendationsResponse recommendations);

    void onOutbrainRecommendationsFailure(Exception ex);
}
