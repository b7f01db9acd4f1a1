/*
 * Sets up the instruction screen shown before the first run, between runs and after the last run,
 * choosing widget visibility and key bindings from the int type passed in (0 before, 1 between, 2
 * after). In type 0 it prepares sounds and locks the stage in full screen, and the B key loads
 * run.fxml only after both sound buttons have been played and the full instructions revealed. The
 * A and L keys fire the two sound buttons, whose handler plays a sound on a worker thread and
 * marks it in playedSound; once both marks are set, the instruction text appears and readyForRun
 * turns true. Run passes 1 after a test run and 2 after a real one; in type 1 B starts a real run
 * at once, and in type 2 F3 hands the project to the admin final view.
 */
package runThrough;

import admin.Final;

import java.io.IOException;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCombination;
import javafx.scene.text.Text;
import javafx.scene.text.TextFlow;
import javafx.stage.Stage;

import misc.SoundController;

import project.Project;

import visualComponents.VisualController;

public class TextForUser {

    public Button playSound1Btn;
    public Button playSound2Btn;
    public TextFlow instrTextCore;
    public TextFlow instrTextCross;
    public TextFlow instrTextVid;
    public TextFlow instrTextWithTest;
    public TextFlow instrTextWithoutTest;
    public Text instrCapt;

    public Text preTitle;
    public Text preLowTitle;
    public Text btnText0;
    public Text btnText1;
    public Text btnText2;
    public Text btnText3;
    public Text btnText4;

    public Text postTitle;
    public Text endText1;
    public Text endText2;
    public TextFlow instrTextBotPost;
    public TextFlow instrTextCorePost;

    private Project project;

    /**
     * Index 0 is set by playSound1Btn (positive sound) and index 1 by playSound2Btn; both are
     * written only on the FX thread through Platform.runLater.
     */
    private boolean[] playedSound = new boolean[2];
    /**
     * Gates the B key in type 0; only showTextIfBothSoundsHasBeenPlayed sets it, so a run cannot
     * start before both sounds were heard.
     */
    private boolean readyForRun = false;

