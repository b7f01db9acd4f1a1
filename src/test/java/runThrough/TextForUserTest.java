/*
 * Drives the instruction screen by feeding key releases straight to the scene's handler. open lays
 * out a series with a test run, loads the text view on the JavaFX thread and initializes it with a
 * screen type: 0 for the opening instructions, 1 for the screen between runs. The fields keep the
 * scene, stage and thread record for release and for the checks. Pressing B leads on, and the run
 * has begun once its fixation cross can be found in the scene.
 */
package runThrough;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.stage.Stage;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import project.Project;

import support.Fx;

class TextForUserTest {
    private Scene scene;
    private Stage stage;
    private List<Boolean> onFxThread;

    private TextForUser open(File root, int type) throws Exception {
        Fx.series(new File(root, "Study1"), Fx.shortRun().setWithTestRun(true).build());
        Project project = Fx.readSeries(root);
        return Fx.call(() -> {
            FXMLLoader loader = new FXMLLoader(TextForUser.class.getResource("/text.fxml"));
            Parent parent = loader.load();
            scene = new Scene(parent);
            stage = new Stage();
            stage.setScene(scene);
            TextForUser text = loader.getController();
            text.initialize(stage, scene, project, type);
            // Listeners are added only after initialize, so the record holds just the changes that
            // the keys cause.
            onFxThread = Fx.changeThreads(text.instrTextCore.visibleProperty(), text.instrTextCross.visibleProperty());
            return text;
        });
    }

    private void release(KeyCode key) throws Exception {
        // Calls the key-released handler directly on the JavaFX thread with a synthetic event
        // instead of a real key press.
        Fx.run(() -> scene.getOnKeyReleased().handle(
                new KeyEvent(KeyEvent.KEY_RELEASED, "", "", key, false, false, false, false)));
    }

    @Test
    void instructionsFollowBothSoundsAndBStartsTheRun(@TempDir File root) throws Exception {
        TextForUser text = open(root, 0);
        assertTrue(stage.isShowing());
        // The first B leads to the screen with the sound buttons.
        release(KeyCode.B);
        assertNotNull(scene.lookup("#playSound1Btn"));

        // After sound A alone the instructions stay hidden; the half-second pause gives A's
        // handling time to act.
        release(KeyCode.A);
        Thread.sleep(500);
        assertFalse(text.instrTextCore.isVisible());
        // Once L has been pressed too, the instructions show with the cross and test-run parts and
        // without the video part, since the series has a test run but no video.
        release(KeyCode.L);
        Fx.await(() -> text.instrTextCore.isVisible(), 3000);
        Fx.run(() -> {
            assertTrue(text.instrTextCross.isVisible());
            assertTrue(text.instrTextWithTest.isVisible());
            assertFalse(text.instrTextVid.isVisible());
            // Two visibility changes were seen, both on the JavaFX thread.
            assertEquals(List.of(true, true), onFxThread);
        });

        // B now starts the run, whose fixation cross can then be found in the scene.
        release(KeyCode.B);
        assertNotNull(scene.lookup("#fixationCross"));
        Fx.run(stage::hide);
    }

    @Test
    void betweenRunsBStartsTheRealRun(@TempDir File root) throws Exception {
        // Screen type 1 shows the title and text for after the test run, and B starts the real
        // run.
        TextForUser text = open(root, 1);
        assertTrue(text.postTitle.isVisible());
        assertTrue(text.instrTextBotPost.isVisible());
        release(KeyCode.B);
        assertNotNull(scene.lookup("#fixationCross"));
    }
}
