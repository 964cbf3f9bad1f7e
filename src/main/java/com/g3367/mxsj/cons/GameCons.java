/*
 * Static, mutable settings shared by the launcher. Addresses, paths, version strings and flags
 * start empty and are filled at run time. Preset resource lists decide which downloads belong to
 * each staged first load.
 */
package com.g3367.mxsj.cons;

/**
 * Launcher settings: presets, and the values LaunchActivity fills from the version answer.
 */
public class GameCons {
    /**
     * Every field here is public and non-final, so any class can overwrite it.
     */
    public static String VERSION_URL = "";
    public static String NAME_SPACE = "";
    public static String appPackageName = "";
    // Folder the downloaded resources and md5.txt are kept in; MainActivity gets it as preloadPath.
    public static String PRELOAD_PATH = "";
    public static String GATE_WAY = "";
    public static String LANGUAGE = "";
    public static String VERSION = "";
    public static int isDebug = 0;
    public static String loadingLang = "";
    public static String newVersion = "";
    // Base url of the resource files, ending with '/'.
    public static String CDN = "";
    public static String ta_server_url = "";
    // Finished loads so far: "" (none), "1", "2", "3".
    public static String updateTime = "";

    public static boolean isOpenTapdb = true;
    // The load time in seconds is appended right after this prefix.
    public static String LOAD_TIME_URL = "https://h5-log.example/api/v1/load_time?dur=";

    // Resource paths for the staged first loads (see LaunchActivity.readDefaultJson).
    public static String[] UPDATE_RES_HERO = {"resource/heros/hero1/"};
    /**
     * Each entry is matched as a substring of a resource url by LoadUtil.hasRes, so a folder
     * prefix covers every file under it.
     */
    public static String[] UPDATE_RES_HERO_3 = {"resource/heros/hero3/"};
    public static String[] FIRST_NO_UPDATE_EFF = {"resource/effect/boom/"};
    public static String[] FIRST_UPDATE_SKILL = {"resource/skill/slash/"};
    public static String[] FIRST_UPDATE_MAP = {"resource/map/town/"};
    // UI atlas names (file name without extension).
    public static String[] FIRST_NO_UPDATE_UI = {"shop"};
}
