/*
 * Runs the admin window, which swaps between stacked panes by toggling their visibility: a loading
 * pane, a project menu, a creator form and a subject-ID form. Startup scans the project folders on
 * a background thread and fills the menu through the FX thread. Picking a menu item stores
 * chosenProject and enables the start and preset buttons. The creator form is checked by
 * warnings() before saveProject copies the chosen media and writes a settings file into a new
 * folder, then opens a fresh admin window. The subject form records an ID on chosenProject and
 * hands it to the text view, hiding primaryStage, so setPrimaryStage must run before saving or
 * starting.
 */
package admin;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Optional;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.MenuButton;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Pane;
import javafx.scene.text.Text;
import javafx.stage.FileChooser;
import javafx.stage.Stage;

import org.apache.commons.io.FileUtils;

import project.Logger;
import project.Project;
import project.ProjectDirController;
import project.Settings;

import runThrough.TextForUser;

import visualComponents.MenuItem;
import visualComponents.VisualController;

public class Controller {

    /**
     * Only one of these panes is meant to be visible at a time; each navigation method hides the
     * current one and shows the next.
     */
    public Pane loadingPane;
    public Pane dropMenuPane;
    public Pane creatorPane;
    public Pane subjectInputPane;

    public TextField projectName;
    public TextField reactionTime;
    public TextField totalNumberTargets;
    public TextField intervalMinOfRandoms;
    public TextField intervalMaxOfRandoms;
    public TextField offsetForInterval;
    public TextField totalNumberTrials;
    public TextField subjectID;

    public Text percentTargets;
    public Text videoFileText;
    public Text loadProjectText;
    public Text lastSubjectIDText;

    public CheckBox isFirstTrialAllowedToBePositive;
    public CheckBox withTestRun;
    public CheckBox withVideo;

    public MenuButton projectsMenu;

    public Button positiveButton;
    public Button negativeButton;
    public Button videoButton;
    public Button startProjectButton;
    public Button createNewWithPresetButton;
    public Button projectSaveButton;
    public Button backButton;

    /**
     * Warning icons next to the form fields. disableAllWarnings hides every one of them, and
     * warnings() shows each failing one together with a tooltip that explains the problem.
     */
    public ImageView WARNname;
    public ImageView WARNtrials;
    public ImageView WARNtargets;
    public ImageView WARNreaction;
    public ImageView WARNintervall;
    public ImageView WARNoffset;
    public ImageView WARNfiles;

    /**
     * One chooser serves all three file buttons. Its title, filter and initial directory are reset
     * on every use, so the folder of the last pick carries over to the next dialog.
     */
    private FileChooser fileChooser = new FileChooser();
    private Stage primaryStage;

    /**
     * Set only by a menu item's action. startProjectGotoSubjectInput, createNewWith and
     * startProject read it without a null check, so they rely on a project having been picked
     * first.
     */
    private Project chosenProject;
    /**
     * These stay null until a file is picked; warnings() reports the first one that is missing,
     * and they are not reset when the form is reopened.
     */
    private File positiveFile;
    private File negativeFile;
    private File videoFile;


