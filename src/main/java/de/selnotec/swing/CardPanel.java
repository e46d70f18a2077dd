package de.selnotec.swing;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSeparator;

public class CardPanel extends JPanel {
    
    private Box buttons=Box.createHorizontalBox();
    private ButtonGroup buttonGroup=new ButtonGroup();
    private List<Card> cards=new LinkedList<Card>();
    private JComponent currentComponent;
    
    /**
     * Erzeugt ein neues Cardpanel.
     */
    public CardPanel(){
        this(true);
    }
    
    /**
     * Legt fest ob eine Separationslinie ueber den Komponenten angezeigt werden soll.
     * @param separator Falls true, wird ein Separationsbalken angezeigt.
     */
    public CardPanel(boolean separator){
        super(new BorderLayout(0,4));
        JPanel panel=new JPanel(new BorderLayout(0,4));
        buttons.add(Box.createHorizontalGlue());
        panel.add(buttons,BorderLayout.CENTER);
        if(separator){
            panel.add(new JSeparator(),BorderLayout.SOUTH);
        }
        add(panel,BorderLayout.NORTH);
    }
    
    /**
     * Aktiviert bzw. deaktiviert das Cardpanel samt aller Karten und ihrer Buttons.
     * @param enabled Falls true, wird das Cardpanel aktiviert.
     */
    @Override
    public void setEnabled(boolean enabled){
        super.setEnabled(enabled);
        for(Card c : cards){
            c.component.setEnabled(enabled);
            c.button.setEnabled(enabled);
        }
    }
    
    /**
     * Fuegt eine Karte (Component) hinzu und mit ihr den zugehoerigen Button.
     * @param comp Die Komponente, die angezeigt werden soll.
     * @param name Name, der im Tab stehen soll.
     */
    public void addCard(JComponent comp,String name){
        cards.add(new Card(comp,name));
    }
    
    public void setName(Integer index, String name){
        if(index==null||index>cards.size()-1||index<0){ 
            return;
        }
        if(name==null){
            name=String.valueOf(index+1);
        }else{
            name=" "+name.trim()+" ";
        }
        cards.get(index).button.setText(name);
    }
    
    /**
     * Eine Karte mit ihrem zugehoerigen Umschaltbutton.
     */
    private class Card implements ActionListener{
        
        private JComponent component;
        private ToggleToolBarButton button;
        
        private Card(JComponent comp,String name){
            if(name==null){
                name=String.valueOf(cards.size()+1);
            }else{
                name=" "+name.trim()+" ";
            }
            component=comp;
            button=new ToggleToolBarButton();
            buttonGroup.add(button);
            buttons.add(button,buttons.getComponentCount()-1); //vor dem Glue einfuegen
            button.addActionListener(this);
            button.setText(name);
            if(cards.size()<=0){ //Wenn der erste Button
                add(comp,BorderLayout.CENTER);
                currentComponent=comp;
                button.setSelected(true);
            }
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            if(currentComponent!=component){
                if(currentComponent!=null){
                    remove(currentComponent);
                }
                add(component,BorderLayout.CENTER);
                currentComponent=component;
                validate();
                repaint();
            }
        }
    }
}
