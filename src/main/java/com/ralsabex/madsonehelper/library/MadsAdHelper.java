/*
 * Builds and starts an ad view through a fluent helper: with loads the section-to-placement maps
 * once into static fields, setters record options on the instance, and startView checks them,
 * resolves a placement ID and creates the view. A placement ID set directly wins; otherwise the
 * section name is normalised and looked up in the inline or overlay map, or replaced by a fixed
 * test ID in test mode. updateAdSection later swaps the started view's placement by section and
 * reloads it.
 */
package com.ralsabex.madsonehelper.library;

import android.content.Context;

import com.MadsAdView.MadsAdView;
import com.adgoji.mraid.adview.AdViewCore;
import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;

/**
 * MadsHelper helps you get a MadsOne ad view working in an easier way.
 *
 * Sub-sections (similar to channels) can be set in a json file called "mads_helper_sections.json"
 * contained in the 'assets' folder of the project, providing the following maps:
 *
 * sectionsOverlay
 *      Map where the KEY is the sub-section (similar to channel) name and the VALUE is the
 *      placement ID for the overlay ad. Example:
 *
 *      "sectionsOverlay": {"news": "0343280012", "sports": "0343280034"}
 *
 * sectionsInline
 *      Map where the KEY is the sub-section (similar to channel) name and the VALUE is the
 *      placement ID for the inline ad. Example:
 *
 *      "sectionsInline": {"news": "0983120013", "sports": "0983120091"}
 *
 * Sub-section names are looked up in lower case. Sub-sections can be omitted, using
 * directly the ad placement ID or the ad test mode of this class.
 */
public class MadsAdHelper {

    public static final String TYPE_INLINE = "inline";
    public static final String TYPE_OVERLAY = "overlay";
    public static final String ASSETS_FILE_NAME = "mads_helper_sections.json";
    private static final String PLACEMENT_ID_INLINE_TEST = "0345893057";
    private static final String PLACEMENT_ID_OVERLAY_TEST = "7345907052";
    /**
     * Shared by every helper and never null after the first with call, even when the assets file
     * is missing.
     */
    private static HashMap<String, String> sSectionsInline;
    private static HashMap<String, String> sSectionsOverlay;
    private Context mContext;
    private MadsAdView mView;
    private String mPlacementId;
    private String mType;
    private String mSectionName;
    private int mBackgroundColor = 0xffffffff;
    /**
     * Only positive values reach setUpdateTime; the default 0 skips the call.
     */
    private int mUpdateInterval = 0;
    private boolean mTestMode = false;
    private MadsAdUserModel mUser;
    private MadsAdHelperListener mListener;

    private MadsAdHelper(Context c) {
        mContext = c;
    }