    /**
     * Called with arguments by the code that loads text.fxml, after the FXML fields have been
     * injected; type picks the mode, and any value other than 0, 1 or 2 binds no keys.
     */
    @FXML
    public void initialize(Stage primaryStage, Scene scene, Project project, int type) {
        this.project = project;

        // Runs first so the five instruction flows start hidden and the switch below only has to
        // reveal the ones it needs.
        setVisibilities(type);

        switch (type) {
            case 0://Instructions before test

                //Init sounds
                SoundController.prepare(project);

                //Let the visual controller handle the window we're in.
                VisualController.handleStage(primaryStage);

                //And make sure the user doesn't have the possibility to leave full screen trough the gui.
                primaryStage.setFullScreenExitKeyCombination(KeyCombination.NO_MATCH);
                // An empty hint suppresses the default full-screen exit message; with the exit key
                // disabled, F3 below is the only way out of full screen.
                primaryStage.setFullScreenExitHint("");

                //If the user tries to close the window, this kills the JVM with exit code 5.
                primaryStage.setOnCloseRequest(event -> System.exit(5));

                //Set window to full screen.
                primaryStage.show();
                // The stage is shown before centring and going full screen, since those act on a
                // displayed window.
                primaryStage.centerOnScreen();
                primaryStage.setFullScreen(true);

                // A and L fire the buttons rather than playing sounds directly, so key presses go
                // through playSound and count toward playedSound just like mouse clicks.
                scene.setOnKeyReleased(event -> {
                    switch (event.getCode()) {
                        case F3:
                            if (primaryStage.isFullScreen()) {
                                primaryStage.setFullScreen(false);
                            } else {
                                primaryStage.setFullScreen(true);
                            }
                            break;
                        case A:
                            playSound1Btn.fire();
                            break;
                        case L:
                            playSound2Btn.fire();
                            break;
                        case B:
                            // The project's withTestRun setting becomes Run's testRun flag, so the
                            // first run is a test run only when the settings ask for one.
                            if (readyForRun) {
                                try {
                                    FXMLLoader loader = new FXMLLoader(getClass().getResource("/run.fxml"));
                                    Parent root = loader.load();
                                    scene.setRoot(root);
                                    ((Run) loader.getController()).initialize(primaryStage, scene, project, project.getSettings().withTestRun());
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                    }
                });
                break;
            case 1://Instruction between test runs

                // Between runs the cross or video text is shown at once, without waiting for both
                // sounds to be replayed.
                if (project.getSettings().withVideo()) {
                    instrTextVid.setVisible(true);
                } else {
                    instrTextCross.setVisible(true);
                }

                instrTextBotPost.setVisible(true);
                scene.setOnKeyReleased(event -> {
                    switch (event.getCode()) {
                        case F3:
                            if (primaryStage.isFullScreen()) {
                                primaryStage.setFullScreen(false);
                            } else {
                                primaryStage.setFullScreen(true);
                            }
                            break;
                        case A:
                            playSound1Btn.fire();
                            break;
                        case L:
                            playSound2Btn.fire();
                            break;
                        // No readyForRun check here, and Run gets testRun false, so the run after
                        // the break is always a real run, which then returns here with type 2.
                        case B:
                            try {
                                FXMLLoader loader = new FXMLLoader(getClass().getResource("/run.fxml"));
                                Parent root = loader.load();
                                scene.setRoot(root);
                                ((Run) loader.getController()).initialize(primaryStage, scene, project, false);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                });
                break;
            case 2://Instruction after test
                // Only F3 is handled in this mode; every other key is ignored.
                scene.setOnKeyReleased(event -> {
                    if (event.getCode() == KeyCode.F3) {
                        //Reset the app
                        primaryStage.setFullScreen(false);
                        try {
                            FXMLLoader loader = new FXMLLoader(getClass().getResource("/adminFinal.fxml"));
                            Parent root = loader.load();
                            scene.setRoot(root);
                            // After leaving full screen the window is resized and recentred to fit
                            // the admin view before its controller receives the project.
                            primaryStage.sizeToScene();
                            primaryStage.centerOnScreen();
                            ((Final) loader.getController()).initialize(project);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
        }
    }

    /**
     * Each case sets every remaining widget explicitly, so the result does not depend on what the
     * FXML or a previous mode left visible.
     */
    private void setVisibilities(int type) {
        instrTextCore.setVisible(false);
        instrTextCross.setVisible(false);
        instrTextVid.setVisible(false);

        instrTextWithTest.setVisible(false);
        instrTextWithoutTest.setVisible(false);

        switch (type) {
            case 0://When the test is not initialized
                preTitle.setVisible(true);
                postTitle.setVisible(false);
                preLowTitle.setVisible(true);

                playSound1Btn.setVisible(true);
                playSound2Btn.setVisible(true);

                btnText0.setVisible(true);
                btnText1.setVisible(true);
                btnText2.setVisible(true);
                btnText3.setVisible(true);
                btnText4.setVisible(true);

                instrCapt.setVisible(false);
                instrTextCorePost.setVisible(false);
                instrTextBotPost.setVisible(false);

                endText1.setVisible(false);
                endText2.setVisible(false);
                break;
            case 1: //In between tests.
                preTitle.setVisible(false);
                postTitle.setVisible(true);
                preLowTitle.setVisible(false);

                playSound1Btn.setVisible(true);
                playSound2Btn.setVisible(true);

                btnText0.setVisible(true);
                btnText1.setVisible(true);
                btnText2.setVisible(true);
                btnText3.setVisible(true);
                btnText4.setVisible(true);

                instrCapt.setVisible(true);
                instrTextCorePost.setVisible(true);
                instrTextBotPost.setVisible(true);

                endText1.setVisible(false);
                endText2.setVisible(false);
                break;
            case 2://Whe the test is finished
                preTitle.setVisible(false);
                postTitle.setVisible(false);
                preLowTitle.setVisible(false);

                playSound1Btn.setVisible(false);
                playSound2Btn.setVisible(false);

                btnText0.setVisible(false);
                btnText1.setVisible(false);
                btnText2.setVisible(false);
                btnText3.setVisible(false);
                btnText4.setVisible(false);

                instrCapt.setVisible(false);
                instrTextCorePost.setVisible(false);
                instrTextBotPost.setVisible(false);

                endText1.setVisible(true);
                endText2.setVisible(true);
                break;
        }
    }

    /**
     * Fixed 200 ms pause used only for the button highlight; it is called on the worker thread in
     * playSound, never on the FX thread.
     */
    private void sleep() {

        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    //Used to play sound clicks.
    public void playSound(ActionEvent actionEvent) {
        // Only playSound1Btn plays the positive sound; any other source, in practice
        // playSound2Btn, plays the negative one.
        boolean positiveSound = actionEvent.getSource() == playSound1Btn;

        // Runs off the FX thread so the 200 ms highlight pause does not block input; style changes
        // and the played flags go back through Platform.runLater.
        new Thread(() -> {
            SoundController.play(positiveSound);

            //Set border to green, because we clicked it
            Platform.runLater(() -> (positiveSound ? playSound1Btn : playSound2Btn).setStyle("-fx-border-color:green; -fx-border-width: 5px"));

            sleep();



            //Set the border back to transparent
            Platform.runLater(() -> (positiveSound ? playSound1Btn : playSound2Btn).setStyle("-fx-border-color:transparent"));

            // The flag update and the check share one runLater, so they run on the FX thread after
            // the border reset and see every earlier flag write.
            Platform.runLater(() -> {
                //Make it known that we played the sound
                playedSound[positiveSound ? 0 : 1] = true;

                //Check if it's time to show text.
                showTextIfBothSoundsHasBeenPlayed();
            });
        }).start();
    }

    private void showTextIfBothSoundsHasBeenPlayed() {
        // instrTextCore visible means the text was already revealed; postTitle visible means type
        // 1, so replaying sounds between runs never reveals this text or sets readyForRun.
        if (instrTextCore.isVisible() || postTitle.isVisible()) {//If the text has already been visible no need to do more work here.
            return;
        }
        // Example: pressing A twice leaves playedSound as true,false and nothing appears; a later
        // L makes it true,true and the text is revealed.
        if (playedSound[0] && playedSound[1]) {//If both sounds have been clicked.
            instrCapt.setVisible(true);
            instrTextCore.setVisible(true);

            //Set text to match with what's in the video.
            if (project.getSettings().withVideo()) {
                instrTextVid.setVisible(true);
            } else {
                instrTextCross.setVisible(true);
            }

            //Show the text matching whether the run starts with a test run or not.
            if (project.getSettings().withTestRun())
                instrTextWithTest.setVisible(true);
            else
                instrTextWithoutTest.setVisible(true);

            // Set last, after the matching text is visible, so B in type 0 can start the run only
            // once the full instructions are on screen.
            readyForRun = true;
        }
    }
}
