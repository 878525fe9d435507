package com.zallador.cis.edit;

import com.zallador.cis.editor.ProjectManager;
import com.zallador.cis.file.FileManager;
import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.CISConfig;
import com.zallador.cis.server.InteractionSessionMgr;
import com.zallador.cis.server.Params;
import com.zallador.cis.server.util.SelectableLine;
import com.zallador.cis.server.util.TEXTGRIDCollection;
import com.zallador.cis.workplace.IMFWorkplace;
import com.zallador.cis.workplace.MFWorkplaceAdapter;
import com.zallador.cis.workplace.MFWorkplaceInfo;

/**
 * Adapter for creating and removing projects.
 */
public class ProjectMgrAdapter extends Adapter {

    final String ML_APP = "CIS_TOOLS";

    TEXTGRIDCollection m_projects = new TEXTGRIDCollection();
    boolean m_newAreaOpened;
    boolean m_removeAreaOpened;
    String m_newProjectName;
    MFWorkplaceAdapter m_editorworkplace;
    MFWorkplaceInfo newInfo;

    public ProjectMgrAdapter() {

        // Built from the file system at construction, so the list is filled before any button
        // handler runs.
        loadProjects();
    }

    /**
      * @see Adapter#init()
      */
    public void init() {

        // Each init checks the package for the current session.
        InteractionSessionMgr.s_singleton.
                checkPackage(findSessionId());
    }

    /**
     * Indicates if a section for creating a new project is opened
     */
    public boolean getNewAreaOpened() {

        return m_newAreaOpened;
    }

    /**
     * Indicates if a section for removing project directories is opened
     */
    public boolean getRemoveAreaOpened() {
        return m_removeAreaOpened;
    }

    /**
     * @return the collection of existing projects
     */
    public TEXTGRIDCollection getProjects() {
        return m_projects;
    }

    //****************************** Button press action handlers ***********************

    /**
     * opens the area for creating a new project.
     */
    public void openNewArea() {
        // The new and remove areas are mutually exclusive; opening one closes the other.
        m_newAreaOpened = true;
        m_removeAreaOpened = false;
    }

    /**
     * opens the area for removind project directories.
     */
    public void openRemoveArea() {
        m_removeAreaOpened = true;
        m_newAreaOpened = false;
    }

    public void closeRemoveArea() {
        m_removeAreaOpened = false;
    }

    /**
     * sets the name for the project to create
     */

    public void setNewProjectName(String newProjectName) {
        m_newProjectName = newProjectName;
    }

    /**
     * finds the name for the project to create
     */
    public String getNewProjectName() {
        return m_newProjectName;
    }

    /**
     * creates the desired new project
     */
    public void createProject() {

        // In demo mode no project is created and the name is not validated.
        if (CISConfig.getInstance().getDemoMode()) {
            outputMessage(Adapter.MT_ERROR, replaceLiteral(ML_APP,
                                                           "pm.nofunction"));
            return;
        }

        // Checks run in order: empty name, invalid name, then a duplicate, compared
        // case-insensitively against the currently loaded list, so "Demo" and "demo" count as the
        // same project.
        if (m_newProjectName == null ||
                m_newProjectName.trim().length() == 0) {
            outputMessage(Adapter.MT_ERROR, replaceLiteral(ML_APP,
                                                           "pm.inputname"));
            return;
        } else if (!ProjectManager.isValidProjectOrLayoutName(
                m_newProjectName)) {
            outputMessage(Adapter.MT_ERROR, replaceLiteral(ML_APP,
                                                           "pm.donotblank"));
            return;
        } else {
            for (int i = 0; i < m_projects.size(); ++i) {
                if (((Project)m_projects.get(i)).getName().equalsIgnoreCase(
                        m_newProjectName)) {
                    outputMessage(Adapter.MT_ERROR,
                                  replaceLiteral(ML_APP, "pm.projectalready",
                            m_newProjectName));
                    return;
                }
            }
        }

        // else
        createProjectDirectories();
        // Directories are created first; the list is then reloaded from disk so the new project
        // appears, and the workplace is refreshed from the new state.
        createProjectFiles();
        loadProjects();
        updateWorkplace();
        // The create area closes only on success; every error path above leaves it open with the
        // entered name.
        m_newAreaOpened = false;
    }

