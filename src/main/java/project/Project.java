/*
 * Represents one experiment folder: it loads the folder's settings file, reads the subject IDs
 * already recorded in the folder's subject log, and answers whether an ID was used. The folder is
 * held as projectDir (its parent) plus name, joined by getProjectPath. ProjectDirController can
 * prefix name with parent folder names while moving projectDir up, which leaves that path
 * unchanged. Subject IDs are read once, in the constructor.
 */
package project;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import misc.Trial;

import org.apache.commons.io.IOUtils;

public class Project {
    public static final String roo = "VersuchsReihen";
    public static final String pos = "positive.wav";
    public static final String neg = "negative.wav";
    public static final String set = "settings.obl";
    public static final String vid = "video.mp4";
    public static final String proFRAGMENT = "-Probanden.txt";
    private String name; //is either FolderName or a "FileLink" between the folder and the ProjectFolder
    private File projectDir;
    private Settings settings;
    private String[] subjectIDs;
    private String subjectID;
    private List<Trial> resultTrials = null;

    /**
     * Fails with an unchecked exception when the settings file in dir is missing, unreadable or
     * holds a malformed number.
     */
    Project(File dir) {
        this(Logger.fileToSettings(new File(dir + File.separator + set)), dir);
    }

    private Project(Settings settings, File projectDir) {
        this.settings = settings;
        // Strips the parent path plus a separator, leaving only the folder's own name.
        this.name = projectDir.getAbsolutePath().replace(projectDir.getParent()+File.separator, "");
        this.projectDir = projectDir.getParentFile();
        fillSubjectIDs();
    }

    private void fillSubjectIDs(){
        // Using the last separator-split segment ties the log file name to the folder's own name,
        // even when name carries prefixes.
        String[] nameParts = this.getName().split(Pattern.quote(File.separator));
        String nameChild = nameParts[nameParts.length-1];
        // Example: for folder "Study1" this is "<parent>/Study1/Study1-Probanden.txt".
        File prbLog = new File(this.getProjectPath()+File.separator+nameChild+proFRAGMENT);
        if (prbLog.exists()) {
            InputStream in = null;
            try {
                in = new FileInputStream(prbLog);
                String data = IOUtils.toString(in);
                // Rows are split on the platform line separator, and only the text before the
                // first tab of each row is kept.
                String[] rows = data.split(System.lineSeparator());
                String[] firstOfEveryRow = new String[rows.length];
                for (int i = 0; i<rows.length; i++) {
                    firstOfEveryRow[i] = rows[i].split("\t")[0];
                }
                List<String> filteredFirst = new ArrayList<>();
                // Walking backward and stopping at the marker collects only the rows after the
                // definitions block, newest first; without a marker, every row is collected.
                for(int i = firstOfEveryRow.length-1; i >= 0; i--){
                    if (firstOfEveryRow[i].equals(Settings.DEFINITIONBOTTOM)) {break;}
                    filteredFirst.add(firstOfEveryRow[i]);
                }
                // These two removals drop the two rows directly after the marker, and fewer than
                // two collected rows make remove(-1) throw IndexOutOfBoundsException, which
                // escapes the catch. Example: rows A, B, S1, S2 after the marker are collected as
                // S2, S1, B, A, trimmed to S2, S1 and reversed to S1, S2.
                filteredFirst.remove(filteredFirst.size()-1);
                filteredFirst.remove(filteredFirst.size()-1);
                Collections.reverse(filteredFirst);
                this.subjectIDs = filteredFirst.toArray(new String[0]);
            } catch (IOException e) {
                e.printStackTrace();
                // A read error, like a missing log, leaves an empty array rather than null, so
                // subjectIDAlreadyUsed needs no null check.
                this.subjectIDs = new String[0];
            } finally {
                try {
                    IOUtils.closeQuietly(in);
                }catch (NullPointerException e){/* do nothing*/}
            }

        } else {
            this.subjectIDs = new String[0];
        }

    }

    public Settings getSettings() {
        return settings;
    }

    public String getName() {
        return name;
    }

    void setName(String name) {
        this.name = name;
    }

    File getProjectDir() {
        return projectDir;
    }

    public String getProjectPath() {
        return projectDir.getAbsolutePath() + File.separator + name;
    }

    void setProjectDir(File projectDir) {
        this.projectDir = projectDir;
    }

    public List<Trial> getResultTrials() {
        return resultTrials;
    }

    public void setResultTrials(List<Trial> resultTrials) {
        this.resultTrials = resultTrials;
    }

    public String getSubjectID() {
        return subjectID;
    }

    public void setSubjectID(String subjectID) {
        this.subjectID = subjectID;
    }

    @Override
    public String toString() {
        return this.name + "  |  " + getProjectPath();
    }

    public String[] getSubjectIDs() {
        return subjectIDs;
    }

    /**
     * Exact, case-sensitive match against the IDs read at construction only.
     */
    public boolean subjectIDAlreadyUsed(String subjectID){
        for (String s : this.subjectIDs){
            if (s.equals(subjectID))
                return true;
        }

        return false;
    }


    static boolean isProjectDir(File parentDir){
        boolean gotPositive = false;
        boolean gotNegative = false;
        boolean gotSettings = false;

        // Lists regular files only; File.list returns null when parentDir is not a readable
        // directory, which ends as false.
        String[] files = parentDir.list((current, name) -> new File(current, name).isFile());
        if(files != null){
            for (String s : files){
                if (s.trim().equals(pos)){
                    gotPositive = true;
                }
                if (s.trim().equals(neg)){
                    gotNegative = true;
                }
                if (s.trim().equals(set)){
                    gotSettings = true;
                }
            }
        }

        // All three files must be present, with names compared after trimming.
        return gotPositive && gotNegative && gotSettings;
    }
}
