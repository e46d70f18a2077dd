/*
 * Renders the nodes of a form-design JTree by turning each FormElement into a localized label and
 * a type-specific icon, then handing that label to a wrapped Swing tree renderer that does the
 * actual painting. The constructor runs updateUI, which picks the wrapped renderer by whether
 * SmartLookAndFeel is active and reads each label from the resource bundle with an English
 * fallback. It then runs init, which loads the icons from the classpath and sets the highlight
 * colors. For each cell, getTreeCellRendererComponent builds the text, pushes background and icons
 * onto the shared wrapped renderer through the private setters, and returns the component that
 * renderer produces. An optional Form set through setForm lets constant elements show a definition
 * description instead of their raw identifier.
 */
package de.selnotec.form.design;

import de.selnotec.form.DynamicTextElement;
import de.selnotec.form.Form;
import de.selnotec.form.FormConstants;
import de.selnotec.form.FormContainer;
import de.selnotec.form.FormElement;
import de.selnotec.form.FormElementDefinition;
import de.selnotec.form.TableCellElement;
import de.selnotec.resource.bundle.ResourceBundleFormatter;
import de.selnotec.smartlaf.SmartLookAndFeel;
import de.selnotec.smartlaf.paint.SmartTreeCellRenderer;

import java.awt.Color;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

/**
 * Works as a TreeCellRenderer by delegating rather than by extending a Swing renderer, so the same
 * code drives either SmartTreeCellRenderer or DefaultTreeCellRenderer. It implements FormConstants
 * to bring that interface's constants into scope for the switch statements below.
 */
public class FormTreeCellRenderer implements TreeCellRenderer, FormConstants {

  /**
   * Classpath-relative resource names of the node icons. init resolves them against this class's
   * loader or the system loader, and each path is loaded into its matching Icon field below.
   */
  protected static final String FORM_ICON_PATH = "de/selnotec/form/design/image/form.gif";
  protected static final String CLIPBOARD_ICON_PATH = "de/selnotec/form/design/image/clipboard.gif";
  protected static final String DOCUMENT_ICON_PATH = "de/selnotec/form/design/image/document.gif";
  protected static final String CONTAINER_ICON_PATH = "de/selnotec/form/design/image/container.gif";
  protected static final String DEFAULTHEADER_ICON_PATH = "de/selnotec/form/design/image/defaultheader.gif";
  protected static final String FIRSTPAGEHEADER_ICON_PATH = "de/selnotec/form/design/image/firstheader.gif";
  protected static final String LASTPAGEHEADER_ICON_PATH = "de/selnotec/form/design/image/lastheader.gif";
  protected static final String EVENPAGEHEADER_ICON_PATH = "de/selnotec/form/design/image/evenheader.gif";
  protected static final String ODDPAGEHEADER_ICON_PATH = "de/selnotec/form/design/image/oddheader.gif";
  protected static final String DEFAULTFOOTER_ICON_PATH = "de/selnotec/form/design/image/defaultfooter.gif";
  protected static final String FIRSTPAGEFOOTER_ICON_PATH = "de/selnotec/form/design/image/firstfooter.gif";
  protected static final String LASTPAGEFOOTER_ICON_PATH = "de/selnotec/form/design/image/lastfooter.gif";
  protected static final String EVENPAGEFOOTER_ICON_PATH = "de/selnotec/form/design/image/evenfooter.gif";
  protected static final String ODDPAGEFOOTER_ICON_PATH = "de/selnotec/form/design/image/oddfooter.gif";
  protected static final String STRING_ICON_PATH = "de/selnotec/form/design/image/string.gif";
  protected static final String LIVETEXT_ICON_PATH = "de/selnotec/form/design/image/livetext.gif";
  protected static final String DYNAMICTEXT_ICON_PATH = "de/selnotec/form/design/image/dynamictext.gif";
  protected static final String IMAGE_ICON_PATH = "de/selnotec/form/design/image/image.gif";
  protected static final String TEXTBOX_ICON_PATH = "de/selnotec/form/design/image/textbox.gif";
  protected static final String OBJECT_ICON_PATH = "de/selnotec/form/design/image/object.gif";
  protected static final String DATE_ICON_PATH = "de/selnotec/form/design/image/date.gif";
  protected static final String NUMBER_ICON_PATH = "de/selnotec/form/design/image/number.gif";
  protected static final String SUBTOTAL_ICON_PATH = "de/selnotec/form/design/image/subtotal.gif";
  protected static final String BOOLEAN_ICON_PATH = "de/selnotec/form/design/image/boolean.gif";
  protected static final String CHOICE_ICON_PATH = "de/selnotec/form/design/image/choice.gif";
  protected static final String BOOLEANCONTAINER_ICON_PATH = "de/selnotec/form/design/image/booleancontainer.gif";
  protected static final String SUBTOTALBOOLEANCONTAINER_ICON_PATH = "de/selnotec/form/design/image/subtotalbooleancontainer.gif";
  protected static final String CHOICECONTAINER_ICON_PATH = "de/selnotec/form/design/image/choicecontainer.gif";
  protected static final String SERIALCONTAINER_ICON_PATH = "de/selnotec/form/design/image/serialcontainer.gif";
  protected static final String AUTO_ICON_PATH = "de/selnotec/form/design/image/auto.gif";
  protected static final String SEPARATOR_ICON_PATH = "de/selnotec/form/design/image/separator.gif";
  protected static final String NEWLINE_ICON_PATH = "de/selnotec/form/design/image/newline.gif";
  protected static final String PAGEBREAK_ICON_PATH = "de/selnotec/form/design/image/pagebreak.gif";
  protected static final String STATICTABLE_ICON_PATH = "de/selnotec/form/design/image/statictable.gif";
  protected static final String DYNAMICTABLE_ICON_PATH = "de/selnotec/form/design/image/dynamictable.gif";
  protected static final String LISTTABLE_ICON_PATH = "de/selnotec/form/design/image/listtable.gif";
  protected static final String TABLEROW_ICON_PATH = "de/selnotec/form/design/image/tablerow.gif";
  protected static final String TABLECELL_ICON_PATH = "de/selnotec/form/design/image/tablecell.gif";
  protected static final String TABLECOLUMN_ICON_PATH = "de/selnotec/form/design/image/tablecolumn.gif";

