// Stand-in for the SDK proxy host's ad position, which the game hands in with a banner load.
package com.myapp.sdkproxy;

public enum AdPosition {
    TOP, BOTTOM
}
