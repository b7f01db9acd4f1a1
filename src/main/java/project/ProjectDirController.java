/*
 * Finds project folders under a root by depth-first recursion and wraps them as Projects whose
 * names are made distinct by prefixing parent folder names.
 */
package project;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

public class ProjectDirController {

    /**
     * Returns null when dirHead is not a directory. Otherwise it includes dirHead itself if it is
     * a project and searches every subfolder, so nested projects are all returned.
     */
    public static List<File> getProjectDirs(File dirHead) throws Exception {
        List<File> projectDirs = new ArrayList<>();
        if (dirHead.isDirectory()){
            if (isProjectDir(dirHead)){
                projectDirs.add(dirHead);
            }

            String[] dirs = dirHead.list(new FilenameFilter() {
                @Override
                public boolean accept(File current, String name) {
                    return new File(current, name).isDirectory();
                }
            });

            if (dirs != null) {
                for (String dir : dirs) {
                    projectDirs.addAll(getProjectDirs(new File(dirHead.getAbsolutePath() + File.separator + dir)));
                }
            }

            return projectDirs;
        }
        return null;
    }

    public static List<Project> getProjectsWithUniqueNames(List<File> projectDirs){
        if (projectDirs == null) return null;
        List<Project> projects = new ArrayList<>();
        for (File dir : projectDirs){
            projects.add(new Project(dir));
        }

        // Each pair is met in both orders, so a clash left after the first prefixing gets prefixed
        // again: a/x/S and b/x/S first both become x/S, then a/x/S and b/x/S.
        for(Project p1 : projects){
            for (Project p2 : projects){
                if (p1 != p2 && p1.getName().equals(p2.getName())){
                    uniquifyProject(p1);
                    uniquifyProject(p2);
                }
            }
        }
        return projects;
    }

    /**
     * Moves one folder level from projectDir into name, so getProjectPath still points at the same
     * folder.
     */
    private static void uniquifyProject(Project p){
        String dirName = p.getProjectDir().getAbsolutePath();
        String parentPath = p.getProjectDir().getParent();
        dirName = dirName.replace(parentPath + File.separator, "");
        dirName += File.separator;
        p.setName(dirName + p.getName());
        p.setProjectDir(p.getProjectDir().getParentFile());
    }

    private static boolean isProjectDir(File file) {
        return Project.isProjectDir(file);
    }

}
