/*
 * Reads a text file into a list of lines and appends text to a file, creating the folder first.
 * Errors are printed and never thrown.
 */
package com.g3367.mxsj.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * md5.txt: the resource urls (with their ?v= version) present in the preload folder, one a line.
 */
public class TxtUtil {
    /**
     * Static and filled by callers; nothing in this class sets it.
     */
    public static List<String> txtUrlList;

    public static List<String> getFileContent(File file) {
        List<String> lines = new ArrayList<>();
        // A missing or unreadable file gives the lines read so far, or an empty list if none were
        // read.
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return lines;
    }

    // Appends content to dir + fileName, creating the folder if needed.
    public static void writeTxtToFile(String content, String dir, String fileName) {
        new File(dir).mkdirs();
        // true opens the file for appending, so each call adds to the end and earlier lines are
        // kept. dir and fileName are joined directly, so dir must end with a separator.
        try (FileWriter writer = new FileWriter(dir + fileName, true)) {
            writer.write(content);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
