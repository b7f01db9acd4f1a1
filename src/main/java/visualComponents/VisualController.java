/*
 * Static helpers for JavaFX forms and windows: text fields that drop non-digit characters as they
 * are edited, a button whose label and tooltip show a file's absolute path, and a shared stage
 * setup. The methods share no state.
 */
package visualComponents;

import admin.Main;

import java.io.File;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.stage.Stage;

public class VisualController {

    private static void makeTextFieldNumericAgain(TextField textField) {
        textField.textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable,
                                String oldValue, String newValue) {
                // Text that isn't all digits is replaced by its digits alone, e.g. "12a3" becomes
                // "123"; that setText fires the listener again, but the digits-only value then
                // passes.
                if (!newValue.matches("\\d*")) {
                    textField.setText(newValue.replaceAll("[^\\d]", ""));
                }
            }
        });
    }

    public static void makeTextFieldNumericAgain(TextField... textFields) {
        for(TextField tf : textFields) {
            makeTextFieldNumericAgain(tf);
        }
    }

    public static void setButtonTextAndTooltip(File file, Button button) {
        if(file == null) {
            button.setText("keine Datei ausgewählt");
            button.setTooltip(null);
        } else {
            button.setText(file.getAbsolutePath());
            Tooltip tooltip = new Tooltip(file.getAbsolutePath());
            button.setTooltip(tooltip);
        }
    }

    public static void handleStage(Stage s) {
        s.setTitle("Oddball");
        // Sizing comes before centering so the window is centered at its final size.
        s.sizeToScene();
        s.setResizable(false);
        s.getIcons().add(new Image(Main.class.getResource("/pic/oddball lite.png").toExternalForm()));
        s.centerOnScreen();
    }


}
