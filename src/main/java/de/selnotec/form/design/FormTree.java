/*
 * Swing panel that edits a form's element tree: a JTree over a FormTreeModel beside a vertical
 * toolbar for add, delete, move up/down, cut, copy, paste, clear and viewing the clipboard. Every
 * button goes through actionPerformed by its action command. Every tree or element-list selection
 * change re-runs enableButtons, which applies the same placement rules that the add and paste
 * actions check again before changing anything. Edits change the Form's elements in place, then
 * call model.reset on the changed node and preview.update, so setForm, setPreview and setElements
 * must be called before the user edits. Cut and copy fill the shared clipboard array, and paste
 * inserts deep serialized copies of it. A find/find-again pair keeps search state that every edit
 * clears.
 */
package de.selnotec.form.design;

import de.selnotec.form.BooleanContainerElement;
import de.selnotec.form.ChoiceContainerElement;
import de.selnotec.form.ChoiceContainerElementDefinition;
import de.selnotec.form.DynamicTableElement;
import de.selnotec.form.Form;
import de.selnotec.form.FormConstants;
import de.selnotec.form.FormContainer;
import de.selnotec.form.FormDefinition;
import de.selnotec.form.FormElement;
import de.selnotec.form.FormElementDefinition;
import de.selnotec.form.ImageElement;
import de.selnotec.form.SerialContainerElement;
import de.selnotec.form.StaticTableElement;
import de.selnotec.form.TableCellElement;
import de.selnotec.form.TextBoxElement;
import de.selnotec.form.TextElement;
import de.selnotec.form.TextElementDefinition;
import de.selnotec.resource.bundle.ResourceBundleFormatter;
import de.selnotec.smartlaf.SmartLookAndFeel;
import de.selnotec.smartlaf.border.ShadowBorder;
import de.selnotec.swing.ToolBarButton;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Panel that owns the tree, its model and renderer, the toolbar buttons and the clipboard. It
 * listens to its own buttons, to the tree selection and to the element list selection so it can
 * keep the button states current.
 */
public class FormTree extends JPanel implements FormConstants, ActionListener, TreeSelectionListener, ListSelectionListener {
    /**
     * Class-path locations of the nine toolbar icons, resolved in the constructor through a class
     * loader.
     */
    protected static final transient String ADD_ICON_PATH = "de/selnotec/form/design/image/add.gif";
    protected static final transient String DELETE_ICON_PATH = "de/selnotec/form/design/image/delete.gif";
    protected static final transient String UP_ICON_PATH = "de/selnotec/form/design/image/up.gif";
    protected static final transient String DOWN_ICON_PATH = "de/selnotec/form/design/image/down.gif";
    protected static final transient String CUT_ICON_PATH = "de/selnotec/form/design/image/cut.gif";
    protected static final transient String PASTE_ICON_PATH = "de/selnotec/form/design/image/paste.gif";
    protected static final transient String COPY_ICON_PATH = "de/selnotec/form/design/image/copy.gif";
    protected static final transient String CLEAR_ICON_PATH = "de/selnotec/form/design/image/reset.gif";
    protected static final transient String CLIPBOARD_ICON_PATH = "de/selnotec/form/design/image/clipboard.gif";
    
    /**
     * Source of tooltips, dialog texts and clipboard container names; the constructor rejects
     * null.
     */
    protected ResourceBundleFormatter resourceBundle;
    
    protected JTree tree;
    protected FormTreeModel model;
    protected FormTreeCellRenderer renderer;
    
    protected Form form;
    protected PreviewPanel preview;
    /**
     * Palette of element definitions whose selection decides what add inserts; null until
     * setElements is called.
     */
    protected ElementList elements;
    
    /**
     * Elements taken by the last cut or copy, held as the selected objects themselves. Paste
     * inserts deepCopy results, so one clipboard can be pasted many times. Null until the first
     * cut or copy, which also keeps the clipboard button disabled.
     */
    protected FormElement[] clipboard = null;
    
    /**
     * Path of the last match from findElement or findNextElement; findNextElement searches onward
     * from here. Each edit sets it to null, because the stored path may no longer fit the tree.
     */
    protected TreePath searchPath;
    /**
     * Definition being searched for; together with searchPath it enables the find-again button in
     * enableButtons.
     */
    protected FormElementDefinition searchElement;
    
    protected ToolBarButton addButton;
    protected ToolBarButton deleteButton;
    protected ToolBarButton upButton;
    protected ToolBarButton downButton;
    protected ToolBarButton cutButton;
    protected ToolBarButton copyButton;
    protected ToolBarButton pasteButton;
    protected ToolBarButton clearButton;
    protected ToolBarButton clipboardButton;

    /**
     * Passed on to the FormTreeModel at construction only.
     */
    protected boolean enhancedFeaturesEnabled;
    /**
     * Passed to form.loadImages after a paste; the constructor does not check it for null.
     */
    protected ImageProvider provider;
    
    public FormTree(boolean enhanced, ResourceBundleFormatter bundle, ImageProvider pro) {
        setLayout(new BorderLayout());
        
        // Checked before anything else, because setToolTips, the renderer and the model all read
        // the bundle.
        if ( bundle == null )
            throw new NullPointerException();

        enhancedFeaturesEnabled = enhanced;
        resourceBundle = bundle;
        provider = pro;
        
        Icon add = null;
        Icon delete = null;
        Icon up = null;
        Icon down = null;
        Icon cut = null;
        Icon paste = null;
        Icon copy = null;
        Icon clear = null;
        Icon clip = null;
        
        try {
            // Icons are looked up through the loader of this package's PreviewPanel class. A null
            // loader means the bootstrap loader, so system resources are used instead.
            ClassLoader cl = de.selnotec.form.design.PreviewPanel.class.getClassLoader();
            if ( cl == null ) {
                add = new ImageIcon(ClassLoader.getSystemResource(ADD_ICON_PATH));
                delete = new ImageIcon(ClassLoader.getSystemResource(DELETE_ICON_PATH));
                up = new ImageIcon(ClassLoader.getSystemResource(UP_ICON_PATH));
                down = new ImageIcon(ClassLoader.getSystemResource(DOWN_ICON_PATH));
                cut = new ImageIcon(ClassLoader.getSystemResource(CUT_ICON_PATH));
                paste = new ImageIcon(ClassLoader.getSystemResource(PASTE_ICON_PATH));
                copy = new ImageIcon(ClassLoader.getSystemResource(COPY_ICON_PATH));
                clear = new ImageIcon(ClassLoader.getSystemResource(CLEAR_ICON_PATH));
                clip = new ImageIcon(ClassLoader.getSystemResource(CLIPBOARD_ICON_PATH));
            }
            else {
                add = new ImageIcon(cl.getResource(ADD_ICON_PATH));
                delete = new ImageIcon(cl.getResource(DELETE_ICON_PATH));
                up = new ImageIcon(cl.getResource(UP_ICON_PATH));
                down = new ImageIcon(cl.getResource(DOWN_ICON_PATH));
                cut = new ImageIcon(cl.getResource(CUT_ICON_PATH));
                paste = new ImageIcon(cl.getResource(PASTE_ICON_PATH));
                copy = new ImageIcon(cl.getResource(COPY_ICON_PATH));
                clear = new ImageIcon(cl.getResource(CLEAR_ICON_PATH));
                clip = new ImageIcon(cl.getResource(CLIPBOARD_ICON_PATH));
            }
        }
        catch ( Exception ex ) {
            ex.printStackTrace();
        }
        
        addButton = new ToolBarButton(add, ToolBarButton.NORMAL);
        deleteButton = new ToolBarButton(delete, ToolBarButton.NORMAL);
        upButton = new ToolBarButton(up, ToolBarButton.NORMAL);
        downButton = new ToolBarButton(down, ToolBarButton.NORMAL);
        cutButton = new ToolBarButton(cut, ToolBarButton.NORMAL);
        copyButton = new ToolBarButton(copy, ToolBarButton.NORMAL);
        pasteButton = new ToolBarButton(paste, ToolBarButton.NORMAL);
        clearButton = new ToolBarButton(clear, ToolBarButton.NORMAL);
        clipboardButton = new ToolBarButton(clip, ToolBarButton.NORMAL);

        // These strings are the keys that actionPerformed compares against, so a command renamed
        // here must be renamed there too.
        addButton.setActionCommand("add");
        deleteButton.setActionCommand("delete");
        upButton.setActionCommand("up");
        downButton.setActionCommand("down");
        cutButton.setActionCommand("cut");
        copyButton.setActionCommand("copy");
        pasteButton.setActionCommand("paste");
        clearButton.setActionCommand("clear");
        clipboardButton.setActionCommand("clipboard");
        
        // All nine buttons share this panel as their listener, which dispatches on the action
        // command.
        addButton.addActionListener(this);
        deleteButton.addActionListener(this);
        upButton.addActionListener(this);
        downButton.addActionListener(this);
        cutButton.addActionListener(this);
        copyButton.addActionListener(this);
        pasteButton.addActionListener(this);
        clearButton.addActionListener(this);
        clipboardButton.addActionListener(this);
        
        tree = new JTree();
        
        renderer = new FormTreeCellRenderer(bundle);
        // The model receives the enhanced flag and the bundle; the form is supplied later through
        // setForm.
        model = new FormTreeModel(enhancedFeaturesEnabled, resourceBundle);
        tree.setCellRenderer(renderer);
        tree.setModel(model);
        
        TreeSelectionModel selmodel = tree.getSelectionModel();
        // Discontiguous selection lets the user pick several nodes at once. enableButtons handles
        // this in its multi-path branch, and delete, cut and copy act on all selected nodes.
        selmodel.setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
        selmodel.addTreeSelectionListener(this);
        
        JScrollPane scroll = new JScrollPane(tree);
        if ( SmartLookAndFeel.isActive() ) {
            scroll.setBorder(new ShadowBorder());
            scroll.setOpaque(true);
        }
        
        add(scroll, BorderLayout.CENTER);
        
        // Preferred size of 50 by 50 pixels; the tree's scroll pane handles content larger than
        // that.
        setPreferredSize( new Dimension(50, 50) );
        
        JToolBar buttons = new JToolBar(JToolBar.VERTICAL);
        // Client property for the Smart look and feel, set to zero insets for this toolbar's outer
        // margin.
        buttons.putClientProperty("SMART_LAF_TOOL_BAR_OUTER_MARGIN", new Insets(0,0,0,0));
        buttons.setFloatable( false );
        buttons.setRollover( true );
        
        buttons.add( addButton );
        buttons.add( deleteButton );
        // Ten-pixel struts split the toolbar into groups: add/delete, up/down, cut/copy/paste, and
        // clear/clipboard.
        buttons.add( Box.createVerticalStrut(10) );
        buttons.add( upButton );
        buttons.add( downButton );
        buttons.add( Box.createVerticalStrut(10) );
        buttons.add( cutButton );
        buttons.add( copyButton );
        buttons.add( pasteButton );
        buttons.add( Box.createVerticalStrut(10) );
        buttons.add( clearButton );
        buttons.add( clipboardButton );
        
        add(buttons, BorderLayout.WEST);
        
        // Tooltips are set here and again from updateUI when the look and feel changes.
        setToolTips();
        
        // Nothing is selected yet, so the null argument disables every action button, and the
        // clipboard button too, since clipboard is still null. elements is also still null here,
        // which the find-button block at the end of enableButtons tolerates.
        enableButtons( null );
    }
    
