/*
 * Builds the property panel that shows, for one selected form element, a column of labelled editor
 * widgets chosen by the element's type. init() creates every editor once and registers, for each
 * ElementType, an ordered list of editor groups. setFormElement then clears the grid, writes a
 * localized type caption, binds each editor of those groups to the element, and adds a label and
 * component row for each editor whose display() returns true. Editors and the reset button report
 * back through stateChanged and actionPerformed, which rebuild the tree node when needed and
 * refresh the preview. The same editor instances are reused for every selection, so each one must
 * be rebound through setFormElement before it is shown.
 */
package de.selnotec.form.design;

import de.selnotec.form.FormConstants;
import de.selnotec.form.FormContainer;
import de.selnotec.form.FormElement;
import de.selnotec.form.design.editor.AbstractEditor;
import de.selnotec.form.design.editor.AbstractStringEditor;
import de.selnotec.form.design.editor.AutoTypeDatePatternEditor;
import de.selnotec.form.design.editor.AutoTypeEditor;
import de.selnotec.form.design.editor.BackgroundEditor;
import de.selnotec.form.design.editor.BottomBorderEditor;
import de.selnotec.form.design.editor.CellColumnBorderColorEditor;
import de.selnotec.form.design.editor.CellColumnBorderEditor;
import de.selnotec.form.design.editor.CellInsetsEditor;
import de.selnotec.form.design.editor.CellRowBorderColorEditor;
import de.selnotec.form.design.editor.CellRowBorderEditor;
import de.selnotec.form.design.editor.CellSpanEditor;
import de.selnotec.form.design.editor.ChoiceValueEditor;
import de.selnotec.form.design.editor.ColumnBackgroundEditor;
import de.selnotec.form.design.editor.ColumnBorderColorEditor;
import de.selnotec.form.design.editor.ColumnBorderEditor;
import de.selnotec.form.design.editor.ColumnFontEditor;
import de.selnotec.form.design.editor.ColumnForegroundEditor;
import de.selnotec.form.design.editor.ColumnInsetsEditor;
import de.selnotec.form.design.editor.ColumnNamesEditor;
import de.selnotec.form.design.editor.ColumnSortingEditor;
import de.selnotec.form.design.editor.ColumnWidthEditor;
import de.selnotec.form.design.editor.ComputerRelatedPrinterEditor;
import de.selnotec.form.design.editor.DateEditor;
import de.selnotec.form.design.editor.DateFormatEditor;
import de.selnotec.form.design.editor.DatePatternEditor;
import de.selnotec.form.design.editor.DefaultBooleanContainerEditor;
import de.selnotec.form.design.editor.DefaultBooleanEditor;
import de.selnotec.form.design.editor.DefaultChoiceContainerEditor;
import de.selnotec.form.design.editor.DefaultChoiceEditor;
import de.selnotec.form.design.editor.DescriptionEditor;
import de.selnotec.form.design.editor.DocumentTypeEditor;
import de.selnotec.form.design.editor.DynamicDatePatternEditor;
import de.selnotec.form.design.editor.DynamicFormatEditor;
import de.selnotec.form.design.editor.DynamicIdentifierEditor;
import de.selnotec.form.design.editor.DynamicNameEditor;
import de.selnotec.form.design.editor.DynamicPatternEditor;
import de.selnotec.form.design.editor.DynamicRowBorderColorEditor;
import de.selnotec.form.design.editor.DynamicRowBorderEditor;
import de.selnotec.form.design.editor.DynamicTableHeaderEditor;
import de.selnotec.form.design.editor.DynamicTableSubtotalIdentifierEditor;
import de.selnotec.form.design.editor.FalseTextEditor;
import de.selnotec.form.design.editor.FontEditor;
import de.selnotec.form.design.editor.ForegroundEditor;
import de.selnotec.form.design.editor.FormMarginEditor;
import de.selnotec.form.design.editor.GlobalPrinterEditor;
import de.selnotec.form.design.editor.HeaderColumnBackgroundEditor;
import de.selnotec.form.design.editor.HeaderColumnBorderColorEditor;
import de.selnotec.form.design.editor.HeaderColumnBorderEditor;
import de.selnotec.form.design.editor.HeaderColumnDatePatternEditor;
import de.selnotec.form.design.editor.HeaderColumnDisplayNameEditor;
import de.selnotec.form.design.editor.HeaderColumnFalseValueEditor;
import de.selnotec.form.design.editor.HeaderColumnFontEditor;
import de.selnotec.form.design.editor.HeaderColumnForegroundEditor;
import de.selnotec.form.design.editor.HeaderColumnFormatEditor;
import de.selnotec.form.design.editor.HeaderColumnInsetsEditor;
import de.selnotec.form.design.editor.HeaderColumnPatternEditor;
import de.selnotec.form.design.editor.HeaderColumnTrueValueEditor;
import de.selnotec.form.design.editor.HorizontalAlignmentEditor;
import de.selnotec.form.design.editor.HorizontalColumnAlignmentEditor;
import de.selnotec.form.design.editor.HorizontalHeaderColumnAlignmentEditor;
import de.selnotec.form.design.editor.HorizontalRowAlignmentEditor;
import de.selnotec.form.design.editor.HorizontalTableCellAlignmentEditor;
import de.selnotec.form.design.editor.ImageEditor;
import de.selnotec.form.design.editor.InclusiveCurrentContainerEditor;
import de.selnotec.form.design.editor.InclusiveCurrentEditor;
import de.selnotec.form.design.editor.IndentEditor;
import de.selnotec.form.design.editor.InsetsEditor;
import de.selnotec.form.design.editor.LayoutEditor;
import de.selnotec.form.design.editor.LeftBorderEditor;
import de.selnotec.form.design.editor.LineSpacingEditor;
import de.selnotec.form.design.editor.LinesEditor;
import de.selnotec.form.design.editor.ListTableAdvanceEditor;
import de.selnotec.form.design.editor.ListTableApplyFontEditor;
import de.selnotec.form.design.editor.ListTableHeaderFontEditor;
import de.selnotec.form.design.editor.ListTableLayoutEditor;
import de.selnotec.form.design.editor.ListTableStyleEditor;
import de.selnotec.form.design.editor.ListTableWidthEditor;
import de.selnotec.form.design.editor.LiveTextStringEditor;
import de.selnotec.form.design.editor.MoveToBottomEditor;
import de.selnotec.form.design.editor.NumberEditor;
import de.selnotec.form.design.editor.NumberFormatEditor;
import de.selnotec.form.design.editor.NumberPatternEditor;
import de.selnotec.form.design.editor.OrientationEditor;
import de.selnotec.form.design.editor.PaddingEditor;
import de.selnotec.form.design.editor.PaperEditor;
import de.selnotec.form.design.editor.PaperHeightEditor;
import de.selnotec.form.design.editor.PaperWidthEditor;
import de.selnotec.form.design.editor.PositionEditor;
import de.selnotec.form.design.editor.RightBorderEditor;
import de.selnotec.form.design.editor.RowBackgroundEditor;
import de.selnotec.form.design.editor.RowBorderColorEditor;
import de.selnotec.form.design.editor.RowBorderColorForColumnEditor;
import de.selnotec.form.design.editor.RowBorderEditor;
import de.selnotec.form.design.editor.RowBorderForColumnEditor;
import de.selnotec.form.design.editor.RowFontEditor;
import de.selnotec.form.design.editor.RowForegroundEditor;
import de.selnotec.form.design.editor.RowHeightEditor;
import de.selnotec.form.design.editor.RowInsetsEditor;
import de.selnotec.form.design.editor.SeparatorAdvanceEditor;
import de.selnotec.form.design.editor.SeparatorLineEditor;
import de.selnotec.form.design.editor.SerialEditor;
import de.selnotec.form.design.editor.ShadowEditor;
import de.selnotec.form.design.editor.SignatureDefinitionEditor;
import de.selnotec.form.design.editor.SizeEditor;
import de.selnotec.form.design.editor.StringEditor;
import de.selnotec.form.design.editor.SubtotalIdentifierContainerEditor;
import de.selnotec.form.design.editor.SubtotalIdentifierEditor;
import de.selnotec.form.design.editor.SubtotalTableColumnContainerEditor;
import de.selnotec.form.design.editor.SubtotalTableColumnEditor;
import de.selnotec.form.design.editor.TableAdvanceEditor;
import de.selnotec.form.design.editor.TableApplyFontEditor;
import de.selnotec.form.design.editor.TableColumnAutoSizeEditor;
import de.selnotec.form.design.editor.TableColumnBorderColorEditor;
import de.selnotec.form.design.editor.TableColumnBorderEditor;
import de.selnotec.form.design.editor.TableColumnsEditor;
import de.selnotec.form.design.editor.TableInsetsEditor;
import de.selnotec.form.design.editor.TableLayoutEditor;
import de.selnotec.form.design.editor.TableRowAutoSizeEditor;
import de.selnotec.form.design.editor.TableRowBorderColorEditor;
import de.selnotec.form.design.editor.TableRowBorderEditor;
import de.selnotec.form.design.editor.TableRowHeightEditor;
import de.selnotec.form.design.editor.TableRowsEditor;
import de.selnotec.form.design.editor.TableStyleEditor;
import de.selnotec.form.design.editor.TableWidthEditor;
import de.selnotec.form.design.editor.TextAdvanceEditor;
import de.selnotec.form.design.editor.TopBorderEditor;
import de.selnotec.form.design.editor.TrueTextEditor;
import de.selnotec.form.design.editor.VerticalAlignmentEditor;
import de.selnotec.form.design.editor.VerticalColumnAlignmentEditor;
import de.selnotec.form.design.editor.VerticalHeaderColumnAlignmentEditor;
import de.selnotec.form.design.editor.VerticalRowAlignmentEditor;
import de.selnotec.form.design.editor.VerticalTableCellAlignmentEditor;
import de.selnotec.form.design.editor.WrappingEditor;
import de.selnotec.resource.bundle.ResourceBundleFormatter;
import de.selnotec.smartlaf.SmartLookAndFeel;
import de.selnotec.smartlaf.border.ShadowBorder;
import de.selnotec.swing.ExtendedLabel;
import de.selnotec.swing.ToolBarButton;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Serves as the ChangeListener that editors receive at construction and as the ActionListener of
 * the reset button; the FormConstants constants, such as the ElementType values, come in through
 * the implemented interface.
 */
