package de.selnotec.swing;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;

import javax.swing.Box;
import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * This component is the extension of a {@link FormattedTextComponent}
 * which opens a file selection dialog.
 * <br>
 * If a selection consumer is given, it is called when an action is
 * performed or when the component loses the focus and
 * the text field was changed.
 */
public class FileChooserTextComponent extends FormattedTextComponent
{
    private static final String FOLDEROPEN_ICON_PATH =
            "de/selnotec/swing/icons/folderopen16.png";

    private final Consumer<File> selectionConsumer;

    private String lastValue = null;

	private ExtendedFileChooser.Mode fileSelectionMode;

	private boolean acceptAllFileFilterUsed = true;

	private final ToolBarButton chooserButton  = new ToolBarButton();

	private final List<FileFilter> fileFilter = new LinkedList<>();

	private FileSelectionHandler fileSelectionHandler;



	/**
	 * Creates a <code>FileChooserTextComponent</code> for files and directories
	 */
	public FileChooserTextComponent()
	{
		this(ExtendedFileChooser.Mode.FilesAndDirectories, null);
	}

	public FileChooserTextComponent(final Consumer<File> selectionConsumer)
	{
		this(ExtendedFileChooser.Mode.FilesAndDirectories, selectionConsumer);
	}

	/**
	 * Creates a <code>FileChooserTextComponent</code> with the given selection mode
	 *
	 * @param mode
	 *            the selection mode of the file chooser
	 */
	public FileChooserTextComponent(ExtendedFileChooser.Mode mode)
	{
		this(mode, null);
	}

	/**
	 * Creates a <code>FileChooserTextComponent</code> with the given selection mode
	 *
	 * @param mode
	 *            the selection mode of the file chooser
	 * @param selectionconsumer
	 *            consumer to call when a text was entered
	 */
	public FileChooserTextComponent(ExtendedFileChooser.Mode mode, final Consumer<File> selectionconsumer)
	{
	    selectionConsumer = selectionconsumer;

	    // Without a consumer neither listener nor verifier is installed, so typed text is never
	    // reported.
	    if (selectionConsumer != null)
	    {
    		this.addActionListener(e -> this.callSelectionConsumer());

    		this.setInputVerifier(new InputVerifier()
    		{
    			@Override
    			public boolean verify(JComponent c)
    			{
    				// Always accepts the input so focus can leave; the verifier only serves as a
    				// focus-loss hook to report changes.
    				callSelectionConsumer();
    				return true;
    			}
    		});
	    }

		setFileSelectionMode(mode);

		// set icon as image icon

		chooserButton.setIcon(ImageCache.getImageIcon(FOLDEROPEN_ICON_PATH));
		chooserButton.addActionListener(e -> openFileChooser());

		// ensure chooser button is quadratic
		int size = textField.getPreferredSize().height;

		Box b = Box.createHorizontalBox();
		b.add(Box.createHorizontalStrut(2));
		b.add(chooserButton);
		chooserButton.setPreferredSize(new Dimension(size, size));

		// pack everything in this Panel
		this.add(b, BorderLayout.EAST);
	}

    private void callSelectionConsumer()
    {
        if (selectionConsumer != null)
        {
            // Assumes the formatted value is a String; an empty or null text is passed to the
            // consumer as a null file, not as a File for the working directory.
            final String file = (String) getValue();

            // The consumer fires only when the text differs from the last reported value, so the
            // action event and the focus-loss verify for one edit report it once.
            if (!Objects.equals(file, lastValue))
            {
                selectionConsumer.accept(file != null && file.length() > 0 ? new File(file) : null);
                // Recorded only after the consumer returns; if it throws, the same value is
                // offered again on the next action or focus loss.
                lastValue = file;
            }
        }
    }

