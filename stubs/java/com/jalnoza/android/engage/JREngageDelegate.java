// Stand-in for the Engage sign-in library's delegate (the old library is on no registry): the
// callbacks of the sign-in dialog and of social publishing.
package com.jalnoza.android.engage;

import com.jalnoza.android.engage.net.async.HttpResponseHeaders;
import com.jalnoza.android.engage.types.JRActivityObject;
import com.jalnoza.android.engage.types.JRDictionary;

public interface JREngageDelegate {
    void jrAuthenticationDidNotComplete();

    void jrAuthenticationDidSucceedForUser(JRDictionary authInfo, String provider);

    void jrAuthenticationDidReachTokenUrl(String tokenUrl, HttpResponseHeaders response, String tokenUrlPayload, String provider);

    void jrAuthenticationDidFailWithError(JREngageError error, String provider);

    void jrAuthenticationCallToTokenUrlDidFail(String tokenUrl, JREngageError error, String provider);

    void jrSocialDidNotCompletePublishing();

    void jrEngageDialogDidFailToShowWithError(JREngageError error);

    void jrSocialDidPublishJRActivity(JRActivityObject activity, String provider);

    void jrSocialDidCompletePublishing();

    void jrSocialPublishJRActivityDidFail(JRActivityObject activity, JREngageError error, String provider);
}
