/*
 * Checks how subject IDs are read from a series log, and which files a folder needs to count as a
 * series.
 */
package project;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import support.Fx;

class ProjectTest {

    @Test
    void subjectIdsAreReadFromTheLogInFileOrder(@TempDir File root) throws Exception {
        Settings settings = Fx.shortRun().build();
        File dir = Fx.series(new File(root, "Study1"), settings);
        // A fresh series has no log yet and gives an empty array.
        assertEquals(0, new Project(dir).getSubjectIDs().length);

        String nl = System.lineSeparator();
        // The log is written by hand in the shape the end screen writes: definitions, a header,
        // then one row per subject.
        Files.writeString(new File(dir, "Study1" + Project.proFRAGMENT).toPath(), settings.definitionsToString() + nl
                + "PID\tDate" + nl + "P7\t2024-01-01/10:00" + nl + "P3\t2024-01-01/10:05" + nl);
        Project project = new Project(dir);

        // IDs keep file order, P7 before P3; the lookup matches whole IDs, so the prefix P does
        // not count as used.
        assertArrayEquals(new String[]{"P7", "P3"}, project.getSubjectIDs());
        assertTrue(project.subjectIDAlreadyUsed("P3"));
        assertFalse(project.subjectIDAlreadyUsed("P"));
    }

    @Test
    void aSeriesFolderNeedsBothSoundsAndTheSettings(@TempDir File root) throws Exception {
        File dir = Fx.series(new File(root, "Study1"), Fx.shortRun().build());
        assertTrue(Project.isProjectDir(dir));
        // Each needed file is moved out in turn and then put back, so every pass checks a folder
        // missing only that one file.
        for (String needed : new String[]{Project.pos, Project.neg, Project.set}) {
            File file = new File(dir, needed);
            File aside = new File(root, needed);
            file.renameTo(aside);
            assertFalse(Project.isProjectDir(dir), needed);
            aside.renameTo(file);
        }
    }
}