  /**
   * Default folder and leaf icons read from the wrapped renderer in updateUI. They are restored
   * for any element without a type-specific icon, so a previous cell's icon does not carry over to
   * it.
   */
  protected Icon closedIcon;
  protected Icon openIcon;
  protected Icon leafIcon;

  /**
   * Type-specific icons loaded once by init. Any of them may stay null if loading stopped early;
   * matching elements are then drawn with the three default icons above.
   */
  protected Icon formIcon;
  protected Icon documentIcon;
  protected Icon containerIcon;
  protected Icon defaultHeaderIcon;
  protected Icon firstPageHeaderIcon;
  protected Icon lastPageHeaderIcon;
  protected Icon evenPageHeaderIcon;
  protected Icon oddPageHeaderIcon;
  protected Icon defaultFooterIcon;
  protected Icon firstPageFooterIcon;
  protected Icon lastPageFooterIcon;
  protected Icon evenPageFooterIcon;
  protected Icon oddPageFooterIcon;
  protected Icon stringIcon;
  protected Icon liveTextIcon;
  protected Icon dynamicTextIcon;
  protected Icon imageIcon;
  protected Icon textBoxIcon;
  protected Icon objectIcon;
  protected Icon dateIcon;
  protected Icon numberIcon;
  protected Icon subtotalIcon;
  protected Icon booleanIcon;
  protected Icon choiceIcon;
  protected Icon booleanContainerIcon;
  protected Icon subtotalBooleanContainerIcon;
  protected Icon choiceContainerIcon;
  protected Icon serialContainerIcon;
  protected Icon autoIcon;
  protected Icon separatorIcon;
  protected Icon newLineIcon;
  protected Icon pageBreakIcon;
  protected Icon staticTableIcon;
  protected Icon dynamicTableIcon;
  protected Icon listTableIcon;
  protected Icon tableRowIcon;
  protected Icon tableCellIcon;
  protected Icon tableColumnIcon;
  protected Icon clipboardIcon;

  // The resource bundle supplying the localized labels of the tree nodes.
  protected ResourceBundleFormatter resourceBundle;

  /**
   * background holds the wrapped renderer's own background as read in updateUI. constantBackground
   * and serialBackground are the highlight colors that init sets for constant and serial elements.
   */
  protected Color background;
  protected Color constantBackground;
  protected Color serialBackground;

  /**
   * Localized labels filled by updateUI, one per element or container kind. Each falls back to a
   * built-in English text when the bundle returns null for its key.
   */
  protected String container;
  protected String document;
  protected String defaultHeader;
  protected String firstPageHeader;
  protected String lastPageHeader;
  protected String evenPageHeader;
  protected String oddPageHeader;
  protected String defaultFooter;
  protected String firstPageFooter;
  protected String lastPageFooter;
  protected String evenPageFooter;
  protected String oddPageFooter;
  protected String string;
  protected String liveText;
  protected String dynamicText;
  protected String image;
  protected String formStr;
  protected String textBox;
  protected String separator;
  protected String newLine;
  protected String pageBreak;
  protected String staticTable;
  protected String dynamicTable;
  protected String listTable;
  protected String tableCell;
  protected String tableRow;
  protected String tableColumn;
  protected String tableHeaderRow;
  protected String tableHeaderColumn;
  protected String object;
  protected String date;
  protected String number;
  protected String subtotal;
  protected String booleanText;
  protected String choice;
  protected String booleanContainer;
  protected String choiceContainer;
  protected String serialContainer;
  protected String subtotalBooleanContainer;
  protected String auto;
  protected String clipboard;

  /**
   * Text appended to the label of serial elements. updateUI builds it as a space plus the bundle
   * entry, or sets it to the empty string if reading that entry throws.
   */
  protected String serialElementSuffix;

  /**
   * Form whose definition is consulted to describe constant elements. It is null until setForm is
   * called, and while null, identifiers are shown instead.
   */
  protected Form form;

