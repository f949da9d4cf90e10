// Stand-in for the SDK proxy host's ad listener, which the game hands in.
package com.myapp.sdkproxy;

public interface OnAdListener {
    void onAdLoaded();

    void onAdFailed(String message);

    void onAdOpened();

    void onAdOpening();

    void onAdClosed();

    void onAdCompleted();

    void onAdRewarded(String name, int amount);
}
