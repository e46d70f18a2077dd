package de.selnotec.form.design.editor;

import de.selnotec.form.FormConstants;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.event.ChangeListener;

/**
 * <p>
 * This class serves as a basic class for implementing paper size editors, for example used to set the paper
 * size used for a form layout.
 * </p>
 */
public abstract class AbstractPaperEditor extends AbstractEditor
                                          implements FormConstants, ActionListener {


  /**
   * The allowed paper size constants.
   */
  protected PaperSize[] papers;
  /**
   * The component used for presentation.
   */
  protected JComboBox component;
  /**
   * The data model.
   */
  protected DefaultComboBoxModel model;
  /**
   * The current paper size.
   */
  protected PaperSize paper = PaperSize.PAPER_A4;


  /**
   * Creates a new paper size editor which localizes values with the specified language.
   * 
   * @param bundle
   *          the resource bundle
   * @param listener
   *          the change listener
   */
  public AbstractPaperEditor(ResourceBundleFormatter bundle, ChangeListener listener) {
    super(bundle, listener);
    // The array order is the combo box order; A4 sits at index 2, which setPaper uses as the
    // fallback.
    papers =
            new PaperSize[] { PaperSize.PAPER_A2, PaperSize.PAPER_A3, PaperSize.PAPER_A4,
                             PaperSize.PAPER_A5, PaperSize.PAPER_B4, PaperSize.PAPER_B5,
                             PaperSize.PAPER_ENDLESS_210_305, PaperSize.PAPER_ENDLESS_210_203,
                             PaperSize.PAPER_ENDLESS_203_230, PaperSize.PAPER_LETTER,
                             PaperSize.PAPER_LEGAL, PaperSize.PAPER_EXECUTIV,
                             PaperSize.PAPER_CUSTOM };
    model = new DefaultComboBoxModel();
    // Here the model is filled before the combo box exists, so the box starts with the first
    // entry, A2, selected while paper is A4.
    fillModel();
    component = new JComboBox(model);
    component.addActionListener(this);
  }

  /**
   * Fills the data model depending on the applications locale.
   */
  private void fillModel() {
    model.removeAllElements();
    for (int i = 0; i < papers.length; i++) {
      try {
        // The switch matches enum constants by name; a null entry would throw and be caught below.
        switch (papers[i]) {
          case PAPER_A2:
            model.addElement(resourceBundle.getString("paper.a2"));
            break;
          case PAPER_A3:
            model.addElement(resourceBundle.getString("paper.a3"));
            break;
          case PAPER_A4:
            model.addElement(resourceBundle.getString("paper.a4"));
            break;
          case PAPER_A5:
            model.addElement(resourceBundle.getString("paper.a5"));
            break;
          case PAPER_B4:
            model.addElement(resourceBundle.getString("paper.b4"));
            break;
          case PAPER_B5:
            model.addElement(resourceBundle.getString("paper.b5"));
            break;
          case PAPER_LETTER:
            model.addElement(resourceBundle.getString("paper.letter"));
            break;
          case PAPER_LEGAL:
            model.addElement(resourceBundle.getString("paper.legal"));
            break;
          case PAPER_EXECUTIV:
            model.addElement(resourceBundle.getString("paper.executiv"));
            break;
          case PAPER_ENDLESS_210_305:
            model.addElement(resourceBundle.getString("paper.endless"));
            break;
          case PAPER_ENDLESS_210_203:
            model.addElement(resourceBundle.getString("paper.endless210203"));
            break;
          case PAPER_ENDLESS_203_230:
            model.addElement(resourceBundle.getString("paper.endless203230"));
            break;
          case PAPER_CUSTOM:
            model.addElement(resourceBundle.getString("paper.custom"));
            break;
        }
      } catch (Exception exc) {
        // A missing key prints a stack trace and shows the enum name, keeping one entry per slot.
        exc.printStackTrace();
        model.addElement(String.valueOf(papers[i]));
      }
    }
  }

  /**
   * Returns the swing component used for the presentation of the editor.
   * 
   * @return a swing component
   */
  public JComponent getComponent() {
    return component;
  }

  /**
   * Changes the currently used paper size.
   * 
   * @param newPaper
   *          the new paper size
   */
  protected void setPaper(PaperSize newPaper) {
    paper = newPaper;
    int index = -1;
    for (int i = 0; i < papers.length && index < 0; i++) {
      // Comparison is by identity, which is enough for enum constants.
      if (newPaper == papers[i]) index = i;
    }
    // Null or an unknown size selects A4 at index 2, while the field keeps the value passed in.
    if (index < 0) index = 2;
    // Because paper is already set, the triggered action event fires no update unless the fallback
    // entry differs from it.
    component.setSelectedIndex(index);
  }

  /**
   * Invoked when the user selects a new paper size in the combo box.
   * 
   * @param e
   *          the action event
   */
  public void actionPerformed(ActionEvent e) {
    int i = component.getSelectedIndex();
    // A negative index means no selection; reselecting the current size is ignored.
    if (i >= 0 && paper != papers[i]) {
      paper = papers[i];
      updatePaper(paper);
      fireStateChanged();
    }
  }

  /**
   * Method to be invoked when the user changes the paper size in the combo box.
   * 
   * @param newPaper
   *          the new paper size
   */
  protected abstract void updatePaper(PaperSize newPaper);

  /**
   * Updates the editors user interface.
   */
  protected void updateComponentUI() {
    if (component != null) {
      component.updateUI();
      // The model is rebuilt after the UI update so labels follow a changed locale.
      component.removeActionListener(this);
      fillModel();
      setPaper(paper);
      component.addActionListener(this);
    }
  }
}