    @FXML
    public void initialize() {
        // The scan started on the next line returns at once; its thread later hides loadingPane
        // and shows dropMenuPane.
        loadingPane.setVisible(true);
        loadProjectDirs();
        dropMenuPane.setVisible(false);

        // All six numeric fields are passed to setMethodOnChange, but that method only attaches
        // listeners to the min and max interval fields.
        VisualController.makeTextFieldNumericAgain(reactionTime, totalNumberTargets, intervalMinOfRandoms,
                intervalMaxOfRandoms, offsetForInterval, totalNumberTrials);
        setMethodOnChange(projectName,reactionTime,totalNumberTargets,intervalMinOfRandoms,
                intervalMaxOfRandoms,offsetForInterval,totalNumberTrials);

        // The percentage depends on both counts, so a change in either field recomputes the same
        // text.
        updatePercentageOnChange(totalNumberTrials);
        updatePercentageOnChange(totalNumberTargets);

        // The video button and its label follow the checkbox. They are also hidden explicitly at
        // the end of initialize, because the listener only fires on a change.
        withVideo.selectedProperty().addListener((observable, oldValue, newValue) -> {
            videoFileText.setVisible(newValue);
            videoButton.setVisible(newValue);
        });

        // The codes 1, 2 and 3 stand for positive sound, negative sound and video, in both
        // searchForFile and adjustFileChooser.
        positiveButton.setOnAction(event -> searchForFile(1));
        negativeButton.setOnAction(event ->  searchForFile(2));
        videoButton.setOnAction(event -> searchForFile(3));

        Tooltip backTooltip = new Tooltip("Abbrechen und zurück");
        Tooltip.install(backButton,backTooltip);

        // A relative name resolves against the working directory, so its parent is that directory;
        // the file itself need not exist.
        File fileChooserOpener = new File("temp.txt").getAbsoluteFile();
        fileChooser.setInitialDirectory(fileChooserOpener.getParentFile());

        creatorPane.setVisible(false);

        videoFileText.setVisible(false);
        videoButton.setVisible(false);
        subjectInputPane.setVisible(false);
    }


    /**
     * This feature ads a listener on a given text field, and updates a text as proportion between
     * totalNumberTrials and totalNumberTargets, if either one changes..
     *
     * @param textField to connect with the listener as trigger to execute the method
     */
    private void updatePercentageOnChange(TextField textField){
        // Empty text counts as 0. Example: 20 trials and 5 targets give calcTargetPercentage 25.
        // With 3 targets and 2 trials the text is "??". With both fields at 0, 0/0 is NaN, and
        // (int) of NaN + 0.5 is 0, so "0" is shown.
        textField.textProperty().addListener((observable, oldValue, newValue) -> {
            double trials = totalNumberTrials.getText().equals("") ? 0 : Double.parseDouble(totalNumberTrials.getText());
            double targets = totalNumberTargets.getText().equals("") ? 0 : Double.parseDouble(totalNumberTargets.getText());
            String percentage = String.valueOf(targets > trials ? "??" : calcTargetPercentage(trials,targets));

            percentTargets.setText(String.format("in %s %% der Trials wird\nTon A (Target) abgespielt",
                    percentage));
        });
    }

    /**
     * Loads all projects from the project directories in a background thread and fills the project menu.
     * If none are found, clicking the menu shows an information dialog.
     */
    private void loadProjectDirs(){

        // Scanning the project directories runs off the FX thread so the loading pane stays
        // visible meanwhile. Every change to the menu and panes goes through runLater.
        new Thread(() -> {
            // Resolved against the working directory, the same folder that saveProject writes new
            // projects into.
            final File rootDir = new File("VersuchsReihen");
            try {

                // A null or empty result falls into the information branch, and the menu then only
                // opens the alert.
                final List<Project> projList = ProjectDirController.getProjectsWithUniqueNames(
                        ProjectDirController.getProjectDirs(rootDir));

                if(projList == null || projList.size() == 0){

                    // A one-element array lets the lambda store the Alert, which must be built on
                    // the FX thread via runLater, while the click handler reads it later.
                    final Alert[] alert = new Alert[1];
                    Platform.runLater(() -> {
                        projectsMenu.setText("Keine Versuchsreihen gefunden");
                        // Installing the handler before the alert is assigned works: both happen
                        // in the same FX task, which finishes before any click can be handled.
                        projectsMenu.setOnMouseClicked(event -> alert[0].showAndWait());
                        alert[0] = new Alert(Alert.AlertType.INFORMATION);
                        alert[0].setTitle("Keine Versuchsreihen gefunden");
                        alert[0].setHeaderText(null);
                        alert[0].setContentText("Unter "+new File("VersuchsReihen").getAbsolutePath()+
                                " wurden keine Versuchsreihen gefunden.\n\r\n\rErstellen Sie eine neue oder" +
                                " überprüfen Sie den Pfad Ihrer Versuchsreihen und starten Sie das Programm neu.");
                    });

                } else {
                    // Each item's action runs on the FX thread. The items are queued one runLater
                    // at a time, so they appear in list order.
                    for (Project p:projList) {
                        MenuItem mi = new MenuItem(p);
                        mi.setOnAction(event -> {
                            projectsMenu.setText(mi.getText());
                            chosenProject = mi.getProject();
                            startProjectButton.setDisable(false);
                            createNewWithPresetButton.setDisable(false);
                        });
                        Platform.runLater(() -> projectsMenu.getItems().add(mi));
                    }
                }
                // Queued after every item has been added, so the FX queue order ensures the menu
                // is full before its pane is shown.
                Platform.runLater(() -> {
                    loadingPane.setVisible(false);
                    dropMenuPane.setVisible(true);
                });
            } catch (Exception e){
                // Any failure is only printed; the loading pane then stays visible and the menu
                // never appears.
                e.printStackTrace();
            }
        }).start();

    }

