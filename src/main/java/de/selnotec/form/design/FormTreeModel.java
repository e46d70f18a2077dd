/*
 * Adapts a form's element hierarchy to Swing's TreeModel so a tree view can browse and search it.
 * getChild, getChildCount, getIndexOfChild and isLeaf each switch on the element type and must
 * agree on one child order per type. Tables expose row and column nodes created anew on each call,
 * boolean containers expose their true and false containers, and choice containers expose one
 * container per choice, built lazily and cached. setForm and reset tell registered listeners that
 * the structure changed, while the findElement overloads walk the tree depth-first to build
 * TreePaths; the definition search keeps a static resume marker shared by all instances.
 */
package de.selnotec.form.design;

import de.selnotec.form.BooleanContainerElement;
import de.selnotec.form.ChoiceContainerElement;
import de.selnotec.form.ChoiceContainerElementDefinition;
import de.selnotec.form.DynamicTableElement;
import de.selnotec.form.DynamicTextElement;
import de.selnotec.form.Form;
import de.selnotec.form.FormConstants;
import de.selnotec.form.FormContainer;
import de.selnotec.form.FormDefinition;
import de.selnotec.form.FormElement;
import de.selnotec.form.FormElementDefinition;
import de.selnotec.form.SerialContainerElement;
import de.selnotec.form.StaticTableElement;
import de.selnotec.form.TableCellElement;
import de.selnotec.form.TextBoxElement;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Cette classe représente le modèle de données de l'arbre des éléments
 * d'un formulaire.
 */
public class FormTreeModel implements TreeModel, FormConstants {
    /**
     * Starts as an empty Form, so a model built without one still has a root; it is replaced by
     * the second constructor or by setForm.
     */
    protected Form form = new Form();
    /**
     * Listeners receive treeStructureChanged events from setForm and reset.
     */
    protected List listeners = new LinkedList();
    protected ResourceBundleFormatter resourceBundle;
    /**
     * Cache from each choice container element to its containers sorted by display name, filled by
     * getChoiceContainerList and emptied only by setForm.
     */
    protected Map choices = new HashMap();
    /**
     * Selects the 11-child layout of the form root, which adds last-page header and footer slots,
     * over the 9-child layout.
     */
    protected boolean enhancedFeaturesEnabled;
    
