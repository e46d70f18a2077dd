/*
 * Edits the column border line of a table cell through the line editor it extends. setFormElement
 * loads the cell's current border into the editor and enables the component, and updateLine stores
 * an edited value back on the same cell.
 */
package de.selnotec.form.design.editor;

import de.selnotec.form.FormElement;
import de.selnotec.form.TableCellElement;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import javax.swing.event.ChangeListener;

public class CellColumnBorderEditor extends AbstractLineEditor
{
   protected TableCellElement element;
   
   public CellColumnBorderEditor(ResourceBundleFormatter bundle, ChangeListener listener)
   {
      super(bundle, listener);
   }

   protected void updateLine(int line)
   {
      // Writes to the cell kept by the last non-null setFormElement call.
      element.setColumnBorder(line);
   }

   public String getResourceKey()
   {
      return "editor.cellColumnBorder";
   }
   
   public void setFormElement(FormElement elem)
   {
      if (elem != null)
      {
         element = (TableCellElement) elem;
         setLine(element.getColumnBorder());   
         component.setEnabled(true);
      }
      else 
      {
         // With no element the line shows -1 and the component is disabled, so no edit can
         // reach updateLine.
         setLine(-1);
         component.setEnabled(false);
      }
   }
}