    /**
     * Synchronized so concurrent first calls do not both load the file. The maps are created empty
     * before reading, so a missing, unreadable or empty file leaves empty maps and is not read
     * again; each call returns a new helper.
     */
    public synchronized static MadsAdHelper with(Context c) {
        if(sSectionsInline == null || sSectionsOverlay == null) {
            sSectionsInline = new HashMap<>();
            sSectionsOverlay = new HashMap<>();
            InputStream is = null;
            try {
                is = c.getAssets().open(ASSETS_FILE_NAME);
                Reader r = new InputStreamReader(is);
                MadsAdHelperSectionsModel sectionsModel = new Gson().fromJson(r, MadsAdHelperSectionsModel.class);
                // Only non-null maps replace the empty defaults, so the file may define just one
                // of the two.
                if (sectionsModel.getSectionsInline() != null) sSectionsInline = sectionsModel.getSectionsInline();
                if (sectionsModel.getSectionsOverlay() != null) sSectionsOverlay = sectionsModel.getSectionsOverlay();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        return new MadsAdHelper(c);
    }

    public MadsAdHelper setPlacementId(String pId) {
        mPlacementId = pId;
        return this;
    }

    public MadsAdHelper setType(String type) {
        mType = type;
        return this;
    }

    public MadsAdHelper setUser(MadsAdUserModel user) {
        mUser = user;
        return this;
    }

    public MadsAdHelper setSectionName(String sectionName) {
        mSectionName = sectionName;
        return this;
    }

    public MadsAdHelper enableTestMode() {
        mTestMode = true;
        return this;
    }

    public MadsAdHelper setBackgroundColor(int color) {
        mBackgroundColor = color;
        return this;
    }

    public MadsAdHelper setUpdateInterval(int updateInterval) {
        mUpdateInterval = updateInterval;
        return this;
    }

    public MadsAdHelper setListener(MadsAdHelperListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * Each call creates a new view and replaces mView; a section-resolved ID is kept in
     * mPlacementId, so a later call skips the lookup.
     */
    public MadsAdView startView() throws MadsAdHelperException {
        if(mContext == null) 
            throw new MadsAdHelperException(MadsAdHelperException.MSG_CONTEXT);

        if(mType == null) 
            throw new MadsAdHelperException(MadsAdHelperException.MSG_TYPE);

        // Example: setType("inline"), setSectionName(" News ") and no placement ID resolve through
        // the inline map under "news"; a missing key or an unknown type gives null and the
        // MSG_PLACEMENT exception.
        if(mPlacementId == null || mPlacementId.isEmpty()) {
            if(mSectionName == null || mSectionName.isEmpty())
                throw new MadsAdHelperException(MadsAdHelperException.MSG_SECTION);
            else {
                mPlacementId = getMadsOnePlacementId(mType, mSectionName);
                if(mPlacementId == null) throw new MadsAdHelperException(MadsAdHelperException.MSG_PLACEMENT);
            }
        }

        mView = createMadsView(mPlacementId);

        // The bridge is attached only when a listener was set before startView.
        if(mListener != null) {
            mView.setOnAdDownload(new AdViewCore.OnAdDownload() {
                @Override
                public void begin(AdViewCore adViewCore) { }

                @Override
                public void end(AdViewCore adViewCore) {
                    // Listener exceptions are caught and printed so they do not escape into the ad
                    // view's callback.
                    try {
                        mListener.onAdSuccess();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void error(AdViewCore adViewCore, String s) {
                    try {
                        mListener.onAdError(s);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void noad(AdViewCore adViewCore) {
                    try {
                        // An empty fill reaches the listener as an error with this fixed text.
                        mListener.onAdError("No Ad.");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        mView.update();
        return mView;
    }

    /**
     * Does nothing before startView; the type set earlier is reused with the same lowercase
     * section lookup.
     */
    public void updateAdSection(String newSectionName) {
        if (mView!=null) {
            mPlacementId = getMadsOnePlacementId(mType, newSectionName);
            mView.setPlacementId(mPlacementId);
            mView.update();
        }
    }

    private MadsAdView createMadsView(String placementId) {
        MadsAdView v = new MadsAdView(mContext, placementId, mBackgroundColor);

        if(mType.equals(TYPE_INLINE)) {
            v.setHorizontalScrollBarEnabled(false);
            v.setVerticalScrollBarEnabled(false);
        }

        v.setMadsAdType(mType);

        if(mUpdateInterval > 0) v.setUpdateTime(mUpdateInterval);

        v.getSettings().setJavaScriptEnabled(true);

        if(mUser != null) {
            if(mUser.getGender() != null && !mUser.getGender().isEmpty())
                v.setGender(mUser.getGender());

            // An age of -1 or lower counts as unset; gender and zip are sent only when non-empty.
            if(mUser.getAge() > -1)
                v.setAge(mUser.getAge());

            if(mUser.getZip() != null && !mUser.getZip().isEmpty())
                v.setZip(mUser.getZip());
        }

        return v;
    }

    /**
     * Returns null when the type is neither inline nor overlay, ignoring case, or when the section
     * is absent from that map; test mode gives the fixed test ID for either type without a lookup.
     */
    private String getMadsOnePlacementId(String type, String adSection) {
        String placementId = null;
        // Only the name is lowercased and trimmed, not the map keys, so keys in the file must
        // already be lowercase to match.
        String s = adSection.toLowerCase().trim();

        if(type.equalsIgnoreCase(TYPE_INLINE)) {
            if(mTestMode) {
                placementId = PLACEMENT_ID_INLINE_TEST;
            } else {
                if(sSectionsInline.containsKey(s)) placementId = sSectionsInline.get(s);
            }
        } else if(type.equalsIgnoreCase(TYPE_OVERLAY)) {
            if(mTestMode) {
                placementId = PLACEMENT_ID_OVERLAY_TEST;
            } else {
                if(sSectionsOverlay.containsKey(s)) placementId = sSectionsOverlay.get(s);
            }
        }

        return placementId;
    }
}