    @FXML
    public void saveProject(){

        // warnings() returns true when any check fails, so saving proceeds only on a fully valid
        // form.
        if(!warnings()){
            // The paths are built with the platform separator, relative to the working directory.
            File projRoot = new File("VersuchsReihen"+File.separator+projectName.getText().trim());
            try {
                // An existing folder or file with this name is rejected below. FileUtils.copyFile
                // creates the missing parent folder when the first copy is made.
                if(!projRoot.isDirectory() && !projRoot.exists()){

                    // Copies are renamed to fixed names, whatever the source files were called.
                    File positiveCopy = new File(projRoot.getAbsolutePath()+File.separator+"positive.wav");
                    File negativeCopy = new File(projRoot.getAbsolutePath()+File.separator+"negative.wav");

                    FileUtils.copyFile(positiveFile,positiveCopy);
                    FileUtils.copyFile(negativeFile,negativeCopy);

                    // videoFile is copied only while the checkbox is set. A file picked earlier is
                    // ignored once video is turned off.
                    if(withVideo.isSelected()) {
                        File videoCopy = new File(projRoot.getAbsolutePath() + File.separator + "video.mp4");
                        FileUtils.copyFile(videoFile, videoCopy);
                    }

                    // warnings() has already rejected empty numeric fields, so each parseInt here
                    // gets text that is not empty.
                    Settings settings = new Settings.Builder()
                            .setFirstTrialAllowedToBePositive(isFirstTrialAllowedToBePositive.isSelected())
                            .setIntervalMaxOfRandoms(Integer.parseInt(intervalMaxOfRandoms.getText()))
                            .setIntervalMinOfRandoms(Integer.parseInt(intervalMinOfRandoms.getText()))
                            .setOffsetForInterval(Integer.parseInt(offsetForInterval.getText()))
                            .setReactionTime(Integer.parseInt(reactionTime.getText()))
                            .setTotalNumberTargets(Integer.parseInt(totalNumberTargets.getText()))
                            .setTotalNumberTrials(Integer.parseInt(totalNumberTrials.getText()))
                            .setWithTestRun(withTestRun.isSelected())
                            .setWithVideo(withVideo.isSelected())
                            .build();

                    // createNewFile returns false if the file already exists, which leads to the
                    // error dialog instead of writing the settings.
                    final File settingsFile = new File(projRoot.getAbsolutePath()+File.separator+"settings.obl");

                    if(settingsFile.createNewFile()) {
                        Logger.SettingsToFile(settings, settingsFile);

                        Alert alert = new Alert(Alert.AlertType.INFORMATION);
                        alert.setTitle("Versuchsreihe wurde gespeichert!");
                        alert.setHeaderText(null);
                        alert.setContentText("Die Versuchsreihe wurde unter " + projRoot.getAbsolutePath()
                                + " gespeichert!");

                        alert.showAndWait();

                        // A new admin window is loaded from the same FXML. Its fresh controller
                        // rescans the folders, so the menu now lists the project just saved.
                        FXMLLoader loader = new FXMLLoader(getClass().getResource("/admin.fxml"));
                        final Parent root = loader.load();
                        final Controller c = loader.getController();

                        final Stage stage = new Stage();
                        stage.setTitle("Oddball");
                        stage.setScene(new Scene(root));
                        stage.sizeToScene();
                        stage.setResizable(false);

                        primaryStage.hide();
                        stage.show();

                        // FXMLLoader does not hand over the stage, so the new controller gets it
                        // here for its own later hides.
                        c.setPrimaryStage(stage);

                    } else {
                        Alert alert = new Alert(Alert.AlertType.ERROR);
                        alert.setTitle("Beim Speichern ist ein Fehler aufgetreten!");
                        alert.setHeaderText(null);
                        alert.setContentText("Die Datei " + settingsFile.getAbsolutePath()
                                + " konnte nicht erstellt werden!");
                        alert.showAndWait();
                    }
                } else {
                    Alert alert = new Alert(Alert.AlertType.ERROR);
                    alert.setTitle("Ordner existiert bereits!");
                    alert.setHeaderText(null);
                    alert.setContentText("Der Pfad "+projRoot.getAbsolutePath()+" exisitert bereits." +
                            "\nBitte wählen Sie einen anderen Versuchsnamen!");
                    alert.showAndWait();
                }
            } catch (IOException e){
                // Any IOException in the block lands here, whether from copying, creating the
                // settings file or loading the FXML.
                Alert alert = new Alert(Alert.AlertType.ERROR);
                alert.setTitle("Fehler bei der Erstellung!");
                alert.setHeaderText(null);
                alert.setContentText("Der Pfad "+projRoot.getAbsolutePath()+" konnte nicht erstellt werden." +
                        "\nVielleicht sind ungültige Zeichen im Versuchsnamen.");
                alert.showAndWait();
            }
        }
    }

