/*
 * Checks that the metal theme reads its colours and fonts from a file in the user's home
 * directory. The test writes that file into a temporary folder, points user.home at it, loads the
 * theme class through a fresh class loader and makes it the current metal theme. user.home and the
 * previous theme are restored in finally.
 */
package de.selnotec.swing.theme;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Font;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.UIDefaults;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.metal.MetalTheme;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SelnotecMetalThemeTest {

    @Test
    void themeTakesColoursAndFontsFromTheUsersFile(@TempDir Path home) throws Exception {
        // primary1, given as 10,20,30, must come back as the primary control dark shadow.
        // defaultfont, given as family;style;size, must become the menu font.
        Files.writeString(home.resolve(".procarmetaltheme"), "primary1=10,20,30\ndefaultfont=Serif;bold;14\n");
        String oldHome = System.getProperty("user.home");
        MetalTheme oldTheme = MetalLookAndFeel.getCurrentTheme();
        System.setProperty("user.home", home.toString());
        // a class loader of its own, so the file is read now whoever loaded the theme before
        URL classes = SelnotecMetalTheme.class.getProtectionDomain().getCodeSource().getLocation();
        // With the platform loader as parent, the theme class is loaded again from its code
        // location rather than handed the application loader's copy.
        try (URLClassLoader loader = new URLClassLoader(new URL[] {classes}, ClassLoader.getPlatformClassLoader())) {
            MetalTheme theme = (MetalTheme) loader.loadClass(SelnotecMetalTheme.class.getName()).getDeclaredConstructor().newInstance();
            MetalLookAndFeel.setCurrentTheme(theme);
            // The defaults are built after setCurrentTheme so that they pick up the theme's fonts.
            UIDefaults defaults = new MetalLookAndFeel().getDefaults();
            assertEquals(new Color(10, 20, 30), theme.getPrimaryControlDarkShadow());
            assertEquals(new Font("Serif", Font.BOLD, 14), defaults.getFont("Menu.font"));
            assertEquals("selnotec", theme.getName());
        } finally {
            System.setProperty("user.home", oldHome);
            MetalLookAndFeel.setCurrentTheme(oldTheme);
        }
    }
}
