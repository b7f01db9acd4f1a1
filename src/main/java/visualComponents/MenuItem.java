/*
 * Menu entry labelled with a project's name that keeps that project for later retrieval.
 */
package visualComponents;

import project.Project;

public class MenuItem extends javafx.scene.control.MenuItem {
    private Project project;

    public MenuItem(Project p) {
        super(p.getName());

        project = p;
    }

    public Project getProject() {
        return project;
    }
}
