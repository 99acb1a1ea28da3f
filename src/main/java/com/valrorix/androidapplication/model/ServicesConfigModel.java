/*
 * Groups service configurations and holds only the Piano settings.
 */
package com.valrorix.androidapplication.model;

public class ServicesConfigModel {
    public PianoConfigModel piano;
}
