/*
 * Edits a String through a FormattedTextArea in a scroll pane and commits the text whenever the
 * area gives up focus. The input verifier calls actionPerformed with a null event and always
 * returns true, so focus is never held back. actionPerformed compares the area's value with the
 * stored string. Only when they differ does it store the value, call the subclass hook
 * updateString and fire a state change.
 */
package de.selnotec.form.design.editor;

import de.selnotec.resource.bundle.ResourceBundleFormatter;
import de.selnotec.swing.FormattedTextArea;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeListener;

/**
 * An AbstractStringEditor renders a JTextArea. Inheriting classes implement
 * the {@link #updateString(String)} method to handle the changed string.
 * 
 */
public abstract class AbstractStringEditor extends AbstractEditor
  implements ActionListener 
{

  protected JScrollPane   component;
  protected de.selnotec.swing.FormattedTextArea area;
  protected String string;
  
  public AbstractStringEditor( ResourceBundleFormatter bundle, ChangeListener listener )
  {
    super( bundle, listener );
    area = new FormattedTextArea();
    InputVerifier inv = new InputVerifier()
    {
      public boolean verify(JComponent input)
      {
        // Passing null is harmless because actionPerformed never reads its event.
        actionPerformed( null );
        return( true );
      }
    };
    area.setInputVerifier( inv );
    component = new JScrollPane( area );
  }
  
  public void actionPerformed( ActionEvent e )
  {
    String val1 = (String)area.getValue();
    String val2 = string;
    // The three branches cover changed text, text where there was none, and text cleared to null;
    // equal values, including both null, do nothing.
    if ( ( val1 != null ) && ( val2 != null ) && ( val1.equals( val2 ) == false ) )
    {
      string = val1;
      updateString( val1 );
      fireStateChanged();
    }
    else if ( ( val1 != null ) && ( val2 == null ) )
    {
      string = val1;
      updateString( val1 );
      fireStateChanged();
    }
    else if ( ( val1 == null ) && ( val2 != null ) )
    {
      string = val1;
      updateString( val1 );
      fireStateChanged();
    }
  }
  
  public JComponent getComponent()
  {
    return( component );
  }

  /**
   * Storing the value as well as showing it means the next focus loss sees no difference and does
   * not report the loaded value as an edit.
   */
  protected void setString( String str )
  {
    this.string = str;
    area.setValue( str );
  }
  
  protected abstract void updateString( String str );


  protected void updateComponentUI()
  {
    if ( component != null )
    {
      component.updateUI();
    }
    if ( area != null )
    {
      area.updateUI();
    }
  }

}
