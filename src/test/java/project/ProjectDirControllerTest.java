/*
 * Checks how series folders are found below a root and named for the admin menu: getProjectDirs
 * collects the folders, and getProjectsWithUniqueNames turns them into named projects.
 */
package project;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import support.Fx;

class ProjectDirControllerTest {

    @Test
    void findsNestedSeriesAndPrefixesSameNamedOnes(@TempDir File root) throws Exception {
        // Study1 is the only series of that name and keeps it. Both Vid series get their parent
        // folder in front, and C/noSeries, which holds no series files, is left out.
        File study = Fx.series(new File(root, "Study1"), Fx.shortRun().build());
        File a = Fx.series(new File(root, "A/Vid"), Fx.shortRun().build());
        File b = Fx.series(new File(root, "B/Vid"), Fx.shortRun().build());
        new File(root, "C/noSeries").mkdirs();

        List<Project> projects = ProjectDirController.getProjectsWithUniqueNames(ProjectDirController.getProjectDirs(root));

        Map<String, String> paths = projects.stream().collect(Collectors.toMap(Project::getName, Project::getProjectPath));
        assertEquals(Map.of("Study1", study.getAbsolutePath(),
                "A" + File.separator + "Vid", a.getAbsolutePath(),
                "B" + File.separator + "Vid", b.getAbsolutePath()), paths);
    }

    @Test
    void missingRootGivesNoList(@TempDir File root) throws Exception {
        // A root that does not exist gives null, not an empty list.
        assertNull(ProjectDirController.getProjectsWithUniqueNames(
                ProjectDirController.getProjectDirs(new File(root, "VersuchsReihen"))));
    }
}
