/*
 * Checks how the end screen writes one subject's results into the series log. logSubject gives a
 * project a subject ID and three result trials, then loads the end view on the JavaFX thread and
 * initializes it with that project, which writes the row. The tests read the log file back and
 * check what the screen shows when the write succeeds and when it fails.
 */
package admin;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javafx.fxml.FXMLLoader;

import misc.Trial;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import project.Project;
import project.Settings;

import support.Fx;

class FinalTest {

    private static Final logSubject(Project project, String id) throws Exception {
        // One target pressed after 321 ms, then two trials left untouched, giving types 1, 4 and 4
        // in the row.
        Trial pressed = new Trial(1, 10);
        pressed.setPositive(true);
        pressed.setUserReaction(true);
        pressed.setUsersReactionTimeIfHePressed(321);
        project.setSubjectID(id);
        project.setResultTrials(List.of(pressed, new Trial(2, 10), new Trial(3, 10)));
        return Fx.call(() -> {
            FXMLLoader loader = new FXMLLoader(Final.class.getResource("/adminFinal.fxml"));
            loader.load();
            Final f = loader.getController();
            f.initialize(project);
            return f;
        });
    }

    @Test
    void resultRowsAreAppendedBelowDefinitionsAndColumns(@TempDir File root) throws Exception {
        Settings settings = Fx.shortRun().build();
        File dir = Fx.series(new File(root, "Study1"), settings);

        // The series is read again before each subject, so each Final works on a fresh project.
        Final first = logSubject(Fx.readSeries(root), "P1");
        assertTrue(first.everyThingIsFineText.isVisible());
        assertTrue(first.closeProgBtn.isVisible());
        logSubject(Fx.readSeries(root), "P2");

        String nl = System.lineSeparator();
        String log = Files.readString(new File(dir, "Study1-Probanden.txt").toPath());
        // The log opens with the settings definitions, then a header with one RT column and one
        // type column for each of the three trials.
        assertTrue(log.startsWith(settings.definitionsToString() + nl
                + "PID\tDate\tT1_RT\tT1_Typ\tT2_RT\tT2_Typ\tT3_RT\tT3_Typ" + nl), log);
        String[] rows = log.split(nl);
        // P1 is second to last: its pressed target gives 321 and type 1, and each untouched
        // non-target gives -1 and type 4; the date is matched by pattern only.
        assertTrue(rows[rows.length - 2].matches("P1\t\\d{4}-\\d\\d-\\d\\d/\\d\\d:\\d\\d\t321\t1\t-1\t4\t-1\t4"),
                rows[rows.length - 2]);
        assertTrue(rows[rows.length - 1].startsWith("P2\t"));
        // Reading the series anew gives both IDs in the order they were written.
        assertArrayEquals(new String[]{"P1", "P2"}, Fx.readSeries(root).getSubjectIDs());
    }

    @Test
    void failedCreationOffersRetry(@TempDir File root) throws Exception {
        File dir = Fx.series(new File(root, "Study1"), Fx.shortRun().build());
        Project project = Fx.readSeries(root);
        // The folder is removed after the project was read, so writing the log fails and the retry
        // controls appear.
        FileUtils.deleteDirectory(dir);
        Final f = logSubject(project, "P1");
        assertTrue(f.cantCreate2Text.isVisible());
        assertTrue(f.retryCreateBtn.isVisible());

        // With the folder back, create writes the log and shows the success text.
        dir.mkdirs();
        Fx.run(f::create);
        assertTrue(f.everyThingIsFineText.isVisible());
        assertTrue(new File(dir, "Study1-Probanden.txt").isFile());
    }
}