  /**
   * renderer is the delegate that draws every cell. smartRenderer and defaultRenderer keep the
   * concrete type so the private setters can reach methods TreeCellRenderer lacks; those setters
   * try smartRenderer first and only then defaultRenderer.
   */
  private TreeCellRenderer renderer;
  private SmartTreeCellRenderer smartRenderer;
  private DefaultTreeCellRenderer defaultRenderer;

  /**
   * Rejects a null bundle up front because every label lookup depends on it. The bundle must be
   * assigned before updateUI runs, since updateUI skips all label loading when resourceBundle is
   * null, which would leave every label field null.
   */
  public FormTreeCellRenderer(ResourceBundleFormatter bundle) {
    super();

    if (bundle==null) {
      throw new NullPointerException();
    }
    this.resourceBundle = bundle;

    // updateUI creates the delegate and reads the labels, and init then loads icons and colors.
    // The two write separate fields, but both must finish before the first cell is rendered.
    updateUI();
    init();
  }

  /**
   * Forwards to whichever concrete delegate exists, preferring smartRenderer, and does nothing if
   * neither is set. A null color is passed on as is, so a plain element replaces any highlight
   * color the previous cell left on the shared delegate.
   */
  private void setBackgroundNonSelectionColor(Color color) {
    if (smartRenderer!=null) {
      smartRenderer.setBackgroundNonSelectionColor(color);
    }
    else if (defaultRenderer!=null) {
      defaultRenderer.setBackgroundNonSelectionColor(color);
    }
  }

  /**
   * Same delegation as setBackgroundNonSelectionColor, for the icon of collapsed non-leaf nodes.
   */
  private void setClosedIcon(Icon icon) {
    if (smartRenderer!=null) {
      smartRenderer.setClosedIcon(icon);
    }
    else if (defaultRenderer!=null) {
      defaultRenderer.setClosedIcon(icon);
    }
  }

  /**
   * Same delegation, for the icon of expanded nodes.
   */
  private void setOpenIcon(Icon icon) {
    if (smartRenderer!=null) {
      smartRenderer.setOpenIcon(icon);
    }
    else if (defaultRenderer!=null) {
      defaultRenderer.setOpenIcon(icon);
    }
  }

  /**
   * Same delegation, for the icon of leaf nodes.
   */
  private void setLeafIcon(Icon icon) {
    if (smartRenderer!=null) {
      smartRenderer.setLeafIcon(icon);
    }
    else if (defaultRenderer!=null) {
      defaultRenderer.setLeafIcon(icon);
    }
  }

