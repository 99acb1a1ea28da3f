/*
 * Base configuration for a service, carrying only an enabled flag.
 */
package com.valrorix.androidapplication.model;

public class ServiceModel {
    public boolean enabled;
}
