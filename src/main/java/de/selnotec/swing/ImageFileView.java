package de.selnotec.swing;

import java.io.File;
import java.util.Locale;

import javax.swing.filechooser.FileView;

/**
 * A file view for image choosers: names the image type of jpg, jpeg, gif and png files and leaves
 * everything else to the look and feel.
 */
public class ImageFileView extends FileView {

    @Override
    public String getTypeDescription(File f) {
        String name = f.getName();
        int dot = name.lastIndexOf('.');
        String ext = dot >= 0 ? name.substring(dot + 1).toLowerCase(Locale.ROOT) : "";
        switch (ext) {
            case "jpg":
            case "jpeg":
                return "JPEG Image";
            case "gif":
                return "GIF Image";
            case "png":
                return "PNG Image";
            default:
                return null;
        }
    }
}