    /**
     * The preview is updated after each edit, so the actions that change the form expect it to be
     * set.
     */
    public void setPreview(PreviewPanel pre) {
        preview = pre;
    }
    
    /**
     * Registers for the list's selection so the add button follows the chosen definition. Also
     * adds a mouse handler so that a left double-click in the list acts like the add button.
     */
    public void setElements(ElementList elems) {
        elements = elems;
        elements.addListSelectionListener(this);
        elements.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Two or more clicks with button one count as a double-click. The event is
                // consumed and the same "add" command the toolbar sends is passed to
                // actionPerformed.
                if ( e.getClickCount() >= 2 && ( e.getModifiers() & MouseEvent.BUTTON1_MASK ) != 0 ) {
                    e.consume();
                    FormTree.this.actionPerformed( new ActionEvent(this, 0, "add") );
                }
            }
        });
    }
    
    /**
     * Tree selection changed: all button states are recomputed from the full current selection,
     * not just from the paths in the event.
     */
    @Override
    public void valueChanged(TreeSelectionEvent e) {
        enableButtons( tree.getSelectionPaths() );
    }
    
    /**
     * Element list selection changed: the add button depends on the chosen definition, so the
     * states are recomputed against the unchanged tree selection.
     */
    @Override
    public void valueChanged(ListSelectionEvent e) {
        enableButtons( tree.getSelectionPaths() );
    }
    
    /**
     * Sets the enabled state of each toolbar button and of the list's find buttons. A single
     * selected node gets the full rules for add, paste and moving. Several nodes only allow
     * delete, cut and copy, and only when none of them is a structural node. No selection, or a
     * path with a null end, disables everything except the clipboard button. With a single
     * selection this reads elements.getSelectedElement, so setElements must have been called by
     * then.
     */
    private void enableButtons( TreePath[] paths ) {
        // enable/disable clipboard button
        clipboardButton.setEnabled( clipboard != null );

        if ( paths != null ) {
            if ( paths.length == 1 && paths[0] != null && paths[0].getLastPathComponent() != null ) {
                TreePath path = paths[ 0 ];
                
                FormElement elem =(FormElement) path.getLastPathComponent();
                FormElement container = ( FormElement ) elem;

                // Walks from the selected node up through its parents. serialcontainer becomes
                // true if the node or any ancestor below the section is a serial container. The
                // walk stops at the first CONTAINER_ELEMENT whose container type is not plain
                // CONTAINER; that node is the section (document, a header or a footer). If no such
                // ancestor exists, container ends null and type stays null.
                boolean serialcontainer = false;
                while ( container != null ) {
                    if ( serialcontainer == false && container.getType() == ElementType.SERIAL_CONTAINER_ELEMENT )
                        serialcontainer = true;
                    if ( container.getType() == ElementType.CONTAINER_ELEMENT &&
                        ( (FormContainer)container).getContainerType() != ContainerType.CONTAINER )
                        break;
                    container = container.getParent();
                }

                // The section type decides which definitions add accepts; with type null, no
                // definition is allowed.
                ContainerType type = null;
                if ( container != null )
                    type = ((FormContainer)container).getContainerType();

                // enable/disable cut, copy and delete buttons
                if ( elem.getType() == ElementType.FORM_ELEMENT ||
                    elem.getType() == ElementType.CONTAINER_ELEMENT ||
                    elem.getType() == ElementType.TABLECELL_ELEMENT ||
				    elem.getType() == ElementType.TABLEROW_ELEMENT ||
				    elem.getType() == ElementType.TABLECOLUMN_ELEMENT ||
					elem.getType() == ElementType.DYNAMICTABLEROW_ELEMENT ||
					elem.getType() == ElementType.DYNAMICTABLECOLUMN_ELEMENT ) {
                    deleteButton.setEnabled( false );
                    cutButton.setEnabled( false );
                    copyButton.setEnabled( false );
                }
                else {
                    deleteButton.setEnabled( true );
                    cutButton.setEnabled( true );
                    copyButton.setEnabled( true );
                }

                // enable/disable paste button
                boolean pastechild = false;
                if ( clipboard != null && clipboard.length > 0 ) {
                    pastechild = true;
                    for ( int i=0; i<clipboard.length && pastechild; i++ ) {
                        // A table cell or text box only takes TextElements, and takes a serial one
                        // only when the cell lies inside a serial container. Any other clipboard
                        // entry under these targets falls through to the final else and fails.
                        if ( elem.getType() == ElementType.TABLECELL_ELEMENT && clipboard[i] instanceof TextElement ) {
                            pastechild = clipboard[i].isSerialElement() == false || serialcontainer;
                        }
                        else if ( elem.getType() == ElementType.TEXTBOX_ELEMENT && clipboard[i] instanceof TextElement ) {
                            pastechild = clipboard[i].isSerialElement() == false || serialcontainer;
                        }
                        else if ( elem.getType() == ElementType.CONTAINER_ELEMENT ||
                            elem.getType() == ElementType.SERIAL_CONTAINER_ELEMENT ) {
                            if ( serialcontainer == false ) {
                                if ( pastechild && clipboard[i].getType() == ElementType.TEXTBOX_ELEMENT )
                                    pastechild = !((TextBoxElement)clipboard[i]).containsSerialElements();
                                else if ( pastechild && clipboard[i].getType() == ElementType.TABLECELL_ELEMENT )
                                    pastechild = ((TableCellElement)clipboard[i]).containsSerialElements();
                                else if ( pastechild && clipboard[i].getType() == ElementType.STATICTABLE_ELEMENT )
                                    pastechild = !((StaticTableElement)clipboard[i]).containsSerialElements();
                                else if ( pastechild && ( clipboard[i].getType() == ElementType.BOOLEAN_CONTAINER_ELEMENT ||
                                    clipboard[i].getType() == ElementType.SUBTOTAL_BOOLEAN_CONTAINER_ELEMENT ) )
                                    pastechild = !((BooleanContainerElement)clipboard[i]).containsSerialElements();
                                else if ( pastechild && clipboard[i].getType() == ElementType.CHOICE_CONTAINER_ELEMENT )
                                    pastechild = !((ChoiceContainerElement)clipboard[i]).containsSerialElements();
                                else if ( pastechild && clipboard[i].getType() == ElementType.SERIAL_CONTAINER_ELEMENT )
                                    pastechild = !((SerialContainerElement)clipboard[i]).containsSerialElements();
                                else if ( pastechild )
                                    pastechild = !clipboard[i].isSerialElement();
                            }
                        }
                        else {
                            // No other selected type can receive pasted children.
                            pastechild = false;
                        }
                    }
                }
                
                // enable/disable add button
                boolean add = false;
                FormElementDefinition def = elements.getSelectedElement();
                boolean allowed = false;
                if ( def != null ) {
					// Find is enabled whenever a definition is selected; the block at the end sets
					// it again for every branch.
					elements.setFindButtonEnabled( true );
                    // Serial definitions are only allowed inside a serial container. After that
                    // the section decides: the document needs isDocumentAllowed, the five header
                    // types need isHeaderAllowed, and the five footer types need isFooterAllowed.
                    // Definitions with an identifier also need a form that is not serial in
                    // headers and footers. Example: a definition with an identifier that allows
                    // headers, placed in the odd-page header of a serial form, gives allowed
                    // false.
                    if ( def.isSerialElement() == false || serialcontainer ) {
                        if ( def.getIdentifier() != null ) {
                            if ( type == ContainerType.DOCUMENT )
                                allowed = def.isDocumentAllowed();
                            else if ( type == ContainerType.DEFAULT_HEADER || type == ContainerType.FIRSTPAGE_HEADER ||
                                type == ContainerType.LASTPAGE_HEADER || type == ContainerType.EVENPAGE_HEADER ||
                                type == ContainerType.ODDPAGE_HEADER )
                                allowed = def.isHeaderAllowed() && !form.isSerial();
                            else if ( type == ContainerType.DEFAULT_FOOTER || type == ContainerType.FIRSTPAGE_FOOTER ||
                                type == ContainerType.LASTPAGE_FOOTER || type == ContainerType.EVENPAGE_FOOTER ||
                                type == ContainerType.ODDPAGE_FOOTER )
                                allowed = def.isFooterAllowed() && !form.isSerial();
                        }
                        else {
                            if ( type == ContainerType.DOCUMENT )
                                allowed = def.isDocumentAllowed();
                            else if ( type == ContainerType.DEFAULT_HEADER || type == ContainerType.FIRSTPAGE_HEADER ||
                                type == ContainerType.LASTPAGE_HEADER || type == ContainerType.EVENPAGE_HEADER ||
                                type == ContainerType.ODDPAGE_HEADER )
                                allowed = def.isHeaderAllowed();
                            else if ( type == ContainerType.DEFAULT_FOOTER || type == ContainerType.FIRSTPAGE_FOOTER ||
                                type == ContainerType.LASTPAGE_FOOTER || type == ContainerType.EVENPAGE_FOOTER ||
                                type == ContainerType.ODDPAGE_FOOTER )
                                allowed = def.isFooterAllowed();
                        }
                    }
                    // Child placement mirrors the add action: table cells and text boxes only take
                    // text definitions, and both container kinds take any allowed definition.
                    if ( allowed ) {
                        if ( elem.getType() == ElementType.TABLECELL_ELEMENT && def instanceof TextElementDefinition )
                            add = true;
                        else if ( elem.getType() == ElementType.TEXTBOX_ELEMENT && def instanceof TextElementDefinition )
                            add = true;
                        else if ( elem.getType() == ElementType.CONTAINER_ELEMENT )
                            add = true;
                        else if ( elem.getType() == ElementType.SERIAL_CONTAINER_ELEMENT )
                            add = true;
                    }
                }

                // enable/disable up/down buttons
                boolean pasteparent = false;
                FormElement parent = elem.getParent();
                if ( parent != null && ( parent.getType() == ElementType.TABLECELL_ELEMENT ||
                    parent.getType() == ElementType.CONTAINER_ELEMENT ||
                    parent.getType() == ElementType.SERIAL_CONTAINER_ELEMENT ||
                    parent.getType() == ElementType.TEXTBOX_ELEMENT ) ) {

                    // enable/disable paste button
                    if ( clipboard != null && clipboard.length > 0 ) {
                        pasteparent = true;
                        for ( int i=0; i<clipboard.length && pasteparent; i++ ) {
                            if ( parent.getType() == ElementType.TABLECELL_ELEMENT && clipboard[i] instanceof TextElement )
                                pasteparent = true;
                            else if ( parent.getType() == ElementType.TEXTBOX_ELEMENT && clipboard[i] instanceof TextElement )
                                pasteparent = true;
                            else if ( parent.getType() == ElementType.CONTAINER_ELEMENT )
                                pasteparent = true;
                            else if ( parent.getType() == ElementType.SERIAL_CONTAINER_ELEMENT )
                                pasteparent = true;
                            else
                                pasteparent = false;
                        }
                    }

                    // enable/disable add button
                    if ( def != null && allowed ) {
                        if ( parent.getType() == ElementType.TABLECELL_ELEMENT && def instanceof TextElementDefinition )
                            add = true;
                        else if ( parent.getType() == ElementType.TEXTBOX_ELEMENT && def instanceof TextElementDefinition )
                            add = true;
                        else if ( parent.getType() == ElementType.CONTAINER_ELEMENT )
                            add = true;
                        else if ( parent.getType() == ElementType.SERIAL_CONTAINER_ELEMENT )
                            add = true;
                     }
                    
                    // Position of the node among its parent's children. size and pos stay 0 for
                    // any other parent type, which the outer check already excludes.
                    int size = 0;
                    int pos = 0;
                    if ( parent.getType() == ElementType.TABLECELL_ELEMENT ) {
                        TableCellElement e = (TableCellElement) parent;
                        size = e.size();
                        pos = e.indexOf( elem );
                    }
                    else if ( parent.getType() == ElementType.CONTAINER_ELEMENT ) {
                        FormContainer e = ( FormContainer ) parent;
                        size = e.size();
                        pos = e.indexOf( elem );
                    }
                    else if ( parent.getType() == ElementType.SERIAL_CONTAINER_ELEMENT ) {
                        FormContainer e = ( FormContainer ) parent;
                        size = e.size();
                        pos = e.indexOf( elem );
                    }
                    else if ( parent.getType() == ElementType.TEXTBOX_ELEMENT ) {
                        TextBoxElement e = ( TextBoxElement ) parent;
                        size = e.size();
                        pos = e.indexOf( elem );
                    }
                    
                    // Up needs a predecessor and down needs a successor. Example: with three
                    // children and the node at pos 2, up is enabled and down disabled. A pos of -1
                    // (node not found) disables both.
                    if ( size > 1 ) {
                        if ( pos > 0 )
                            upButton.setEnabled( true );
                        else
                            upButton.setEnabled( false );
                        
                        if ( pos >= 0 && pos < size - 1 )
                            downButton.setEnabled( true );
                        else
                            downButton.setEnabled( false );
                    }
                    else {
                        upButton.setEnabled( false );
                        downButton.setEnabled( false );
                    }
                }
                else {
                    upButton.setEnabled( false );
                    downButton.setEnabled( false );
                }
                
                // Paste is possible if either the child test or the sibling test passed; with an
                // empty clipboard both are false.
                pasteButton.setEnabled( pastechild || pasteparent );
                addButton.setEnabled( add );
            }
            else if ( paths.length > 1 ) {
                boolean ok = true;
                for ( TreePath path : paths ) {
                    ok = ok && path != null && path.getLastPathComponent() != null;
                }
                if ( ok ) {
                    // Add, move and paste act on a single lead node, so they are off when several
                    // nodes are selected.
                    addButton.setEnabled( false );
                    
                    upButton.setEnabled( false );
                    downButton.setEnabled( false );

                    pasteButton.setEnabled( false );
                    
                    boolean delete = true, cut = true, copy = true;
                    // One structural node in the selection disables delete, cut and copy for all
                    // of them; the loop stops once all three are false.
                    for ( int i=0; i<paths.length && (delete || cut || copy); i++ ) {
                        TreePath path = paths[ i ];

                        FormElement elem =(FormElement) path.getLastPathComponent();
                        FormElement container = ( FormElement ) elem;

                        while ( container != null ) {
                            if ( container.getType() == ElementType.CONTAINER_ELEMENT &&
                                ( (FormContainer)container).getContainerType() != ContainerType.CONTAINER )
                                break;
                            container = container.getParent();
                        }

                        ContainerType type = null;
                        if ( container != null )
                            type = ((FormContainer)container).getContainerType();

                        // enable/disable delete, cut and copy buttons
                        if ( elem.getType() == ElementType.FORM_ELEMENT ||
                            elem.getType() == ElementType.CONTAINER_ELEMENT ||
                            elem.getType() == ElementType.TABLECELL_ELEMENT ||
						    elem.getType() == ElementType.TABLEROW_ELEMENT ||
						    elem.getType() == ElementType.TABLECOLUMN_ELEMENT ||
							elem.getType() == ElementType.DYNAMICTABLEROW_ELEMENT ||
							elem.getType() == ElementType.DYNAMICTABLECOLUMN_ELEMENT ) {
                            delete = false;
                            cut = false;
                            copy = false;
                        }
                    }
                    deleteButton.setEnabled( delete );
                    cutButton.setEnabled( cut );
                    copyButton.setEnabled( copy );
                }
                else {
                    addButton.setEnabled( false );
                    deleteButton.setEnabled( false );
                    upButton.setEnabled( false );
                    downButton.setEnabled( false );
                    cutButton.setEnabled( false );
                    copyButton.setEnabled( false );
                    pasteButton.setEnabled( false );
                }
            }
            else {
                addButton.setEnabled( false );
                deleteButton.setEnabled( false );
                upButton.setEnabled( false );
                downButton.setEnabled( false );
                cutButton.setEnabled( false );
                copyButton.setEnabled( false );
                pasteButton.setEnabled( false );
            }
        }
        else {
            addButton.setEnabled( false );
            deleteButton.setEnabled( false );
            upButton.setEnabled( false );
            downButton.setEnabled( false );
            cutButton.setEnabled( false );
            copyButton.setEnabled( false );
            pasteButton.setEnabled( false );
        }
		
		// elements is null until setElements is called, including during the constructor's call.
		if ( elements != null ) {
			if ( elements.getSelectedElement() != null )
				elements.setFindButtonEnabled( true );
			else
				elements.setFindButtonEnabled( false );
			// Find-again is enabled only while both search fields are set. findElement sets them
			// on success; edits, clear and a failed findNextElement null them.
			if ( searchPath != null && searchElement != null )
				elements.setFindAgainButtonEnabled( true );
			else
				elements.setFindAgainButtonEnabled( false );
		}
    }
	
    public Form getForm() {
        return form;
    }
    
    /**
     * Null is ignored and the previous form stays. Otherwise the model and the renderer are
     * pointed at the new form.
     */
    public void setForm(Form fo) {
        if ( fo != null ) {
            form = fo;
            model.setForm(form);
            renderer.setForm(form);
        }
    }
    
    /**
     * Rebuilds the model from the given node and reselects by row index. Rows are positions, so if
     * the reset changes how many rows come before a selected one, the restored selection lands on
     * a different node.
     */
    public void reset(Object node) {
        int[] rows = tree.getSelectionRows();
        
        model.reset( node );

        tree.setSelectionRows( rows );
    }
    
    /**
     * Exposes the tree's selection model so callers can listen to selection changes.
     */
    public TreeSelectionModel getSelectionModel() {
        return tree.getSelectionModel();
    }
    
    /**
     * Returns true if parent is child itself or one of child's ancestors. It walks child's parent
     * chain recursively until it reaches parent or null.
     */
    private boolean isChild(FormElement parent, FormElement child) {
        if ( parent != null && child != null ) {
            if ( parent == child )
                return true;
            return isChild(parent, child.getParent());
        }
        else
            return false;
    }
    
    /**
     * Handles all toolbar commands and the list double-click. Each edit changes the form's
     * elements directly, clears the search state, resets the model at the changed node and updates
     * the preview. Add, paste and move then select the affected node or nodes.
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        String cmd = event.getActionCommand();
        
        // Delete, cut and copy share the step that reduces the selection to its topmost nodes.
        if ( cmd.equals("delete") || cmd.equals("cut") || cmd.equals("copy") ) {
            TreePath[] paths = tree.getSelectionPaths();
            if ( paths != null && paths.length > 0 ) {
                boolean ok = true;
                for ( TreePath path : paths ) {
                    ok = ok && path != null && path.getLastPathComponent() != null;
                }
                
                // Nodes whose ancestor is also selected are dropped, since they go along with that
                // ancestor. Example: selecting a container C and its child X leaves only C in
                // cliplist.
                LinkedList cliplist = new LinkedList();
                for ( int i=0; i<paths.length; i++ ) {
                    FormElement current = (FormElement) paths[i].getLastPathComponent();
                    boolean ischild = false;
                    for ( int k=0; k<paths.length && !ischild; k++ ) {
                        if ( k != i ) {
                            ischild = isChild( (FormElement) paths[k].getLastPathComponent(), current);
                        }
                    }
                    if ( !ischild ) {
                        cliplist.add( current );
                    }
                }
                
                // cut/copy?
                if ( cmd.equals("cut") || cmd.equals("copy") ) {
                    // Cut and copy replace the whole clipboard, with entries in the order of the
                    // selection paths.
                    int ind = 0;
                    clipboard = new FormElement[ cliplist.size() ];
                    Iterator it = cliplist.iterator();
                    while ( it.hasNext() ) {
                        clipboard[ ind ] = ( FormElement ) it.next();
                        ind++;
                    }
                }
                
                // delete/cut?
                boolean removed = false;
                // Delete and cut detach each remaining node from its parent using the parent's own
                // remove method; a table cell or text box parent casts the node to TextElement. A
                // node without a parent is skipped.
                if ( cmd.equals("delete") || cmd.equals("cut") ) {
                    Iterator it = cliplist.iterator();
                    while ( it.hasNext() ) {
                        FormElement elem =(FormElement) it.next();
                        FormElement parent = elem.getParent();
                        if ( parent != null ) {

                            if ( parent.getType() == ElementType.TABLECELL_ELEMENT )
                                ((TableCellElement)parent).remove( (TextElement)elem );
                            else if ( parent.getType() == ElementType.CONTAINER_ELEMENT )
                                ((FormContainer)parent).remove( elem );
                            else if ( parent.getType() == ElementType.SERIAL_CONTAINER_ELEMENT )
                                ((FormContainer)parent).remove( elem );
                            else if ( parent.getType() == ElementType.TEXTBOX_ELEMENT )
                                ((TextBoxElement)parent).remove( (TextElement)elem );

                            // The model is reset at each parent so that the tree drops the removed
                            // rows. removed is set for every node that has a parent.
                            model.reset( parent );
                            removed = true;
                        }
                    }
                }
                // Button states are recomputed because delete or cut changed the selection and
                // copy or cut changed the clipboard.
                enableButtons( tree.getSelectionPaths() );
                
                // Only delete and cut invalidate the search path and refresh the preview; a plain
                // copy changes neither.
                if ( removed ) {
					searchElement = null;
					searchPath = null;
                    preview.update();
                }
            }
        }
        else if ( cmd.equals("clear") ) {
            if ( form != null ) {
                // Asks for confirmation with texts from the bundle; only a yes answer clears
                // anything.
                if ( JOptionPane.showConfirmDialog(
                    this, resourceBundle.getString("clear.message"),
                    resourceBundle.getString("clear.title"),
                    JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION ) {

                    // Clears every section the form has; sections that are null are skipped.
                    if ( form.getDocument() != null )
                        form.getDocument().clear();
                    if ( form.getDefaultHeader() != null )
                        form.getDefaultHeader().clear();
                    if ( form.getFirstPageHeader() != null )
                        form.getFirstPageHeader().clear();
                    if ( form.getLastPageHeader() != null )
                        form.getLastPageHeader().clear();
                    if ( form.getEvenPageHeader() != null )
                        form.getEvenPageHeader().clear();
                    if ( form.getOddPageHeader() != null )
                        form.getOddPageHeader().clear();
                    if ( form.getDefaultFooter() != null )
                        form.getDefaultFooter().clear();
                    if ( form.getFirstPageFooter() != null )
                        form.getFirstPageFooter().clear();
                    if ( form.getLastPageFooter() != null )
                        form.getLastPageFooter().clear();
                    if ( form.getEvenPageFooter() != null )
                        form.getEvenPageFooter().clear();
                    if ( form.getOddPageFooter() != null )
                        form.getOddPageFooter().clear();

                    // After clearing, the search state no longer points at anything, and the whole
                    // model is rebuilt from the form.
                    searchElement = null;
                    searchPath = null;
                    
                    model.setForm(form);
                    
                    preview.update();
                }
            }
        }
        else if ( cmd.equals("clipboard") ) {
            // Shows the clipboard as a tree in a plain dialog, drawn with the same renderer as the
            // main tree.
            if ( clipboard != null ) {
                JTree cliptree = new JTree();
                ClipboardTreeModel cliptreemodel = new ClipboardTreeModel( form, clipboard, resourceBundle );
                cliptree.setCellRenderer(renderer);
                cliptree.setModel(cliptreemodel);
                // A null selection model leaves the dialog tree with nothing selectable, so the
                // dialog only displays the entries.
                cliptree.setSelectionModel(null);

                JScrollPane scroll = new JScrollPane(cliptree);
                scroll.setPreferredSize( new Dimension(300, 250) );

                JOptionPane.showMessageDialog(this, scroll, resourceBundle.getString("clipboard.title"), 
                    JOptionPane.PLAIN_MESSAGE );
            }
        }
        else if ( cmd.equals("up") || cmd.equals("down") ) {
            // Moves the lead node one place among its siblings by removing it and reinserting it
            // at the new index. Example: with children [A, B, C] and down on A (pos 0), remove
            // gives [B, C] and add at 1 gives [B, A, C].
            TreePath path = tree.getLeadSelectionPath();
            if ( path != null && path.getLastPathComponent() != null ) {
                FormElement elem =(FormElement) path.getLastPathComponent();
                FormElement parent = elem.getParent();
                if ( parent != null && ( parent.getType() == ElementType.TABLECELL_ELEMENT ||
                    parent.getType() == ElementType.CONTAINER_ELEMENT ||
                    parent.getType() == ElementType.SERIAL_CONTAINER_ELEMENT ||
                    parent.getType() == ElementType.TEXTBOX_ELEMENT ) ) {
                    
                    int size = 0;
                    int pos = 0;
                    if ( parent.getType() == ElementType.TABLECELL_ELEMENT ) {
                        TableCellElement e = (TableCellElement) parent;
                        size = e.size();
                        pos = e.indexOf( elem );
                        if ( cmd.equals("up") ) {
                            // pos > 0 keeps the first child from moving up. In the down branches,
                            // pos must lie below size - 1, so the last child and a node not found
                            // (-1) stay where they are.
                            if ( size > 0 && pos > 0 ) {
                                e.remove( (TextElement) elem );
                                e.add( pos - 1, (TextElement) elem );
                            }
                        }
                        else {
                            if ( pos >= 0 && pos < size - 1 ) {
                                e.remove( (TextElement) elem );
                                e.add( pos + 1, (TextElement) elem );
                            }
                        }
                    }
                    else if ( parent.getType() == ElementType.CONTAINER_ELEMENT ||
                        parent.getType() == ElementType.SERIAL_CONTAINER_ELEMENT ) {
                        FormContainer e = ( FormContainer ) parent;
                        size = e.size();
                        pos = e.indexOf( elem );
                        if ( cmd.equals("up") ) {
                            if ( size > 0 && pos > 0 ) {
                                e.remove( (FormElement) elem );
                                e.add( pos - 1, (FormElement) elem );
                            }
                        }
                        else {
                            if ( pos >= 0 && pos < size - 1 ) {
                                e.remove( (FormElement) elem );
                                e.add( pos + 1, (FormElement) elem );
                            }
                        }
                    }
                    else if ( parent.getType() == ElementType.TEXTBOX_ELEMENT ) {
                        TextBoxElement e = ( TextBoxElement ) parent;
                        size = e.size();
                        pos = e.indexOf( elem );
                        if ( cmd.equals("up") ) {
                            if ( size > 0 && pos > 0 ) {
                                e.remove( (TextElement) elem );
                                e.add( pos - 1, (TextElement) elem );
                            }
                        }
                        else {
                            if ( pos >= 0 && pos < size - 1 ) {
                                e.remove( (TextElement) elem );
                                e.add( pos + 1, (TextElement) elem );
                            }
                        }
                    }
					
					searchElement = null;
					searchPath = null;

                    model.reset( parent );
                    
                    preview.update();
                    
                    // The node keeps the same parent, so its old path is still valid and can be
                    // reselected after the reset.
                    tree.setSelectionPath( path );
                }
            }
        }
        else if ( cmd.equals("paste") ) {
            // Paste inserts deep copies of the clipboard as children of the lead node when the
            // child test passes for every entry. Otherwise it inserts them before the lead node in
            // its parent when the sibling test passes. Both tests repeat those in enableButtons.
            if ( clipboard != null ) {
                TreePath path = tree.getLeadSelectionPath();
                if ( path != null && path.getLastPathComponent() != null ) {
                    // Collects the paths of the inserted copies so they can be selected after the
                    // reset.
                    List selection = new LinkedList();
                    
                    FormElement elem =(FormElement) path.getLastPathComponent();
                    FormElement parent = elem.getParent();

                    FormElement container = ( FormElement ) elem;

                    // Same ancestor walk as in enableButtons: it detects an enclosing serial
                    // container and finds the section type.
                    boolean serialcontainer = false;
                    while ( container != null ) {
                        if ( serialcontainer == false && container.getType() == ElementType.SERIAL_CONTAINER_ELEMENT )
                            serialcontainer = true;
                        if ( container.getType() == ElementType.CONTAINER_ELEMENT &&
                            ( (FormContainer)container).getContainerType() != ContainerType.CONTAINER )
                            break;
                        container = container.getParent();
                    }

                    ContainerType type = null;
                    if ( container != null )
                        type = ((FormContainer)container).getContainerType();

                    // When pasting into any header of a serial form, entries for which isConstant
                    // is true are left out, both as children and as siblings. Footers and the
                    // document keep them.
                    boolean removeconstant = false;
                    if ( type == ContainerType.DEFAULT_HEADER || type == ContainerType.FIRSTPAGE_HEADER ||
                        type == ContainerType.LASTPAGE_HEADER || type == ContainerType.EVENPAGE_HEADER ||
                        type == ContainerType.ODDPAGE_HEADER ) {
                        removeconstant = form.isSerial();
                    }

                    
                    // The node the model is reset at: the lead node for a child paste, switched to
                    // its parent for a sibling paste.
                    FormElement update = elem;
                    boolean pastechild = false;
                    if ( clipboard != null && clipboard.length > 0 ) {
                        pastechild = true;
                        for ( int i=0; i<clipboard.length && pastechild; i++ ) {
                            if ( elem.getType() == ElementType.TABLECELL_ELEMENT && clipboard[i] instanceof TextElement ) {
                                pastechild = clipboard[i].isSerialElement() == false || serialcontainer;
                            }
                            else if ( elem.getType() == ElementType.TEXTBOX_ELEMENT && clipboard[i] instanceof TextElement ) {
                                pastechild = clipboard[i].isSerialElement() == false || serialcontainer;
                            }
                            else if ( elem.getType() == ElementType.CONTAINER_ELEMENT ||
                                elem.getType() == ElementType.SERIAL_CONTAINER_ELEMENT ) {
                                if ( serialcontainer == false ) {
                                    if ( pastechild && clipboard[i].getType() == ElementType.TEXTBOX_ELEMENT )
                                        pastechild = !((TextBoxElement)clipboard[i]).containsSerialElements();
                                    else if ( pastechild && clipboard[i].getType() == ElementType.TABLECELL_ELEMENT )
                                        pastechild = ((TableCellElement)clipboard[i]).containsSerialElements();
                                    else if ( pastechild && clipboard[i].getType() == ElementType.STATICTABLE_ELEMENT )
                                        pastechild = !((StaticTableElement)clipboard[i]).containsSerialElements();
                                    else if ( pastechild && ( clipboard[i].getType() == ElementType.BOOLEAN_CONTAINER_ELEMENT ||
                                        clipboard[i].getType() == ElementType.SUBTOTAL_BOOLEAN_CONTAINER_ELEMENT ) )
                                        pastechild = !((BooleanContainerElement)clipboard[i]).containsSerialElements();
                                    else if ( pastechild && clipboard[i].getType() == ElementType.CHOICE_CONTAINER_ELEMENT )
                                        pastechild = !((ChoiceContainerElement)clipboard[i]).containsSerialElements();
                                    else if ( pastechild && clipboard[i].getType() == ElementType.SERIAL_CONTAINER_ELEMENT )
                                        pastechild = !((SerialContainerElement)clipboard[i]).containsSerialElements();
                                    else if ( pastechild )
                                        pastechild = !clipboard[i].isSerialElement();
                                    }
                            }
                            else {
                                pastechild = false;
                            }
                        }
                    }
                    // A child paste appends each copy to the end of the lead node's children. A
                    // copy for which deepCopy returned null is skipped.
                    if ( pastechild ) {
                        if ( elem.getType() == ElementType.TABLECELL_ELEMENT ) {
                            for ( int i=0; i<clipboard.length; i++ ) {
                                if ( removeconstant != true || !clipboard[i].isConstant() ) {
                                    TextElement copy =(TextElement) deepCopy( clipboard[i] );
                                    if ( copy != null  ) {
                                        ((TableCellElement)elem).add( copy );
                                        selection.add( path.pathByAddingChild( copy ) );
                                    }
                                }
                            }
                        }
                        else if ( elem.getType() == ElementType.TEXTBOX_ELEMENT ) {
                            for ( int i=0; i<clipboard.length; i++ ) {
                                if ( removeconstant != true || !clipboard[i].isConstant() ) {
                                    TextElement copy =(TextElement) deepCopy( clipboard[i] );
                                    if ( copy != null  ) {
                                        ((TextBoxElement)elem).add( copy );
                                        selection.add( path.pathByAddingChild( copy ) );
                                    }
                                }
                            }
                        }
                        else if ( elem.getType() == ElementType.CONTAINER_ELEMENT ||
                            elem.getType() == ElementType.SERIAL_CONTAINER_ELEMENT ) {
                            for ( int i=0; i<clipboard.length; i++ ) {
                                if ( removeconstant != true || !clipboard[i].isConstant() ) {
                                    FormElement copy =(FormElement) deepCopy( clipboard[i] );
                                    if ( copy != null  ) {
                                        ((FormContainer)elem).add( copy );
                                        selection.add( path.pathByAddingChild( copy ) );
                                    }
                                }
                            }
                        }
                    }
                    else if ( parent != null && ( parent.getType() == ElementType.TABLECELL_ELEMENT ||
                        parent.getType() == ElementType.CONTAINER_ELEMENT ||
                        parent.getType() == ElementType.SERIAL_CONTAINER_ELEMENT ||
                        parent.getType() == ElementType.TEXTBOX_ELEMENT ) ) {

                        update = parent;

                        boolean pasteparent = false;
                        if ( clipboard != null && clipboard.length > 0 ) {
                            pasteparent = true;
                            for ( int i=0; i<clipboard.length && pasteparent; i++ ) {
                                if ( parent.getType() == ElementType.TABLECELL_ELEMENT && clipboard[i] instanceof TextElement )
                                    pasteparent = true;
                                else if ( parent.getType() == ElementType.TEXTBOX_ELEMENT && clipboard[i] instanceof TextElement )
                                    pasteparent = true;
                                else if ( parent.getType() == ElementType.CONTAINER_ELEMENT )
                                    pasteparent = true;
                                else if ( parent.getType() == ElementType.SERIAL_CONTAINER_ELEMENT )
                                    pasteparent = true;
                                else
                                    pasteparent = false;
                            }
                        }

                        if ( pasteparent ) {
                            // copies become siblings of the selected element
                            if ( parent.getType() == ElementType.TABLECELL_ELEMENT ) {
                                // Each copy is inserted before the selected element, so the
                                // entries keep their order.
                                FormElement ref = elem;
                                    for ( int i=0; i<clipboard.length; i++ ) {
                                    if ( removeconstant != true || !clipboard[i].isConstant() ) {
                                        TextElement copy =(TextElement) deepCopy( clipboard[i] );
                                        if ( copy != null  ) {
                                            TableCellElement el = ( TableCellElement)parent;
                                            // indexOf is recomputed for every copy, so each copy
                                            // lands directly before ref and after the copies
                                            // inserted earlier. Example: children [X, R], ref R,
                                            // clipboard [a, b]: a goes to index 1, giving [X, a,
                                            // R], then b goes to index 2, giving [X, a, b, R]. If
                                            // ref is not found, the copy is appended.
                                            int pos = el.indexOf( ref );
                                            if ( pos >= 0 )
                                                el.add( pos, copy );
                                            else
                                                el.add( copy );
                                            selection.add( path.getParentPath().pathByAddingChild( copy ) );
                                        }
                                    }
                                }
                            }
                            else if ( parent.getType() == ElementType.TEXTBOX_ELEMENT ) {
                                // Same before-ref insertion as for table cells, here for a text
                                // box parent; only TextElements are inserted.
                                FormElement ref = elem;
                                    for ( int i=0; i<clipboard.length; i++ ) {
                                    if ( removeconstant != true || !clipboard[i].isConstant() ) {
                                        TextElement copy =(TextElement) deepCopy( clipboard[i] );
                                        if ( copy != null  ) {
                                            TextBoxElement el = ( TextBoxElement)parent;
                                            int pos = el.indexOf( ref );
                                            if ( pos >= 0 )
                                                el.add( pos, copy );
                                            else
                                                el.add( copy );
                                            selection.add( path.getParentPath().pathByAddingChild( copy ) );
                                        }
                                    }
                                }
                            }
                            else if ( parent.getType() == ElementType.CONTAINER_ELEMENT ||
                                parent.getType() == ElementType.SERIAL_CONTAINER_ELEMENT ) {
                                // Same before-ref insertion for container parents, where any
                                // FormElement copy may be inserted.
                                FormElement ref = elem;
                                for ( int i=0; i<clipboard.length; i++ ) {
                                    if ( removeconstant != true || !clipboard[i].isConstant() ) {
                                        FormElement copy =(FormElement) deepCopy( clipboard[i] );
                                        if ( copy != null  ) {
                                            FormContainer el = ( FormContainer)parent;
                                            int pos = el.indexOf( ref );
                                            if ( pos >= 0 )
                                                el.add( pos, copy );
                                            else
                                                el.add( copy );
                                            selection.add( path.getParentPath().pathByAddingChild( copy ) );
                                        }
                                    }
                                }
                            }
                        }
                    }
                    
                    searchElement = null;
                    searchPath = null;

                    // Called after every paste, whether or not anything was inserted, and before
                    // the model is reset.
                    form.loadImages(provider, false);
                    model.reset( update );
                    
                    preview.update();

                    // Copies the collected paths into an array and selects all new nodes. When
                    // nothing was inserted, the selection is left as it was.
                    if ( selection.size() > 0 ) {
                        TreePath[] paths = new TreePath[ selection.size() ];
                        int i = 0;
                        Iterator it = selection.iterator();
                        while ( it.hasNext() ) {
                            paths[ i ] = ( TreePath ) it.next();
                            i++;
                        }
                        tree.setSelectionPaths( paths );
                    }
                }
            }
        }
        else if ( cmd.equals("add") ) {
            // Adds a new element built from the definition chosen in the element list. It becomes
            // a child of the lead node when that node takes the type, or else is inserted before
            // the lead node in its parent.
            TreePath path = tree.getLeadSelectionPath();
            if ( path != null && path.getLastPathComponent() != null ) {
                FormElement elem =(FormElement) path.getLastPathComponent();
                FormElement parent = elem.getParent();

                FormElement update = elem;
                // Needs elements to be set; a null definition does nothing.
                FormElementDefinition def = elements.getSelectedElement();
                boolean allowed = false;
                if ( def != null ) {
                    FormElement container = ( FormElement ) elem;

                    boolean serialcontainer = false;
                    while ( container != null ) {
                        if ( serialcontainer == false && container.getType() == ElementType.SERIAL_CONTAINER_ELEMENT )
                            serialcontainer = true;
                        if ( container.getType() == ElementType.CONTAINER_ELEMENT &&
                            ( (FormContainer)container).getContainerType() != ContainerType.CONTAINER )
                            break;
                        container = container.getParent();
                    }

                    ContainerType type = null;
                    if ( container != null )
                        type = ((FormContainer)container).getContainerType();

                    // Same allowance check as in enableButtons: serial definitions need a serial
                    // container, and the section type picks the document, header or footer
                    // permission, with the serial-form restriction for definitions with an
                    // identifier.
                    if ( def.isSerialElement() == false || serialcontainer ) {
                        if ( def.getIdentifier() != null ) {
                            if ( type == ContainerType.DOCUMENT )
                                allowed = def.isDocumentAllowed();
                            else if ( type == ContainerType.DEFAULT_HEADER || type == ContainerType.FIRSTPAGE_HEADER ||
                                type == ContainerType.LASTPAGE_HEADER || type == ContainerType.EVENPAGE_HEADER ||
                                type == ContainerType.ODDPAGE_HEADER )
                                allowed = def.isHeaderAllowed() && !form.isSerial();
                            else if ( type == ContainerType.DEFAULT_FOOTER || type == ContainerType.FIRSTPAGE_FOOTER ||
                                type == ContainerType.LASTPAGE_FOOTER || type == ContainerType.EVENPAGE_FOOTER ||
                                type == ContainerType.ODDPAGE_FOOTER )
                                allowed = def.isFooterAllowed() && !form.isSerial();
                        }
                        else {
                            if ( type == ContainerType.DOCUMENT )
                                allowed = def.isDocumentAllowed();
                            else if ( type == ContainerType.DEFAULT_HEADER || type == ContainerType.FIRSTPAGE_HEADER ||
                                type == ContainerType.LASTPAGE_HEADER || type == ContainerType.EVENPAGE_HEADER ||
                                type == ContainerType.ODDPAGE_HEADER )
                                allowed = def.isHeaderAllowed();
                            else if ( type == ContainerType.DEFAULT_FOOTER || type == ContainerType.FIRSTPAGE_FOOTER ||
                                type == ContainerType.LASTPAGE_FOOTER || type == ContainerType.EVENPAGE_FOOTER ||
                                type == ContainerType.ODDPAGE_FOOTER )
                                allowed = def.isFooterAllowed();
                        }
                    }
                    if ( allowed ) {
                        // Table cells and text boxes take only text definitions, and containers
                        // take any allowed definition. Each child insert appends the new element,
                        // moves path to it and sets def to null, which marks the element as
                        // placed.
                        if ( elem.getType() == ElementType.TABLECELL_ELEMENT && def instanceof TextElementDefinition ) {
                            TextElement neu = (TextElement) def.createFormElement();
                            ((TableCellElement)elem).add( neu );
                            path = path.pathByAddingChild( neu );
                            def = null;
                        }
                        else if ( elem.getType() == ElementType.TEXTBOX_ELEMENT && def instanceof TextElementDefinition ) {
                            TextElement neu = (TextElement) def.createFormElement();
                            ((TextBoxElement)elem).add( neu );
                            path = path.pathByAddingChild( neu );
                            def = null;
                        }
                        else if ( elem.getType() == ElementType.CONTAINER_ELEMENT ) {
                            FormElement neu = (FormElement) def.createFormElement();
                            ((FormContainer)elem).add( neu );
                            path = path.pathByAddingChild( neu );
                            def = null;
                        }
                        else if ( elem.getType() == ElementType.SERIAL_CONTAINER_ELEMENT ) {
                            FormElement neu = (FormElement) def.createFormElement();
                            ((FormContainer)elem).add( neu );
                            path = path.pathByAddingChild( neu );
                            def = null;
                        }
                    
                        // not added as child: insert before the selected element
                        if ( def != null && parent != null && ( parent.getType() == ElementType.TABLECELL_ELEMENT ||
                            parent.getType() == ElementType.CONTAINER_ELEMENT ||
                            parent.getType() == ElementType.SERIAL_CONTAINER_ELEMENT ||
                            parent.getType() == ElementType.TEXTBOX_ELEMENT ) ) {

                            // The new element becomes a child of the parent, so the model is reset
                            // at the parent.
                            update = parent;
                            
                            if ( def != null ) {
                                int pos;

                                if ( parent.getType() == ElementType.TABLECELL_ELEMENT && def instanceof TextElementDefinition ) {
                                    TableCellElement el = ( TableCellElement)parent;
                                    // indexOf finds the lead node's position, and the new element
                                    // takes that position, pushing the lead node down one place;
                                    // -1 appends instead. The path to select is rebuilt from the
                                    // parent path.
                                    pos = el.indexOf( elem );
                                    TextElement neu = (TextElement) def.createFormElement();
                                    if ( pos >= 0 )
                                        el.add( pos, neu );
                                    else
                                        el.add( neu );
                                    path = path.getParentPath().pathByAddingChild( neu );
                                }
                                else if ( parent.getType() == ElementType.TEXTBOX_ELEMENT && def instanceof TextElementDefinition ) {
                                    TextBoxElement el = ( TextBoxElement)parent;
                                    pos = el.indexOf( elem );
                                    TextElement neu = (TextElement) def.createFormElement();
                                    if ( pos >= 0 )
                                        el.add( pos, neu );
                                    else
                                        el.add( neu );
                                    path = path.getParentPath().pathByAddingChild( neu );
                                }
                                else if ( parent.getType() == ElementType.CONTAINER_ELEMENT ||
                                    parent.getType() == ElementType.SERIAL_CONTAINER_ELEMENT ) {
                                    FormContainer el = ( FormContainer)parent;
                                    pos = el.indexOf( elem );
                                    FormElement neu = (FormElement) def.createFormElement();
                                    if ( pos >= 0 )
                                        el.add( pos, neu );
                                    else
                                        el.add( neu );
                                    path = path.getParentPath().pathByAddingChild( neu );
                                }
                            }
                        }
                        
                        // Reached whenever allowed is true, even if neither placement fit. In that
                        // case path is unchanged and the lead node stays selected.
                        searchElement = null;
                        searchPath = null;
                        
                        model.reset( update );
                        
                        preview.update();

                        tree.setSelectionPath( path );
                    }
                }
            }
        }
    }
    
    /**
     * Selects, expands and scrolls to the node for elem if the model finds a path to it; null or
     * not found changes nothing.
     */
    public void setSelectedElement(FormElement elem) {
        if ( elem != null ) {
            TreePath path = (TreePath) model.findElement(elem);
            if ( path != null ) {
                tree.setSelectionPath(path);
                tree.expandPath(path);
                tree.scrollPathToVisible(path);
            }
        }
    }

    /**
     * Starts a search for elements made from def. A hit stores the path and selects it. A miss
     * beeps and clears searchElement, and searchPath keeps the null that the model returned.
     */
    public void findElement( FormElementDefinition def ) {
        if ( def == null )
            return;
        searchElement = def;
        searchPath = (TreePath) model.findElement( def );
        if ( searchPath != null )
            tree.setSelectionPath( searchPath );
        else {
            Toolkit.getDefaultToolkit().beep();
            searchElement = null;
        }
    }

    /**
     * Continues from the last hit and does nothing without an active search. On a miss both fields
     * end up null. The buttons are recomputed directly here because the tree selection does not
     * change, so no listener fires.
     */
    public void findNextElement() {
        if ( searchElement != null && searchPath != null ) {
            searchPath = (TreePath) model.findElement( searchElement, searchPath );
            if ( searchPath != null )
                tree.setSelectionPath( searchPath );
            else {
                Toolkit.getDefaultToolkit().beep();
                searchElement = null;

                enableButtons( tree.getSelectionPaths() );
            }
        }
    }
    
    /**
     * Any bundle failure is printed. Tooltips set before it stay; the rest stay unset.
     */
    private void setToolTips() {
        try {
            addButton.setToolTipText( resourceBundle.getString("tooltip.add") );
            deleteButton.setToolTipText( resourceBundle.getString("tooltip.remove") );
            upButton.setToolTipText( resourceBundle.getString("tooltip.up") );
            downButton.setToolTipText( resourceBundle.getString("tooltip.down") );
            cutButton.setToolTipText( resourceBundle.getString("tooltip.cut") );
            copyButton.setToolTipText( resourceBundle.getString("tooltip.copy") );
            pasteButton.setToolTipText( resourceBundle.getString("tooltip.paste") );
            clearButton.setToolTipText( resourceBundle.getString("tooltip.clear") );
            clipboardButton.setToolTipText( resourceBundle.getString("tooltip.clipboard") );
        }
        catch ( Exception ex ) {
            ex.printStackTrace();
        }
    }
    
    /**
     * JPanel's constructor calls updateUI before this class's fields are assigned, so
     * resourceBundle and renderer can still be null here. The null checks skip them on that first
     * call.
     */
    @Override
    public void updateUI() {
        if ( resourceBundle != null )
            setToolTips();
        
        super.updateUI();
        if ( renderer != null )
            renderer.updateUI();
    }


    /**
     * Copies an object graph by Java serialization: it writes the object to a byte array and reads
     * a new instance back, so every reachable object must be Serializable. Any failure prints the
     * trace and returns null, which the paste code treats as an entry to skip.
     */
    public static Object deepCopy(Object oldObj) {
        ObjectOutputStream oos = null;
        ObjectInputStream ois = null;
      
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(bos);
            // serialize and pass the object
            oos.writeObject(oldObj);
            oos.flush();
            ByteArrayInputStream bin = new ByteArrayInputStream(bos.toByteArray());
            ois = new ObjectInputStream(bin);
            // return the new object
            Object obj = ois.readObject();
            // The copy of an ImageElement gets the original's image object set on it, so the image
            // is shared rather than taken from the serialized data.
            if ( obj instanceof ImageElement )
                ((ImageElement)obj).setImage(((ImageElement)oldObj).getImage());
            return obj;
        }
        catch(Exception e) {
            e.printStackTrace();
            return null;
        }
        finally {
            try {
                oos.close();
                ois.close();
            }
            catch (Exception e) {
                // ignored
            }
        }
    }


    /**
     * Read-only TreeModel that shows clipboard entries under a dummy root, laid out by element
     * type the way getChild and getIndexOfChild map indices. It registers no listeners and fires
     * no events.
     */
    private static class ClipboardTreeModel implements TreeModel {
        protected FormElement[] elements;
        protected FormElement root;
        protected Form form;
        protected ResourceBundleFormatter resourceBundle;
        /**
         * Cache of the named choice containers for each ChoiceContainerElement.
         * getChoiceContainerList fills it on first use, so getChild, getChildCount and
         * getIndexOfChild all see the same list order.
         */
        protected Map choices = new HashMap();
        
        public ClipboardTreeModel(Form form, FormElement[] elems, ResourceBundleFormatter res) {
            this.form = form;
            elements = elems;
            resourceBundle = res;
            // Root node whose DUMMY type makes the switch methods return the clipboard array's
            // entries as its children.
            root = new FormElement() {
                @Override
                public ElementType getType() {
                    return ElementType.DUMMY;
                }
                
                @Override
                public List<FormElement> getChildElements() {
                    return new LinkedList<>();
                }
            };
        }
        
        @Override
        public void addTreeModelListener(TreeModelListener l) {
        }
        
        @Override
        public Object getChild(Object parent, int index) {
            // Maps an index to a child for each parent type; getChildCount and getIndexOfChild
            // follow the same layout.
            if ( parent == null )
                return null;
            
            FormElement elem =(FormElement) parent;
            switch ( elem.getType() ) {
            case CONTAINER_ELEMENT :
                return ( ( FormContainer ) elem ).get( index );
                
            case SERIAL_CONTAINER_ELEMENT :
                return ( ( SerialContainerElement ) elem ).get( index );
                
            case BOOLEAN_CONTAINER_ELEMENT :
            case SUBTOTAL_BOOLEAN_CONTAINER_ELEMENT :
                // Boolean containers always have two children: index 0 is the true branch and any
                // other index is the false branch. Each branch container is renamed through
                // setName from the bundle, and a bundle failure leaves the old name.
                if ( index == 0 ) {
                    FormContainer bcon = ( ( BooleanContainerElement ) elem ).getTrueContainer();
                    try {
                        bcon.setName( resourceBundle.getString("container.true") );
                    }
                    catch ( Exception e ) {
                    }
                    return bcon;
                }
                else {
                    FormContainer bcon = ( ( BooleanContainerElement ) elem ).getFalseContainer();
                    try {
                        bcon.setName( resourceBundle.getString("container.false") );
                    }
                    catch ( Exception e ) {
                    }
                    return bcon;
                }
                
            case CHOICE_CONTAINER_ELEMENT :
                List list = getChoiceContainerList( ( ChoiceContainerElement ) elem );
                return list.get( index );
                
            case TEXTBOX_ELEMENT :
                return ( ( TextBoxElement ) elem ).get( index );
            case TABLECELL_ELEMENT :
                return ( ( TableCellElement ) elem ).get( index );
                
            case STATICTABLE_ELEMENT: {
                    StaticTableElement table = (StaticTableElement) elem;
                    
                    // Children of a static table are first the rows (1-based), then the columns
                    // (1-based), then the cells row by row. Example with 2 rows and 3 columns:
                    // index 0 and 1 are rows 1 and 2, index 2 to 4 are columns 1 to 3, and index 7
                    // gives i = 2, so r = 0 and c = 2.
                    int rows = table.getRowCount();
                    int cols = table.getColumnCount();
                    
                    if ( index < rows ) {
                        return new TableRowElement(table, index + 1);
                    }
                    else if ( index < rows + cols ) {
                        return new TableColumnElement(table, index - rows + 1);
                    }
                    else {
                        int i = index - rows - cols;
                        int r = i / cols;
                        int c = i - r * cols;
                        
                        return table.getCell( r, c );
                    }
                }
                
            case DYNAMICTABLE_ELEMENT: {
                    DynamicTableElement dyntable = (DynamicTableElement) elem;
                    
                    // Children of a dynamic table are the row element at index 0, the dynamic
                    // columns at indices 1 to ccols, then ccols more plain column elements
                    // numbered from 1. Example with ccols = 3: index 2 is dynamic column 2, and
                    // index 5 is TableColumnElement column 2.
                    int ccols = dyntable.getColumnCount();
                    
                    if ( index == 0 ) {
                        return new DynamicTableRowElement(dyntable, true);
                    }
                    else if ( index <= ccols ) {
                        return new DynamicTableColumnElement(dyntable, index, form.getDefinition());
                    }
                    else {
                        return new TableColumnElement(dyntable, index - ccols);
                    }
                }
                
            // Children of the root are the clipboard entries in cut/copy order.
            case DUMMY:
                return elements[ index ];
                
            default:
                return null;
            }
        }
        
        @Override
        public int getChildCount(Object parent) {
            FormElement elem =(FormElement) parent;
            switch ( elem.getType() ) {
            case CONTAINER_ELEMENT :
                return ( ( FormContainer ) elem ).size();
                
            case SERIAL_CONTAINER_ELEMENT :
                return ( ( SerialContainerElement ) elem ).size();
                
            case BOOLEAN_CONTAINER_ELEMENT :
            case SUBTOTAL_BOOLEAN_CONTAINER_ELEMENT :
                return 2;
                
            case CHOICE_CONTAINER_ELEMENT :
                List list = getChoiceContainerList( ( ChoiceContainerElement ) elem );
                return list.size();
                
            case TEXTBOX_ELEMENT :
                return ( ( TextBoxElement ) elem ).size();
            case TABLECELL_ELEMENT :
                return ( ( TableCellElement ) elem ).size();
            case STATICTABLE_ELEMENT: {
                    StaticTableElement table = (StaticTableElement) elem;
                    int rows = table.getRowCount();
                    int cols = table.getColumnCount();
                    // Matches the getChild layout: 2 rows and 3 columns give 2 + 3 + 6 = 11
                    // children.
                    return rows + cols + rows * cols;
                }
                
            case DYNAMICTABLE_ELEMENT: {
                    DynamicTableElement dyntable = (DynamicTableElement) elem;
                    int ccols = dyntable.getColumnCount();
                    // One row element plus two elements per column, so 3 columns give 7 children.
                    return 1 + ccols + ccols;
                }
                
            case DUMMY:
                return elements.length;
                
            default:
                return 0;
            }
        }
        
        @Override
        public int getIndexOfChild(Object parent, Object child) {
            FormElement elem =(FormElement) parent;
            switch ( elem.getType() ) {
            case CONTAINER_ELEMENT :
                return ( ( FormContainer ) elem ).indexOf( (FormElement) child );
                
            case SERIAL_CONTAINER_ELEMENT :
                return ( ( SerialContainerElement ) elem ).indexOf( (FormElement) child );
                
            case BOOLEAN_CONTAINER_ELEMENT :
            case SUBTOTAL_BOOLEAN_CONTAINER_ELEMENT : {
                    BooleanContainerElement bc = (BooleanContainerElement) elem;
                    // Matches the branch containers with equals; any other child returns -1.
                    if ( bc.getTrueContainer().equals( child ) )
                        return 0;
                    else if ( bc.getFalseContainer().equals( child ) )
                        return 1;
                    else
                        return -1;
                }
                
            case CHOICE_CONTAINER_ELEMENT : {
                    List list = getChoiceContainerList( ( ChoiceContainerElement ) elem );
                    return list.indexOf( child );
                }
                
            case TEXTBOX_ELEMENT :
                return ( ( TextBoxElement ) elem ).indexOf( (FormElement) child );
            case TABLECELL_ELEMENT :
                return ( ( TableCellElement ) elem ).indexOf( (FormElement) child );
                
            case STATICTABLE_ELEMENT: {
                    StaticTableElement table = (StaticTableElement) elem;
                    
                    int rows = table.getRowCount();
                    int cols = table.getColumnCount();

                    // getChild creates new row and column wrappers on each call, so they are
                    // matched here by table and number. Rows map back with row - 1, columns with
                    // col + rows - 1, and cells with row * cols + column + rows + cols, the
                    // reverse of getChild. Example with 2 rows and 3 columns: column 1 gives 2.
                    if ( child instanceof TableRowElement ) {
                        TableRowElement trow = (TableRowElement) child;
                        if ( trow.getTable() != table )
                            return -1;
                        int row = trow.getRow();
                        return row - 1;
                    }
                    else if ( child instanceof TableColumnElement ) {
                        TableColumnElement tcol = (TableColumnElement) child;
                        if ( tcol.getTable() != table )
                            return -1;
                        int col = tcol.getColumn();
                        return col + rows - 1;
                    }
                    else if ( child instanceof TableCellElement ) {
                        TableCellElement tcell = (TableCellElement) child;
                        if ( tcell.getParent() != table )
                            return -1;
                        return tcell.getRow() * cols + tcell.getColumn() + rows + cols;
                    }
                    return -1;
                }
                
            case DYNAMICTABLE_ELEMENT: {
                    DynamicTableElement dyntable = (DynamicTableElement) elem;
                    
                    int ccols = dyntable.getColumnCount();

                    // Reverse of the dynamic layout: the row element is at 0, dynamic column n is
                    // at n, and plain column n is at n + ccols (column 2 with ccols = 3 gives 5).
                    if ( child instanceof DynamicTableRowElement ) {
                        DynamicTableRowElement trow = (DynamicTableRowElement) child;
                        if ( trow.getTable() != dyntable )
                            return -1;
                        return 0;
                    }
                    else if ( child instanceof TableColumnElement ) {
                        TableColumnElement tcol = (TableColumnElement) child;
                        if ( tcol.getTable() != dyntable )
                            return -1;
                        int col = tcol.getColumn();
                        return col + ccols;
                    }
                    else if ( child instanceof DynamicTableColumnElement ) {
                        DynamicTableColumnElement tcol = (DynamicTableColumnElement) child;
                        if ( tcol.getTable() != dyntable )
                            return -1;
                        int col = tcol.getColumn();
                        return col;
                    }
                    return -1;
                }
                
            case DUMMY:
                for ( FormElement element : elements ) {
                }
                return -1;
                
            default:
                return -1;
            }
        }
        
        @Override
        public Object getRoot() {
            return root;
        }
        
        @Override
        public boolean isLeaf(Object node) {
            // Container-like types and the root count as non-leaves even with no children; every
            // other type is a leaf.
            FormElement elem =(FormElement) node;
            switch ( elem.getType() ) {
            case CONTAINER_ELEMENT :
            case SERIAL_CONTAINER_ELEMENT :
            case BOOLEAN_CONTAINER_ELEMENT :
            case SUBTOTAL_BOOLEAN_CONTAINER_ELEMENT :
            case CHOICE_CONTAINER_ELEMENT :
            case TEXTBOX_ELEMENT :
            case TABLECELL_ELEMENT :
            case STATICTABLE_ELEMENT :
            case DYNAMICTABLE_ELEMENT :
            case DUMMY :
                return false;
                
                
            default:
                return true;
            }
        }
        
        @Override
        public void removeTreeModelListener(TreeModelListener l) {
        }
        
        @Override
        public void valueForPathChanged(TreePath path, Object newValue) {
        }
        
        /**
         * Builds, once per choice element, the list of its containers sorted by choice description
         * ignoring case. The choices come from the form definition entry for the element's
         * identifier. Choices with a null value or description are left out, and an identifier
         * without an entry gives an empty list. Each container is renamed to its description
         * before the list is cached.
         */
        private List getChoiceContainerList(ChoiceContainerElement element) {
            List list = (List) choices.get( element );
            if ( list == null ) {
                FormDefinition definition = form.getDefinition();
                List clist = new LinkedList();
                FormElementDefinition ele = definition.get( element.getIdentifier() );
                if ( ele != null ) {
                    ChoiceContainerElementDefinition defelem = ( ChoiceContainerElementDefinition ) ele;
                    for ( Iterator it = defelem.getChoices(); it.hasNext(); ) {
                        ChoiceContainerElementDefinition.Choice cho = ( ChoiceContainerElementDefinition.Choice ) it.next();
                        if ( cho.getChoice() != null && cho.getDescription() != null )
                            clist.add( new Choice( cho.getChoice(), cho.getDescription() ) );
                    }
                }
                Collections.sort( clist );
                list = new ArrayList();
                for ( Iterator it = clist.iterator(); it.hasNext(); ) {
                    Choice c = ( Choice ) it.next();
                    FormContainer con = element.getContainer( c.choice );
                    con.setName( c.displayName );
                    list.add( con );
                }
                choices.put( element, list );
            }
            return list;
        }
        
        /**
         * Pairs a choice value with its display text so that choices can be sorted by that text,
         * ignoring case.
         */
        private static class Choice implements Comparable {
            public Integer choice;
            public String displayName;
            
            public Choice( Integer c, String display ) {
                choice = c;
                displayName = display;
            }
            
            @Override
            public String toString() {
                return displayName;
            }
            
            @Override
            public int compareTo( Object o ) {
                if ( o == null && displayName == null )
                    return -1;
                // Orders by displayName, ignoring case, against the other object's toString.
                return displayName.compareToIgnoreCase( o.toString() );
            }
        }
    }
}
