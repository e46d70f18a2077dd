package de.selnotec.form.design;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;
import java.util.List;

/**
 * Implémentation des prises en charge de l'accès aux images
 * de l'application et de leur sélection par l'utilisateur.
 */
public abstract class ImageSelector {
	private Image lastSelectedImage;
	private String lastSelectedImageId;
	private String actionCommand = "";
	private final List<ActionListener> listeners = new LinkedList<ActionListener>();
	
	/**
	 * Retourne une description de l'image
	 * dont l'identificateur symbolique est <code>id</code>.
	 * 
	 * <p>Cette méthode doit être redéfinie par les
	 * sous-classes concrètes.</p>
	 * 
	 * @param id L'identificateur symbolique de l'image
	 * @return la description de l'image ou une chaîne vide
	 * si aucune n'existe
	 */
	public abstract String getDescription(final String id);
	
	/**
	 * Sélectionne une image de l'application et, si
	 * une telle sélection a été réalisée,
	 * appelle {@link #selectedImage(String, Image)}.
	 * 
	 * <p>Cette méthode doit être redéfinie par les
	 * sous-classes concrètes.</p>
	 * 
	 * <p>L'appel à cette méthode est sensé déclencher l'interface utilisateur
	 * permettant cette sélection de l'image par l'utilisateur (boite
	 * de dialogue utilisant un sélecteur de fichier ou autre).</p>
	 * 
	 * @param actionCommand la commande à associer à l'événement
	 * {@link ActionEvent} déclenché en cas de sélection d'image
	 */
	public abstract void selectImage(final String actionCommand);
	
	/**
	 * Permet de réaffecter, pour un appel ultérieur à {@link #getLastSelectedImage()}
	 * ou {@link #getLastSelectedImageId()}, l'image passée ici,
	 * associée à l'identificateur passé ici.
	 * 
	 * <p>Les listeners associés via {@link #addActionListener(ActionListener)}
	 * sont alors notifiés (via un {@link ActionEvent}
	 * dont la commande est la valeur renvoyée par {@link #getActionCommand()}).</p>
	 * 
	 * @param id L'identificateur symbolique de l'image
	 * @param icon l'image
	 */
	public void selectedImage(final String id, final Image icon) {
		// The id and image are stored before listeners run, so listeners can read them through
		// getLastSelectedImage and getLastSelectedImageId.
		lastSelectedImageId = id;
		lastSelectedImage = icon;
		// The event id is always 0. Listeners should tell selectors apart by the command or the
		// source.
		final ActionEvent e = new ActionEvent(this, 0, actionCommand);
		for (final ActionListener listener : listeners) {
			listener.actionPerformed(e);
		}
	}
	
	/**
	 * Retourne la dernière image associée
	 * via {@link #selectedImage(String, Image)}.
	 * 
	 * @return l'image ou <code>null</code> si jamais
	 * associée à une image
	 */
	public Image getLastSelectedImage() {
		return lastSelectedImage;
	}
	
	/**
	 * Retourne l'identifiant de la dernière image associée
	 * via {@link #selectedImage(String, Image)}.
	 * 
	 * @return l'identificateur ou <code>null</code> si jamais
	 * associée à une image
	 */
	public String getLastSelectedImageId() {
		return lastSelectedImageId;
	}
	
	/**
	 * Modifie la commande associée à l'événement
	 * {@link ActionEvent} déclenché en cas de sélection d'image
	 * via {@link #selectedImage(String, java.awt.Image)}.
	 * 
	 * @param cmd la commande d'action
	 */
	public void setActionCommand(final String cmd) {
		// A null command is ignored, so getActionCommand never returns null and events always
		// carry a non-null command.
		if (cmd != null) {
			this.actionCommand = cmd;
		}
	}
	
	/**
	 * Retourne la commande associée à l'événement
	 * {@link ActionEvent} déclenché en cas de sélection d'image
	 * via {@link #selectedImage(String, java.awt.Image)}.
	 * 
	 * <p>La valeur retournée est par défaut une chaîne
	 * vide (pas <code>null</code>).</p>
	 * 
	 * @return La commande d'action, qui peut être une chaîne vide (pas <code>null</code>).
	 */
	public String getActionCommand() {
		return actionCommand;
	}
	
	/**
	 * Permet d'associer un listener déclenché lorsqu'une
	 * image a été sélectionnée.
	 * 
	 * @param listener the listener
	 */
	public void addActionListener(final ActionListener listener) {
		// The same listener can be added twice and is then notified twice per selection.
		listeners.add(listener);
	}
	
	/**
	 * Permet de supprimer un listener précédemment associé
	 * à l'aide de {@link #addActionListener(ActionListener)}.
	 * 
	 * @param listener le listener
	 */
	public void removeActionListener(final ActionListener listener) {
		listeners.remove(listener);
	}
}
