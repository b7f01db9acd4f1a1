/*
 * Holds two shared clips, positive.wav and negative.wav, loaded from the project folder by
 * prepare. play chooses a clip by its flag, so prepare must run first.
 */
package misc;

import java.applet.Applet;
import java.applet.AudioClip;
import java.io.File;

import project.Project;

public class SoundController {
    private static AudioClip positiveSound, negativeSound;

    public static void prepare(Project project) {
        try {
            // The sound files are looked for directly in the project folder.
            positiveSound = Applet.newAudioClip(new File(project.getProjectPath() + File.separator + "positive.wav").toURI().toURL());
            negativeSound = Applet.newAudioClip(new File(project.getProjectPath() + File.separator + "negative.wav").toURI().toURL());
        } catch (Exception e) {
            // When loading fails, only the message is printed and the fields keep their previous
            // values.
            System.err.println(e.getMessage());
        }
    }

    public static void play(boolean positive) {
        if (positive) {
            positiveSound.play();
        } else {
            negativeSound.play();
        }
    }
}
