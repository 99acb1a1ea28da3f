// Stand-in for the Airship SDK's com.urbanairship.AirshipConfigOptions (not served by any registry).
package com.urbanairship;

public class AirshipConfigOptions {
    public final String developmentAppKey, developmentAppSecret, productionAppKey, productionAppSecret;
    public final boolean inProduction;
    public final int notificationIcon;

    private AirshipConfigOptions(Builder b) {
        developmentAppKey = b.developmentAppKey;
        developmentAppSecret = b.developmentAppSecret;
        productionAppKey = b.productionAppKey;
        productionAppSecret = b.productionAppSecret;
        inProduction = b.inProduction;
        notificationIcon = b.notificationIcon;
    }

    public static class Builder {
        private String developmentAppKey, developmentAppSecret, productionAppKey, productionAppSecret;
        private boolean inProduction;
        private int notificationIcon;

        public Builder setDevelopmentAppKey(String v) { developmentAppKey = v; return this; }
        public Builder setDevelopmentAppSecret(String v) { developmentAppSecret = v; return this; }
        public Builder setProductionAppKey(String v) { productionAppKey = v; return this; }
        public Builder setProductionAppSecret(String v) { productionAppSecret = v; return this; }
        public Builder setInProduction(boolean v) { inProduction = v; return this; }
        public Builder setNotificationIcon(int v) { notificationIcon = v; return this; }
        public AirshipConfigOptions build() { return new AirshipConfigOptions(this); }
    }
}