    /**
     * removes all selected project directories
     */
    public void removeSelectedDirectories() {

        // In demo mode nothing is deleted.
        if (CISConfig.getInstance().getDemoMode()) {
            outputMessage(Adapter.MT_ERROR, replaceLiteral(ML_APP,
                                                           "pm.nofunction"));
            return;
        }

        int nRemoved = 0;

        for (int i = 0; i < m_projects.size(); ++i) {
            Project project = (Project)(m_projects.get(i));
            if (project.getSelected()) {
                // Every selected project directory is deleted with no confirmation at this point.
                FileManager.removeDirectory(project.getDirectory());
                ++nRemoved;
            }
        }
        // The list and workplace are reloaded only when something was removed; with no selection
        // an error is shown and the state is unchanged.
        if (nRemoved != 0) {
            outputMessage(MT_SUCCESS, replaceLiteral(ML_APP, "pm.removedc",
                                              "" + nRemoved));
            loadProjects();
            updateWorkplace();
        } else { // nRemoved == 0
            outputMessage(Adapter.MT_ERROR, replaceLiteral(ML_APP,
                    "pm.noappproject"));
        }
    }

    /**
     * loads all project names and directories from file system into the
     * collection m_projects.
     */
    private void loadProjects() {
        // The list is rebuilt from scratch, so selections made before are lost.
        m_projects.clear();
        String cisdir = Params.getCISDirectoryName();
        String projects[] = ProjectManager.findProjects();

        for (int i = 0; i < projects.length; ++i) {
            // The directory is the CIS directory name concatenated directly with the project name,
            // so the CIS directory name must already end with a separator.
            Project project = new Project(projects[i], cisdir + projects[i]);
            m_projects.add(project);
        }
    }

    /** 
     * passes fresh workplace information to the workplace of the session and updates it
     */
    public void updateWorkplace() {

        //look up the workplace of the session
        IMFWorkplace workplace =
                (IMFWorkplace)findSessionContext().
                lookup("compositeintegrator/IWorkplace", false);

        // Without a workplace in the session context, the refresh is skipped silently.
        if (workplace != null) {
            // exchange new workplace information
            m_editorworkplace = ((MFWorkplaceAdapter)(workplace));
            // The session workplace is assumed to be an MFWorkplaceAdapter; any other IMFWorkplace
            // implementation fails with a ClassCastException here.
            newInfo = m_editorworkplace.createInitWorkplaceInfo();
            workplace.exchangeMFWorkplaceInfo(newInfo);

            // update workplace
            workplace.updateWorkplace(this);

        } // end if

    }

    // ************************************* Private methods ************************

    /**
     * creates the directories of the new project.
     */
    private void createProjectDirectories() {
        ProjectManager.createProjectDirectories(m_newProjectName);
    }

    /**
     * creates the project file in the project directories as created by createProjectDirectories.
     */
    private void createProjectFiles() { // intentionally empty
    }

    //************************************* Class for projects ****************************

    /** name and directory of a project.
     */
    public class Project
            extends SelectableLine {
        /**
         * A selectable row of the projects grid; selection is read by removeSelectedDirectories.
         */
        public Project(String name, String directory) {
            m_name = name;
            m_directory = directory;
        }

        public String getName() {
            return m_name;
        }

        public String getDirectory() {
            return m_directory;
        }

        String m_name;
        String m_directory;
    };


    //************************************* Exceptions ****************************
    /**
     *exception of the ProjectMgrAdapter
     */
    public static class ArrayOutOfBoundsException
            extends RuntimeException {
    }
}
