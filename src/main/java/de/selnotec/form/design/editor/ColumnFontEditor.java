/*
 * Edits the font of a single table column, reached through a column element that holds its table.
 * Only column numbers of 1 or more are editable: setFormElement then loads that column's font and
 * sets display to true. Otherwise display becomes false, and updateFont skips the write.
 */
package de.selnotec.form.design.editor;

import de.selnotec.form.FormElement;
import de.selnotec.form.TableElement;
import de.selnotec.form.design.TableColumnElement;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import java.awt.Component;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.event.ChangeListener;

public class ColumnFontEditor extends AbstractFontEditor
{
   protected TableColumnElement element;
   /**
    * Reported by display(); it stays true until a setFormElement call meets a column number below
    * 1.
    */
   protected boolean display = true;
   
   public ColumnFontEditor(ResourceBundleFormatter bundle, ChangeListener listener, Component par, Icon icon)
   {
      super(bundle, listener, par, icon);
   }

   public String getResourceKey()
   {
      return "editor.columnFont";
   }
   
   public void setFormElement(FormElement elem)
   {
      element = (TableColumnElement) elem;
      int col = element.getColumn() - 1;
      if (col >= 0)
      {
         TableElement table = element.getTable();
         setFont(table.getColumnFont(col));
         display = true;
      }
      else display = false;
   }
   
   public boolean display()
   {
      return display;
   }

   public void updateFont(Font font)
   {
      // Same index rule as setFormElement, so column 2 writes index 1, and no table-wide fallback
      // exists.
      int col = element.getColumn() - 1;
      if (col >= 0)
      {
         TableElement table = element.getTable();
         table.setColumnFont(col, font);    
      }
   }
}
