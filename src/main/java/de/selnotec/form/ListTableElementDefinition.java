package de.selnotec.form;

import java.io.Serializable;

/**
 * Definition that creates ListTableElement instances.
 */
public class ListTableElementDefinition extends FormElementDefinition implements Serializable {

  public ListTableElementDefinition(DescriptionMap serialMapping) {
    super(serialMapping);
  }

  /**
   * Returns a value specifying the type of this class
   * @return one of the element types defined as a value here
   */
  public FormConstants.ElementType getType() {
    return FormConstants.ElementType.LISTTABLE_ELEMENT;
  }

  /**
   * Creates a form element for this definition.
   */
  public FormElement createFormElement() {
     ListTableElement elem = new ListTableElement();
     elem.setIdentifier(identifier);
     elem.setSerialElement(serialElement);
     // A non-blank identifier makes the element constant.
     if (identifier != null && identifier.trim().length() > 0)
       elem.setConstant(true);
    return elem;        
  }

}
