// Stand-in for the SDK proxy host's pay listener, which the game hands in.
package com.myapp.sdkproxy;

public interface OnPayListener {
    void onPaySuccess();

    void onPayFailure(int code, String message);

    void onPayCanceled();
}
