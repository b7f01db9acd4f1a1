/*
 * Runs a whole three-trial series in the run view without any input, then checks that the trials
 * are stored in the project and that the end screen appears. initialize starts the run on the
 * JavaFX thread, and from there it goes on by itself; the test thread only polls the scene for the
 * end text.
 */
package runThrough;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.stage.Stage;

import misc.SoundController;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import project.Project;

import support.Fx;

class RunTest {

    @Test
    void runStoresTheTrialsAndShowsTheEndScreen(@TempDir File root) throws Exception {
        Fx.series(new File(root, "Study1"), Fx.shortRun().build());
        Project project = Fx.readSeries(root);
        // SoundController.prepare is handed the series before the run view is set up.
        SoundController.prepare(project);
        List<List<Boolean>> onFxThread = new ArrayList<>();

        Scene scene = Fx.call(() -> {
            FXMLLoader loader = new FXMLLoader(Run.class.getResource("/run.fxml"));
            Parent view = loader.load();
            Scene s = new Scene(view);
            Stage stage = new Stage();
            stage.setScene(s);
            Run run = loader.getController();
            // Listeners are added before initialize, so every change of the scene root and the
            // fixation cross during the run is recorded.
            onFxThread.add(Fx.changeThreads(s.rootProperty(), run.fixationCross.visibleProperty()));
            run.initialize(stage, s, project, false);
            return s;
        });
        // endText1 may be missing until the end view is in the scene, hence the null check; up to
        // 15 seconds are allowed.
        Fx.await(() -> scene.lookup("#endText1") != null && scene.lookup("#endText1").isVisible(), 15000);

        assertTrue(scene.lookup("#endText1").isVisible());
        // shortRun gives three trials with one target.
        assertEquals(3, project.getResultTrials().size());
        assertEquals(1, project.getResultTrials().stream().filter(t -> t.isPositive()).count());
        // Exactly four such changes were seen, all on the JavaFX thread.
        assertEquals(List.of(true, true, true, true), onFxThread.get(0));
    }
}
