package de.selnotec.swing;

import java.io.File;

/**
 * Interface class for file selection handling.
 */
public interface FileSelectionHandler
{
    /**
     * handles the retrieved file after the file is selected by the user.
     *
     * @param file
     *            selected file
     * @return the modified file to set as result or <code>null</code>
     */
    File fileSelected(File file);
}
