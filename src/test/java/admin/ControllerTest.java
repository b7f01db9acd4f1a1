/*
 * Starts the admin window the way the program does, or loads its view through a controller
 * factory, and drives the controller's form, series menu and dialogs on the JavaFX thread. Series
 * are laid out with Fx.series under ROOT, which every test finds deleted, so each test sees only
 * its own series. Where results arrive later, the test thread polls with Fx.await and then
 * asserts. Answers to dialogs are queued just before the call that opens them.
 */
package admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javafx.beans.binding.Bindings;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;
import javafx.scene.image.ImageView;
import javafx.stage.Stage;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import support.Fx;

/**
 * The admin window, started as the program starts it; series live in VersuchsReihen/ of the tests'
 * working folder.
 */
class ControllerTest {
    /**
     * Relative to the working folder, which is where the started program looks for series.
     */
    private static final File ROOT = new File("VersuchsReihen");

    /**
     * Deletes the whole series folder before each test, so series laid out by earlier tests never
     * show up in the menu; deleteDirectory does nothing if the folder is missing.
     */
    @BeforeEach
    void emptyRoot() throws Exception {
        FileUtils.deleteDirectory(ROOT);
    }

    private static Controller load() throws Exception {
        return load(c -> { });
    }

    /** Loads the admin view with a controller that first hands itself to beforeInit. */
    private static Controller load(Consumer<Controller> beforeInit) throws Exception {
        // All FXML loading and controller setup runs on the JavaFX thread, and the finished
        // controller is handed back to the test thread.
        return Fx.call(() -> {
            FXMLLoader loader = new FXMLLoader(Controller.class.getResource("/admin.fxml"));
            // The factory returns a subclass whose initialize runs the hook first, so listeners
            // the hook adds are in place before the controller's own initialize can change what
            // they watch.
            loader.setControllerFactory(type -> new Controller() {
                @Override
                public void initialize() {
                    beforeInit.accept(this);
                    super.initialize();
                }
            });
            loader.load();
            Controller c = loader.getController();
            // The controller gets a fresh stage of its own; the loaded view is not shown in it.
            c.setPrimaryStage(new Stage());
            return c;
        });
    }

    private static Stage start() throws Exception {
        return Fx.call(() -> {
            Stage stage = new Stage();
            // Main.start sets up the given stage as the program does, so its title, icon and scene
            // can be checked.
            new Main().start(stage);
            return stage;
        });
    }

    private static MenuItem waitForItem(Controller c, String name) throws Exception {
        // Waits up to ten seconds for the first menu item; await gives up silently, so a missing
        // item then fails in get() with NoSuchElementException.
        Fx.await(() -> c.projectsMenu.getItems().size() > 0, 10000);
        return c.projectsMenu.getItems().stream().filter(i -> i.getText().equals(name)).findFirst().get();
    }

    @Test
    void startShowsOddballWindowAndListsSeries() throws Exception {
        // First start with no series folder at all: the menu must end up showing the text for an
        // empty list.
        Stage empty = start();
        MenuButton emptyMenu = (MenuButton) empty.getScene().lookup("#projectsMenu");
        // await only waits and never fails, so the assertEquals below is what reports a timeout.
        Fx.await(() -> emptyMenu.getText().equals("Keine Versuchsreihen gefunden"), 10000);
        assertEquals("Keine Versuchsreihen gefunden", emptyMenu.getText());
        assertEquals("Oddball", empty.getTitle());
        assertEquals(1, empty.getIcons().size());

        // Two series are both named Vid but sit in different parent folders, and a folder without
        // series files is added; only the three real series may be listed.
        Fx.series(new File(ROOT, "Study1"), Fx.shortRun().build());
        Fx.series(new File(ROOT, "A/Vid"), Fx.shortRun().build());
        Fx.series(new File(ROOT, "B/Vid"), Fx.shortRun().build());
        new File(ROOT, "noSeries").mkdirs();
        Stage stage = start();
        MenuButton menu = (MenuButton) stage.getScene().lookup("#projectsMenu");
        Fx.await(() -> menu.getItems().size() == 3, 10000);
        // Sorted because menu order is not part of the check; nested names carry their parent
        // folder and the platform separator.
        List<String> names = menu.getItems().stream().map(MenuItem::getText).sorted().collect(Collectors.toList());
        assertEquals(List.of("A" + File.separator + "Vid", "B" + File.separator + "Vid", "Study1"), names);
        // Both stages are hidden on the JavaFX thread so they do not stay open for later tests.
        Fx.run(() -> {
            empty.hide();
            stage.hide();
        });
    }

