// Stand-in for the Magnet ad SDK's MagnetAdLoadListener (SDK not available here):
// a plain stand-in for the callbacks of a native ad load.
package com.magnetadservices.sdk;

public interface MagnetAdLoadListener {
    void onPreload(int errorCode, String message);

    void onReceive();

    void onFail(int errorCode, String message);

    void onClose();
}
