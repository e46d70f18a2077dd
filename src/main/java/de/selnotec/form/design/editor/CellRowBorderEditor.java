/*
 * Edits the row border line of a table cell the same way the column border editor does, reading
 * getRowBorder when a cell is set and writing setRowBorder on edit.
 */
package de.selnotec.form.design.editor;

import de.selnotec.form.FormElement;
import de.selnotec.form.TableCellElement;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import javax.swing.event.ChangeListener;

public class CellRowBorderEditor extends AbstractLineEditor
{
   protected TableCellElement element;
   
   public CellRowBorderEditor(ResourceBundleFormatter bundle, ChangeListener listener)
   {
      super(bundle, listener);
   }

   protected void updateLine(int line)
   {
      // Needs a cell set beforehand by setFormElement.
      element.setRowBorder(line);
   }

   public String getResourceKey()
   {
      return "editor.cellRowBorder";
   }
   
   public void setFormElement(FormElement elem)
   {
      if (elem != null)
      {
         // Any non-null element must be a TableCellElement, otherwise the cast throws
         // ClassCastException.
         element = (TableCellElement) elem;
         setLine(element.getRowBorder());   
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