    @Test
    void seriesMenuIsFilledOnTheFxThread() throws Exception {
        // One list per loaded controller; for each change of the menu text or item count, it
        // records whether that change came on the JavaFX thread.
        List<List<Boolean>> onFxThread = new ArrayList<>();
        Consumer<Controller> watch = c -> onFxThread.add(
                Fx.changeThreads(c.projectsMenu.textProperty(), Bindings.size(c.projectsMenu.getItems())));
        // The first controller finds no series and the second finds one; loadingPane turning
        // invisible is waited for as the end of the listing.
        Controller empty = load(watch);
        Fx.await(() -> !empty.loadingPane.isVisible(), 10000);
        Fx.series(new File(ROOT, "Study1"), Fx.shortRun().build());
        Controller listing = load(watch);
        Fx.await(() -> !listing.loadingPane.isVisible(), 10000);

        // Each load saw exactly one change to the text or item count, and that change came on the
        // JavaFX thread.
        assertEquals(List.of(true), onFxThread.get(0));
        assertEquals(List.of(true), onFxThread.get(1));
    }

    @Test
    void saveMarksEveryFaultyFieldAndWritesNothing() throws Exception {
        Controller c = load();
        Fx.run(() -> {
            // An untouched form: saving must show all seven warning icons.
            c.createNewPreset();
            assertTrue(c.creatorPane.isVisible());
            c.saveProject();
            for (ImageView warn : List.of(c.WARNname, c.WARNreaction, c.WARNtrials, c.WARNtargets, c.WARNintervall,
                    c.WARNoffset, c.WARNfiles)) {
                assertTrue(warn.isVisible(), warn.getId());
            }

            // Name and reaction time are now valid. But two trials are fewer than five targets,
            // the minimum of 900 lies above the maximum of 100, the offset is 0 and no sound files
            // were chosen, so those five warnings stay.
            c.projectName.setText("Unsaved");
            c.reactionTime.setText("500");
            c.totalNumberTrials.setText("2");
            c.totalNumberTargets.setText("5");
            c.intervalMinOfRandoms.setText("900");
            c.intervalMaxOfRandoms.setText("100");
            c.offsetForInterval.setText("0");
            c.saveProject();
            assertFalse(c.WARNname.isVisible());
            assertFalse(c.WARNreaction.isVisible());
            assertTrue(c.WARNtrials.isVisible());
            assertTrue(c.WARNtargets.isVisible());
            assertTrue(c.WARNintervall.isVisible());
            assertTrue(c.WARNoffset.isVisible());
            assertTrue(c.WARNfiles.isVisible());
        });
        // Checked after the FX call returns: a refused save must leave no series folder behind.
        assertFalse(new File(ROOT, "Unsaved").exists());
    }

