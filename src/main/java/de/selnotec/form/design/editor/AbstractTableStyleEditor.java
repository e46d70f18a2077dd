/*
 * Offers table styles from a properties file on the classpath in a combo box, where each integer
 * key is a style code and its value the name shown. The constructor loads the file, adds a blank
 * entry for code -1, sorts all entries by name and fills the box. setStyle selects an entry by
 * code, and actionPerformed reports a user choice through the subclass hook updateStyle and a
 * state change. Styles are read once per instance, in the constructor.
 */
package de.selnotec.form.design.editor;

import de.selnotec.form.FormConstants;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.event.ChangeListener;

/**
 * A TableStyleEditor renders a JComboBox with all table styles.
 * Inheriting classes have to implement {@link #updateStyle(int )} to perform
 * the actions, depending on the new selected table style.<br>
 * <strong>Important:</strong>The styles are defined in the
 * styles.properties file.
 * 
 */
public abstract class AbstractTableStyleEditor extends AbstractEditor
  implements FormConstants, ActionListener 
{

  public static final String STYLES_PROPERTIES 
    = "de/selnotec/form/design/editor/styles.properties";
  protected JComboBox     component;
  protected DefaultComboBoxModel model;
  protected int             style;
  protected List<Style>     styles;
  
  public AbstractTableStyleEditor( ResourceBundleFormatter bundle,
                                    ChangeListener listener )
  {
    super( bundle, listener );
    // -1 is the code of the blank entry and stands for no style.
    style = -1;
    Properties props = new Properties();
    try
    {
      BufferedInputStream input = null;
      InputStream in = null;
      ClassLoader cl = AbstractTableStyleEditor.class.getClassLoader();
      // A null class loader means the class came from the bootstrap loader, so the system loader
      // is asked instead.
      if ( cl == null )
      {
        in = ClassLoader.getSystemResourceAsStream( STYLES_PROPERTIES );
      }
      else
      {
        in = cl.getResourceAsStream( STYLES_PROPERTIES );
      }
      input = new BufferedInputStream( in );
      props.load( input );
      input.close();
    }
    catch ( Exception exc )
    {
      System.err.println( "could not load styles" );
      exc.printStackTrace();
    }
    // The blank entry's empty name sorts before any other name, and the stable sort keeps it ahead
    // of ties, so it stays at index 0 for setStyle's fallback.
    styles = new LinkedList<Style>();
    Style sty = new Style();
    sty.style = -1;
    sty.name = "";
    styles.add( sty );
    Enumeration enu = props.propertyNames();
    String key;
    while ( enu.hasMoreElements() )
    {
      key = (String)enu.nextElement();
      try
      {
        sty = new Style();
        // A key that is not an integer makes parseInt throw, and that entry is skipped.
        sty.style = Integer.parseInt( key );
        sty.name = props.getProperty( key );
        styles.add( sty );
      }
      catch ( Exception ex )
      {
        // IGNORE CAUSE WRONG STYLE
      }
    }
    // Sorting is by name, so the combo lists styles alphabetically rather than by code.
    Collections.sort( styles );
    model = new DefaultComboBoxModel();
    component = new JComboBox( model );
    Iterator it = styles.iterator();
    while ( it.hasNext() )
    {
      model.addElement( (Style)it.next() );
    }
    component.addActionListener( this );
  }
  
  public JComponent getComponent()
  {
    return( component );
  }

  protected void setStyle( int s )
  {
    style = s;
    Style sty = null;
    Iterator it = styles.iterator();
    while ( it.hasNext() && ( sty == null ) )
    {
      Style st = (Style)it.next();
      if ( st.style == s )
      {
        sty = st;
      }
    }
    // An unknown code falls back to the blank entry, and style becomes -1.
    if ( sty == null )
    {
      sty = (Style)styles.get( 0 );
      style = sty.style;
    }
    component.setSelectedItem( sty );
  }
  
  public void actionPerformed( ActionEvent e )
  {
    Style sty = (Style)component.getSelectedItem();
    // setStyle assigns style before selecting, so the event its selection raises finds no
    // difference and fires nothing.
    if ( ( sty != null ) && ( style != sty.style ) )
    {
      style = sty.style;
      updateStyle( style );
      fireStateChanged();
    }
  }

  protected abstract void updateStyle( int s );
  
  protected void updateComponentUI()
  {
    if ( component != null )
    {
      component.updateUI();
    }
  }
    
  private static class Style implements Comparable
  {
    
    public int style;
    public String name;
    
    /**
     * The combo box displays this text for each entry.
     */
    public String toString()
    {
      return( name );
    }

    /**
     * Orders by name only; comparing with a non-Style object returns -1.
     */
    public int compareTo(Object o)
    {
      if ( o instanceof Style == true )
      {
        return( name.compareTo( ( (Style)o).name ) );
      }
      return( -1 );
    } 
    
    
    
  }
}