  /**
   * Sets the two highlight colors, RGB 255,255,128 for constants and 191,255,191 for serial
   * elements, then loads every type-specific icon.
   */
  private void init() {
    this.constantBackground = new Color(255, 255, 128);
    this.serialBackground = new Color(191, 255, 191);

    try {
      // getClassLoader returns null when the class was loaded by the bootstrap loader, so that
      // case falls back to ClassLoader.getSystemResource. Both branches load the same icons in the
      // same order.
      ClassLoader cl = FormTreeCellRenderer.class.getClassLoader();
      if (cl==null) {
        this.clipboardIcon = new ImageIcon(ClassLoader.getSystemResource(CLIPBOARD_ICON_PATH));
        this.formIcon = new ImageIcon(ClassLoader.getSystemResource(FORM_ICON_PATH));
        this.documentIcon = new ImageIcon(ClassLoader.getSystemResource(DOCUMENT_ICON_PATH));
        this.containerIcon = new ImageIcon(ClassLoader.getSystemResource(CONTAINER_ICON_PATH));
        this.defaultHeaderIcon = new ImageIcon(ClassLoader.getSystemResource(DEFAULTHEADER_ICON_PATH));
        this.firstPageHeaderIcon = new ImageIcon(ClassLoader.getSystemResource(FIRSTPAGEHEADER_ICON_PATH));
        this.lastPageHeaderIcon = new ImageIcon(ClassLoader.getSystemResource(LASTPAGEHEADER_ICON_PATH));
        this.evenPageHeaderIcon = new ImageIcon(ClassLoader.getSystemResource(EVENPAGEHEADER_ICON_PATH));
        this.oddPageHeaderIcon = new ImageIcon(ClassLoader.getSystemResource(ODDPAGEHEADER_ICON_PATH));
        this.defaultFooterIcon = new ImageIcon(ClassLoader.getSystemResource(DEFAULTFOOTER_ICON_PATH));
        this.firstPageFooterIcon = new ImageIcon(ClassLoader.getSystemResource(FIRSTPAGEFOOTER_ICON_PATH));
        this.lastPageFooterIcon = new ImageIcon(ClassLoader.getSystemResource(LASTPAGEFOOTER_ICON_PATH));
        this.evenPageFooterIcon = new ImageIcon(ClassLoader.getSystemResource(EVENPAGEFOOTER_ICON_PATH));
        this.oddPageFooterIcon = new ImageIcon(ClassLoader.getSystemResource(ODDPAGEFOOTER_ICON_PATH));
        this.stringIcon = new ImageIcon(ClassLoader.getSystemResource(STRING_ICON_PATH));
        this.liveTextIcon = new ImageIcon(ClassLoader.getSystemResource(LIVETEXT_ICON_PATH));
        this.dynamicTextIcon = new ImageIcon(ClassLoader.getSystemResource(DYNAMICTEXT_ICON_PATH));
        this.imageIcon = new ImageIcon(ClassLoader.getSystemResource(IMAGE_ICON_PATH));
        this.textBoxIcon = new ImageIcon(ClassLoader.getSystemResource(TEXTBOX_ICON_PATH));
        this.objectIcon = new ImageIcon(ClassLoader.getSystemResource(OBJECT_ICON_PATH));
        this.dateIcon = new ImageIcon(ClassLoader.getSystemResource(DATE_ICON_PATH));
        this.numberIcon = new ImageIcon(ClassLoader.getSystemResource(NUMBER_ICON_PATH));
        this.subtotalIcon = new ImageIcon(ClassLoader.getSystemResource(SUBTOTAL_ICON_PATH));
        this.booleanIcon = new ImageIcon(ClassLoader.getSystemResource(BOOLEAN_ICON_PATH));
        this.choiceIcon = new ImageIcon(ClassLoader.getSystemResource(CHOICE_ICON_PATH));
        this.booleanContainerIcon = new ImageIcon(ClassLoader.getSystemResource(BOOLEANCONTAINER_ICON_PATH));
        this.subtotalBooleanContainerIcon = new ImageIcon(ClassLoader.getSystemResource(SUBTOTALBOOLEANCONTAINER_ICON_PATH));
        this.choiceContainerIcon = new ImageIcon(ClassLoader.getSystemResource(CHOICECONTAINER_ICON_PATH));
        this.serialContainerIcon = new ImageIcon(ClassLoader.getSystemResource(SERIALCONTAINER_ICON_PATH));
        this.autoIcon = new ImageIcon(ClassLoader.getSystemResource(AUTO_ICON_PATH));
        this.separatorIcon = new ImageIcon(ClassLoader.getSystemResource(SEPARATOR_ICON_PATH));
        this.newLineIcon = new ImageIcon(ClassLoader.getSystemResource(NEWLINE_ICON_PATH));
        this.pageBreakIcon = new ImageIcon(ClassLoader.getSystemResource(PAGEBREAK_ICON_PATH));
        this.staticTableIcon = new ImageIcon(ClassLoader.getSystemResource(STATICTABLE_ICON_PATH));
        this.dynamicTableIcon = new ImageIcon(ClassLoader.getSystemResource(DYNAMICTABLE_ICON_PATH));
        this.listTableIcon = new ImageIcon(ClassLoader.getSystemResource(LISTTABLE_ICON_PATH));
        this.tableRowIcon = new ImageIcon(ClassLoader.getSystemResource(TABLEROW_ICON_PATH));
        this.tableCellIcon = new ImageIcon(ClassLoader.getSystemResource(TABLECELL_ICON_PATH));
        this.tableColumnIcon = new ImageIcon(ClassLoader.getSystemResource(TABLECOLUMN_ICON_PATH));
      }
      else {
        this.clipboardIcon = new ImageIcon(cl.getResource(CLIPBOARD_ICON_PATH));
        this.formIcon = new ImageIcon(cl.getResource(FORM_ICON_PATH));
        this.documentIcon = new ImageIcon(cl.getResource(DOCUMENT_ICON_PATH));
        this.containerIcon = new ImageIcon(cl.getResource(CONTAINER_ICON_PATH));
        this.defaultHeaderIcon = new ImageIcon(cl.getResource(DEFAULTHEADER_ICON_PATH));
        this.firstPageHeaderIcon = new ImageIcon(cl.getResource(FIRSTPAGEHEADER_ICON_PATH));
        this.lastPageHeaderIcon = new ImageIcon(cl.getResource(LASTPAGEHEADER_ICON_PATH));
        this.evenPageHeaderIcon = new ImageIcon(cl.getResource(EVENPAGEHEADER_ICON_PATH));
        this.oddPageHeaderIcon = new ImageIcon(cl.getResource(ODDPAGEHEADER_ICON_PATH));
        this.defaultFooterIcon = new ImageIcon(cl.getResource(DEFAULTFOOTER_ICON_PATH));
        this.firstPageFooterIcon = new ImageIcon(cl.getResource(FIRSTPAGEFOOTER_ICON_PATH));
        this.lastPageFooterIcon = new ImageIcon(cl.getResource(LASTPAGEFOOTER_ICON_PATH));
        this.evenPageFooterIcon = new ImageIcon(cl.getResource(EVENPAGEFOOTER_ICON_PATH));
        this.oddPageFooterIcon = new ImageIcon(cl.getResource(ODDPAGEFOOTER_ICON_PATH));
        this.stringIcon = new ImageIcon(cl.getResource(STRING_ICON_PATH));
        this.liveTextIcon = new ImageIcon(cl.getResource(LIVETEXT_ICON_PATH));
        this.dynamicTextIcon = new ImageIcon(cl.getResource(DYNAMICTEXT_ICON_PATH));
        this.imageIcon = new ImageIcon(cl.getResource(IMAGE_ICON_PATH));
        this.textBoxIcon = new ImageIcon(cl.getResource(TEXTBOX_ICON_PATH));
        this.objectIcon = new ImageIcon(cl.getResource(OBJECT_ICON_PATH));
        this.dateIcon = new ImageIcon(cl.getResource(DATE_ICON_PATH));
        this.numberIcon = new ImageIcon(cl.getResource(NUMBER_ICON_PATH));
        this.subtotalIcon = new ImageIcon(cl.getResource(SUBTOTAL_ICON_PATH));
        this.booleanIcon = new ImageIcon(cl.getResource(BOOLEAN_ICON_PATH));
        this.choiceIcon = new ImageIcon(cl.getResource(CHOICE_ICON_PATH));
        this.booleanContainerIcon = new ImageIcon(cl.getResource(BOOLEANCONTAINER_ICON_PATH));
        this.subtotalBooleanContainerIcon = new ImageIcon(cl.getResource(SUBTOTALBOOLEANCONTAINER_ICON_PATH));
        this.choiceContainerIcon = new ImageIcon(cl.getResource(CHOICECONTAINER_ICON_PATH));
        this.serialContainerIcon = new ImageIcon(cl.getResource(SERIALCONTAINER_ICON_PATH));
        this.autoIcon = new ImageIcon(cl.getResource(AUTO_ICON_PATH));
        this.separatorIcon = new ImageIcon(cl.getResource(SEPARATOR_ICON_PATH));
        this.newLineIcon = new ImageIcon(cl.getResource(NEWLINE_ICON_PATH));
        this.pageBreakIcon = new ImageIcon(cl.getResource(PAGEBREAK_ICON_PATH));
        this.staticTableIcon = new ImageIcon(cl.getResource(STATICTABLE_ICON_PATH));
        this.dynamicTableIcon = new ImageIcon(cl.getResource(DYNAMICTABLE_ICON_PATH));
        this.listTableIcon = new ImageIcon(cl.getResource(LISTTABLE_ICON_PATH));
        this.tableRowIcon = new ImageIcon(cl.getResource(TABLEROW_ICON_PATH));
        this.tableCellIcon = new ImageIcon(cl.getResource(TABLECELL_ICON_PATH));
        this.tableColumnIcon = new ImageIcon(cl.getResource(TABLECOLUMN_ICON_PATH));
      }
    }
    catch (Exception ex) {
      // new ImageIcon(URL) throws when a resource is missing and its URL is null. The catch prints
      // the trace and construction still succeeds, but every icon assigned after the failing one
      // stays null.
      ex.printStackTrace();
    }
  }