public class FormEditor extends JPanel implements FormConstants, ChangeListener, ActionListener 
{
	/**
	 * Classpath resource paths that init() resolves through a class loader rather than the file
	 * system, so the images must be packaged alongside the classes.
	 */
	protected static final transient String REMOVE_ICON_PATH = "de/selnotec/form/design/image/remove.gif";
	protected static final transient String CHOICE_ICON_PATH = "de/selnotec/form/design/image/choice.gif";
	protected static final transient String RESET_ICON_PATH = "de/selnotec/form/design/image/reset.gif";
	
	/**
	 * Preferred width in pixels given to the type field and every editor component. Rows are laid
	 * out with horizontal fill and a weight of 1.0, so the real width still follows the panel;
	 * this value only keeps long text from setting the width the grid asks for.
	 */
	protected static final int FIELD_WIDTH = 100;
	
	/**
	 * Handed to the editor constructors that take an icon; both stay null if loading in init()
	 * fails before they are assigned.
	 */
	protected Icon removeIcon;
	protected Icon choiceIcon;
	
	/**
	 * Source of every caption. The constructor rejects null, yet updateUI still checks it, because
	 * that method also runs while the superclass is being constructed.
	 */
	protected ResourceBundleFormatter resourceBundle;
	
	/**
	 * Editor groups built once in init(). One array can appear under several element types in the
	 * editors map, so an instance is shared by all those types rather than created per element.
	 */
	protected AbstractEditor[] formElementEditors;
	protected AbstractEditor[] formEditors;
	protected AbstractEditor[] newLineElementEditors;
	protected AbstractEditor[] separatorElementEditors;
	protected AbstractEditor[] autoElementEditors;
	protected AbstractEditor[] dateElementEditors;
	protected AbstractEditor[] stringElementEditors;
	protected AbstractEditor[] liveTextElementEditors;
	protected AbstractEditor[] dynamicTextElementEditors;	
	protected AbstractEditor[] numberElementEditors;
	protected AbstractEditor[] subtotalElementEditors;
	protected AbstractEditor[] booleanElementEditors;
	protected AbstractEditor[] choiceElementEditors;
	protected AbstractEditor[] booleanContainerElementEditors;	
	protected AbstractEditor[] subtotalBooleanContainerElementEditors;
	protected AbstractEditor[] choiceContainerElementEditors;		
	protected AbstractEditor[] boxElementEditors;
	protected AbstractEditor[] textBoxElementEditors;
	protected AbstractEditor[] imageElementEditors;
	protected AbstractEditor[] tableCellElementEditors;
	protected AbstractEditor[] tableElementEditors;
	protected AbstractEditor[] listTableElementEditors;
	protected AbstractEditor[] staticTableElementEditors;
	protected AbstractEditor[] dynamicTableElementEditors;	
	protected AbstractEditor[] tableColumnElementEditors;
	protected AbstractEditor[] tableRowElementEditors;
	protected AbstractEditor[] dynamicTableColumnElementEditors;
	protected AbstractEditor[] dynamicTableRowElementEditors;	
	
	/**
	 * Maps each element type to its ordered editor groups. Group order, and editor order within a
	 * group, give the top-to-bottom row order on screen. A type with no entry shows only the
	 * caption row.
	 */
	protected Map<FormConstants.ElementType, AbstractEditor[][]> editors = new HashMap<>();
	
	/**
	 * Grid of label and editor rows, rebuilt from scratch on every setFormElement call.
	 */
	protected JPanel editorPanel;
	/**
	 * Empty filler added as the last row when an element is shown, so it soaks up spare vertical
	 * space.
	 */
	protected JPanel fillPanel = new JPanel();
	/**
	 * Added as the last row in place of fillPanel when no element is selected; its bottom
	 * alignment pushes the text to the lower edge of the free space.
	 */
	protected ExtendedLabel versionLabel;
	/**
	 * Appended to the type caption of serial elements. It starts with a space, or is empty when
	 * the resource lookup fails, in which case appending it changes nothing.
	 */
	protected String serialElementSuffix;
	protected GridBagLayout editorLayout;
	
	/**
	 * Used in the first row for every element: a right-aligned caption next to a disabled field
	 * that shows the element's localized type name.
	 */
	protected ExtendedLabel elementTypeLabel = new ExtendedLabel();
	protected JTextField elementTypeField = new JTextField();
		