	/**
	 * calls the file chooser (used when button is clicked)
	 */
	public void openFileChooser()
	{
		// A null value gives a null start file; any text, even a path that does not exist, becomes
		// a File here.
		File selectedFile = getSelectedFile();	
		ExtendedFileChooser fileChooser = new ExtendedFileChooser(selectedFile);
		fileChooser.setFileSelectionMode(fileSelectionMode);
		if(fileFilter.size() > 0)
		{
		    boolean first = true;
		    for(FileFilter filter : fileFilter)
		    {
		        // The first filter added becomes the active one, the later ones are only offered
		        // in the filter list.
		        if(first)
		        {
		            fileChooser.setFileFilter(filter);
		            first = false;
		        }
		        else
		        {
		            fileChooser.addChoosableFileFilter(filter);
		        }
		    }
		    // Applied only when at least one filter exists, so with no filters the chooser's own
		    // all-files default stays in effect.
		    fileChooser.setAcceptAllFileFilterUsed(acceptAllFileFilterUsed);
		}

		// A directory is only used as the start location, never preselected, since only regular
		// files pass this check.
		if (selectedFile != null && selectedFile.isFile())
			fileChooser.setSelectedFile(selectedFile);

		int ret = fileChooser.showOpenDialog(null);

		if (ret == JFileChooser.APPROVE_OPTION)
		{
			File file = fileChooser.getSelectedFile();

			// The handler may replace the chosen file or return null, which clears the text field.
			if (fileSelectionHandler != null)
                file = fileSelectionHandler.fileSelected(file);

			if (file != null)
				textField.setText(file.getAbsolutePath());
			else
				textField.setText("");

			// Focus goes back to the text field before the consumer runs, so a later focus loss
			// does not report the same value again.
			textField.requestFocus();
			callSelectionConsumer();
		}
	}

	/**
	 * sets the file selection mode.
	 *
	 * @param mode
	 *            file selection mode
	 */
	public void setFileSelectionMode(ExtendedFileChooser.Mode mode)
	{
		this.fileSelectionMode = mode;
	}

	/**
	 * sets a file selection handler to check and modify the selected file of the file chooser
	 *
	 * @param fileselectionhandler
	 *            file selection handler
	 */
	public void setFileSelectionHandler(FileSelectionHandler fileselectionhandler)
	{
		fileSelectionHandler = fileselectionhandler;
	}

	/**
	 * Returns null only for a null value; the file is not checked for existence.
	 */
	private File getSelectedFile()
	{
		File file = null;
		String filepath = (String) this.textField.getValue();
		if (filepath != null)
			file = new File(filepath);
		
		return file;
	}

	/**
	 * remove all file filters
	 */
	public void clearFileFilters()
	{
		fileFilter.clear();
	}

    /**
     * adds a file filter
     *
     * @param extension the extension of the file
     * @param description the description of the file type
     */
    public void addFileFilter(String extension, String description)
    {
        // Filters are kept in insertion order; that order decides which one openFileChooser makes
        // active.
        fileFilter.add(new FileChooserFilter(extension, description));
    }

	/**
	 * adds a file filter
	 *
	 * @param extensions
	 *            the list of valid extensions
	 * @param description
	 *            the description of the file type
	 */
	public void addFileFilter(String[] extensions, String description)
	{
		fileFilter.add(new FileChooserFilter(extensions, description));
	}

	/**
	 * adds a file filter
	 *
	 * @param filter
	 *            a file filter
	 */
	public void addFileFilter(FileChooserFilter filter)
	{
		fileFilter.add(filter);
	}

	/**
	 * defines if all file types are available. This setting is only valid if at least one specific file filter is set.
	 *
	 * @param used
	 *            <code>true</code> to enable all file types
	 */
	public void setAcceptAllFileFilterUsed(boolean used)
	{
		acceptAllFileFilterUsed = used;
	}

	/**
	 * returns if all file types are allowed
	 *
	 * @return <code>true</code> if all file types are allowed
	 */
	public boolean isAcceptAllFileFilterUsed()
	{
		return acceptAllFileFilterUsed;
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		// The chooser button follows the enabled state so the dialog cannot be opened for a
		// disabled field.
		chooserButton.setEnabled(enabled);
	}
}