  /**
   * Supplies the form used to look up definitions of constant elements. Passing null makes labels
   * fall back to identifiers, and nothing here refreshes the tree, so the change shows on the next
   * repaint.
   */
  public void setForm(Form form) {
    this.form = form;
  }

  /**
   * Builds the label, icon and background for one node and returns the delegate's component for
   * it. Only FormElement values are rewritten. The text is composed in a fixed order: the type
   * label (plus name or position where applicable), then the serial suffix, then " - " and the
   * definition description or identifier for constants. For example, a constant number element
   * with identifier price and no form gives "Number - price" with the fallback labels.
   */
  public Component getTreeCellRendererComponent(
    JTree tree,
    Object valobject,
    boolean selected,
    boolean expanded,
    boolean leaf,
    int row,
    boolean hasFocus)
  {
    if (valobject instanceof FormElement) {
      FormElement elem = (FormElement) valobject;
      // value starts empty and icon null, so an unknown element type falls through the default
      // case as a blank label with the default icons.
      String value = "";
      Icon icon = null;
      Color color = null;

      // Each case picks one label field and its matching icon. A case that breaks without setting
      // icon leaves it null, and null later selects the default icons.
      switch (elem.getType()) {
        case DUMMY:
          value = clipboard;
          icon = clipboardIcon;
          break;
        case FORM_ELEMENT:
          value = formStr;
          icon = formIcon;
          break;
        case CONTAINER_ELEMENT:
          // Container elements need a second switch on their container type, because headers,
          // footers, the document body and plain containers share one element type.
          FormContainer fcon = (FormContainer) elem;
          switch (fcon.getContainerType()) {
            case DOCUMENT:
              value = document;
              icon = documentIcon;
              break;
            case CONTAINER:
              value = container;
              icon = containerIcon;
              break;
            case DEFAULT_HEADER:
              value = defaultHeader;
              icon = defaultHeaderIcon;
              break;
            case FIRSTPAGE_HEADER:
              value = firstPageHeader;
              icon = firstPageHeaderIcon;
              break;
            case LASTPAGE_HEADER:
              value = lastPageHeader;
              icon = lastPageHeaderIcon;
              break;
            case EVENPAGE_HEADER:
              value = evenPageHeader;
              icon = evenPageHeaderIcon;
              break;
            case ODDPAGE_HEADER:
              value = oddPageHeader;
              icon = oddPageHeaderIcon;
              break;
            case DEFAULT_FOOTER:
              value = defaultFooter;
              icon = defaultFooterIcon;
              break;
            case FIRSTPAGE_FOOTER:
              value = firstPageFooter;
              icon = firstPageFooterIcon;
              break;
            case LASTPAGE_FOOTER:
              value = lastPageFooter;
              icon = lastPageFooterIcon;
              break;
            case EVENPAGE_FOOTER:
              value = evenPageFooter;
              icon = evenPageFooterIcon;
              break;
            case ODDPAGE_FOOTER:
              value = oddPageFooter;
              icon = oddPageFooterIcon;
              break;
            // An unlisted container type gets the generic container label but no icon, so it is
            // drawn with the delegate's default open, closed and leaf icons.
            default:
              value = container;
              break;
          }
          // A named container shows its name in quotes. For example, a plain container named
          // Address becomes Container - "Address" with the fallback label.
          if (fcon.getName()!=null) {
            value = value + " - \"" + fcon.getName() + "\"";
          }
          break;
        case STRING_ELEMENT:
          value = string;
          icon = stringIcon;
          break;
        case LIVETEXT_ELEMENT:
          value = liveText;
          icon = liveTextIcon;
          break;
        case DYNAMICTEXT_ELEMENT:
          value = dynamicText;
          icon = dynamicTextIcon;
          break;
        case IMAGE_ELEMENT:
          value = image;
          icon = imageIcon;
          break;
        case TEXTBOX_ELEMENT:
          value = textBox;
          icon = textBoxIcon;
          break;
        case SEPARATOR_ELEMENT:
          value = separator;
          icon = separatorIcon;
          break;
        case NEWLINE_ELEMENT:
          value = newLine;
          icon = newLineIcon;
          break;
        case PAGEBREAK_ELEMENT:
          value = pageBreak;
          icon = pageBreakIcon;
          break;
        case STATICTABLE_ELEMENT:
          value = staticTable;
          icon = staticTableIcon;
          break;
        case DYNAMICTABLE_ELEMENT:
          value = dynamicTable;
          icon = dynamicTableIcon;
          break;
        case LISTTABLE_ELEMENT:
          value = listTable;
          icon = listTableIcon;
          break;
        case TABLECELL_ELEMENT:
          TableCellElement cell = (TableCellElement) elem;
          // Row and column are shown one-based: a cell at row 0, column 2 is labelled "Table Cell
          // 1,3" with the fallback label.
          value = tableCell + " " + (cell.getRow() + 1) + "," + (cell.getColumn() + 1);
          icon = tableCellIcon;
          break;
        case TABLEROW_ELEMENT:
          // Unlike table cells, table row and column numbers are shown exactly as returned,
          // without adding one.
          value = tableRow + " " + ((TableRowElement) elem).getRow();
          icon = tableRowIcon;
          break;
        case TABLECOLUMN_ELEMENT:
          value = tableColumn + " " + ((TableColumnElement) elem).getColumn();
          icon = tableColumnIcon;
          break;
        case DYNAMICTABLEROW_ELEMENT:
          // The header row of a dynamic table shows the header-row label. Any other dynamic row
          // shows the table-row label with " 0" appended.
          if (((DynamicTableRowElement) elem).isHeader()) {
            value = tableHeaderRow;
          }
          else {
            value = tableRow + " 0";
          }
          icon = tableRowIcon;
          break;
        case DYNAMICTABLECOLUMN_ELEMENT:
          // A dynamic column is identified by its name in quotes after the header-column label.
          value = tableHeaderColumn + " - \"" + ((DynamicTableColumnElement) elem).getName() + "\"";
          icon = tableColumnIcon;
          break;
        case OBJECT_ELEMENT:
          value = object;
          icon = objectIcon;
          break;
        case DATE_ELEMENT:
          value = date;
          icon = dateIcon;
          break;
        case NUMBER_ELEMENT:
          value = number;
          icon = numberIcon;
          break;
        case SUBTOTAL_ELEMENT:
          value = subtotal;
          icon = subtotalIcon;
          break;
        case BOOLEAN_ELEMENT:
          value = booleanText;
          icon = booleanIcon;
          break;
        case CHOICE_ELEMENT:
          value = choice;
          icon = choiceIcon;
          break;
        case BOOLEAN_CONTAINER_ELEMENT:
          value = booleanContainer;
          icon = booleanContainerIcon;
          break;
        case SUBTOTAL_BOOLEAN_CONTAINER_ELEMENT:
          value = subtotalBooleanContainer;
          icon = subtotalBooleanContainerIcon;
          break;
        case CHOICE_CONTAINER_ELEMENT:
          value = choiceContainer;
          icon = choiceContainerIcon;
          break;
        case SERIAL_CONTAINER_ELEMENT:
          value = serialContainer;
          icon = serialContainerIcon;
          break;
        case AUTO_ELEMENT:
          value = auto;
          icon = autoIcon;
          break;
        default:
          break;
      }
      // The suffix goes after the type label and before any constant description, so a serial
      // constant reads as label, suffix, then " - " and the description or identifier.
      if (elem.isSerialElement()) {
        value = value + serialElementSuffix;
      }
      // Constant elements are highlighted. When they carry an identifier, they are also labelled
      // with the matching definition's description if the form has one, or else with the raw
      // identifier.
      if (elem.isConstant()) {
        color = constantBackground;
        if (elem.getIdentifier()!=null) {
          FormElementDefinition def = null;
          if (form!=null && form.getDefinition()!=null) {
            // Dynamic text elements are looked up by their own definition id rather than by their
            // identifier. The identifier null check above still decides whether any lookup
            // happens.
            if (elem.getType()==ElementType.DYNAMICTEXT_ELEMENT) {
              def = form.getDefinition().get(((DynamicTextElement)elem).getDefinitionId());
            }
            else {
              def = form.getDefinition().get(elem.getIdentifier());
            }
          }
          // def stays null when no form or definition is set or the lookup finds nothing, and the
          // identifier is shown instead.
          if (def!=null) {
            value = value + " - " + def.getDescription();
          }
          else {
            value = value + " - " + elem.getIdentifier();
          }
        }
      }
      // This runs after the constant branch, so an element that is both serial and constant gets
      // the serial color while keeping the constant's description text.
      if (elem.isSerialElement()) {
        color = serialBackground;
      }
      // Called even with null, because the delegate is shared by all cells and would otherwise
      // keep the previous cell's highlight.
      setBackgroundNonSelectionColor(color);
      // A type icon fills all three slots, so the node looks the same whether it is a leaf, open
      // or closed. Without one, the defaults captured in updateUI are restored, undoing the
      // previous cell's icon.
      if (icon!=null) {
        setClosedIcon(icon);
        setOpenIcon(icon);
        setLeafIcon(icon);
      }
      else {
        setClosedIcon(closedIcon);
        setOpenIcon(openIcon);
        setLeafIcon(leafIcon);
      }
      // The composed string, not the element, is passed as the value, so the delegate displays
      // exactly the text built above.
      return renderer.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
    }
    else {
      // A value that is not a FormElement is drawn by the delegate from the value itself, with
      // whatever icons and background the last FormElement cell set.
      return renderer.getTreeCellRendererComponent(tree, valobject, selected, expanded, leaf, row, hasFocus);
    }
  }

