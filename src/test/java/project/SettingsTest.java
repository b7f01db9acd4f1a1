/*
 * Checks that settings survive a round trip through the settings file, and how the short test-run
 * settings are derived from the real ones.
 */
package project;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SettingsTest {

    @Test
    void settingsFileGivesBackTheSameSettings(@TempDir File root) throws Exception {
        Settings settings = new Settings.Builder().setReactionTime(700).setIntervalMinOfRandoms(1000)
                .setIntervalMaxOfRandoms(2000).setOffsetForInterval(250).setTotalNumberTrials(40)
                .setTotalNumberTargets(8).setFirstTrialAllowedToBePositive(true).setWithVideo(true).build();
        File file = new File(root, Project.set);

        // The round trip is compared through settingsToString; the file is a properties file with
        // exactly these nine keys.
        Logger.SettingsToFile(settings, file);

        assertEquals(settings.settingsToString(), Logger.fileToSettings(file).settingsToString());
        Properties written = new Properties();
        written.load(new FileInputStream(file));
        assertEquals(Set.of("reactionTime", "interValMin", "interValMax", "offsetForInterval", "totalNumberTargets",
                "totalNumberTrials", "firstAllowance", "testRun", "video"), written.stringPropertyNames());
        // A missing file is not read as defaults but ends in a RuntimeException.
        assertThrows(RuntimeException.class, () -> Logger.fileToSettings(new File(root, "missing.obl")));
    }

    private static Settings testRunOf(int trials, int targets) {
        // Only trials, targets and reaction time are set, so the checks can see that the test run
        // keeps the reaction time.
        return new Settings.Builder().setTotalNumberTrials(trials).setTotalNumberTargets(targets).setReactionTime(900)
                .build().mkTestRunSettings();
    }

    @Test
    void testRunHasSixTrialsWithRoundedTargetsFromOneToFive() {
        // Six trials with the same target share, rounded: 25 % of 6 is 1.5, giving 2; 42 % gives
        // 2.52, so 3; 1 % gives 0.06, raised to the minimum of 1; 100 % gives 6, cut to the
        // maximum of 5.
        Settings test = testRunOf(100, 25);
        assertEquals(6, test.getTotalNumberTrials());
        assertEquals(2, test.getTotalNumberTargets());
        assertEquals(900, test.getReactionTime());
        assertTrue(test.withTestRun());
        assertEquals(3, testRunOf(100, 42).getTotalNumberTargets());
        assertEquals(1, testRunOf(100, 1).getTotalNumberTargets());
        assertEquals(5, testRunOf(100, 100).getTotalNumberTargets());
    }
}
