/*
 * Keeps the extensions lower-cased in the order they were added. accept compares the lower-cased
 * text after a file's last dot with them, and getDescription appends them as a list of patterns.
 * Every constructor goes through addExtension and setDescription.
 */
package de.selnotec.swing;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

import javax.swing.filechooser.FileFilter;

/**
 * A file filter for file choosers that accepts directories and files with one of its extensions
 * (compared without case). The description names the extensions, e.g. "Images (*.png, *.gif)".
 */
public class FileChooserFilter extends FileFilter {

    /**
     * The insertion order is kept for the description; "PNG" and "png" make a single entry.
     */
    private final Set<String> extensions = new LinkedHashSet<>();
    private String description;

    public FileChooserFilter() {
    }

    public FileChooserFilter(String extension, String description) {
        this(new String[] {extension}, description);
    }

    public FileChooserFilter(String[] extensions, String description) {
        // A null array leaves the filter with no extensions, and then it accepts directories only.
        if (extensions != null)
            for (String ext : extensions)
                addExtension(ext);
        setDescription(description);
    }

    public void addExtension(String extension) {
        // Null is ignored; with Locale.ROOT, lower-casing does not follow locale-specific rules.
        if (extension != null)
            extensions.add(extension.toLowerCase(Locale.ROOT));
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public boolean accept(File f) {
        if (f == null)
            return false;
        if (f.isDirectory())
            return true;
        String name = f.getName();
        int dot = name.lastIndexOf('.');
        // dot > 0 rejects names that start with their only dot, such as ".png", and the second
        // test rejects a trailing dot ("a."); "photo.PNG" yields "png" and matches.
        return dot > 0 && dot < name.length() - 1
                && extensions.contains(name.substring(dot + 1).toLowerCase(Locale.ROOT));
    }

    @Override
    public String getDescription() {
        StringBuilder sb = new StringBuilder(description != null ? description : "");
        if (!extensions.isEmpty()) {
            // With a null description and png and gif added, the result is "(*.png, *.gif)", with
            // no leading space.
            sb.append(sb.length() > 0 ? " (" : "(");
            String sep = "";
            for (String ext : extensions) {
                sb.append(sep).append("*.").append(ext);
                sep = ", ";
            }
            sb.append(')');
        }
        return sb.toString();
    }
}
