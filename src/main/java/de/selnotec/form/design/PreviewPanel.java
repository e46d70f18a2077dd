/*
 * Builds a design-time preview: a Preview taken from the default printer fills the centre, and a
 * vertical toolbar on the west switches orientation, zoom and full-screen mode. Each toolbar click
 * goes through actionPerformed, which either changes the preview directly or, for full screen,
 * passes the toggle state to the DesignPane. After that, enableButtons works out which buttons are
 * usable from the current form's allowed orientation and the preview's zoom. setForm and update
 * also end in enableButtons, so the button state tracks the form set last. Change listeners and
 * the selected element are passed straight through to the preview.
 */
package de.selnotec.form.design;

import de.selnotec.form.Form;
import de.selnotec.form.FormConstants;
import de.selnotec.form.FormElement;
import de.selnotec.form.Preview;
import de.selnotec.form.Printer;
import de.selnotec.form.Printers;
import de.selnotec.resource.bundle.ResourceBundleFormatter;
import de.selnotec.smartlaf.SmartLookAndFeel;
import de.selnotec.smartlaf.border.ShadowBorder;
import de.selnotec.swing.ToggleToolBarButton;
import de.selnotec.swing.ToolBarButton;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.event.ChangeListener;

/**
 * Panel with buttons for formating the preview looks and a preview window.
 */
