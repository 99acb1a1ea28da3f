/*
 * Connects Urban Airship to the app once the SDK is ready. It ties the channel to the logged-in
 * user, turns on location updates, applies the app's fixed tags, and mirrors the user's Cxense
 * segments into a tag group. The last synced segment list is kept as a comma-joined string in
 * default preferences, so each sync sends only the tags that changed since then.
 */
package com.ralsabex.nativecore.helpers;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.ralsabex.nativecore.User;
import com.urbanairship.Logger;
import com.urbanairship.UAirship;
import com.urbanairship.channel.TagGroupsEditor;
import com.urbanairship.location.AirshipLocationManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;

public class UAHelper implements UAirship.OnReadyCallback {
  private static final String PREF_KEY = "ua_tag_cxense";
  private static final String UA_TAG_GROUP = "cxense-segments";

  private String[] appTags;

  public UAHelper(String[] appTags) {
    this.appTags = appTags;
  }

  @Override
  public void onAirshipReady(UAirship airship) {
    String channelId = airship.getChannel().getId();
    // The named user is set only when the channel already has an ID and a user with a UID exists.
    // Its ID is the SHA-1 hex digest of the UID, the same value CxenseHelper sends as the gfr ID.
    if (channelId != null && !channelId.isEmpty()) {
      Logger.info("Channel id: " + channelId);
      User.current((user) -> {
        if (user != null && user.getUID() != null) {
          String uid = user.getUID();
          char[] uid_sha = Hex.encodeHex(DigestUtils.sha(uid));
          String uid_hex = new String(uid_sha);
          airship.getNamedUser().setId(uid_hex);
        }
        return null;
      });
    }
    AirshipLocationManager.shared().setLocationUpdatesEnabled(true);
    AirshipLocationManager.shared().setBackgroundLocationAllowed(true);
    setUrbanAirshipTags(airship);
  }

  private void setUrbanAirshipTags(UAirship airship) {
    // The configured app tags are passed to setTags. A null or empty array leaves the channel's
    // tags alone.
    if (appTags != null && appTags.length > 0) {
      Set<String> tags = new HashSet<>();
      for (String tag : appTags) {
        tags.add(tag);
      }
      airship.getChannel().setTags(tags);
    }
    
    // Segments are fetched only for a logged-in user, and the tag update runs later, in the
    // segments callback.
    User.current((user) -> {
      if (user != null && user.getUID() != null) {
        CxenseHelper.getUserSegments(UAirship.getApplicationContext(), user.getUID(), (segments) -> {
          addUserSegments(airship, segments);
        });
      }
      return null;
    });
  }

  private void addUserSegments(UAirship airship, List<String> segments) {
    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(UAirship.getApplicationContext());
    String savedPref = pref.getString(PREF_KEY, "");
    String pref2 = TextUtils.join(",", segments);
    // Equal joined strings mean nothing changed. The comparison depends on order, so a reordered
    // list still runs the diff below, which finds nothing to add or remove and only stores the new
    // order.
    if (savedPref.equals(pref2)) return;
    Set<String> tagsToBeAdded = new HashSet<>();
    Set<String> tagsToBeRemoved = new HashSet<>();
    // Previous before user segments
    ArrayList<String> tagsFromPreviousUser = new ArrayList<>(Arrays.asList(savedPref.split(",")));
    // For example, saved a,b with segments [b, c] adds c and removes a. Splitting an empty saved
    // value yields one empty entry, which the removal loop skips.
    for (String t : segments) {
      if(!tagsFromPreviousUser.contains(t)) {
        tagsToBeAdded.add(t);
      }
    }
    for (String t : tagsFromPreviousUser) {
      if(!t.isEmpty() && !segments.contains(t)) {
        tagsToBeRemoved.add(t);
      }
    }

    TagGroupsEditor tagGroupsEditor = airship.getChannel().editTagGroups();
    tagGroupsEditor.addTags(UA_TAG_GROUP, tagsToBeAdded);
    tagGroupsEditor.removeTags(UA_TAG_GROUP, tagsToBeRemoved);
    tagGroupsEditor.apply();
    // The new list is saved only after the tag edits are applied, so the next call diffs against
    // what was just sent.
    SharedPreferences.Editor editor = pref.edit();
    editor.putString(PREF_KEY, pref2);
    editor.apply();
  }
}
