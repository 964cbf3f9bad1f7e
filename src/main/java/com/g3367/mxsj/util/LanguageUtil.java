/*
 * Static, non-final English messages for the loading screen, so they can be replaced at run time.
 */
package com.g3367.mxsj.util;

/**
 * Loading texts; the version answer's "loading" replaces them.
 */
public class LanguageUtil {
    public static String downloadApk = "A new version is available. Please update the game.";
    public static String loadPreloadVerFile = "Checking for updates...";
    public static String loadServerVerFileErr = "Update check failed. Please check your network and try again.";
}
