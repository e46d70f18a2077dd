package de.selnotec.form.design.editor;

import de.selnotec.form.FormElement;
import de.selnotec.form.TableCellElement;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import java.awt.Color;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.event.ChangeListener;

/**
 * A CellColumnBorderColorEditor renders a JButton with column border color
 * of the TableCellElement.  If the user presses the button, a ColorDialog is
 * opened, where the user can select a different column border color.
 * 
 */
public class CellColumnBorderColorEditor extends AbstractColorEditor
{
 
  protected TableCellElement element;
  
  public CellColumnBorderColorEditor( ResourceBundleFormatter bundle,
                         ChangeListener listener,
                         Component par,
                         Icon icon )
  {
    super( bundle, listener, par, icon);
  }
  
  
  public String getResourceKey()
  {
    return "editor.cellColumnBorderColor";
  }
  
  public void setFormElement( FormElement elem )
  {
    // The cast happens before anything else and there is no null check, so a null element fails
    // when its color is read.
    element = (TableCellElement)elem;
    setColor( element.getColumnBorderColor() );
  }
  
  /**
   * Writes to the element set last by setFormElement.
   */
  public void updateColor( Color col )
  {
    element.setColumnBorderColor( col );
  }
  
}
