// Stand-in for the SDK proxy host's exit listener, which the game hands in.
package com.myapp.sdkproxy;

public interface OnExitListener {
    void onExitConfirm();

    void onExitCancel();
}