  /**
   * Replaces the delegate with a fresh renderer for the current look and feel and reloads every
   * label from the bundle. The type-specific icons and colors from init are left as they are. The
   * private setters send their calls to smartRenderer whenever that field is non-null.
   */
  public void updateUI() {
    if (SmartLookAndFeel.isActive()) {
      this.smartRenderer = new SmartTreeCellRenderer();
      this.renderer = smartRenderer;
      // The default icons and background are read from the new delegate, so the fallback icons
      // match the active look and feel.
      this.closedIcon = smartRenderer.getClosedIcon();
      this.openIcon = smartRenderer.getOpenIcon();
      this.leafIcon = smartRenderer.getLeafIcon();
      this.background = smartRenderer.getBackground();
    }
    else {
      this.defaultRenderer = new DefaultTreeCellRenderer();
      this.renderer = defaultRenderer;
      this.closedIcon = defaultRenderer.getClosedIcon();
      this.openIcon = defaultRenderer.getOpenIcon();
      this.leafIcon = defaultRenderer.getLeafIcon();
      this.background = defaultRenderer.getBackground();
    }

    // Every lookup follows the same rule: a null result from the bundle is replaced by a fixed
    // English text, so the label fields are never null once this block completes.
    if (resourceBundle!=null) {
      this.container = resourceBundle.getString("element.containerText");
      if (this.container==null) {
        this.container = "Container";
      }
      this.clipboard = resourceBundle.getString("element.clipboardText");
      if (this.clipboard==null) {
        this.clipboard = "Clipboard";
      }
      this.document = resourceBundle.getString("element.documentText");
      if (this.document==null) {
        this.document = "Form Body";
      }
      this.container = resourceBundle.getString("element.containerText");
      if (this.container==null) {
        this.container = "Container";
      }
      this.defaultHeader = resourceBundle.getString("element.defaultHeaderText");
      if (this.defaultHeader==null) {
        this.defaultHeader = "Default Header";
      }
      this.firstPageHeader = resourceBundle.getString("element.firstPageHeaderText");
      if (this.firstPageHeader==null) {
        this.firstPageHeader = "First Page Header";
      }
      this.lastPageHeader = resourceBundle.getString("element.lastPageHeaderText");
      if (this.lastPageHeader==null) {
        this.lastPageHeader = "Last Page Header";
      }
      this.evenPageHeader = resourceBundle.getString("element.evenPageHeaderText");
      if (this.evenPageHeader==null) {
        this.evenPageHeader = "Even Page Header";
      }
      this.oddPageHeader = resourceBundle.getString("element.oddPageHeaderText");
      if (this.oddPageHeader==null) {
        this.oddPageHeader = "Odd Page Header";
      }
      this.defaultFooter = resourceBundle.getString("element.defaultFooterText");
      if (this.defaultFooter==null) {
        this.defaultFooter = "Default Footer";
      }
      this.firstPageFooter = resourceBundle.getString("element.firstPageFooterText");
      if (this.firstPageFooter==null) {
        this.firstPageFooter = "First Page Footer";
      }
      this.lastPageFooter = resourceBundle.getString("element.lastPageFooterText");
      if (this.lastPageFooter==null) {
        this.lastPageFooter = "Last Page Footer";
      }
      this.evenPageFooter = resourceBundle.getString("element.evenPageFooterText");
      if (this.evenPageFooter==null) {
        this.evenPageFooter = "Even Page Footer";
      }
      this.oddPageFooter = resourceBundle.getString("element.oddPageFooterText");
      if (this.oddPageFooter==null) {
        this.oddPageFooter = "Odd Page Footer";
      }
      this.string = resourceBundle.getString("element.stringText");
      if (this.string==null) {
        this.string = "Text";
      }
      this.liveText = resourceBundle.getString("element.liveTextText");
      if (this.liveText==null) {
        this.liveText = "Live Text";
      }
      this.dynamicText = resourceBundle.getString("element.dynamicTextText");
      if (this.dynamicText==null) {
        this.dynamicText = "Dynamic Text";
      }
      this.image = resourceBundle.getString("element.imageText");
      if (this.image==null) {
        this.image = "Image";
      }
      this.formStr = resourceBundle.getString("element.formText");
      if (this.formStr==null) {
        this.formStr = "Form";
      }
      this.textBox = resourceBundle.getString("element.textBoxText");
      if (this.textBox==null) {
        this.textBox = "Textbox";
      }
      this.separator = resourceBundle.getString("element.separatorText");
      if (this.separator==null) {
        this.separator = "Separator";
      }
      this.newLine = resourceBundle.getString("element.newLineText");
      if (this.newLine==null) {
        this.newLine = "New Line";
      }
      this.pageBreak = resourceBundle.getString("element.pageBreakText");
      if (this.pageBreak==null) {
        this.pageBreak = "Page Break";
      }
      this.staticTable = resourceBundle.getString("element.staticTableText");
      if (this.staticTable==null) {
        this.staticTable = "Static Table";
      }
      this.dynamicTable = resourceBundle.getString("element.dynamicTableText");
      if (this.dynamicTable==null) {
        this.dynamicTable = "Dynamic Table";
      }
      this.listTable = resourceBundle.getString("element.listTableText");
      if (this.listTable==null) {
        this.listTable = "List Table";
      }
      this.tableCell = resourceBundle.getString("element.tableCellText");
      if (this.tableCell==null) {
        this.tableCell = "Table Cell";
      }
      this.tableRow = resourceBundle.getString("element.tableRowText");
      if (this.tableRow==null) {
        this.tableRow = "Table Row";
      }
      this.tableColumn = resourceBundle.getString("element.tableColumnText");
      if (this.tableColumn==null) {
        this.tableColumn = "Table Column";
      }
      this.tableHeaderRow = resourceBundle.getString("element.tableHeaderRowText");
      if (this.tableHeaderRow==null) {
        this.tableHeaderRow = "Header Table Row";
      }
      this.tableHeaderColumn = resourceBundle.getString("element.tableHeaderColumnText");
      if (this.tableHeaderColumn==null) {
        this.tableHeaderColumn = " Header Table Column";
      }
      this.object = resourceBundle.getString("element.objectText");
      if (this.object==null) {
        this.object = "Object";
      }
      this.date = resourceBundle.getString("element.dateText");
      if (this.date==null) {
        this.date = "Date";
      }
      this.number = resourceBundle.getString("element.numberText");
      if (this.number==null) {
        this.number = "Number";
      }
      this.subtotal = resourceBundle.getString("element.subtotalText");
      if (this.subtotal==null) {
        this.subtotal = "Subtotal";
      }
      this.booleanText = resourceBundle.getString("element.booleanText");
      if (this.booleanText==null) {
        this.booleanText = "Boolean";
      }
      this.choice = resourceBundle.getString("element.choiceText");
      if (this.choice==null) {
        this.choice = "Choice";
      }
      this.booleanContainer = resourceBundle.getString("element.booleanContainerText");
      if (this.booleanContainer==null) {
        this.booleanContainer = "Boolean Container";
      }
      this.subtotalBooleanContainer = resourceBundle.getString("element.subtotalBooleanContainerText");
      if (this.subtotalBooleanContainer==null) {
        this.subtotalBooleanContainer = "Subtotal Container";
      }
      this.choiceContainer = resourceBundle.getString("element.choiceContainerText");
      if (this.choiceContainer==null) {
        this.choiceContainer = "Choice Container";
      }
      this.serialContainer = resourceBundle.getString("element.serialContainerText");
      if (this.serialContainer==null) {
        this.serialContainer = "Serial Container";
      }
      this.auto = resourceBundle.getString("element.autoText");
      if (this.auto==null) {
        this.auto = "Auto Text";
      }

      // Only the suffix lookup is wrapped in a try. If reading the entry throws, the suffix
      // becomes empty and serial labels get no extra text; otherwise a space separates it from the
      // label.
      try {
        this.serialElementSuffix = " " + resourceBundle.getString("elememt.serialElementSuffix");
      }
      catch (Exception exc) {
        this.serialElementSuffix = "";
      }
    }
  }
}