    @Test
    void formReactsToTyping() throws Exception {
        Controller c = load();
        Fx.run(() -> {
            c.createNewPreset();
            // Letters typed into a number field are dropped, so 5x0 becomes 50.
            c.reactionTime.setText("5x0");
            assertEquals("50", c.reactionTime.getText());

            c.totalNumberTrials.setText("8");
            // One target in eight trials is 12.5 %, shown rounded as 13; nine targets in eight
            // trials is shown as ??.
            c.totalNumberTargets.setText("1");
            assertEquals("in 13 % der Trials wird\nTon A (Target) abgespielt", c.percentTargets.getText());
            c.totalNumberTargets.setText("9");
            assertEquals("in ?? % der Trials wird\nTon A (Target) abgespielt", c.percentTargets.getText());

            c.intervalMinOfRandoms.setText("300");
            // With minimum equal to maximum, the offset field is set to 1 and locked; once the two
            // differ, it is cleared and unlocked.
            c.intervalMaxOfRandoms.setText("300");
            assertEquals("1", c.offsetForInterval.getText());
            assertTrue(c.offsetForInterval.isDisable());
            c.intervalMaxOfRandoms.setText("400");
            assertEquals("", c.offsetForInterval.getText());
            assertFalse(c.offsetForInterval.isDisable());

            // The video file button shows only while the video box is ticked.
            assertFalse(c.videoButton.isVisible());
            c.withVideo.setSelected(true);
            assertTrue(c.videoButton.isVisible());
        });
    }

    @Test
    void chosenSeriesPresetsTheFormAndLeadsToTheSubjectInput() throws Exception {
        // A series with video and an allowed first target; the form must take these and the
        // shortRun numbers, while the test run box stays off because the series never set it.
        Fx.series(new File(ROOT, "Preset"), Fx.shortRun().setWithVideo(true).setFirstTrialAllowedToBePositive(true)
                .build());
        Controller c = load();
        MenuItem item = waitForItem(c, "Preset");
        Fx.run(() -> {
            item.fire();
            assertFalse(c.createNewWithPresetButton.isDisable());
            c.createNewWith();
            // The series name arrives as prompt text, not as field text.
            assertEquals("Preset", c.projectName.getPromptText());
            assertEquals("50", c.reactionTime.getText());
            assertEquals("3", c.totalNumberTrials.getText());
            assertEquals("1", c.totalNumberTargets.getText());
            assertEquals("10", c.intervalMinOfRandoms.getText());
            assertTrue(c.withVideo.isSelected());
            assertTrue(c.isFirstTrialAllowedToBePositive.isSelected());
            assertFalse(c.withTestRun.isSelected());

            // Back on the load view, the chosen series leads on to subject input; NaN is shown as
            // the last subject ID because the series has logged no subject yet.
            c.backToLoad();
            c.startProjectGotoSubjectInput();
            assertEquals("Preset", c.loadProjectText.getText());
            assertEquals("NaN", c.lastSubjectIDText.getText());
            assertTrue(c.subjectInputPane.isVisible());
        });
    }

    @Test
    void emptySubjectIdIsRefused() throws Exception {
        Fx.series(new File(ROOT, "Study1"), Fx.shortRun().build());
        Controller c = load();
        MenuItem item = waitForItem(c, "Study1");
        // The answer is queued before startProject opens its dialog; once the dialog shows, OK is
        // pressed and the dialog's content text is returned.
        String said = Fx.call(() -> {
            item.fire();
            c.startProjectGotoSubjectInput();
            // An ID made only of spaces counts as empty.
            c.subjectID.setText("  ");
            var answer = Fx.answer("OK");
            c.startProject();
            return answer.get();
        });
        assertEquals("Die Versuchsperson-ID kann nicht leer sein.", said);
    }

    @Test
    void creditsAndBugReportHandTheirPageToTheShell() throws Exception {
        Controller c = load();
        // System.err is swapped for a buffer so that any IOException printed while handing a page
        // over is caught; it is put back in finally even if the FX call fails.
        PrintStream err = System.err;
        ByteArrayOutputStream errors = new ByteArrayOutputStream();
        System.setErr(new PrintStream(errors, true));
        try {
            Fx.run(() -> {
                // Each dialog is answered with its open-in-browser button, queued just before the
                // call that shows it.
                Fx.answer("Seite im Browser öffnen");
                c.showCredits();
                Fx.answer("Seite im Browser öffnen");
                c.openBugReport();
            });
        } finally {
            System.setErr(err);
        }
        assertFalse(errors.toString().contains("IOException"), errors.toString());
    }
}
