package com.valteza.livefacefilters.Fragments;

/**
 * Holds the id of the camera in use (0 back, 1 front), shared by the camera screen and the share
 * screen.
 */
public class Fragment_Page_one {
    /**
     * Static, so it lasts only as long as the process; a restart is back at 0.
     */
    public static int mCurrentCameraId = 0;
}
