package de.selnotec.form;

import java.awt.Image;
import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

import javax.swing.ImageIcon;

/**
 * Form element holding an image reference and the id used to look it up; the Image itself is
 * transient, so only the id survives serialization.
 */
public class ImageElement extends BoxElement implements Serializable {
  
  /**
   * the path (within the classpath) to the image file
   * (used for the DesignPreview Image)
   */
  private final static transient String IMAGE_PATH = "de/selnotec/form/image.gif";
  /**
   * a reference to the image, which is set by the creator
   * @see #getImageId
   */
  protected transient Image image;
  
  /**
   * the id by which the image should be retrieved
   * @see #image
   */
  protected String imageId;
  
  public ImageElement() {
    super();
  }

  /** 
   * Reset all variables of this object to the default values.
   */
  public void reset() {
    super.reset();
    // Both the image and its id are cleared, so a reset element must be supplied with both again
    // before it shows a real image.
    image = null;
    imageId = null;
  }
  
  /**
   * Returns a reference to the image, which is set by the creator
   * 
   * @return the image
   */
  public Image getImage() {
    return image;
  }
  
  /**
   * Returns the placeholder image loaded from the classpath, or null if it
   * cannot be loaded.
   *
   * @return the design preview image
   */
  public Image getDesignPreviewImage() {
      try {
          // The class loader can be null when loaded by the bootstrap loader, so the system loader
          // is used as the fallback.
          ClassLoader cl = ImageElement.class.getClassLoader();
          
          ImageIcon icon;
          if (cl == null) 
              icon = new ImageIcon(ClassLoader.getSystemResource(IMAGE_PATH));
          else {
              icon = new ImageIcon(cl.getResource(IMAGE_PATH));
          }
          // A missing resource or any failure while loading falls into the catch, and the caller
          // gets null instead of an exception.
          return icon.getImage();
      }
      catch (Exception exc) {
          return null;
      }
  }
  
  /**
   * Sets the image (reference to the image, which is set by the creator)
   *
   * @param img the new image
   */
  public void setImage(Image img) {
    this.image = img;
  }

  /**
   * Returns the id by which the image should be retrieved
   * @see #image
   * 
   * @return the image id
   */
  public String getImageId() {
    return imageId;
  }
  
  /**
   * Sets the image id
   * @see #image
   *
   * @param id the new image id
   */
  public void setImageId(String id) {
    this.imageId = id;
  }
  
  /**
   * Returns a value specifying the type of this class
   * 
   * @return one of the element types defined as a value here
   */
  public FormConstants.ElementType getType() {
    return FormConstants.ElementType.IMAGE_ELEMENT;
  }

  /**
   * Returns an empty list as this element does not have any children.
   *
   * @return a list with all childs of this element
   */
  public List<FormElement> getChildElements() {
    // A fresh list is built on every call, so changes made by the caller never affect this
    // element.
    return new LinkedList<FormElement>();
  }

}
