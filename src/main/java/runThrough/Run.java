package runThrough;

import java.io.File;
import java.io.IOException;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.layout.StackPane;
import javafx.scene.media.Media;
import javafx.scene.media.MediaPlayer;
import javafx.scene.media.MediaView;
import javafx.stage.Stage;

import misc.OddBallCalculator;
import misc.SoundController;
import misc.Trial;

import project.Project;

/**
 * Controller for one timed run: plays each trial's sound in order, records whether SPACE was
 * pressed within the reaction window, then moves on to the text screen.
 */
public class Run {

    public StackPane fixationCross;
    public MediaView videoView;
    private Scene scene;
    private Stage primaryStage;
    private OddBallCalculator obc;

    private Project project;
    /**
     * Time of the last accepted SPACE press; read by the thread started in reacted() to compute
     * the reaction time.
     */
    private volatile long reactionSystemTime;

    /*Time management*/
    private volatile boolean withinReactionTime = false;
    /**
     * Set by react() during a reaction window and cleared once copied into the trial, so each
     * press counts for one trial at most.
     */
    private volatile boolean reacted = false;

    private boolean testRun;

    @FXML
    void initialize(Stage primaryStage, Scene scene, Project project, boolean testRun) {

        this.project = project;
        this.testRun = testRun;
        this.scene = scene;
        this.primaryStage = primaryStage;

        fixationCross.setVisible(false);
        videoView.setVisible(false);

        // Runs off the FX thread so the two 2000 ms pauses do not freeze the window.
        new Thread(() -> {
            sleep(2000);
            // Key handlers are installed only after the first pause, so a key still held from the
            // previous screen is not counted.
            scene.setOnKeyPressed(event -> {
                switch (event.getCode()) {
                    case SPACE:
                        react();
                }
            });
            scene.setOnKeyReleased(event -> {
                switch (event.getCode()) {
                    case F3:
                        if (primaryStage.isFullScreen()) {
                            primaryStage.setFullScreen(false);
                        }else{
                            primaryStage.setFullScreen(true);
                        }
                }
            });

            if (testRun)
                obc = new OddBallCalculator(project.getSettings().mkTestRunSettings());
            else
                obc = new OddBallCalculator(project.getSettings());

            if (project.getSettings().withVideo()) {
                MediaPlayer mediaPlayer;
                if (testRun) {//Is this a test run?
                    mediaPlayer = new MediaPlayer(new Media(this.getClass().getResource("/vid/stockVideo1.mp4").toExternalForm()));
                } else {//No, thie is a real run.
                    mediaPlayer = new MediaPlayer(new Media(new File(project.getProjectPath() + File.separator + "video.mp4").toURI().toString()));
                }

                // Loops the muted video for the whole run, however long the trial sequence lasts.
                mediaPlayer.setCycleCount(MediaPlayer.INDEFINITE);
                mediaPlayer.setMute(true);

                mediaPlayer.play();

                Platform.runLater(() -> {
                    videoView.setMediaPlayer(mediaPlayer);
                    videoView.setVisible(true);
                });
            } else {
                Platform.runLater(() -> fixationCross.setVisible(true));
            }

            sleep(2000);

            // Starts after a second 2000 ms pause, so the video or cross is on screen before the
            // first sound.
            startSounds();

        }).start();
    }

    /**
     * Plays the trials one after another on a separate thread. A trial takes its wait time plus
     * the reaction time; for example, 1500 ms wait and 800 ms reaction time means 2300 ms before
     * the next trial's wait begins.
     */
    private void startSounds() {
        new Thread(() -> {
            //Cycle trough all trials and wait until the trials wait time goes by then play the sound accordingly(if the sound is positive or not.
            for (Trial t : obc.getTrials()) {

                //Wait until its time to play sound again.
                sleep(t.getWaitTimeBeforeIWasHeard());

                //Play the positive or negative sound of this trial.
                SoundController.play(t.isPositive());
                t.setSystemTimeWhenPlayed(System.currentTimeMillis());//Stamp system time on trial.

                //Now we wait for a few ms to see if the user has reacted.
                withinReactionTime = true;
                sleep(project.getSettings().getReactionTime());
                withinReactionTime = false;

                //Call it to see if user has reacted, do it detached from the thread right above! This is because withinReactionTime needs to be
                // true for a brief duration and then set to false so we don't want to wait or move on quickly past this, so we detach it with a new thread.
                reacted(t);
            }
            //After all trials are finished we set everything to finished.
            //(Edge case: The last trial is being waited on to respond to by the reacted method.)
            finished();
        }).start();
    }

    /**
     * Copies the reaction flag into the trial and resets it. Reaction time is press time minus
     * play time; for example, played at 10000 and pressed at 10350 gives 350 ms.
     */
    private void reacted(Trial t) {
        new Thread(() -> {
            long rst = reactionSystemTime;
            t.setUserReaction(reacted);
            reacted = false;
            if (t.userReacted()) {
                long reactionTime = rst - t.getSystemTimeWhenPlayed();
                t.setUsersReactionTimeIfHePressed(reactionTime);
            }
        }).start();
    }

    private void react() {
        // Presses outside the window are ignored, including repeats after the window closes.
        if (withinReactionTime) {
            reactionSystemTime = System.currentTimeMillis();
            reacted = true;
        }
    }


    /**
     * Runs on the trial thread after the last trial; the scene changes, scene.setRoot among them,
     * go to the FX thread through runLater.
     */
    private void finished() {
        Platform.runLater(() -> {
            fixationCross.setVisible(false);
            videoView.setVisible(false);
            if (videoView.getMediaPlayer() != null)
                videoView.getMediaPlayer().dispose();
            videoView.setMediaPlayer(null);
        });
        sleep(1000);
        Platform.runLater(() -> {
            try {
                project.setResultTrials(obc.getTrials());
                FXMLLoader loader = new FXMLLoader(getClass().getResource("/text.fxml"));
                Parent root = loader.load();
                scene.setRoot(root);
                ((TextForUser) loader.getController()).initialize(primaryStage, scene, project, testRun ? 1 : 2);
            } catch (IOException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * An interrupt is only printed, so the sleep ends early and the caller carries on.
     */
    private void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
