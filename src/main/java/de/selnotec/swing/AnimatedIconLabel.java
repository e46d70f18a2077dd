package de.selnotec.swing;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.Timer;

/**
 * Anzeigekomponente, die Bilder animiert anzeigen kann.
 *
 */
public class AnimatedIconLabel extends JComponent implements ActionListener {
	/** Das Label das die Bilder aufnimmt */
	private JLabel label = new JLabel();
	/** Bilderarray fuer die Animation */
	private Icon[] animationIcons;
	/** Bilderarray fuer die statische Anzeige */
	private Icon[] staticIcons;
	/** Der Index des Bildes, das im Statischenmodus angezeigt wird */
	private int selectedStaticIcon = 0;
	/** Der Timer fuer die Animation */
	private Timer timer;
	/** Merkt sich welches Bild aktuell dran war */
	private int animationIndex = 0;
	/** Merkt sich ob sie AnimatedIcon Komponente gerade im Animationsmodus ist */
	private boolean running = false;
	
	/**
	 * Erzeugt ein neues AnimatedIcon 
	 * @param animationicons Icons die im Animationsmodus angezeigt werden
	 * @param staticicons Icons die im Statischenmodus angezeigt werden koennen
	 * @param delay Die Geschwindigkeit der Animation pro Bild
	 */
	public AnimatedIconLabel(Icon[] animationicons, Icon[] staticicons, int delay) {
		if(animationicons != null && staticicons != null && animationicons.length >= 2 && staticicons.length != 0) {
			this.animationIcons = animationicons;
			this.staticIcons = staticicons;
			//Timer mit initialemperiode und der listener fuer den timertick landet hier.
			this.timer = new Timer(delay, this);
			this.setLayout(new BorderLayout(0, 0));
			this.add(label, BorderLayout.CENTER);
			//Das erste Icon der statischen Anzeige pro Standard 
			this.label.setIcon(staticIcons[selectedStaticIcon]);
		} else {
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Setzt das zu verwendende Bild im Statischenmodus
	 * @param i Der Index des Bildes das angezeigt werden soll
	 */
	public synchronized void setSelectedStaticIcon(int i) {
		if(running) {
			if(i < 0 || i >= staticIcons.length) {
				throw new ArrayIndexOutOfBoundsException();
			} else {
				this.selectedStaticIcon = i;
			}
		} else {
			this.label.setIcon(staticIcons[i]);
			this.selectedStaticIcon = i;
		}
	}
	
	
	/**
	 * Startet die Animation.
	 */
	public synchronized void startAnimation() {
		if(!running) {
			this.running = true;
			this.animationIndex = 0;
			this.label.setIcon(animationIcons[animationIndex]);
			this.timer.start();
		}
	}
	
	/**
	 * Stopt die Animation und stellt das Bild im Statischenmodus wieder her. 
	 */
	public synchronized void stopAnimation() {
		if(running) {
			this.running = false;
			this.animationIndex = 0;
			this.timer.stop();
			this.label.setIcon(staticIcons[selectedStaticIcon]);
		}
	}
	
	/**
	 * Wird vom Timer aufgerufen und iteriert durch die einzelnen Bilder der Animation
	 */
	@Override
	public synchronized void actionPerformed(ActionEvent event) {
		//Indexobjekt um Eins erhoehen
		this.animationIndex++;
		//Ueberlauf auffangen
		if(this.animationIndex >= this.animationIcons.length) {
			this.animationIndex = 0;
		}
		this.label.setIcon(this.animationIcons[animationIndex]);
		this.repaint();
	}
}