    /** Opens a new fileChooser for the three .wav/.mp4 files necessary for this program
     * @param type determines the type of file needed from the regarding fileButton.
     */
    private void searchForFile(int type){
        // The title and filter must be set before the dialog opens, since the chooser is shared
        // between the three buttons.
        adjustFileChooser(type);

        // Returns null when the dialog is cancelled; the current selection and initial folder are
        // then kept.
        File tempFile = fileChooser.showOpenDialog(primaryStage);

        if(tempFile != null) {

            if (type == 1){
                positiveFile = tempFile;
                VisualController.setButtonTextAndTooltip(positiveFile,positiveButton);
            }else if (type == 2){
                negativeFile = tempFile;
                VisualController.setButtonTextAndTooltip(negativeFile,negativeButton);
            }else if (type == 3){
                videoFile = tempFile;
                VisualController.setButtonTextAndTooltip(videoFile,videoButton);
            }

            // The next dialog, for any of the three types, opens in this file's folder.
            fileChooser.setInitialDirectory(tempFile.getParentFile());
        }
    }

    /**
     * Sets title and extension filter of the fileChooser.
     * @param type for the corresponding file.
     */
    private void adjustFileChooser(int type){
        // A code other than 1 to 3 leaves the previous title and filter in place.
        switch (type){
            case 1:
                fileChooser.setTitle("Öffne positive Sound-Datei");
                FileChooser.ExtensionFilter exF = new FileChooser.ExtensionFilter("WAV","*.wav");
                // setAll replaces the filter list, so filters don't pile up across uses.
                fileChooser.getExtensionFilters().setAll(exF);
                break;
            case 2:
                fileChooser.setTitle("Öffne negative Sound-Datei");
                exF = new FileChooser.ExtensionFilter("WAV","*.wav");
                fileChooser.getExtensionFilters().setAll(exF);
                break;
            case 3:
                fileChooser.setTitle("Öffne Video-Datei");
                exF = new FileChooser.ExtensionFilter("MP4","*.mp4");
                fileChooser.getExtensionFilters().setAll(exF);
                break;
        }
    }

