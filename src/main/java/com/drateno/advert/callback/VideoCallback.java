/*
 * Game-facing video events; the close event reports whether playback completed, and a failure
 * carries an AdErrorCode.
 */
package com.drateno.advert.callback;

import com.drateno.advert.entity.AdErrorCode;

public interface VideoCallback {
    void onVideoShow();

    void onVideoShowFailed(AdErrorCode errorCode);

    void onVideoClicked();

    void onVideoClosed(boolean completed);
}
