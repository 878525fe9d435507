package com.zallador.cis.editor;

import com.zallador.cis.file.FileManager;
import com.zallador.cis.server.Params;

import java.util.Vector;

/**
 * Finds the editor extension files (editor_*.xml) that extend the control definitions of
 * editor.xml: in the config directory and in the cisconfig directory of each project. A packed
 * web application, whose files can not be searched, finds them in the reference file that lists
 * them.
 */
public class EditorExtensionAccessUtil
{
  static final String REFERENCEFILE = "editorextensions.txt";

  /**
   * @return the paths of all editor extension files
   */
  public static String[] readEditorExtensionFileNames()
  {
    // Outside file mode the reference file, when it is present, replaces the directory search.
    if (!Params.isInFileMode() && checkIfEditorExtensionReferenceExists())
    {
      // The reference file holds one path per line, as writeEditorExtensionReference writes them.
      return FileManager.readTextFileIntoStrings(Params.getConfigDirectoryWS() + REFERENCEFILE, false);
    }
    Vector result = new Vector();
    addExtensionFiles(Params.getConfigDirectoryWS(), result);
    // A null result from findProjects counts as no projects.
    String projects[] = ProjectManager.findProjects();
    for (int i = 0; projects != null && i < projects.length; i++)
    {
      addExtensionFiles(Params.getApplicationDirectoryName(projects[i]) + "cisconfig/", result);
    }
    String names[] = new String[result.size()];
    result.copyInto(names);
    return names;
  }

  private static void addExtensionFiles(String directory, Vector result)
  {
    if (!FileManager.checkIfFileExists(directory))
    {
      return;
    }
    String files[] = FileManager.getFileNamesOfDiretory(directory, "xml");
    for (int i = 0; i < files.length; i++)
    {
      // Names must start with "editor_" exactly; the check is case sensitive.
      if (files[i].startsWith("editor_"))
      {
        // The path is directory plus name, so the directory is expected to end with a separator.
        result.addElement(directory + files[i]);
      }
    }
  }

  public static boolean checkIfEditorExtensionReferenceExists()
  {
    return FileManager.checkIfFileExists(Params.getConfigDirectoryWS() + REFERENCEFILE);
  }

  /**
   * Writes the reference file with the editor extension files found now.
   */
  public static void writeEditorExtensionReference()
  {
    // If the reference file already exists outside file mode, this writes its own content back
    // instead of searching the directories.
    FileManager.writeStringsIntoTextFile(Params.getConfigDirectoryWS() + REFERENCEFILE, readEditorExtensionFileNames());
  }
}