    /**
     * Is needed to get the Stage (from the View) into the Controller.
     * @param primaryStage is the Stage of the View.
     */
    void setPrimaryStage(Stage primaryStage){
        // saveProject and calcAndGo call hide() on this stage, so it must be set before they run.
        this.primaryStage = primaryStage;
    }

    /**
     * Calculates the absolute probability, that Event A (its total number of occurrence (targets))
     * occurs (prespecified otherwise). The Trials are the general number of occurrences in
     * relation to the targets
     * @param trials general number of occurrences
     * @param targets number of ocurrences of event A
     * @return the probability A (in percentage) of the total events (trials).
     */
    private int calcTargetPercentage(double trials, double targets){
        // Adding 0.5 before the int cast rounds non-negative rates half up. Example: 1 of 8 gives
        // 12.5, and 13.0 truncates to 13; 7 of 30 gives 23.33, and 23.83 truncates to 23.
        double rate = (targets / trials) * 100;
        return (int) (0.5 + (rate));
    }

    @FXML
    public void startProjectGotoSubjectInput(){

        loadProjectText.setText(chosenProject.getName());
        // Shows the last entry of the ID array. "NaN" is shown both when the array is empty and
        // when that last entry is an empty string.
        if(chosenProject.getSubjectIDs().length == 0){
            lastSubjectIDText.setText("NaN");
        } else {
            String lastID = chosenProject.getSubjectIDs()[chosenProject.getSubjectIDs().length-1];
            if (lastID.equals("")) {
                lastSubjectIDText.setText("NaN");
            } else{
                lastSubjectIDText.setText(lastID);
            }
        }

        dropMenuPane.setVisible(false);
        subjectInputPane.setVisible(true);
    }

    @FXML
    public void createNewWith(){
        // Clears the warning icons left over from an earlier save attempt.
        disableAllWarnings();

        Settings settings = chosenProject.getSettings();
        // The old name is only a prompt, not the text. A new name must be typed, because saving
        // into an existing folder is rejected.
        projectName.setPromptText(chosenProject.getName());
        reactionTime.setText(String.valueOf(settings.getReactionTime()));
        // Setting the trials and targets texts fires the percentage listeners, so the percentage
        // text updates as the form fills.
        totalNumberTargets.setText(String.valueOf(settings.getTotalNumberTargets()));
        intervalMinOfRandoms.setText(String.valueOf(settings.getIntervalMinOfRandoms()));
        // Setting min and max fires the interval listener. When they are equal, the offset gets
        // disabled, though the next line still overwrites its text.
        intervalMaxOfRandoms.setText(String.valueOf(settings.getIntervalMaxOfRandoms()));
        offsetForInterval.setText(String.valueOf(settings.getOffsetForInterval()));
        isFirstTrialAllowedToBePositive.setSelected(settings.isFirstTrialAllowedToBePositive());
        totalNumberTrials.setText(String.valueOf(settings.getTotalNumberTrials()));
        withTestRun.setSelected(settings.withTestRun());
        // Setting the checkbox fires its listener, which shows or hides the video button. The
        // sound and video files are not taken from the project.
        withVideo.setSelected(settings.withVideo());

        dropMenuPane.setVisible(false);
        creatorPane.setVisible(true);

        projectName.requestFocus();

    }

