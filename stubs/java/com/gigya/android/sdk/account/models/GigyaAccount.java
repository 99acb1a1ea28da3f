// Stand-in for the SAP Gigya Android SDK's com.gigya.android.sdk.account.models.GigyaAccount (not served by any
// registry): the account fields that the app reads. Gson fills it from the stand-in's stored account.
package com.gigya.android.sdk.account.models;

public class GigyaAccount {
    private String UID;
    private String UIDSignature;
    private Long signatureTimestamp;
    private long registeredTimestamp;
    private String loginProvider;
    private Profile profile;

    public String getUID() { return UID; }
    public String getUIDSignature() { return UIDSignature; }
    public Long getSignatureTimestamp() { return signatureTimestamp; }
    public long getRegisteredTimestamp() { return registeredTimestamp; }
    public String getLoginProvider() { return loginProvider; }
    public Profile getProfile() { return profile; }

    public static class Profile {
        private String email;
        private String firstName;
        private String lastName;
        private String thumbnailURL;

        public String getEmail() { return email; }
        public String getFirstName() { return firstName; }
        public String getLastName() { return lastName; }
        public String getThumbnailURL() { return thumbnailURL; }
    }
}
