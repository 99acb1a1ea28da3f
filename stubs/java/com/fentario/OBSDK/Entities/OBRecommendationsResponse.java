// Stand-in for the recommendations SDK's com.fentario.OBSDK.Entities.OBRecommendationsResponse (its facade is not in the tree).
package com.fentario.OBSDK.Entities;

import java.util.ArrayList;

public class OBRecommendationsResponse {
    private final ArrayList<OBRecommendation> all;

    public OBRecommendationsResponse(ArrayList<OBRecommendation> all) {
        this.all = all;
    }

    public ArrayList<OBRecommendation> getAll() {
        return all;
    }
}