    /**
     * Keeps the default empty form as root.
     */
    public FormTreeModel(boolean enhanced, ResourceBundleFormatter res) {
    	enhancedFeaturesEnabled = enhanced;
        resourceBundle = res;
    }
    public FormTreeModel(boolean enhanced, Form fo, ResourceBundleFormatter res) {
    	enhancedFeaturesEnabled = enhanced;
        form = fo;
        resourceBundle = res;
    }
    public void addTreeModelListener(TreeModelListener l) {
        listeners.add(l);
    }
    /**
     * Child positions here must match getChildCount and getIndexOfChild for the same parent, since
     * JTree combines all three; a null parent gives null, and any other parent is cast to
     * FormElement.
     */
    public Object getChild(Object parent, int index) {
        if (parent == null)
            return null;

        FormElement elem = (FormElement)parent;

        switch (elem.getType()) {
            case CONTAINER_ELEMENT:
                return ((FormContainer)elem).get(index);
            case SERIAL_CONTAINER_ELEMENT:
                return ((SerialContainerElement)elem).get(index);
            case BOOLEAN_CONTAINER_ELEMENT:
            case SUBTOTAL_BOOLEAN_CONTAINER_ELEMENT: {
                    // Index 0 is the true branch and any other index the false branch; each call
                    // renames the container from the resource bundle, and any failure is swallowed
                    // so the container keeps its current name.
                    if (index == 0) {
                        FormContainer bcon = ((BooleanContainerElement)elem)
                                                            .getTrueContainer();
                        try {
                            bcon.setName(
                                resourceBundle.getString("container.true"));
                        } catch (Exception e) {}
                        return bcon;
                    } else {
                        FormContainer bcon = ((BooleanContainerElement)elem)
                                                            .getFalseContainer();
                        try {
                            bcon.setName(
                                resourceBundle.getString("container.false"));
                        } catch (Exception e) {}
                        return bcon;
                    }
                }
            case CHOICE_CONTAINER_ELEMENT: {
                    // Uses the cached, name-sorted list, so the order matches getIndexOfChild and
                    // getChildCount.
                    List list = getChoiceContainerList(
                                                    (ChoiceContainerElement)elem);
                    return list.get(index);
                }
            case TEXTBOX_ELEMENT:
                return ((TextBoxElement)elem).get(index);
            case TABLECELL_ELEMENT:
                return ((TableCellElement)elem).get(index);
            case STATICTABLE_ELEMENT: {
                    StaticTableElement table = (StaticTableElement)elem;
                    int rows = table.getRowCount();
                    int cols = table.getColumnCount();

                    // Order is rows, then columns, then cells row by row; row and column nodes are
                    // 1-based, cells 0-based. With 2 rows and 3 columns, indexes 0-1 give rows
                    // 1-2, 2-4 give columns 1-3, and index 7 gives i=2, r=0, c=2, so cell (0,2).
                    if (index < rows)
                        return new TableRowElement(table, index + 1);

                    if (index < rows + cols)
                        return new TableColumnElement(table, index - rows + 1);

                    int i = index - rows - cols;
                    int r = i / cols;
                    int c = i - r * cols;

                    return table.getCell(r, c);
                }
            case DYNAMICTABLE_ELEMENT: {
                    DynamicTableElement dyntable = (DynamicTableElement)elem;
                    int ccols = dyntable.getColumnCount();
    
                    // Index 0 is the single row node, 1..ccols are definition-aware column nodes
                    // with 1-based columns, and the following ccols indexes are plain column
                    // nodes. With ccols=3, index 2 gives dynamic column 2 and index 5 gives column
                    // node 5-3=2.
                    if (index == 0)
                        return new DynamicTableRowElement(dyntable, true);
    
                    if (index <= ccols)
                        return new DynamicTableColumnElement(dyntable, index,
                                                             form.getDefinition());
    
                    return new TableColumnElement(dyntable, index - ccols);
                }
            case FORM_ELEMENT:
            	// Both layouts begin with the document and the default and first-page headers; the
            	// enhanced layout adds the last-page header at 3 and the last-page footer at 8,
            	// which shifts the later slots by one or two.
            	if (enhancedFeaturesEnabled) {
	                switch (index) {
	                    case 0:
	                        return form.getDocument();
	                    case 1:
	                        return form.getDefaultHeader();
	                    case 2:
	                        return form.getFirstPageHeader();
	                    case 3:
	                        return form.getLastPageHeader();
	                    case 4:
	                        return form.getEvenPageHeader();
	                    case 5:
	                        return form.getOddPageHeader();
	                    case 6:
	                        return form.getDefaultFooter();
	                    case 7:
	                        return form.getFirstPageFooter();
	                    case 8:
	                        return form.getLastPageFooter();
	                    case 9:
	                        return form.getEvenPageFooter();
	                    case 10:
	                        return form.getOddPageFooter();
	                    default:
	                        return null;
	                }
            	} else {
	                switch (index) {
	                    case 0:
	                        return form.getDocument();
	                    case 1:
	                        return form.getDefaultHeader();
	                    case 2:
	                        return form.getFirstPageHeader();
	                    case 3:
	                        return form.getEvenPageHeader();
	                    case 4:
	                        return form.getOddPageHeader();
	                    case 5:
	                        return form.getDefaultFooter();
	                    case 6:
	                        return form.getFirstPageFooter();
	                    case 7:
	                        return form.getEvenPageFooter();
	                    case 8:
	                        return form.getOddPageFooter();
	                    default:
	                        return null;
	                }
            	}
            // Types not listed have no children here, which fits isLeaf returning true for them.
            default:
                return null;
        }
    }
    /**
     * Counts must cover exactly the indexes getChild accepts for the same type.
     */
    public int getChildCount(Object parent) {
        FormElement elem = (FormElement)parent;

        switch (elem.getType()) {
            case CONTAINER_ELEMENT: {
                    return ((FormContainer)elem).size();
                }
            case SERIAL_CONTAINER_ELEMENT:
                return ((SerialContainerElement)elem).size();
            case BOOLEAN_CONTAINER_ELEMENT:
            case SUBTOTAL_BOOLEAN_CONTAINER_ELEMENT: {
                    return 2;
                }
            case CHOICE_CONTAINER_ELEMENT: {
                    List list = getChoiceContainerList(
                                                    (ChoiceContainerElement)elem);
                    return list.size();
                }
            case TEXTBOX_ELEMENT:
                return ((TextBoxElement)elem).size();
            case TABLECELL_ELEMENT:
                return ((TableCellElement)elem).size();
            case STATICTABLE_ELEMENT: {
                    StaticTableElement table = (StaticTableElement)elem;
                    int rows = table.getRowCount();
                    int cols = table.getColumnCount();
                    // Rows, columns and every cell; a 2x3 table gives 2+3+6 = 11.
                    return rows + cols + rows * cols;
                }
            case DYNAMICTABLE_ELEMENT: {
                    DynamicTableElement dyntable = (DynamicTableElement)elem;
                    int ccols = dyntable.getColumnCount();
                    // One row node plus two column nodes per column; ccols=3 gives 7.
                    return 1 + ccols + ccols;
                }
            case FORM_ELEMENT:
            	// Matches the two switch layouts in getChild.
            	return enhancedFeaturesEnabled ? 11 : 9;
            default: {
                    return 0;
                }
        }
    }
    /**
     * Inverse of getChild; a child that does not belong to the parent gives -1.
     */
    public int getIndexOfChild(Object parent, Object child) {
        FormElement elem = (FormElement)parent;

        switch (elem.getType()) {
            case CONTAINER_ELEMENT:
                return ((FormContainer)elem).indexOf((FormElement)child);
            case SERIAL_CONTAINER_ELEMENT: {
                    return ((SerialContainerElement)elem).indexOf((FormElement)child);
                }
            case BOOLEAN_CONTAINER_ELEMENT:
            case SUBTOTAL_BOOLEAN_CONTAINER_ELEMENT: {
                    BooleanContainerElement bc = (BooleanContainerElement)elem;

                    // The true container is tested first, so it wins index 0 if it equals the
                    // child.
                    if (bc.getTrueContainer().equals(child))
                        return 0;

                    if (bc.getFalseContainer().equals(child))
                        return 1;

                    return -1;
                }
            case CHOICE_CONTAINER_ELEMENT: {
                    List list = getChoiceContainerList(
                                                    (ChoiceContainerElement)elem);
                    return list.indexOf(child);
                }
            case TEXTBOX_ELEMENT:
                return ((TextBoxElement)elem).indexOf((FormElement)child);
            case TABLECELL_ELEMENT:
                return ((TableCellElement)elem).indexOf((FormElement)child);
            case STATICTABLE_ELEMENT: {
                    StaticTableElement table = (StaticTableElement)elem;
                    int rows = table.getRowCount();
                    int cols = table.getColumnCount();

                    // Generated nodes are recognised by their class and owning table, not by
                    // identity, because getChild creates a new node on each call. Row r maps to
                    // r-1, column c to rows+c-1, and cell (r,c) to r*cols+c+rows+cols; for a 2x3
                    // table cell (0,2) gives 0+2+5 = 7, as in getChild.
                    if (child instanceof TableRowElement) {
                        TableRowElement trow = (TableRowElement)child;

                        if (trow.getTable() != table)
                            return -1;

                        return trow.getRow() - 1;
                    }

                    if (child instanceof TableColumnElement) {
                        TableColumnElement tcol = (TableColumnElement)child;

                        if (tcol.getTable() != table)
                            return -1;

                        return tcol.getColumn() + rows - 1;
                    }

                    if (child instanceof TableCellElement) {
                        TableCellElement tcell = (TableCellElement)child;

                        if (tcell.getParent() != table)
                            return -1;

                        return tcell.getRow() * cols + tcell.getColumn() + rows +
                               cols;
                    }

                    return -1;
                }
            case DYNAMICTABLE_ELEMENT: {
                    DynamicTableElement dyntable = (DynamicTableElement)elem;
                    int ccols = dyntable.getColumnCount();

                    // Row node maps to 0, plain column c to c+ccols and dynamic column c to c,
                    // mirroring getChild; with ccols=3, plain column 2 gives 5.
                    if (child instanceof DynamicTableRowElement) {
                        DynamicTableRowElement trow = (DynamicTableRowElement)child;

                        if (trow.getTable() != dyntable)
                            return -1;

                        return 0;
                    }

                    if ((child instanceof TableColumnElement)) {
                        TableColumnElement tcol = (TableColumnElement)child;

                        if (tcol.getTable() != dyntable)
                            return -1;

                        int col = tcol.getColumn();
                        return col + ccols;
                    }

                    if ((child instanceof DynamicTableColumnElement)) {
                        DynamicTableColumnElement tcol = (DynamicTableColumnElement)child;

                        if (tcol.getTable() != dyntable)
                            return -1;

                        int col = tcol.getColumn();
                        return col;
                    }

                    return -1;
                }
            case FORM_ELEMENT:
	            if (enhancedFeaturesEnabled) {
	                // Slots are tested in the same order as getChild and null slots are skipped;
	                // the first slot equal to the child gives its index, so a null or unmatched
	                // child gives -1.
	                if (form.getDocument() != null &&
	                    form.getDocument().equals(child)) {
	                    return 0;
	                } else if (form.getDefaultHeader() != null &&
	                           form.getDefaultHeader().equals(child)) {
	                    return 1;
	                } else if (form.getFirstPageHeader() != null &&
	                           form.getFirstPageHeader().equals(child)) {
	                    return 2;
	                } else if (form.getLastPageHeader() != null &&
	                           form.getLastPageHeader().equals(child)) {
	                    return 3;
	                } else if (form.getEvenPageHeader() != null &&
	                           form.getEvenPageHeader().equals(child)) {
	                    return 4;
	                } else if (form.getOddPageHeader() != null &&
	                           form.getOddPageHeader().equals(child)) {
	                    return 5;
	                } else if (form.getDefaultFooter() != null &&
	                           form.getDefaultFooter().equals(child)) {
	                    return 6;
	                } else if (form.getFirstPageFooter() != null &&
	                           form.getFirstPageFooter().equals(child)) {
	                    return 7;
	                } else if (form.getLastPageFooter() != null &&
	                           form.getLastPageFooter().equals(child)) {
	                    return 8;
	                } else if (form.getEvenPageFooter() != null &&
	                           form.getEvenPageFooter().equals(child)) {
	                    return 9;
	                } else if (form.getOddPageFooter() != null &&
	                           form.getOddPageFooter().equals(child)) {
	                    return 10;
	                } else {
	                    return -1;
	                }
	            } else {
	                // Same test without the last-page slots, so the footers shift down as in the
	                // 9-child layout of getChild.
	                if (form.getDocument() != null &&
	                    form.getDocument().equals(child)) {
	                    return 0;
	                } else if (form.getDefaultHeader() != null &&
	                           form.getDefaultHeader().equals(child)) {
	                    return 1;
	                } else if (form.getFirstPageHeader() != null &&
	                           form.getFirstPageHeader().equals(child)) {
	                    return 2;
	                } else if (form.getEvenPageHeader() != null &&
	                           form.getEvenPageHeader().equals(child)) {
	                    return 3;
	                } else if (form.getOddPageHeader() != null &&
	                           form.getOddPageHeader().equals(child)) {
	                    return 4;
	                } else if (form.getDefaultFooter() != null &&
	                           form.getDefaultFooter().equals(child)) {
	                    return 5;
	                } else if (form.getFirstPageFooter() != null &&
	                           form.getFirstPageFooter().equals(child)) {
	                    return 6;
	                } else if (form.getEvenPageFooter() != null &&
	                           form.getEvenPageFooter().equals(child)) {
	                    return 7;
	                } else if (form.getOddPageFooter() != null &&
	                           form.getOddPageFooter().equals(child)) {
	                    return 8;
	                } else {
	                    return -1;
	                }
	            }
            default:
                return -1;
        }
    }
    public Object getRoot() {
        return form;
    }
    /**
     * Tables, boolean containers and the form root are never leaves, whatever their counts;
     * containers, choice containers, text boxes and table cells are leaves only when empty, and
     * any other type is a leaf.
     */
    public boolean isLeaf(Object node) {
        FormElement elem = (FormElement)node;

        switch (elem.getType()) {
            case CONTAINER_ELEMENT:
                return (((FormContainer)elem).size() == 0);
            case SERIAL_CONTAINER_ELEMENT:
                return (((SerialContainerElement)elem).size() == 0);
            case BOOLEAN_CONTAINER_ELEMENT:
            case SUBTOTAL_BOOLEAN_CONTAINER_ELEMENT:
            case STATICTABLE_ELEMENT:
            case DYNAMICTABLE_ELEMENT:
            case FORM_ELEMENT:
                return false;
            // Builds and caches the choice list on first use, as getChildCount does.
            case CHOICE_CONTAINER_ELEMENT: {
                    List list = getChoiceContainerList(
                                                    (ChoiceContainerElement)elem);
                    return list.size() == 0;
                }
            case TEXTBOX_ELEMENT:
                return (((TextBoxElement)elem).size() == 0);
            case TABLECELL_ELEMENT:
                return (((TableCellElement)elem).size() == 0);
            default:
                return true;
        }
    }
    public void removeTreeModelListener(TreeModelListener l) {
        listeners.remove(l);
    }
    /**
     * Edits made through the tree view are ignored; the form is not changed.
     */
    public void valueForPathChanged(TreePath path, Object newValue) {}
    public Form getForm() {
        return this.form;
    }
    /**
     * A null form is ignored; the choice cache is cleared because its lists hold containers of the
     * old form, and the event path is just the new root, so listeners reload the whole tree.
     */
    public void setForm(Form fo) {
        if (fo != null) {
            choices.clear();
            this.form = fo;
            TreeModelEvent e = new TreeModelEvent(this,
                                    new Object[] {
                                    form
                                });
            Iterator it = listeners.iterator();
            while (it.hasNext())
                ((TreeModelListener)it.next())
                        .treeStructureChanged(e);
        }
    }
    /**
     * Fires treeStructureChanged at the path from the root to the node. If the node is not found,
     * buildTreePath restores the vector to the root alone, so the event covers the whole tree.
     */
    public void reset(Object node) {
        Vector vec = new Vector();
        vec.add(form);
        buildTreePath(vec, node);
        Object[] obj = new Object[vec.size()];
        for (int i = 0; i < vec.size(); i++)
            obj[i] = vec.get(i);
        TreeModelEvent e = new TreeModelEvent(this, obj);
        Iterator it = listeners.iterator();
        while (it.hasNext())
            ((TreeModelListener)it.next())
                    .treeStructureChanged(e);
    }
    /**
     * Depth-first search that first asks getIndexOfChild whether elem is a direct child of the
     * vector's last element; otherwise it pushes each child in turn, recurses and pops on failure.
     * On success the vector holds the path from the root to elem; on failure it is restored as it
     * was.
     */
    private boolean buildTreePath(Vector vec, Object elem) {
        Object last = vec.lastElement();
        if (getIndexOfChild(last, elem) >= 0) {
            vec.add(elem);
            return true;
        } else {
            int count = getChildCount(last);
            for (int i = 0; i < count; i++) {
                vec.add(this.getChild(last, i));
                if (buildTreePath(vec, elem)) {
                    return true;
                }
                vec.remove(vec.size() - 1);
            }
        }
        return false;
    }
    /**
     * A node matches when its type equals the definition's type and, if the definition has an
     * identifier, its identifier or, for dynamic text, its definition id equals it; without an
     * identifier any node of that type matches. While the marker is set, nothing matches until the
     * walk reaches the marker itself, by identity; that clears it without testing the node, so the
     * next match is searched in its subtree and in later nodes.
     */
    private boolean buildFindTreePath(Vector vec, FormElementDefinition def) {
        FormElement last = (FormElement)vec.lastElement();
        if (FormTreeModel.lastsearch == null) {
            if (def.getIdentifier() != null) {
                if (last.getType() != FormConstants.ElementType.DYNAMICTEXT_ELEMENT) {
                    if (last.getIdentifier() != null
                            && def.getIdentifier().equals(last.getIdentifier())
                            && (last.getType() == def.getType())) {
                        return true;
                    }
                } else {
                    DynamicTextElement dyn = (DynamicTextElement)last;
                    if (dyn.getDefinitionId() != null
                            && def.getIdentifier().equals(dyn
                                    .getDefinitionId())
                            && (last.getType() == def.getType())) {
                        return true;
                    }
                }
            } else if (last.getType() == def.getType()) {
                return true;
            }
        } else if (FormTreeModel.lastsearch == last) {
            FormTreeModel.lastsearch = null;
        }
        // Children are walked with the same push, recurse and pop pattern as buildTreePath, so on
        // a false result the vector is as it was on entry.
        int count = getChildCount(last);
        for (int i = 0; i < count; i++) {
            vec.add(this.getChild(last, i));
            if (buildFindTreePath(vec, def)) {
                return true;
            }
            vec.remove(vec.size() - 1);
        }
        return false;
    }
    /**
     * Resume marker for buildFindTreePath; being static, it is shared by every instance and set
     * anew by each definition search.
     */
    private static Object lastsearch = null;
    /**
     * Searches from the root with no marker, so the first match in depth-first order is returned.
     */
    public TreePath findElement(FormElementDefinition def) {
        return findElement(def, null);
    }
    /**
     * The vector always holds the root, so the size test passes; an element that is not found
     * yields a path of the root alone, not null.
     */
    public TreePath findElement(FormElement elem) {
        Vector vec = new Vector();
        vec.add(form);
        buildTreePath(vec, elem);
        if (vec.size() > 0) {
            Object[] obj = new Object[vec.size()];
            for (int i = 0; i < vec.size(); i++)
                obj[i] = vec.get(i);
            return new TreePath(obj);
        }
        return null;
    }
    /**
     * A null definition gives null. A path's last component becomes the marker, so repeated calls
     * with the previous result step to the next match; null is returned when no match lies after
     * the marker or the marker is never reached.
     */
    public TreePath findElement(FormElementDefinition def, TreePath path) {
        if (def == null)
            return null;
        Object last = null;
        if (path != null)
            last = path.getLastPathComponent();
        Vector vec = new Vector();
        vec.add(form);
        lastsearch = last;
        if (buildFindTreePath(vec, def)) {
            Object[] obj = new Object[vec.size()];
            for (int i = 0; i < vec.size(); i++)
                obj[i] = vec.get(i);
            return new TreePath(obj);
        }
        return null;
    }
    /**
     * Looks up the element's definition by identifier and keeps each choice that has both a value
     * and a description. The choices are sorted by description, case-insensitively, then mapped to
     * the element's container for each value, which is renamed to that description. The list is
     * cached even when empty, as it is when the definition has no entry for the identifier.
     */
    private List getChoiceContainerList(ChoiceContainerElement element) {
        List list = (List)choices.get(element);
        if (list == null) {
            FormDefinition definition = form.getDefinition();
            List clist = new LinkedList();
            FormElementDefinition ele = definition.get(element.getIdentifier());
	        if (ele != null) {
	            // Any definition found under a choice container's identifier is assumed to be a
	            // choice container definition; the cast fails otherwise.
	            ChoiceContainerElementDefinition defelem = (ChoiceContainerElementDefinition)ele;
	            Iterator it = defelem.getChoices();
	            while (it.hasNext()) {
	                ChoiceContainerElementDefinition.Choice cho = (ChoiceContainerElementDefinition.Choice)it
	                                                                        .next();
	                if (cho.getChoice() != null && cho.getDescription() != null)
	                    clist.add(new Choice(cho.getChoice(), cho
	                                            .getDescription()));
	            }
	        }
            // Sorting goes through Choice.compareTo, so "b" and "A" end up as "A", "b".
            Collections.sort(clist);
            list = new ArrayList();
            Iterator it = clist.iterator();
            while (it.hasNext()) {
                Choice c = (Choice)it.next();
                FormContainer con = element.getContainer(c.choice);
                // Renames the form's container itself, so the tree shows the description as its
                // label.
                con.setName(c.displayName);
                list.add(con);
            }
            choices.put(element, list);
        }
        return list;
    }
    /**
     * Pairs a choice value with its description so the choices can be sorted by description before
     * their containers are looked up.
     */
    private static class Choice implements Comparable {
        public Integer choice;
        public String displayName;
        public Choice(Integer c, String display) {
            choice = c;
            displayName = display;
        }
        public String toString() {
            return displayName;
        }
        /**
         * Compares this description with the other object's toString, ignoring case; for a Choice
         * that is its description.
         */
        public int compareTo(Object o) {
            if (o == null && displayName == null)
                return -1;
            return displayName.compareToIgnoreCase(o.toString());
        }
    }
}
