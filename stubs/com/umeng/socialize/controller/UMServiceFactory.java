// Stand-in for the Umeng share SDK's factory (com.umeng.socialize.controller.UMServiceFactory).
package com.umeng.socialize.controller;

public class UMServiceFactory {
    private static UMSocialService current;

    /** Starts setting up a share: a new service, to which handlers added from now on belong. */
    public static UMSocialService getUMSocialService(String descriptor) {
        return current = new UMSocialService();
    }

    /** The share being set up (used by the handlers' addToSocialSDK). */
    public static UMSocialService current() {
        return current;
    }
}
