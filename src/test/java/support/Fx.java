package support;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javafx.application.Platform;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.Button;
import javafx.scene.control.DialogPane;
import javafx.stage.Window;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import project.Logger;
import project.Project;
import project.ProjectDirController;
import project.Settings;

/**
 * Test support: runs code on the JavaFX thread, answers dialogs and lays out series folders.
 */
public class Fx {
    /**
     * Read and set only inside the synchronized call.
     */
    private static boolean started;

    public static synchronized <T> T call(Callable<T> callable) throws Exception {
        if (!started) {
            // Platform.startup may run only once per JVM; a second call throws
            // IllegalStateException.
            Platform.startup(() -> { });
            // Keeps the toolkit running after a test closes its last window.
            Platform.setImplicitExit(false);
            started = true;
        }
        FutureTask<T> task = new FutureTask<>(callable);
        Platform.runLater(task);
        try {
            // Waits at most 20 s, then throws TimeoutException.
            return task.get(20, TimeUnit.SECONDS);
        } catch (ExecutionException e) {
            // Errors such as failed assertions inside the task are rethrown as they are, so they
            // show as test failures.
            if (e.getCause() instanceof Error error) {
                throw error;
            }
            // Callable.call throws only Exceptions, so any cause that is not an Error is one.
            throw (Exception) e.getCause();
        }
    }

    /**
     * Never call this or call from the FX thread: the task would queue behind the waiting caller
     * and time out after 20 s.
     */
    public static void run(Runnable runnable) throws Exception {
        call(() -> {
            runnable.run();
            return null;
        });
    }

    /**
     * Once the dialog that the calling FX code opens next is showing, presses its button with the
     * given text; the returned reference then holds the dialog's content text.
     */
    public static AtomicReference<String> answer(String buttonText) {
        AtomicReference<String> said = new AtomicReference<>();
        // Runs on the FX thread after the current task. If that task opens a modal dialog, this
        // runs inside the dialog's nested loop; if no dialog is showing, nothing is set or
        // pressed.
        Platform.runLater(() -> {
            // A copy, because firing a button closes its window and so changes the window list.
            for (Window w : new ArrayList<>(Window.getWindows())) {
                if (w.getScene() != null && w.getScene().getRoot().lookup(".dialog-pane") instanceof DialogPane pane) {
                    said.set(pane.getContentText());
                    // With no button of that text, the content is still recorded but the dialog
                    // stays open.
                    pane.getButtonTypes().stream().filter(b -> b.getText().equals(buttonText)).findFirst()
                            .ifPresent(b -> ((Button) pane.lookupButton(b)).fire());
                }
            }
        });
        return said;
    }

    /** For each later change of the given values, whether it came on the JavaFX thread. */
    public static List<Boolean> changeThreads(ObservableValue<?>... values) {
        // Listeners may add from any thread while the test reads the list.
        List<Boolean> onFxThread = new CopyOnWriteArrayList<>();
        for (ObservableValue<?> value : values) {
            value.addListener((observable, oldValue, newValue) -> onFxThread.add(Platform.isFxApplicationThread()));
        }
        return onFxThread;
    }

    public static void await(BooleanSupplier condition, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        // Returns silently on timeout; callers assert afterwards.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
    }

    /** A series folder with two short silent sounds and the given settings. */
    public static File series(File dir, Settings settings) throws Exception {
        dir.mkdirs();
        // 8 kHz, 8-bit signed mono, so 400 frames are 50 ms of silence.
        AudioFormat format = new AudioFormat(8000, 8, 1, true, false);
        for (String sound : new String[]{Project.pos, Project.neg}) {
            AudioInputStream in = new AudioInputStream(new ByteArrayInputStream(new byte[400]), format, 400);
            AudioSystem.write(in, AudioFileFormat.Type.WAVE, new File(dir, sound));
        }
        // A folder is found as a series only when it holds both sounds and this settings file.
        Logger.SettingsToFile(settings, new File(dir, Project.set));
        return dir;
    }

    /** The first series found under root, read as the admin window reads them. */
    public static Project readSeries(File root) throws Exception {
        // get(0) throws when nothing is found; with several series the listing's order decides
        // which one is returned.
        return ProjectDirController.getProjectsWithUniqueNames(ProjectDirController.getProjectDirs(root)).get(0);
    }

    /** Short settings: three trials of 10 ms wait and 50 ms reaction time, one target. */
    public static Settings.Builder shortRun() {
        // Minimum equals maximum, so every wait is 10 ms; the offset is 1, the value the form
        // locks for that case.
        return new Settings.Builder().setReactionTime(50).setIntervalMinOfRandoms(10).setIntervalMaxOfRandoms(10)
                .setOffsetForInterval(1).setTotalNumberTrials(3).setTotalNumberTargets(1);
    }
}