    @FXML
    public void createNewPreset(){
        disableAllWarnings();

        // Blank form defaults: test run on, video off, first trial not allowed to be positive.
        projectName.setPromptText("123xyz");
        projectName.setText("");
        reactionTime.setText("");
        totalNumberTargets.setText("");
        intervalMinOfRandoms.setText("");
        intervalMaxOfRandoms.setText("");
        offsetForInterval.setText("");
        isFirstTrialAllowedToBePositive.setSelected(false);
        totalNumberTrials.setText("");
        withTestRun.setSelected(true);
        withVideo.setSelected(false);

        dropMenuPane.setVisible(false);
        creatorPane.setVisible(true);

        projectName.requestFocus();
    }

    /**
     * Adds listeners to the interval fields, so that the offset field is disabled (and set to 1
     * if empty) while the min and max of the random interval are equal.
     * @param textFields to connect with abilities
     */
    private void setMethodOnChange(TextField ... textFields){

        // Only the min and max fields get a listener; the other fields passed in are skipped.
        for (TextField textField:textFields) {

            if (textField == intervalMinOfRandoms || textField == intervalMaxOfRandoms) {

                textField.textProperty().addListener((observable, oldValue, newValue) -> {

                    // This compares texts, so two empty fields also count as equal. Example: min
                    // 500 and max 500 set an empty offset to "1" and disable it; changing max to
                    // 600 enables it again and clears that "1".
                    if (intervalMinOfRandoms.getText().equals(intervalMaxOfRandoms.getText())) {
                        if (offsetForInterval.getText().equals(""))
                            offsetForInterval.setText("1");
                        offsetForInterval.setDisable(true);
                    } else {
                        // This acts only on the change from disabled to enabled. An offset of
                        // exactly "1" is then cleared, whether it was filled in automatically or
                        // typed.
                        if (offsetForInterval.isDisable()) {
                            offsetForInterval.setDisable(false);
                            if (offsetForInterval.getText().equals("1"))
                                offsetForInterval.setText("");
                        }
                    }
                });
            }
        }
    }

    /**
     * Checks a lot for conflicts in all input fields.
     * @return true, if any warnings are given.
     */
    private boolean warnings(){
        // Each field check runs independently, so every problem is shown at once, except the file
        // check, which reports only the first missing file.
        boolean warnings = false;

        // Hides icons left from an earlier run, so only current problems remain visible.
        disableAllWarnings();

        if(projectName.getText().trim().equals("")) {

            Tooltip t = new Tooltip("Der Projekt-Name darf nicht leer sein.");
            WARNname.setVisible(true);
            Tooltip.install(WARNname,t);
            warnings = true;
        }
        if(reactionTime.getText().equals("")) {
            Tooltip t = new Tooltip("Die Reaktionszeit darf nicht leer sein.");
            WARNreaction.setVisible(true);
            Tooltip.install(WARNreaction,t);
            warnings = true;
        }
        if(totalNumberTrials.getText().equals("")) {
            Tooltip t = new Tooltip("Die Häufigkeit der Trials darf nicht leer sein.");
            WARNtrials.setVisible(true);
            Tooltip.install(WARNtrials,t);
            warnings = true;
        } else if(Integer.parseInt(totalNumberTrials.getText()) <= 2){
            Tooltip t = new Tooltip("Die Häufigkeit der Trials muss echt größer als 2 sein.");
            WARNtrials.setVisible(true);
            Tooltip.install(WARNtrials,t);
            warnings = true;
        }
        if(totalNumberTargets.getText().equals("")) {
            Tooltip t = new Tooltip("Die Häufigkeit der Targets darf nicht leer sein.");
            WARNtargets.setVisible(true);
            Tooltip.install(WARNtargets,t);
            warnings = true;
        } else if (
                !totalNumberTrials.getText().equals("") &&
                Integer.parseInt(totalNumberTargets.getText()) > Integer.parseInt(totalNumberTrials.getText())) {

            Tooltip t = new Tooltip("Die Anzahl an Targets kann die Anzahl der Trials nicht überschreiten, da Targets auch Trials sind.");
            WARNtargets.setVisible(true);
            Tooltip.install(WARNtargets,t);
            warnings = true;
        }
        // Both interval bounds must be filled. Equal bounds are allowed; only min greater than max
        // is rejected.
        if(!intervalMinOfRandoms.getText().equals("") && !intervalMaxOfRandoms.getText().equals("")){
            if(Integer.parseInt(intervalMinOfRandoms.getText()) > Integer.parseInt(intervalMaxOfRandoms.getText())){
                Tooltip t = new Tooltip("Die min Zeit muss kleiner oder gleich der max Zeit sein.");
                WARNintervall.setVisible(true);
                Tooltip.install(WARNintervall,t);
                warnings = true;
            }
        } else {
            Tooltip t = new Tooltip("Die randomisierte Zeit zwischen den Trials darf nicht leer sein.");
            WARNintervall.setVisible(true);
            Tooltip.install(WARNintervall,t);
            warnings = true;
        }

        // The value is compared, so text like "00" is caught as well.
        if(offsetForInterval.getText().equals("") || Integer.parseInt(offsetForInterval.getText()) == 0) {
            Tooltip t = new Tooltip("Die Intervallschritte dürfen nicht 0 oder leer sein.");
            WARNoffset.setVisible(true);
            Tooltip.install(WARNoffset,t);
            warnings = true;
        }

        // The files are checked in the order positive, negative, video, and only the first missing
        // one gets the tooltip.
        if(positiveFile == null) {
            Tooltip t = new Tooltip("Eine .wav Datei für Ton A muss ausgewählt werden.");
            WARNfiles.setVisible(true);
            Tooltip.install(WARNfiles,t);
            warnings = true;
        } else if(negativeFile == null){
            Tooltip t = new Tooltip("Eine .wav Datei für Ton B muss ausgewählt werden.");
            WARNfiles.setVisible(true);
            Tooltip.install(WARNfiles,t);
            warnings = true;
        } else if(withVideo.isSelected() && videoFile == null){
            Tooltip t = new Tooltip("Eine .mp4 Datei für das Video muss ausgewählt werden.");
            WARNfiles.setVisible(true);
            Tooltip.install(WARNfiles,t);
            warnings = true;
        }


        return warnings;
    }

