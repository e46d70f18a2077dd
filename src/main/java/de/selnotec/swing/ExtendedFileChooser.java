package de.selnotec.swing;

import java.io.File;

import javax.swing.JFileChooser;

/**
 * Extension of {@link javax.swing.JFileChooser}:
 * One can set special filters for files and directories.
 * 
 */
public class ExtendedFileChooser extends javax.swing.JFileChooser {

    /**
     * Maps each mode to the matching JFileChooser selection constant.
     */
    public enum Mode {
        
        Files(JFileChooser.FILES_ONLY),
        Directories(JFileChooser.DIRECTORIES_ONLY),
        FilesAndDirectories(JFileChooser.FILES_AND_DIRECTORIES); 

        private final int fileSelectionMode;

        Mode(int mode) { fileSelectionMode = mode; }

        public final int getFileSelectionMode() { return fileSelectionMode; }
    
    }
    
    /**
     * Constructor
     */    
    public ExtendedFileChooser() {
        this(Mode.FilesAndDirectories);
    }

    /**
     * Constructor
     *
     * @param mode the file selection mode
     */    
    public ExtendedFileChooser(Mode mode) {
        // The cast is needed because a bare null would match the File, String and filter overloads
        // alike.
        this(mode, (FileChooserFilter)null);
    }

    /**
     * Constructor
     *
     * @param filter the file filter
     */    
    public ExtendedFileChooser(FileChooserFilter filter) {
        this(Mode.FilesAndDirectories, filter);
    }

    /**
     * Constructor
     *
     * @param mode the file selection mode
     * @param filter the file filter
     */    
    public ExtendedFileChooser(Mode mode, FileChooserFilter filter) {
        this(mode, (String)null, filter);
    }

    /**
     * Constructor
     *
     * @param currentDirectory the current directory
     */    
    public ExtendedFileChooser(File currentDirectory) {
        this(Mode.FilesAndDirectories, currentDirectory);
    }

    /**
     * Constructor
     *
     * @param mode the file selection mode
     * @param currentDirectory the current directory
     */    
    public ExtendedFileChooser(Mode mode, File currentDirectory) {
        // The File type of the argument selects the three-argument File constructor, and null
        // becomes the filter.
        this(mode, currentDirectory, null);
    }

    /**
     * Constructor
     *
     * @param currentDirectory the current directory
     * @param filter the file filter
     */    
    public ExtendedFileChooser(File currentDirectory, FileChooserFilter filter) {
        this(Mode.FilesAndDirectories, currentDirectory, filter);
    }

    /**
     * Constructor
     *
     * @param mode the file selection mode
     * @param currentDirectory the current directory
     * @param filter the file filter
     */    
    public ExtendedFileChooser(Mode mode, File currentDirectory, FileChooserFilter filter) {
        // The mode and filter are applied only after the superclass has set the directory.
        super(currentDirectory);
        setFilter(mode, filter);
    }

    /**
     * Constructor
     *
     * @param currentDirectoryPath the path of the current directory
     */    
    public ExtendedFileChooser(String currentDirectoryPath) {
        this(Mode.FilesAndDirectories, currentDirectoryPath);
    }

    /**
     * Constructor
     *
     * @param mode the file selection mode
     * @param currentDirectoryPath the path of the current directory
     */    
    public ExtendedFileChooser(Mode mode, String currentDirectoryPath) {
        this(mode, currentDirectoryPath, null);
    }

    /**
     * Constructor
     *
     * @param currentDirectoryPath the path of the current directory
     * @param filter the file filter
     */    
    public ExtendedFileChooser(String currentDirectoryPath, FileChooserFilter filter) {
        this(Mode.FilesAndDirectories, currentDirectoryPath, filter);
    }

    /**
     * Constructor
     *
     * @param mode the file selection mode
     * @param currentDirectoryPath the path of the current directory
     * @param filter the file filter
     */    
    public ExtendedFileChooser(Mode mode, String currentDirectoryPath, FileChooserFilter filter) {
        super(currentDirectoryPath);
        setFilter(mode, filter);
    }

    /**
     * Set the file selection mode and a filter
     * 
     * @param mode the file selection mode
     * @param filter the file filter
     */
    private void setFilter(Mode mode, FileChooserFilter filter) {
        // A null mode falls back to FilesAndDirectories.
        setFileSelectionMode((mode == null ? Mode.FilesAndDirectories : mode).getFileSelectionMode());
        if (filter != null) {
            // With a filter, the accept-all entry is removed so only that filter is offered.
            // Without one, the default filters stay in place.
            setAcceptAllFileFilterUsed(false);
            setFileFilter(filter);
        }
    }
    
    /**
     * Set the file selection mode
     * 
     * @param mode the file selection mode
     */
    public void setFileSelectionMode(Mode mode) {
        // Enum overload that sits next to the inherited int version. Null means
        // FilesAndDirectories.
        setFileSelectionMode((mode == null ? Mode.FilesAndDirectories : mode).getFileSelectionMode());
    }

    @Override
    public void setCurrentDirectory(File dir) {
        // Walks up to the nearest existing ancestor. For example, if /a/b/c is missing and /a
        // exists, /a is used. If no ancestor exists, null is passed on.
        while (dir != null && !dir.exists())
          dir = dir.getParentFile();
        super.setCurrentDirectory(dir);
    }

}
