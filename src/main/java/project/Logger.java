/*
 * Converts a Settings object to and from a java.util.Properties text file, using the same nine
 * keys in both directions so a file written by SettingsToFile can be read back by fileToSettings.
 * Reading throws when a value cannot be produced, while writing only prints an I/O error and
 * returns.
 */
package project;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class Logger {

    /**
     * Only IOException is caught. A missing or non-numeric integer key makes Integer.parseInt
     * throw NumberFormatException straight to the caller, and a caught IOException falls through
     * to the RuntimeException below, so this never returns null.
     */
    public static Settings fileToSettings(File settingsFile){
        Properties prop = new Properties();

        try (InputStream in = new FileInputStream(settingsFile)) {
            prop.load(in);

            int reactionTime = Integer.parseInt(prop.getProperty("reactionTime"));
            // Key spellings such as "interValMin" must stay identical to those in SettingsToFile,
            // or saved files stop loading.
            int intervalMinOfRandoms = Integer.parseInt(prop.getProperty("interValMin", ""));
            int intervalMaxOfRandoms = Integer.parseInt(prop.getProperty("interValMax", ""));
            int offsetForInterval = Integer.parseInt(prop.getProperty("offsetForInterval", ""));
            int totalNumberTargets = Integer.parseInt(prop.getProperty("totalNumberTargets", ""));
            int totalNumberTrials = Integer.parseInt(prop.getProperty("totalNumberTrials", ""));
            // A flag is true only for the exact text "true"; a missing key or any other value
            // gives false.
            boolean firstTrialAllowedToBePositive = prop.getProperty("firstAllowance", "").equals("true") ;
            boolean withTestRun = prop.getProperty("testRun", "").equals("true");
            boolean withVideo = prop.getProperty("video", "").equals("true");

            return new Settings(reactionTime, intervalMinOfRandoms, intervalMaxOfRandoms, offsetForInterval, firstTrialAllowedToBePositive, withTestRun, withVideo, totalNumberTrials, totalNumberTargets);
        } catch (IOException e) {
            e.printStackTrace();
        }
        throw new RuntimeException("Loading Settings failed!!");
    }

    public static void SettingsToFile(Settings settings, File settingsFile){
        Properties prop = new Properties();

        try (OutputStream out = new FileOutputStream(settingsFile)) {
            prop.setProperty("reactionTime", String.valueOf(settings.getReactionTime()) );
            prop.setProperty("interValMin", String.valueOf(settings.getIntervalMinOfRandoms()) );
            prop.setProperty("interValMax", String.valueOf(settings.getIntervalMaxOfRandoms()) );
            prop.setProperty("offsetForInterval", String.valueOf(settings.getOffsetForInterval()) );
            prop.setProperty("totalNumberTargets", String.valueOf(settings.getTotalNumberTargets()) );
            prop.setProperty("totalNumberTrials", String.valueOf(settings.getTotalNumberTrials()) );
            prop.setProperty("firstAllowance", String.valueOf(settings.isFirstTrialAllowedToBePositive()) );
            prop.setProperty("testRun", String.valueOf(settings.withTestRun()) );
            prop.setProperty("video", String.valueOf(settings.withVideo()) );
            // Properties.store also writes a timestamp comment line before the entries, and load
            // skips comment lines when reading back.
            prop.store(out, "");
        } catch (IOException e) {
            // An I/O failure is only printed, so the method returns normally either way.
            e.printStackTrace();
        }
    }
}
