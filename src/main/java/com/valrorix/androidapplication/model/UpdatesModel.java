/*
 * Holds a list of update entries, each giving per-platform version numbers, a force flag, and the
 * title, message and URL for an update alert.
 */
package com.valrorix.androidapplication.model;

import java.util.ArrayList;

public class UpdatesModel {

    public static class Version {
        public boolean force;
        public float new_version;
        public int newBuildVersion;
        public int AndroidVersion;
        public int AndroidTabletVersion;
        public int iOSVersion;
        public int iOSTabletVersion;
        public int WIndowsVersion;
        public String alert_message;
        public String AlertTitle;
        public String AlertURL;
    }

    public ArrayList<Version> updates;
}