    /**
     * This cleans up after the warning method and changes visibility of the
     * question or warning icons.
     */
    private void disableAllWarnings(){
        // Called before each validation and whenever the creator form is opened.
        WARNfiles.setVisible(false);
        WARNintervall.setVisible(false);
        WARNname.setVisible(false);
        WARNoffset.setVisible(false);
        WARNreaction.setVisible(false);
        WARNtargets.setVisible(false);
        WARNtrials.setVisible(false);
    }

    /**
     * Hides the creator and subject input panes and goes back to the dropMenuPane.
     */
    public void backToLoad(){
        // Field contents and chosen files are kept, so reopening the form shows them unless a
        // preset overwrites them.
        creatorPane.setVisible(false);
        subjectInputPane.setVisible(false);
        dropMenuPane.setVisible(true);
    }

    @FXML
    public void startProject() {

        // Trimmed, so an ID made only of spaces counts as empty.
        String sID = subjectID.getText().trim();

        if(sID.equals("")){
            Alert alert = new Alert(Alert.AlertType.INFORMATION);
            alert.setTitle("Versuchspersonen-ID konflikt!");
            alert.setHeaderText(null);
            alert.setContentText("Die Versuchsperson-ID kann nicht leer sein.");
            alert.showAndWait();
            subjectID.requestFocus();
        } else if (chosenProject.subjectIDAlreadyUsed(sID)){

            Alert alert = new Alert(Alert.AlertType.CONFIRMATION);
            alert.setTitle("Versuchspersonen-ID konflikt!");
            alert.setHeaderText(null);
            alert.setContentText("Die Versuchsperson-ID " + sID +
                    " wurde bereits verwendet.\nSoll die ID trotzdem nochmal genutzt werden?");

            ButtonType yess = new ButtonType("ja",ButtonBar.ButtonData.OK_DONE);
            ButtonType nope = new ButtonType("nein",ButtonBar.ButtonData.CANCEL_CLOSE);

            alert.getButtonTypes().setAll(yess,nope);

            Optional<ButtonType> result = alert.showAndWait();

            // The result is compared by identity with the button type created above.
            if(result.isPresent() && result.get() == yess) {
                chosenProject.setSubjectID(sID);
                calcAndGo();
            } else {
                subjectID.requestFocus();
            }
        } else {
            // A new ID is recorded on the project before the text view is loaded.
            chosenProject.setSubjectID(sID);
            calcAndGo();
        }


    }

