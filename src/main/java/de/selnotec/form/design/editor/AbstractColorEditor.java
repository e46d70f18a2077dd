package de.selnotec.form.design.editor;

import de.selnotec.resource.bundle.ResourceBundleFormatter;
import de.selnotec.smartlaf.SmartColorChooser;
import de.selnotec.swing.ToolBarButton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.ChangeListener;

/**
 * Editor for colors.
 *
 */
public abstract class AbstractColorEditor
  extends AbstractEditor
  implements ActionListener {
    /** Panel which holds the choose color button and the remove button. */
    protected JPanel component;
    /** Button which shows the color and opens the color choose dialog. */
    protected JButton colorButton;
    /** Button for removing the color, for transparence. */
    protected ToolBarButton removeButton;
    /** Parent of the choose color dialog. */
    protected Component parent;
    /** The current color. */
    protected Color color;

    /**
     * Initialization.
     */
    public AbstractColorEditor( ResourceBundleFormatter bundle,
                                ChangeListener listener,
                                Component par,
                                Icon icon ) {
      super( bundle, listener );
      parent = par;
      colorButton = new JButton();
      colorButton.addActionListener( this );
      colorButton.setActionCommand( "color" );
      colorButton.setFocusPainted( false );
      colorButton.putClientProperty( "SMART_LAF_BUTTON_CUSTOM_BACKGROUND", Boolean.TRUE );
      if ( icon != null ) {
        removeButton = new ToolBarButton( icon );
      } else {
        // Without an icon the remove button shows an asterisk instead.
        removeButton = new ToolBarButton( "*" );
      }
      removeButton.addActionListener( this );
      removeButton.setActionCommand( "remove" );
      removeButton.setFocusPainted( false );
      component = new JPanel( new BorderLayout() );
      component.add( colorButton, BorderLayout.CENTER );
      component.add( removeButton, BorderLayout.EAST );
    }

    /**
     * Returns the component for display the color.
     */
    public JComponent getComponent() {
      return component;
    }

    /**
     * Sets the color of the button.
     */
    protected void setColor( Color col ) {
      color = col;
      if ( col != null ) {
        colorButton.setBackground( col );
      } else {
        // A null color means none, shown as the panel background instead of a swatch.
        colorButton.setBackground( component.getBackground() );
      }
    }

    /**
     * This method is called as soon as a new color is selected and should set all new colors.
     */
    public abstract void updateColor( Color col );

    /**
     * This method is invoked when the color button or the remove button is clicked.
     * The color button opens a color chooser dialog.
     */
    public void actionPerformed( ActionEvent e ) {
      if ( e.getActionCommand().equals( "color" ) ) {
        String title = "Color Chooser";
        try {
          title = resourceBundle.getString( "editor.colorChooser" );
        } catch ( Exception ex ) {
          // ignore any error, title is not that important
        }
        // A null result means the dialog was cancelled, and the color stays unchanged.
        Color selcol = SmartColorChooser.showDialog( parent, title, color );
        if ( selcol != null ) {
          color = selcol;
          updateColor( color );
          if ( color != null ) {
            colorButton.setBackground( color );
          } else {
            colorButton.setBackground( component.getBackground() );
          }
          fireStateChanged();
        }
      } else if ( e.getActionCommand().equals( "remove" ) ) {
        // Removing when no color is set does nothing and fires no event.
        if ( color != null ) {
          color = null;
          updateColor( null );
          colorButton.setBackground( component.getBackground() );
          fireStateChanged();
        }
      }
    }

    /**
     * Updates the component after a new <code>LookAndFeel</code> is set.
     */
    protected void updateComponentUI() {
      if ( component != null ) {
        component.updateUI();
        colorButton.updateUI();
        removeButton.updateUI();
      }
    }
}
