/*
 * Lets the user pick a table and one of its columns as the source of a subtotal, shown on a button
 * as "column : table" with a remove button beside it. Pressing the button opens a
 * SubtotalTableColumnDialog over the tree's form, seeded with the current pair. Confirming stores
 * the new identifier and name, calls the subclass hook updateTableColumn and fires a state change.
 * The remove button clears both values and notifies even if nothing was set. setTableColumn loads
 * a pair for display only and looks up readable descriptions in the form definition.
 */
package de.selnotec.form.design.editor;

import de.selnotec.form.DynamicTableElementDefinition;
import de.selnotec.form.FormConstants;
import de.selnotec.form.FormDefinition;
import de.selnotec.form.FormElementDefinition;
import de.selnotec.form.design.FormTree;
import de.selnotec.resource.bundle.ResourceBundleFormatter;
import de.selnotec.swing.ToolBarButton;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.ChangeListener;

/**
 * A SubtotalTableColumnEditor renders a JButton.  If the user presses the
 * button, a SubtotalTableColumnDialog is opened, to select the table and
 * column for the SubtotalElement.
 * 
 */
public abstract class AbstractSubtotalTableColumnEditor extends AbstractEditor
  implements ActionListener
{

  protected JPanel   component;
  protected JButton  tableButton;
  protected ToolBarButton   removeButton;
  protected Component parent;
  /**
   * Supplies the form whose definition resolves table identifiers to descriptions and which the
   * dialog is built on.
   */
  protected FormTree tree;
  /**
   * Identifier and column name are kept as a pair: setTableColumn nulls both if either is missing.
   */
  protected String tableIdentifier;
  protected String columnName;

  public AbstractSubtotalTableColumnEditor( ResourceBundleFormatter bundle,
                             ChangeListener listener,
                             Component par,
                             Icon icon,
                             FormTree t )
  {
    super( bundle, listener );
    parent = par;
    tree = t;
    tableButton = new JButton();
    tableButton.addActionListener( this );
    tableButton.setActionCommand( "table" );
    tableButton.setFocusPainted( false );
    if ( icon != null )
    {
      removeButton = new ToolBarButton( icon );
    }
    else
    {
      removeButton = new ToolBarButton( "*" );
    }
    removeButton.addActionListener( this );
    removeButton.setActionCommand( "remove" );
    removeButton.setFocusPainted( false );
    component = new JPanel( new BorderLayout() );
    component.add( tableButton, BorderLayout.CENTER );
    component.add( removeButton, BorderLayout.EAST );
  }
  
  public String getResourceKey()
  {
    return "editor.tableColumn";
  }

  public JComponent getComponent()
  {
    return( component );
  }

  protected void updateComponentUI()
  {
    if ( component != null )
    {
      component.updateUI();
      tableButton.updateUI();
      removeButton.updateUI();
    }
  }

  protected void setTableColumn( String tableid, String columnname )
  {
    tableIdentifier = tableid;
    columnName = columnname;
    // tree.getForm() must return a form here; only a null definition is handled by the check
    // below.
    FormDefinition def = tree.getForm().getDefinition();
    // A missing table, column or definition clears both values, so the button never shows half a
    // pair.
    if ( ( tableIdentifier == null ) || ( columnName == null ) || ( def == null ) )
    {
      tableIdentifier = null;
      columnName = null;
      tableButton.setText( "" );
    }
    else
    {
      // The raw identifier and name are the fallback text when no descriptions are found.
      String displaytable = tableIdentifier;
      String displaycolumn = columnName;
      FormElementDefinition ele = def.get( tableIdentifier );
      // Descriptions are used only when the identifier names a dynamic table element; any other
      // element keeps the raw text.
      if ( ( ele != null ) && ( ele.getType() == FormConstants.ElementType.DYNAMICTABLE_ELEMENT ) )
      {
        DynamicTableElementDefinition dynelem = (DynamicTableElementDefinition)ele;
        DynamicTableElementDefinition.Column col = null;
        Iterator it = dynelem.getColumns();
        while ( it.hasNext() && ( col == null ) )
        {
          DynamicTableElementDefinition.Column tmp = 
            (DynamicTableElementDefinition.Column)it.next();
          // Only numeric column types can match by name. For example, a column named amount of
          // type DOUBLETYPE shows its description, while a column named amount of any type not
          // listed here keeps its raw name.
          switch ( tmp.getType() )
          {
            case BYTETYPE:
            case DOUBLETYPE:
            case FLOATTYPE:
            case INTEGERTYPE:
            case LONGTYPE:
            case SHORTTYPE:
            case DECIMALTYPE:
              if ( columnName.equals( tmp.getName() ) )
              {
                col = tmp;
              }
              break;
          }
        }
        if ( col != null )
        {
          displaycolumn = col.getDescription();
        }
        // The table description replaces the identifier even when no matching column was found.
        displaytable = dynelem.getDescription();
      }
      tableButton.setText( displaycolumn + " : " + displaytable );
    }    
  }
  
  protected abstract void updateTableColumn( String tableid, String columnname );
  
  public void actionPerformed( ActionEvent e )
  {
    if ( e.getActionCommand().equals( "table" ) )
    {
      SubtotalTableColumnDialog dlg = 
        new SubtotalTableColumnDialog( 
          parent, resourceBundle, tree.getForm() );
      dlg.setTableColumn( tableIdentifier, columnName );
      if ( dlg.doModal() )
      {
        tableIdentifier = dlg.getTableIdentifier();
        columnName = dlg.getColumnName();
        // The text comes from the dialog's own descriptions rather than from a lookup in the form
        // definition.
        tableButton.setText( 
          dlg.getColumnNameDescription() + 
          " : " + 
          dlg.getTableIdentifierDescription() );
        updateTableColumn( tableIdentifier, columnName );
        fireStateChanged();
      }    
    }
    else if ( e.getActionCommand().equals( "remove" ) )
    {
      // Clears and fires a state change even when no table was set.
      tableIdentifier = null;
      columnName = null;
      tableButton.setText( "" );
      updateTableColumn( null, null );
      fireStateChanged();
    }
  }

}