    /** Loads the text view (/text.fxml), hands it the chosen project and hides the admin stage.
     */
    private void calcAndGo() {
        try {
            // The project is handed to the text view's controller through its initialize call,
            // after VisualController has configured the new stage.
            FXMLLoader loader = new FXMLLoader(getClass().getResource("/text.fxml"));
            final Parent root = loader.load();
            final Stage stage = new Stage();
            final Scene scene = new Scene(root);
            stage.setScene(scene);
            VisualController.handleStage(stage);

            final TextForUser inst = loader.getController();
            inst.initialize(stage, scene, chosenProject, 0);

            // The admin stage is hidden, not closed.
            primaryStage.hide();
        } catch (IOException e){
            e.printStackTrace();
        }
    }

    /**
     * Show a dialog with information on current developer
     */
    public void showCredits() {
        // An information dialog with the default buttons replaced by an open-page button and a
        // close button.
        Alert alert = new Alert(Alert.AlertType.INFORMATION);
        alert.setTitle("Credits");
        alert.setHeaderText(null);
        alert.setContentText("Dieses Programm wurde von Alex Beispiel im Auftrag von Dr. Jana Vorlage erstellt." +
                "\n\rFür weitere Informationen besuchen Sie http://info.example/oddball");

        ButtonType showPage = new ButtonType("Seite im Browser öffnen");
        ButtonType close = new ButtonType("Schließe Dialog", ButtonBar.ButtonData.CANCEL_CLOSE);

        // Clearing first removes the default OK button, so only the two custom buttons remain.
        alert.getButtonTypes().clear();
        alert.getButtonTypes().addAll(showPage,close);

        Optional<ButtonType> result = alert.showAndWait();
        if(result.isPresent() && result.get() == showPage){
            try {
                // The page is opened through the Windows command shell. Where cmd.exe is missing,
                // start() throws an IOException, which is only printed.
                new ProcessBuilder("cmd.exe", "/c", "start https://lab.example/kognitionspsychologie/").start();
            } catch (IOException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Show a dialog to report an error and opens the associated issue page in the default browser
     */
    public void openBugReport() {
        // Same layout as the credits dialog: custom buttons, and the page opens only on the first
        // one.
        Alert alert = new Alert(Alert.AlertType.INFORMATION);
        alert.setTitle("Bug-Report");
        alert.setHeaderText(null);
        alert.setContentText("Ein Fehler wurde gefunden, der unbedingt bekannt gemacht werden muss, " +
                "damit er korrigiert werden kann?" +
                "\n\rAuf https://code.example/oddball/issues kannst du mir das sagen!");

        ButtonType showPage = new ButtonType("Seite im Browser öffnen");
        ButtonType close = new ButtonType("Schließe Dialog", ButtonBar.ButtonData.CANCEL_CLOSE);

        alert.getButtonTypes().clear();
        alert.getButtonTypes().addAll(showPage,close);

        Optional<ButtonType> result = alert.showAndWait();
        if(result.isPresent() && result.get() == showPage){
            try {
                // Like the credits dialog, this uses the Windows shell's start command; any
                // IOException is only printed.
                new ProcessBuilder("cmd.exe", "/c", "start https://code.example/oddball/issues").start();
            } catch (IOException e){
                e.printStackTrace();
            }
        }
    }
}
