// Stand-in for the Mi game center SDK's order query callback.
package com.xiaomi.gamecenter.sdk.pay;

public interface QueryOrderCallback {
    void onError(int code);

    void queryResult(String result);
}
