/*
 * Edits the text colour of one table column. setFormElement converts the element's column number
 * to an index by subtracting one, loads that column's foreground colour and marks the editor
 * displayable. For an index below zero it only clears the flag, and updateColor then changes
 * nothing.
 */
package de.selnotec.form.design.editor;

import de.selnotec.form.FormElement;
import de.selnotec.form.TableElement;
import de.selnotec.form.design.TableColumnElement;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import java.awt.Color;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.event.ChangeListener;

public class ColumnForegroundEditor extends AbstractColorEditor
{
   protected TableColumnElement element;
   protected boolean display = true;
   
   public ColumnForegroundEditor(ResourceBundleFormatter bundle, ChangeListener listener, Component par, Icon icon)
   {
      super(bundle, listener, par, icon);
   }

   public String getResourceKey()
   {
      return "editor.columnForeground";
   }
   
   public void setFormElement(FormElement elem)
   {
      element = (TableColumnElement) elem;
      int col = element.getColumn() - 1;
      if (col >= 0)
      {
         TableElement table = element.getTable();
         setColor(table.getColumnForeground(col));
         display = true;
      }
      else display = false;
   }
   
   public boolean display()
   {
      return display;
   }
   
   public void updateColor(Color color)
   {
      // Same index rule as setFormElement, so column 2 writes index 1, and there is no table-wide
      // setter to fall back on.
      int col = element.getColumn() - 1;
      if (col >= 0)
      {
         TableElement table = element.getTable();
         table.setColumnForeground(col, color);    
      }
   }
}
