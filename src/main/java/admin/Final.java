/*
 * Shows the final screen of a session and records the session's results in a per-project
 * tab-separated text file. initialize derives the file path from the project and immediately calls
 * create, which writes a settings block and a column header only when the file is new, then calls
 * log to append one data row. Each outcome is shown by handleVisibilities, which switches the
 * texts and buttons to one of four states. The public log, create and closeProg methods can be
 * invoked again from the screen, and all of them rely on initialize having set project and logFile
 * first.
 */
package admin;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.regex.Pattern;

import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.text.Text;

import misc.Trial;

import project.Project;

public class Final {
    public Text everyThingIsFineText;
    public Button closeProgBtn;
    public Button retryLogBtn;
    public Button retryCreateBtn;
    public Text cantCreate1Text;
    public Text cantCreate2Text;
    public Text cantLogText;
    /**
     * Both fields are set only in initialize; log and create fail with a null reference if they
     * are called before it.
     */
    private Project project;
    private File logFile;


    /**
     * The project must be passed in explicitly, and the file is written as soon as this method
     * runs, so results are stored as soon as the screen is set up.
     */
    @FXML
    public void initialize(Project project) {
        this.project = project;
        // The project name is split on separators and only the last segment is kept, so a name
        // like "a/b/study" gives the file name "study-Probanden.txt".
        String[] nameParts =project.getName().split(Pattern.quote(File.separator));
        String nameChild = nameParts[nameParts.length-1];
        logFile = new File(project.getProjectPath() + File.separator + nameChild + "-Probanden.txt");
        create();
    }

    /**
     * Opens in append mode so earlier rows are kept, and writes one line: the subject id, a
     * timestamp, then each trial's "RT<tab>TYPE" pair. With two trials this gives, for example,
     * "7<tab><timestamp><tab>350<tab>1<tab>-1<tab>4". It returns false on any IOException so log
     * can show the retry state.
     */
    private boolean writeIntoLogFile() {
        try (FileWriter writer = new FileWriter(logFile, true)) {
            writer.write(project.getSubjectID() + "\t");
            writer.write(getNowAsString());
            for (Trial t : project.getResultTrials()) {
                writer.write("\t");
                writer.write(t.toString("\t"));
            }

            writer.write(System.lineSeparator());
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * State codes: 0 means success, 1 means appending the row failed, 2 means createNewFile
     * returned false, and 3 means an IOException occurred while creating the file. Any other value
     * leaves every control as it was.
     */
    private void handleVisibilities(int type) {
        switch (type) {
            case 0:

                everyThingIsFineText.setVisible(true);

                cantCreate1Text.setVisible(false);
                cantCreate2Text.setVisible(false);
                cantLogText.setVisible(false);

                closeProgBtn.setVisible(true);

                retryLogBtn.setVisible(false);
                retryCreateBtn.setVisible(false);
                break;
            case 1:

                everyThingIsFineText.setVisible(false);

                cantCreate1Text.setVisible(false);
                cantCreate2Text.setVisible(false);
                cantLogText.setVisible(true);

                closeProgBtn.setVisible(false);

                retryLogBtn.setVisible(true);
                retryCreateBtn.setVisible(false);
                break;
            case 2:

                everyThingIsFineText.setVisible(false);

                cantCreate2Text.setVisible(false);
                cantCreate1Text.setVisible(true);
                cantLogText.setVisible(false);

                closeProgBtn.setVisible(false);

                retryLogBtn.setVisible(false);
                retryCreateBtn.setVisible(true);
                break;
            case 3:

                everyThingIsFineText.setVisible(false);

                cantCreate1Text.setVisible(false);
                cantCreate2Text.setVisible(true);
                cantLogText.setVisible(false);

                closeProgBtn.setVisible(false);

                retryLogBtn.setVisible(false);
                retryCreateBtn.setVisible(true);
                break;
        }
    }

    private String getNowAsString() {
        // Minute precision only; the "/" between the date and the time keeps the value free of
        // tabs, so it stays a single column.
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd/HH:mm");
        return LocalDateTime.now().format(formatter);
    }

    /**
     * Builds the header row in the same column order that writeIntoLogFile uses. With 2 trials it
     * gives "PID<tab>Date<tab>T1_RT<tab>T1_Typ<tab>T2_RT<tab>T2_Typ". The columns line up only
     * when the number of result trials equals getTotalNumberTrials.
     */
    private String getVarsForSPSS(Project project) {
        StringBuilder sb = new StringBuilder();
        sb.append("PID").append("\t").append("Date");
        for (int i = 1; i <= project.getSettings().getTotalNumberTrials(); i++) {
            sb.append("\t").append("T").append(i).append("_RT").append("\t").append("T").append(i).append("_Typ");
        }
        return sb.toString();
    }


    public void closeProg() {
        // Terminates the whole JVM with exit status 5.
        System.exit(5);
    }


    public void log() {
        if (writeIntoLogFile()) {
            handleVisibilities(0);
        } else {
            handleVisibilities(1);
        }
    }


    /**
     * The header is written only when the file is new, so rows from later subjects of the same
     * project are appended under a single header.
     */
    public void create() {
        if (logFile.exists()) {
            log();
        } else {
            try {
                // createNewFile returns false when the file already exists at this moment; that
                // case is shown as state 2 and no row is written.
                if (logFile.createNewFile()) {
                    // The file was just created and is empty, so overwrite mode simply writes the
                    // settings definitions and the header from the start.
                    try (FileWriter writer = new FileWriter(logFile, false)) {
                        writer.write(project.getSettings().definitionsToString() + System.lineSeparator());
                        writer.write(getVarsForSPSS(project) + System.lineSeparator());
                    }
                    log();
                } else {
                    handleVisibilities(2);
                }
            } catch (IOException e) {
                handleVisibilities(3);
                e.printStackTrace();
            }
        }

    }
}