public class PreviewPanel
  extends JPanel
  implements FormConstants, ActionListener {
    /**
     * Classpath-relative resource paths, resolved in the constructor through this class's loader
     * or, when that is null, the system loader.
     */
    protected static final transient String FULLSCREEN_ICON_PATH = "de/selnotec/form/design/image/fullscreen.gif";
    protected static final transient String PORTRAIT_ICON_PATH = "de/selnotec/form/design/image/portrait.gif";
    protected static final transient String LANDSCAPE_ICON_PATH = "de/selnotec/form/design/image/landscape.gif";
    protected static final transient String ZOOM_ICON_PATH = "de/selnotec/form/design/image/zoom.gif";
    protected static final transient String ZOOMIN_ICON_PATH = "de/selnotec/form/design/image/zoomin.gif";
    protected static final transient String ZOOMOUT_ICON_PATH = "de/selnotec/form/design/image/zoomout.gif";
    //the resource bundle
    protected ResourceBundleFormatter resourceBundle;
    //The form shown in the preview
    protected Form form;
    // The printer which provides the preview
    protected Printer printer;
    // A preview Panel
    protected Preview preview;
    //The design pane, which can show the preview using all the space available.
    protected DesignPane design;
    // Toggle button for forcing the preview area to use all the space available.
    protected ToggleToolBarButton fullscreenButton;
    // Select normal orientation (portrait)
    protected ToggleToolBarButton portraitButton;
    // select 90deg rotated orientation (landscape)
    protected ToggleToolBarButton landscapeButton;
    // Resets the zoomfactor to 1.0
    protected ToolBarButton zoomButton;
    // Increases the zoom level
    protected ToolBarButton zoomInButton;
    // Decreases the zoom level
    protected ToolBarButton zoomOutButton;

    /**
     * Initialization
     */
    public PreviewPanel( ResourceBundleFormatter bundle, DesignPane des ) {
      super();
      setLayout( new BorderLayout() );
      // Rejects a null bundle before any button is created, since setToolTips reads it
      // unconditionally.
      if ( bundle == null ) throw new NullPointerException();
      resourceBundle = bundle;

      // Only the fullscreen command uses the design pane.
      design = des;

      Icon full = null;
      Icon portr = null;
      Icon land = null;
      Icon zoom = null;
      Icon zoomin = null;
      Icon zoomout = null;
      try {
        ClassLoader cl = PreviewPanel.class.getClassLoader();
        // A class loaded by the bootstrap loader reports a null class loader, so the system
        // resources are searched instead.
        if ( cl == null ) {
          full = new ImageIcon( ClassLoader.getSystemResource( FULLSCREEN_ICON_PATH ) );
          portr = new ImageIcon( ClassLoader.getSystemResource( PORTRAIT_ICON_PATH ) );
          land = new ImageIcon( ClassLoader.getSystemResource( LANDSCAPE_ICON_PATH ) );
          zoom = new ImageIcon( ClassLoader.getSystemResource( ZOOM_ICON_PATH ) );
          zoomin = new ImageIcon( ClassLoader.getSystemResource( ZOOMIN_ICON_PATH ) );
          zoomout = new ImageIcon( ClassLoader.getSystemResource( ZOOMOUT_ICON_PATH ) );
        } else {
          full = new ImageIcon( cl.getResource( FULLSCREEN_ICON_PATH ) );
          portr = new ImageIcon( cl.getResource( PORTRAIT_ICON_PATH ) );
          land = new ImageIcon( cl.getResource( LANDSCAPE_ICON_PATH ) );
          zoom = new ImageIcon( cl.getResource( ZOOM_ICON_PATH ) );
          zoomin = new ImageIcon( cl.getResource( ZOOMIN_ICON_PATH ) );
          zoomout = new ImageIcon( cl.getResource( ZOOMOUT_ICON_PATH ) );
        }
      } catch ( Exception ex ) {
        // An icon that fails to load leaves it and every icon after it null; the buttons below are
        // still created, just without an image.
        ex.printStackTrace();
      }
      fullscreenButton = new ToggleToolBarButton( full );
      portraitButton = new ToggleToolBarButton( portr );
      landscapeButton = new ToggleToolBarButton( land );
      zoomButton = new ToolBarButton( zoom, ToolBarButton.NORMAL );
      zoomInButton = new ToolBarButton( zoomin, ToolBarButton.NORMAL );
      zoomOutButton = new ToolBarButton( zoomout, ToolBarButton.NORMAL );
      fullscreenButton.setActionCommand( "fullscreen" );
      portraitButton.setActionCommand( "portrait" );
      landscapeButton.setActionCommand( "landscape" );
      zoomButton.setActionCommand( "zoom" );
      zoomInButton.setActionCommand( "zoomin" );
      zoomOutButton.setActionCommand( "zoomout" );
      fullscreenButton.addActionListener( this );
      portraitButton.addActionListener( this );
      landscapeButton.addActionListener( this );
      zoomButton.addActionListener( this );
      zoomInButton.addActionListener( this );
      zoomOutButton.addActionListener( this );
      // Grouping makes portrait and landscape mutually exclusive; fullscreen stays an independent
      // toggle.
      ButtonGroup group = new ButtonGroup();
      group.add( portraitButton );
      group.add( landscapeButton );

      // Deselect fullscreen and select portrait mode.
      fullscreenButton.setSelected( false );
      // Portrait matches orientation value 1, the value actionPerformed sends for the portrait
      // button.
      portraitButton.setSelected( true );

      // Keeps this panel's preferred size small regardless of how large the preview content is.
      setPreferredSize( new Dimension( 50, 50 ) );

      printer = Printers.getDefaultPrinter();
      preview = printer.getPreview();
      // The preview is switched into design mode before it is shown.
      preview.setDesign( true );
      if ( SmartLookAndFeel.isActive() ) {
        preview.setScrollPaneBorder( new ShadowBorder() );
      }
      add( preview, BorderLayout.CENTER );

      JToolBar buttons = new JToolBar( JToolBar.VERTICAL );
      // Zero outer margin for the toolbar, passed to the look and feel through this client
      // property key.
      buttons.putClientProperty( "SMART_LAF_TOOL_BAR_OUTER_MARGIN", new Insets( 0, 0, 0, 0 ) );
      buttons.setFloatable( false );
      buttons.setRollover( true );
      buttons.add( fullscreenButton );
      buttons.add( Box.createVerticalStrut( 10 ) );
      buttons.add( portraitButton );
      buttons.add( landscapeButton );
      buttons.add( Box.createVerticalStrut( 10 ) );
      buttons.add( zoomButton );
      buttons.add( zoomInButton );
      buttons.add( zoomOutButton );
      add( buttons, BorderLayout.WEST );

      // Tooltips are set last, once every button exists.
      setToolTips();
    }

    /** Returns the form displayed in preview */
    public Form getForm() {
      return form;
    }

    public void update() {
      // Buttons are refreshed before the redraw because enableButtons may force the preview onto a
      // different orientation.
      enableButtons();
      preview.update();
    }

    /**
     * Changes the form to be displayed in the preview.
     */
    public void setForm( Form newForm ) {
      // A null form is ignored, so a form cannot be cleared here and the buttons keep their
      // form-present state.
      if ( newForm != null ) {
        form = newForm;
        preview.setForm( form );
        enableButtons();
      }
    }

    /**
     * Handles the actions of the toolbar buttons.
     */
    public void actionPerformed( ActionEvent e ) {
      // The command strings match those assigned in the constructor; anything else, which here is
      // only "fullscreen", reaches the last branch.
      String cmd = e.getActionCommand();
      if ( cmd.equals( "portrait" ) ) {
        preview.setOrientation( 1 );
      } else if ( cmd.equals( "landscape" ) ) {
        preview.setOrientation( 2 );
      } else if ( cmd.equals( "zoom" ) ) {
        preview.setZoom( 1.0 );
      } else if ( cmd.equals( "zoomin" ) ) {
        // One step is 0.25; from 1.0, sixteen clicks reach 5.0, where enableButtons disables
        // zoom-in because 5.0 >= 4.95.
        preview.setZoom( preview.getZoom() + 0.25 );
      } else if ( cmd.equals( "zoomout" ) ) {
        // From 1.0, three clicks reach 0.25, where zoom-out is disabled because 0.25 <= 0.4; 0.5
        // still allows one more step.
        preview.setZoom( preview.getZoom() - 0.25 );
      } else {
        // Set the design pane.
        design.setPreviewFullscreen( fullscreenButton.isSelected() );
      }
      // Re-run after every command, since the zoom limits depend on the zoom just set.
      enableButtons();
    }

    /** Disable and enable the buttons of the preview toolbar. */
    private void enableButtons() {
      // Without a form, only the fullscreen toggle stays usable.
      if ( form != null ) {
        fullscreenButton.setEnabled( true );
        // 1 = portrait, 2 = landscape, 3 = both allowed
        if ( form.getOrientation() == 3 ) {
          portraitButton.setEnabled( true );
          landscapeButton.setEnabled( true );
        } else if ( form.getOrientation() == 1 ) {
          // A portrait-only form forces the preview back to portrait and selects the matching
          // toggle, so a landscape preview cannot remain for it.
          if ( preview.getOrientation() != 1 ) {
            preview.setOrientation( 1 );
            portraitButton.setSelected( true );
          }
          portraitButton.setEnabled( true );
          landscapeButton.setEnabled( false );
        } else {
          // Any orientation value other than 1 or 3 is treated as landscape-only and forces the
          // preview onto orientation 2.
          if ( preview.getOrientation() != 2 ) {
            preview.setOrientation( 2 );
            landscapeButton.setSelected( true );
          }
          portraitButton.setEnabled( false );
          landscapeButton.setEnabled( true );
        }
        zoomButton.setEnabled( true );
        // Limits are checked against the current zoom, so a zoom set elsewhere above 4.95 or below
        // 0.4 also disables the matching button.
        if ( preview.getZoom() >= 4.95 ) {
          zoomInButton.setEnabled( false );
        } else {
          zoomInButton.setEnabled( true );
        }
        if ( preview.getZoom() <= 0.4 ) {
          zoomOutButton.setEnabled( false );
        } else {
          zoomOutButton.setEnabled( true );
        }
      } else {
        fullscreenButton.setEnabled( true );
        portraitButton.setEnabled( false );
        landscapeButton.setEnabled( false );
        zoomButton.setEnabled( false );
        zoomInButton.setEnabled( false );
        zoomOutButton.setEnabled( false );
      }
    }

    /**
     * Sets the tooltip texts of all components.
     */
    private void setToolTips() {
      // A failing lookup skips the remaining tooltips; those already set keep their text.
      try {
        fullscreenButton.setToolTipText( resourceBundle.getString( "tooltip.fullscreenPreview" ) );
        portraitButton.setToolTipText( resourceBundle.getString( "tooltip.portrait" ) );
        landscapeButton.setToolTipText( resourceBundle.getString( "tooltip.landscape" ) );
        zoomButton.setToolTipText( resourceBundle.getString( "tooltip.zoom" ) );
        zoomInButton.setToolTipText( resourceBundle.getString( "tooltip.zoomIn" ) );
        zoomOutButton.setToolTipText( resourceBundle.getString( "tooltip.zoomOut" ) );
      } catch ( Exception ex ) {
        ex.printStackTrace();
      }
    }

    /**
     * Updates the components after a new <code>LookAndFeel</code> is set.
     */
    public void updateUI() {
      // JPanel's constructor calls updateUI before resourceBundle is assigned, so the null check
      // skips tooltips during that first call.
      if ( resourceBundle != null ) {
        setToolTips();
      }
      super.updateUI();
    }

    /**
     * Adds a listener for changes in this preview.
     */
    public void addChangeListener( ChangeListener listener ) {
      // Listeners are registered on the preview itself, which exists from construction on.
      preview.addChangeListener( listener );
    }

    /**
     * Removes a listener for changes in this preview.
     */
    public void removeChangeListener( ChangeListener listener ) {
      preview.removeChangeListener( listener );
    }

    /**
     * Returns the selected element.
     */
    public FormElement getSelectedElement() {
      return preview.getSelectedElement();
    }
}
