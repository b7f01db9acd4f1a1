/*
 * Starts the JavaFX application: it loads /admin.fxml, takes its Controller, lets
 * VisualController.handleStage configure the stage, and shows it.
 */
package admin;

import javafx.application.Application;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.stage.Stage;

import visualComponents.VisualController;

public class Main extends Application {
    @Override
    public void start(Stage primaryStage) throws Exception {
        FXMLLoader loader = new FXMLLoader(getClass().getResource("/admin.fxml"));

        Parent root = loader.load();

        Controller controller = loader.getController();

        primaryStage.setScene(new Scene(root));

        VisualController.handleStage(primaryStage);

        primaryStage.show();
        // The controller receives the stage only after show() has run.
        controller.setPrimaryStage(primaryStage);
    }

    public static void main(String[] args) {
        launch(args);
    }
}