	/**
	 * Asked to reset the node of an element whenever one of the structural editors listed in
	 * stateChanged reports a change.
	 */
	protected FormTree tree;
	/**
	 * Validated and repainted after each grid rebuild, in place of this panel.
	 */
	protected JComponent parent;
	/**
	 * Updated after every editor change event and after a reset.
	 */
	protected PreviewPanel preview;
	protected ToolBarButton resetButton;
	
	/**
	 * Element currently being edited. Calling setFormElement with null leaves it unchanged, so a
	 * later reset() shows that element again.
	 */
	protected FormElement element;
	
	/**
	 * When true, dynamic tables get a column sorting editor and table columns get two extra
	 * row-border editors; it is read only while init() builds the groups.
	 */
	private boolean enhanced;
	
	
	/**
	 * Throws NullPointerException when bundle or tree is null. pre and par are stored unchecked,
	 * but par is used on every setFormElement call and pre on every reset or editor change.
	 */
	public FormEditor(ResourceBundleFormatter bundle, FormTree tree, PreviewPanel pre, JComponent par, boolean enhanced) 
	{
		setLayout(new BorderLayout());
		
		if ((bundle == null) || (tree == null)) throw new NullPointerException();
		
		resourceBundle = bundle;
		this.tree = tree;
		this.parent = par;
		this.preview = pre;
		this.enhanced = enhanced;
		
		try {
			// A missing key must not stop construction, so any lookup failure falls back to an
			// empty suffix.
			this.serialElementSuffix = " " + resourceBundle.getString("elememt.serialElementSuffix");
		}
		catch (Exception exc) {
			this.serialElementSuffix = "";
		}
		
		versionLabel = new ExtendedLabel("FormDesigner Version 2.0.2", 4);
		// Derives a 10-point copy of the label's current font.
		versionLabel.setFont(versionLabel.getFont().deriveFont(10f));
		versionLabel.setVerticalAlignment(SwingConstants.BOTTOM);
		
		// init() must run here: it creates resetButton, which the toolbar below adds, and it fills
		// the editor arrays that updateUI iterates at the end of this constructor. It also needs
		// resourceBundle and tree already set, since the editors receive them.
		init();
	    
		editorLayout = new GridBagLayout();
		editorPanel = new JPanel(editorLayout); 
		
		JScrollPane scroll = new JScrollPane(editorPanel);
		// Sets scroll steps of 10 pixels per arrow click and 50 per block. A plain JPanel view is
		// not Scrollable, so the scroll bar would otherwise move in much smaller steps.
		scroll.getVerticalScrollBar().setUnitIncrement(10);  
		scroll.getVerticalScrollBar().setBlockIncrement(50); 
		editorPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
		// The shadow border is applied only while the custom look and feel is active; otherwise
		// the scroll pane keeps its default border.
		if (SmartLookAndFeel.isActive()) scroll.setBorder(new ShadowBorder());
	 	this.add(scroll, BorderLayout.CENTER);
	 	
	 	JToolBar buttons = new JToolBar(JToolBar.VERTICAL);
		// Zero insets are passed under the look and feel's outer-margin client property, so the
		// vertical toolbar sits flush at the west edge.
		buttons.putClientProperty("SMART_LAF_TOOL_BAR_OUTER_MARGIN", new Insets(0, 0, 0, 0));
		buttons.setFloatable(false);
		buttons.setRollover(true);
		buttons.add(resetButton);
		this.add(buttons, BorderLayout.WEST);	
		
		// Stays disabled until an element is selected; setFormElement then switches it on or off
		// with the selection.
		resetButton.setEnabled(false);
		
		// A small preferred size lets the surrounding container decide how large this panel is,
		// with the scroll pane taking care of any overflow.
		setPreferredSize(new Dimension(50,50));
	   	
	   	elementTypeLabel.setHorizontalAlignment(SwingConstants.RIGHT);	   	
	   	// The type field is display-only. updateUI gives its disabled text the normal foreground
	   	// colour so it stays readable.
	   	elementTypeField.setEnabled(false);
	   		   	
	   	// At first the grid holds only the version label, spanning the whole row with full weight,
	   	// until the first setFormElement call replaces it.
	   	GridBagConstraints constraints = new GridBagConstraints();
	   	constraints.anchor = GridBagConstraints.WEST;
	   	constraints.fill = GridBagConstraints.BOTH;
	   	constraints.weightx = 1.0;
	   	constraints.weighty = 1.0;
	   	constraints.gridwidth = GridBagConstraints.REMAINDER;	   	
	   	editorLayout.setConstraints(versionLabel, constraints);
	   	editorPanel.add(versionLabel);
	   	
	   	// Run again now that the bundle and editor arrays exist. The call made during JPanel
	   	// construction found resourceBundle still null and skipped all localized texts.
	   	updateUI();
	}
	
	
	/**
	 * Creates the icons, the reset button, every editor group and the map from element type to
	 * groups. It runs once, from the constructor, and needs resourceBundle, tree and enhanced
	 * assigned, because the editors and the group choices depend on them.
	 */
	private void init() 
	{
		Icon reset = null;
		
		try {				
			// Resolves the images through the loader that loaded the designer classes. A null
			// loader means the bootstrap loader, so the system class loader is used instead.
			ClassLoader cl = FormTreeCellRenderer.class.getClassLoader();
			
			if (cl == null) 
			{
				removeIcon = new ImageIcon(ClassLoader.getSystemResource(REMOVE_ICON_PATH));
	    		choiceIcon = new ImageIcon(ClassLoader.getSystemResource(CHOICE_ICON_PATH));
	    		reset = new ImageIcon(ClassLoader.getSystemResource(RESET_ICON_PATH));
			}
			else 
			{
				removeIcon = new ImageIcon(cl.getResource(REMOVE_ICON_PATH));
				choiceIcon = new ImageIcon(cl.getResource(CHOICE_ICON_PATH));
				reset = new ImageIcon(cl.getResource(RESET_ICON_PATH));
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	
		resetButton = new ToolBarButton(reset, ToolBarButton.NORMAL);
		// actionPerformed dispatches on this exact command string, so the two must stay in sync.
		resetButton.setActionCommand("reset");
		resetButton.addActionListener(this);
		
		/****** Editor Initialization ******/
		
		formElementEditors = new AbstractEditor[] {
			new FontEditor(resourceBundle, this, this, removeIcon),
			new ForegroundEditor(resourceBundle, this, this, removeIcon), 
			new BackgroundEditor(resourceBundle, this, this, removeIcon), 
			new HorizontalAlignmentEditor(resourceBundle, this), 
			new VerticalAlignmentEditor(resourceBundle, this),				 
			new WrappingEditor(resourceBundle, this), 
			new LineSpacingEditor(resourceBundle, this),
			new TextAdvanceEditor(resourceBundle, this),
			new IndentEditor(resourceBundle, this)
		};
		
		
		// Whole-form settings such as paper, margins, printers and serial handling. Only
		// FORM_ELEMENT uses them, after the common element editors.
		formEditors = new AbstractEditor[] {
			new PaperEditor(resourceBundle, this), 
			new PaperWidthEditor(resourceBundle, this), 
			new PaperHeightEditor(resourceBundle, this),
			new FormMarginEditor(resourceBundle, this, this), 
			new OrientationEditor(resourceBundle, this), 
			new GlobalPrinterEditor(resourceBundle, this, choiceIcon), 
			new ComputerRelatedPrinterEditor(resourceBundle, this, choiceIcon),
			new DocumentTypeEditor(resourceBundle, this),
			new SignatureDefinitionEditor(resourceBundle, this),
			new SerialEditor(resourceBundle, this, this)
		};		

		newLineElementEditors = new AbstractEditor[] {
			new LinesEditor(resourceBundle, this)
		};
		
		
		// MoveToBottomEditor is created anew in each group that offers it. Each group owns its own
		// instance, so binding one does not rebind another.
		separatorElementEditors = new AbstractEditor[] {
			new SeparatorLineEditor(resourceBundle, this), 
			new SeparatorAdvanceEditor(resourceBundle, this), 
			new MoveToBottomEditor(resourceBundle, this)
		};
					
		
		autoElementEditors = new AbstractEditor[] {
			new AutoTypeEditor(resourceBundle, this), 
			new AutoTypeDatePatternEditor(resourceBundle, this), 					
			new MoveToBottomEditor(resourceBundle, this)
		};
		
		
		dateElementEditors = new AbstractEditor[] {
			new DateEditor(resourceBundle, this),
			new DateFormatEditor(resourceBundle, this),
			new DatePatternEditor(resourceBundle, this),
			new MoveToBottomEditor(resourceBundle, this)
		};
		
		
		stringElementEditors = new AbstractEditor[] {
			new StringEditor(resourceBundle, this),
			new MoveToBottomEditor(resourceBundle, this)
		};
		
		
		liveTextElementEditors = new AbstractEditor[] {
			new DescriptionEditor(resourceBundle, this),
			new LiveTextStringEditor(resourceBundle, this),
			new MoveToBottomEditor(resourceBundle, this)
		};
		

		dynamicTextElementEditors = new AbstractEditor[] {
			new DynamicIdentifierEditor(resourceBundle, this, tree),
			new DynamicNameEditor(resourceBundle, this, tree, this),
			new DynamicFormatEditor(resourceBundle, this, this),
			new DynamicPatternEditor(resourceBundle, this),
			new DynamicDatePatternEditor(resourceBundle, this),
			new MoveToBottomEditor(resourceBundle, this)
		};
			
		
		numberElementEditors = new AbstractEditor[] {
			new NumberEditor(resourceBundle, this),
			new NumberFormatEditor(resourceBundle, this),
			new NumberPatternEditor(resourceBundle, this),
			new MoveToBottomEditor(resourceBundle, this)
		};
		
		
		// For SUBTOTAL_ELEMENT these follow the number editors, so a subtotal shows the number
		// rows first and its subtotal rows after them.
		subtotalElementEditors = new AbstractEditor[] {
			new SubtotalTableColumnEditor(resourceBundle, this, this, removeIcon, tree),
			new SubtotalIdentifierEditor(resourceBundle, this),
			new InclusiveCurrentEditor(resourceBundle, this)
		};		
			
		
		booleanElementEditors = new AbstractEditor[] {
			new DefaultBooleanEditor(resourceBundle, this),
			new TrueTextEditor(resourceBundle, this),
			new FalseTextEditor(resourceBundle, this),			
			new MoveToBottomEditor(resourceBundle, this)
		};	
		
		
		choiceElementEditors = new AbstractEditor[] {
			new DefaultChoiceEditor(resourceBundle, this, tree),
			new ChoiceValueEditor(resourceBundle, this, tree),			
			new MoveToBottomEditor(resourceBundle, this)
		};
		
		
		booleanContainerElementEditors = new AbstractEditor[] {
			new DefaultBooleanContainerEditor(resourceBundle, this)
		};
		
		
		// For SUBTOTAL_BOOLEAN_CONTAINER_ELEMENT these follow the boolean container editor,
		// mirroring how subtotals extend number elements.
		subtotalBooleanContainerElementEditors = new AbstractEditor[] {
			new SubtotalTableColumnContainerEditor(resourceBundle, this, this, removeIcon, tree),
			new SubtotalIdentifierContainerEditor(resourceBundle, this),
			new InclusiveCurrentContainerEditor(resourceBundle, this)
		};
		
		
		choiceContainerElementEditors = new AbstractEditor[] {
			new DefaultChoiceContainerEditor(resourceBundle, this, tree)
		};		
			
		
		boxElementEditors = new AbstractEditor[] {
			new PositionEditor(resourceBundle, this, this, removeIcon),
			new SizeEditor(resourceBundle, this, this, removeIcon),
			new InsetsEditor(resourceBundle, this, this, removeIcon),
			new LayoutEditor(resourceBundle, this)
		};
		
		
		textBoxElementEditors = new AbstractEditor[] {
			new TopBorderEditor(resourceBundle, this),
			new LeftBorderEditor(resourceBundle, this),
			new BottomBorderEditor(resourceBundle, this),
			new RightBorderEditor(resourceBundle, this),
			new PaddingEditor(resourceBundle, this, this, removeIcon),
			new ShadowEditor(resourceBundle, this),
			new MoveToBottomEditor(resourceBundle, this)
		};
		
		
		// ImageEditor must stay at index 0, because setImageSelector casts imageElementEditors[0].
		// It starts with a DefaultImageSelector built on this panel.
		imageElementEditors = new AbstractEditor[] {
			new ImageEditor(resourceBundle, this, this, removeIcon, new DefaultImageSelector(this)),
			new MoveToBottomEditor(resourceBundle, this)
		};
		
		
		tableCellElementEditors = new AbstractEditor[] {
			new CellColumnBorderEditor(resourceBundle, this),
			new CellRowBorderEditor(resourceBundle, this),
			new CellColumnBorderColorEditor(resourceBundle, this, this, removeIcon),
			new CellRowBorderColorEditor(resourceBundle, this, this, removeIcon),
			new CellInsetsEditor(resourceBundle, this, this, removeIcon),
			new CellSpanEditor(resourceBundle, this, this, removeIcon)
		};		
		
		
		listTableElementEditors = new AbstractEditor[] {
			new ListTableHeaderFontEditor(resourceBundle, this, this, removeIcon),
			new ListTableWidthEditor(resourceBundle, this),
			new ListTableLayoutEditor(resourceBundle, this),
			new ListTableAdvanceEditor(resourceBundle, this),
			new ListTableStyleEditor(resourceBundle, this),
			new ListTableApplyFontEditor(resourceBundle, this),
			new MoveToBottomEditor(resourceBundle, this)
		};
		
		
		tableElementEditors = new AbstractEditor[] {
			new TableWidthEditor(resourceBundle, this),
			new TableLayoutEditor(resourceBundle, this),
			new TableAdvanceEditor(resourceBundle, this),
			new TableRowHeightEditor(resourceBundle, this),
			new HorizontalTableCellAlignmentEditor(resourceBundle, this),
			new VerticalTableCellAlignmentEditor(resourceBundle, this),
			new TableInsetsEditor(resourceBundle, this, this, removeIcon),
			new TableRowBorderEditor(resourceBundle, this),
			new TableColumnBorderEditor(resourceBundle, this),
			new TableRowBorderColorEditor(resourceBundle, this, this, removeIcon),
			new TableColumnBorderColorEditor(resourceBundle, this, this, removeIcon),
			new TableStyleEditor(resourceBundle, this),
			new TableApplyFontEditor(resourceBundle, this),
			new TableColumnAutoSizeEditor(resourceBundle, this),
			new TableRowAutoSizeEditor(resourceBundle, this)
		};
		
		
		staticTableElementEditors = new AbstractEditor[] {
			new TableRowsEditor(resourceBundle, this),
			new TableColumnsEditor(resourceBundle, this),			
			new MoveToBottomEditor(resourceBundle, this)
		};
			
		
		// A single ColumnSortingEditor instance is both passed to ColumnNamesEditor and listed as
		// its own row, so both work on the same object.
		if (enhanced) 
		{
			ColumnSortingEditor columnSortingEditor = new ColumnSortingEditor(resourceBundle, this, this, tree);
			
			dynamicTableElementEditors = new AbstractEditor[] {
				new DynamicTableHeaderEditor(resourceBundle, this),
				new ColumnNamesEditor(resourceBundle, this, this, tree, columnSortingEditor),
				columnSortingEditor,
				new DynamicTableSubtotalIdentifierEditor(resourceBundle, this),				
				new MoveToBottomEditor(resourceBundle, this)
			};
		}
		else
		{
			dynamicTableElementEditors = new AbstractEditor[] {
				new DynamicTableHeaderEditor(resourceBundle, this),
				new ColumnNamesEditor(resourceBundle, this, this, tree),
				new DynamicTableSubtotalIdentifierEditor(resourceBundle, this),				
				new MoveToBottomEditor(resourceBundle, this)
			};
		} 
		
		
		// Enhanced mode appends RowBorderForColumnEditor and RowBorderColorForColumnEditor;
		// otherwise the column group ends after ColumnInsetsEditor.
		if (enhanced)
		{
			tableColumnElementEditors = new AbstractEditor[] {
				new ColumnWidthEditor(resourceBundle, this),
				new HorizontalColumnAlignmentEditor(resourceBundle, this),
				new VerticalColumnAlignmentEditor(resourceBundle, this),
				new ColumnForegroundEditor(resourceBundle, this, this, removeIcon),
				new ColumnBackgroundEditor(resourceBundle, this, this, removeIcon),
				new ColumnFontEditor(resourceBundle, this, this, removeIcon),
				new ColumnBorderEditor(resourceBundle, this),
				new ColumnBorderColorEditor(resourceBundle, this, this, removeIcon),
				new ColumnInsetsEditor(resourceBundle, this, this, removeIcon),
				new RowBorderForColumnEditor(resourceBundle, this),
				new RowBorderColorForColumnEditor(resourceBundle, this, this, removeIcon)
			};
		}
		else
		{
			tableColumnElementEditors = new AbstractEditor[] {
				new ColumnWidthEditor(resourceBundle, this),
				new HorizontalColumnAlignmentEditor(resourceBundle, this),
				new VerticalColumnAlignmentEditor(resourceBundle, this),
				new ColumnForegroundEditor(resourceBundle, this, this, removeIcon),
				new ColumnBackgroundEditor(resourceBundle, this, this, removeIcon),
				new ColumnFontEditor(resourceBundle, this, this, removeIcon),
				new ColumnBorderEditor(resourceBundle, this),
				new ColumnBorderColorEditor(resourceBundle, this, this, removeIcon),
				new ColumnInsetsEditor(resourceBundle, this, this, removeIcon),				
			};
		}		
		
		
		tableRowElementEditors = new AbstractEditor[] {
			new RowHeightEditor(resourceBundle, this),
			new HorizontalRowAlignmentEditor(resourceBundle, this),
			new VerticalRowAlignmentEditor(resourceBundle, this),
			new RowForegroundEditor(resourceBundle, this, this, removeIcon),
			new RowBackgroundEditor(resourceBundle, this, this, removeIcon),
			new RowFontEditor(resourceBundle, this, this, removeIcon),
			new RowBorderEditor(resourceBundle, this),
			new RowBorderColorEditor(resourceBundle, this, this, removeIcon),
			new RowInsetsEditor(resourceBundle, this, this, removeIcon)
		};
		
			
		dynamicTableColumnElementEditors = new AbstractEditor[] {
			new HeaderColumnDisplayNameEditor(resourceBundle, this),
			new HorizontalHeaderColumnAlignmentEditor(resourceBundle, this),
			new VerticalHeaderColumnAlignmentEditor(resourceBundle, this),
			new HeaderColumnForegroundEditor(resourceBundle, this, this, removeIcon),
			new HeaderColumnBackgroundEditor(resourceBundle, this, this, removeIcon),
			new HeaderColumnFontEditor(resourceBundle, this, this, removeIcon),
			new HeaderColumnBorderEditor(resourceBundle, this),
			new HeaderColumnBorderColorEditor(resourceBundle, this, this, removeIcon),
			new HeaderColumnInsetsEditor(resourceBundle, this, this, removeIcon),
			new HeaderColumnFormatEditor(resourceBundle, this, this),
			new HeaderColumnPatternEditor(resourceBundle, this),
			new HeaderColumnDatePatternEditor(resourceBundle, this),
			new HeaderColumnTrueValueEditor(resourceBundle, this),
			new HeaderColumnFalseValueEditor(resourceBundle, this)
		}; 		
				
		
		dynamicTableRowElementEditors = new AbstractEditor[] {
			new DynamicRowBorderEditor(resourceBundle, this),
			new DynamicRowBorderColorEditor(resourceBundle, this, this, removeIcon)
		}; 		
		
		
		/****** Form -> Editor Assignment ******/
		
		AbstractEditor[][] editorGroups = {formElementEditors, formEditors}; 
		// A form element shows the common element editors first, then the page, printer and serial
		// editors.
		editors.put(FormConstants.ElementType.FORM_ELEMENT, editorGroups);
		
		// Container, serial container, page break and object elements get only the common group:
		// the same rows any element has, and nothing specific to the type.
		editorGroups = new AbstractEditor[][] {formElementEditors};
		editors.put(FormConstants.ElementType.CONTAINER_ELEMENT, editorGroups);
		
		editorGroups = new AbstractEditor[][] {formElementEditors};
		editors.put(FormConstants.ElementType.SERIAL_CONTAINER_ELEMENT, editorGroups);
		
		editorGroups = new AbstractEditor[][] {formElementEditors, stringElementEditors};
		editors.put(FormConstants.ElementType.STRING_ELEMENT, editorGroups);		
		
		editorGroups = new AbstractEditor[][] {formElementEditors, liveTextElementEditors};
		editors.put(FormConstants.ElementType.LIVETEXT_ELEMENT, editorGroups);		
	
		editorGroups = new AbstractEditor[][] {formElementEditors, dynamicTextElementEditors};
		editors.put(FormConstants.ElementType.DYNAMICTEXT_ELEMENT, editorGroups);		
	
		// Box-based types join the common group, then position, size, insets and layout, then
		// their own editors. The same boxElementEditors instances serve both image and text box
		// elements.
		editorGroups = new AbstractEditor[][] {formElementEditors, boxElementEditors, imageElementEditors};
		editors.put(FormConstants.ElementType.IMAGE_ELEMENT, editorGroups);
		
		editorGroups = new AbstractEditor[][] {formElementEditors, boxElementEditors, textBoxElementEditors};
		editors.put(FormConstants.ElementType.TEXTBOX_ELEMENT, editorGroups);				
		
		editorGroups = new AbstractEditor[][] {formElementEditors, separatorElementEditors};
		editors.put(FormConstants.ElementType.SEPARATOR_ELEMENT, editorGroups);
		
		editorGroups = new AbstractEditor[][] {formElementEditors, newLineElementEditors};
		editors.put(FormConstants.ElementType.NEWLINE_ELEMENT, editorGroups);
		
		editorGroups = new AbstractEditor[][] {formElementEditors};
		editors.put(FormConstants.ElementType.PAGEBREAK_ELEMENT, editorGroups);
		
		editorGroups = new AbstractEditor[][] {formElementEditors, tableElementEditors, staticTableElementEditors};
		editors.put(FormConstants.ElementType.STATICTABLE_ELEMENT, editorGroups);	
		
		editorGroups = new AbstractEditor[][] {formElementEditors, tableElementEditors, dynamicTableElementEditors};
		editors.put(FormConstants.ElementType.DYNAMICTABLE_ELEMENT, editorGroups);	
		
		editorGroups = new AbstractEditor[][] {formElementEditors, listTableElementEditors};
		editors.put(FormConstants.ElementType.LISTTABLE_ELEMENT, editorGroups);
		
		editorGroups = new AbstractEditor[][] {formElementEditors, tableCellElementEditors};
		editors.put(FormConstants.ElementType.TABLECELL_ELEMENT, editorGroups);
		
		editorGroups = new AbstractEditor[][] {formElementEditors};
		editors.put(FormConstants.ElementType.OBJECT_ELEMENT, editorGroups);
		
		editorGroups = new AbstractEditor[][] {formElementEditors, dateElementEditors};
		editors.put(FormConstants.ElementType.DATE_ELEMENT, editorGroups);
		
		editorGroups = new AbstractEditor[][] {formElementEditors, numberElementEditors};
		editors.put(FormConstants.ElementType.NUMBER_ELEMENT, editorGroups);
		
		editorGroups = new AbstractEditor[][] {formElementEditors, numberElementEditors, subtotalElementEditors};
		editors.put(FormConstants.ElementType.SUBTOTAL_ELEMENT, editorGroups);		
		
		editorGroups = new AbstractEditor[][] {formElementEditors, booleanElementEditors};
		editors.put(FormConstants.ElementType.BOOLEAN_ELEMENT, editorGroups);
		
		editorGroups = new AbstractEditor[][] {formElementEditors, choiceElementEditors};
		editors.put(FormConstants.ElementType.CHOICE_ELEMENT, editorGroups);
		
		editorGroups = new AbstractEditor[][] {formElementEditors, booleanContainerElementEditors};
		editors.put(FormConstants.ElementType.BOOLEAN_CONTAINER_ELEMENT, editorGroups);			

		editorGroups = new AbstractEditor[][] {formElementEditors, booleanContainerElementEditors, subtotalBooleanContainerElementEditors};
		editors.put(FormConstants.ElementType.SUBTOTAL_BOOLEAN_CONTAINER_ELEMENT, editorGroups);
		
		editorGroups = new AbstractEditor[][] {formElementEditors, choiceContainerElementEditors};
		editors.put(FormConstants.ElementType.CHOICE_CONTAINER_ELEMENT, editorGroups);
		
		editorGroups = new AbstractEditor[][] {formElementEditors, autoElementEditors};
		editors.put(FormConstants.ElementType.AUTO_ELEMENT, editorGroups);
		
		// Table rows and columns, and their dynamic variants, get only their own group, without
		// the common element editors.
		editorGroups = new AbstractEditor[][] {tableRowElementEditors};
		editors.put(FormConstants.ElementType.TABLEROW_ELEMENT, editorGroups);
		
		editorGroups = new AbstractEditor[][] {tableColumnElementEditors};
		editors.put(FormConstants.ElementType.TABLECOLUMN_ELEMENT, editorGroups);
		
		editorGroups = new AbstractEditor[][] {dynamicTableRowElementEditors};
		editors.put(FormConstants.ElementType.DYNAMICTABLEROW_ELEMENT, editorGroups);
		
		editorGroups = new AbstractEditor[][] {dynamicTableColumnElementEditors};
		editors.put(FormConstants.ElementType.DYNAMICTABLECOLUMN_ELEMENT, editorGroups);					
	}
	
	
	/**
	 * Handles only the "reset" command; any other command is ignored, and so is a reset when no
	 * element has been selected yet.
	 */
	public void actionPerformed(ActionEvent e) 
	{
		String cmd = e.getActionCommand();
		
		if (cmd.equals("reset")) 
		{
			if (element != null) 
			{
				// The element is reset first. setFormElement then rebinds every editor so the rows
				// show the restored values, and only after that is the preview redrawn.
				element.reset();
				setFormElement(element);
				preview.update();
			}
		}
	}
	
		 
	/**
	 * Receives change events from editors. Events from TableColumnsEditor, TableRowsEditor,
	 * ColumnNamesEditor or SerialEditor make the tree reset the node of the element that editor is
	 * bound to. Events from any other source skip the tree and only update the preview.
	 */
	public void stateChanged(ChangeEvent e) 
	{
		if (e.getSource() instanceof TableColumnsEditor) 
		{
			// Uses the element the source editor was bound to by the last setFormElement call, not
			// the field element, although the two normally match.
			tree.reset(((TableColumnsEditor)e.getSource()).getFormElement());
		}
		else if (e.getSource() instanceof TableRowsEditor) 
		{
			tree.reset(((TableRowsEditor)e.getSource()).getFormElement());
		}		
		else if (e.getSource() instanceof ColumnNamesEditor) 
		{
			tree.reset(((ColumnNamesEditor)e.getSource()).getFormElement());
		}
		else if (e.getSource() instanceof SerialEditor) 
		{
			tree.reset(((SerialEditor)e.getSource()).getFormElement());
		}		
		
		// Runs for every event, after any tree reset, so the preview reflects both the edited
		// value and the rebuilt structure.
		preview.update();
	}
	
	
	/**
	 * Rebuilds the rows for the remembered element, reading its current values back into the
	 * editors. If no element has ever been selected, this shows the version label and keeps reset
	 * disabled.
	 */
	public void reset() 
	{
		setFormElement(element);
	}
	 
	  
	/**
	 * Rebuilds the whole editor grid for elem, or, when elem is null, shows only the version label
	 * and disables reset. The grid has two columns: a label with gridwidth 1, then a component
	 * with REMAINDER, which ends the row.
	 */
	public void setFormElement(FormElement elem) 
	{		
		// Clearing first is required; without it each call would add another set of rows below the
		// old ones.
		editorPanel.removeAll();
		
		// One constraints object is reused for every component. GridBagLayout.setConstraints
		// stores a copy, so changing the object afterwards does not affect components already
		// added.
		GridBagConstraints constraints = new GridBagConstraints();
		
		// Defaults to the empty filler; switched to versionLabel below when no element is given.
		JComponent fill = fillPanel;		
		
		if (elem != null) {			
			// Only a non-null element replaces the remembered one.
			element = elem;
			resetButton.setEnabled(true);
			
			String res = null;
			
			if (resourceBundle != null) 
			{			
				// Picks the resource key for the type caption. res stays null for any type without
				// a case, and the field is then left empty.
				switch (elem.getType()) 
				{					
					// Containers are captioned by their container type; for example, a
					// DEFAULT_FOOTER container uses the key element.defaultFooterText. A container
					// type not listed leaves res null.
					case CONTAINER_ELEMENT:
						FormContainer con = (FormContainer)elem;
						
						switch (con.getContainerType()) {
							case DOCUMENT :
								res = "element.documentText";
								break;								
							case DEFAULT_HEADER :
								res = "element.defaultHeaderText";
								break;
							case FIRSTPAGE_HEADER :
								res = "element.firstPageHeaderText";
								break;
							case LASTPAGE_HEADER :
								res = "element.lastPageHeaderText";
								break;
							case EVENPAGE_HEADER :
								res = "element.evenPageHeaderText";
								break;
							case ODDPAGE_HEADER :
								res = "element.oddPageHeaderText";
								break;
							case DEFAULT_FOOTER :
								res = "element.defaultFooterText";
								break;
							case FIRSTPAGE_FOOTER :
								res = "element.firstPageFooterText";
								break;
							case LASTPAGE_FOOTER :
								res = "element.lastPageFooterText";
								break;
							case EVENPAGE_FOOTER :
								res = "element.evenPageFooterText";
								break;
							case ODDPAGE_FOOTER :
								res = "element.oddPageFooterText";
								break;
						}					
						
						break;
						
					case STRING_ELEMENT:
						res = "element.stringText";
						break;

					case LIVETEXT_ELEMENT:
						res = "element.liveTextText";
						break;

					case DYNAMICTEXT_ELEMENT:
						res = "element.dynamicTextText";
						break;
						
					case FORM_ELEMENT:
						res = "element.formText";
						break;
						
					case IMAGE_ELEMENT:
						res = "element.imageText";
						break;
						
					case TEXTBOX_ELEMENT:
						res = "element.textBoxText";
						break;						
						
					case SEPARATOR_ELEMENT:
						res = "element.separatorText";
						break;
						
					case NEWLINE_ELEMENT:
						res = "element.newLineText";
						break;
						
					case PAGEBREAK_ELEMENT:
						res = "element.pageBreakText";
						break;
						
					case STATICTABLE_ELEMENT:
						res = "element.staticTableText";
						break;	
						
					case DYNAMICTABLE_ELEMENT:
						res = "element.dynamicTableText";						
						break;
						
					case LISTTABLE_ELEMENT:
						res = "element.listTableText";
						break;	
						
					case TABLECELL_ELEMENT:
						res = "element.tableCellText";
						break;
						
					case OBJECT_ELEMENT:
						res = "element.objectText";
						break;							
						
					case DATE_ELEMENT:
						res = "element.dateText";
						break;
												
					case NUMBER_ELEMENT:
						res = "element.numberText";
						break;	
						
					case SUBTOTAL_ELEMENT:
						res = "element.subtotalText";
						break;							
						
					case BOOLEAN_ELEMENT:
						res = "element.booleanText";
						break;
						
					case CHOICE_ELEMENT:
						res = "element.choiceText";
						break;
						
					case AUTO_ELEMENT:
						res = "element.autoText";
						break;
						
					case TABLEROW_ELEMENT:
						res = "element.tableRowText";
						break;
						
					case TABLECOLUMN_ELEMENT:
						res = "element.tableColumnText";
						break;
						
					case BOOLEAN_CONTAINER_ELEMENT:
						res = "element.booleanContainerText";
						break;
						
					case SUBTOTAL_BOOLEAN_CONTAINER_ELEMENT:
						res = "element.subtotalBooleanContainerText";
						break;							
						
					case CHOICE_CONTAINER_ELEMENT:
						res = "element.choiceContainerText";
						break;	

					case SERIAL_CONTAINER_ELEMENT:
						res = "element.serialContainerText";
						break;					
						
					case DYNAMICTABLEROW_ELEMENT:
						// Dynamic table rows are captioned as a header row or a plain row,
						// depending on isHeader; the plain row shares its key with
						// TABLEROW_ELEMENT.
						res = ((DynamicTableRowElement)elem).isHeader() ? "element.tableHeaderRowText" : "element.tableRowText";
						break;
						
					case DYNAMICTABLECOLUMN_ELEMENT:
						res = "element.tableHeaderColumnText";
						break;													
						
					default:
				}
				
				if (res != null) 
				{					
					// Only the steps inside the try below, not this lookup, fall back to an empty
					// field on failure.
					String str = resourceBundle.getString(res);
					
					try {
						// Header columns also show their name in quotes. If the caption is Column
						// and the name is total, the field reads Column - "total".
						if (elem.getType() == FormConstants.ElementType.DYNAMICTABLECOLUMN_ELEMENT) str += " - \"" + ((DynamicTableColumnElement)elem).getName() + "\"";
						
						// Serial elements get serialElementSuffix appended, which changes nothing
						// when that suffix is empty.
						elementTypeField.setText(elem.isSerialElement() ? str + serialElementSuffix : str);
					}
					catch (Exception exc) {
						elementTypeField.setText("");
					}
				}						
				else 
					elementTypeField.setText("");
			}
			else
				elementTypeField.setText("");
					
			// Add label "ElementType:"		
			Insets labelInsets = new Insets(2, 0, 3, 3);
			// Labels get 2 pixels of top padding and 3 on the right; fields get none. Both keep 3
			// pixels below, which spaces the rows.
			Insets fieldInsets = new Insets(0, 0, 3, 0);
								
			// Label column: zero horizontal weight keeps it at its preferred width, and vertical
			// fill lets the label match the height of its field.
			constraints.anchor = GridBagConstraints.EAST;
			constraints.fill = GridBagConstraints.VERTICAL;
			constraints.weightx = 0.0;
			constraints.weighty = 0.0;
			constraints.gridwidth = 1;
			constraints.insets = labelInsets;
			
			editorLayout.setConstraints(elementTypeLabel, constraints);
			editorPanel.add(elementTypeLabel);
			
			// Add textfield "ElementType"
			Dimension dim = new Dimension(FIELD_WIDTH, elementTypeField.getPreferredSize().height);	
			// Heights are taken from the type field. If its preferred height were 20 pixels,
			// single-line editors would ask for 100 x 20 and multi-line editors for 100 x 100.
			Dimension dimarea = new Dimension(FIELD_WIDTH, elementTypeField.getPreferredSize().height * 5);	
				
			constraints.anchor = GridBagConstraints.WEST;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.weightx = 1.0;
			constraints.weighty = 0.0;
			constraints.gridwidth = GridBagConstraints.REMAINDER;
			constraints.insets = fieldInsets;
			
			// A fixed preferred size stops the length of the caption text from setting the width
			// of the field column.
			elementTypeField.setPreferredSize(dim);
			editorLayout.setConstraints(elementTypeField, constraints);
			editorPanel.add(elementTypeField);			
			
			/****** Editors Initialization ******/
			
			AbstractEditor[][] editorGroups = editors.get(elem.getType());
			
			// A type missing from the map shows just the caption row followed by the filler.
			if (editorGroups != null) 
			{				
				AbstractEditor editor;	
						
				for (int i = 0; i < editorGroups.length; i++) 
				{
					for (int j = 0; j < editorGroups[i].length; j++) 
					{
						editor = editorGroups[i][j];
						
						// Binding must come before display(), so each editor can decide from the
						// new element whether it applies. An editor whose display() is false gets
						// no row but stays bound to elem.
						editor.setFormElement(elem);
						
						if (editor.display())
						{
							// Add label for this editor
							constraints.anchor = GridBagConstraints.NORTHEAST;
							constraints.fill = GridBagConstraints.VERTICAL;
							constraints.weightx = 0.0;
							constraints.weighty = 0.0;
							constraints.gridwidth = 1;
							constraints.insets = labelInsets;
							
							// Right-aligned so each label's text sits against its field.
							editor.getLabel().setHorizontalAlignment(SwingConstants.RIGHT);
							
							editorLayout.setConstraints(editor.getLabel(), constraints);
							editorPanel.add(editor.getLabel());
					
							// Add editor							
							constraints.anchor = GridBagConstraints.WEST;
							constraints.fill = GridBagConstraints.HORIZONTAL;
							constraints.weightx = 1.0;
							constraints.weighty = 0.0;
							constraints.gridwidth = GridBagConstraints.REMAINDER;
							constraints.insets = fieldInsets;
							
							// String editors and ChoiceValueEditor get the five-line height; every
							// other editor gets the single-line size.
							if ((editor instanceof AbstractStringEditor) || (editor instanceof ChoiceValueEditor)) {
								editor.getComponent().setPreferredSize(dimarea);	
							}
							else {
								editor.getComponent().setPreferredSize(dim);
							}
							
							editorLayout.setConstraints(editor.getComponent(), constraints);
							editorPanel.add(editor.getComponent());
						}
					}
				}				
			}
		}
		else
		{
			// With no selection, reset is disabled and the version label becomes the filler row.
			resetButton.setEnabled(false);
			fill = versionLabel;
		}
		
		// Add fill panel (makes free space)
		constraints.anchor = GridBagConstraints.WEST;
	   	constraints.fill = GridBagConstraints.BOTH;
	   	constraints.weightx = 1.0;
	   	constraints.weighty = 1.0;
	   	constraints.gridwidth = GridBagConstraints.REMAINDER;	   	
	   	editorLayout.setConstraints(fill, constraints);
	   	
	   	editorPanel.add(fill);			
			   
		// Refresh			    
		parent.validate();
		// The parent's layout is recomputed on the line above, after the removals and additions,
		// and the parent is then repainted so the new rows appear.
		parent.repaint();
	}	 
	  
	 
	/**
	 * Replaces the selector of the ImageEditor at index 0 of imageElementEditors. A null selector
	 * is ignored, so the current selector stays in place.
	 */
	public void setImageSelector(ImageSelector sel) 
	{	
		if (sel != null) ((ImageEditor)(imageElementEditors[0])).setImageSelector(sel);
	}	
	
		
	/**
	 * A failed lookup is printed and leaves the reset button's tooltip unchanged.
	 */
	private void setToolTips()
	{
		try {
			resetButton.setToolTipText(resourceBundle.getString("tooltip.reset"));
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}	
	}		
	
	
	/**
	 * Reapplies localized texts and the look and feel to this panel and its parts. The JPanel
	 * constructor calls this method before this class's fields are initialised; resourceBundle is
	 * then null, so that call skips the editor loops, and the null checks further down keep it
	 * from touching parts not yet created.
	 */
	public void updateUI() 
	{	
		if (resourceBundle != null) {
			String str = resourceBundle.getString("editor.element");
			
			// A null lookup result falls back to the built-in English caption.
			if (str != null)
				elementTypeLabel.setText(str);
			else
				elementTypeLabel.setText("Element type:");
					
			setToolTips(); 
					
			// Each pass refreshes the texts and look of one group's editors. Arrays shared in the
			// editors map hold the same instances, so editors in the arrays iterated here are
			// refreshed once each, whatever element types use them.
			for (AbstractEditor formElementEditor : formElementEditors) {
				formElementEditor.updateUI();
			}

			for (AbstractEditor formEditor : formEditors) {
				formEditor.updateUI();
			}

			for (AbstractEditor newLineElementEditor : newLineElementEditors) {
				newLineElementEditor.updateUI();
			}

			for (AbstractEditor separatorElementEditor : separatorElementEditors) {
				separatorElementEditor.updateUI();
			}

			for (AbstractEditor autoElementEditor : autoElementEditors) {
				autoElementEditor.updateUI();
			}

			for (AbstractEditor dateElementEditor : dateElementEditors) {
				dateElementEditor.updateUI();
			}

			for (AbstractEditor stringElementEditor : stringElementEditors) {
				stringElementEditor.updateUI();
			}

			for (AbstractEditor numberElementEditor : numberElementEditors) {
				numberElementEditor.updateUI();
			}

			for (AbstractEditor boxElementEditor : boxElementEditors) {
				boxElementEditor.updateUI();
			}

			for (AbstractEditor textBoxElementEditor : textBoxElementEditors) {
				textBoxElementEditor.updateUI();
			}
		
			for (AbstractEditor imageElementEditor : imageElementEditors) {
				imageElementEditor.updateUI();
			}
		
			for (AbstractEditor tableCellElementEditor : tableCellElementEditors) {
				tableCellElementEditor.updateUI();
			}
		
			for (AbstractEditor tableElementEditor : tableElementEditors) {
				tableElementEditor.updateUI();
			}
		
			for (AbstractEditor staticTableElementEditor : staticTableElementEditors) {
				staticTableElementEditor.updateUI();
			}

			for (AbstractEditor dynamicTableElementEditor : dynamicTableElementEditors) {
				dynamicTableElementEditor.updateUI();
			}

			for (AbstractEditor tableColumnElementEditor : tableColumnElementEditors) {
				tableColumnElementEditor.updateUI();
			}

			for (AbstractEditor tableRowElementEditor : tableRowElementEditors) {
				tableRowElementEditor.updateUI();
			}

			for (AbstractEditor dynamicTableColumnElementEditor : dynamicTableColumnElementEditors) {
				dynamicTableColumnElementEditor.updateUI();
			}

			for (AbstractEditor dynamicTableRowElementEditor : dynamicTableRowElementEditors) {
				dynamicTableRowElementEditor.updateUI();
			}

			for (AbstractEditor booleanElementEditor : booleanElementEditors) {
				booleanElementEditor.updateUI();
			}

			for (AbstractEditor booleanContainerElementEditor : booleanContainerElementEditors) {
				booleanContainerElementEditor.updateUI();
			}

			for (AbstractEditor choiceElementEditor : choiceElementEditors) {
				choiceElementEditor.updateUI();
			}

			for (AbstractEditor choiceContainerElementEditor : choiceContainerElementEditors) {
				choiceContainerElementEditor.updateUI();
			}
		}
		
		// Installs this panel's own look and feel delegate after the editors have been updated.
		super.updateUI();
		
		// Only one of fillPanel and versionLabel is in the grid at a time, so both are refreshed
		// here directly.
		if (fillPanel != null) fillPanel.updateUI();
		if (versionLabel != null) versionLabel.updateUI();
		
		if (elementTypeField != null) {
			elementTypeField.updateUI();
			// The disabled type field takes the panel background and shows its text in the normal
			// foreground colour, so it reads like a label rather than a greyed-out input.
			elementTypeField.setBackground(getBackground());
			elementTypeField.setDisabledTextColor(elementTypeField.getForeground());
		}
	}  
}
