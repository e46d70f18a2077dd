package de.selnotec.form.design;

import java.awt.Image;

/**
 * Interface permettant d'associer un identificateur symbolique
 * à une image.
 */
public interface ImageProvider {
	/**
	 * Retourne l'image associée à l'identificateur symbolique
	 * <code>id</code>.
	 * 
	 * @param id l'identificateur de l'image
	 * @return L'image souhaitée, ou <code>null</code> si aucune
	 * image n'est associée à l'identificateur symbolique,
	 *         les images ne sont pas supportées, ou une erreur s'est
	 *         produite.
	 */
	public Image getImage(String id);
}
