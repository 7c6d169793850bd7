/*
 * Maps typed keys in the open-topic dialog to its actions: Escape cleans up from any source, Enter
 * opens from the topic combo or Open button, and Enter on the List button lists.
 */
package com.calvovia.mqve.dialog.opentopic;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class OpenTopicKeyListener extends KeyAdapter 
{
	final OpenTopicDialog owner;

   OpenTopicKeyListener(OpenTopicDialog owner)
   {
       super();
       this.owner = owner;
   }
   
    public void keyTyped(KeyEvent e) 
    {
        // Comparing getKeyChar with VK_ESCAPE and VK_ENTER works because those key codes equal the
        // Escape and newline characters.
        if (e.getKeyChar() == KeyEvent.VK_ESCAPE)
        {
        	owner.cleanUp();
        }
        if (e.getSource() == owner.topicCombo || e.getSource() == owner.openButton)
        {
	        if (e.getKeyChar() == KeyEvent.VK_ENTER)
	        {
	        	owner.handleOpen();
	        }
        }
        if (e.getSource() == owner.listButton)
        {
	        if (e.getKeyChar() == KeyEvent.VK_ENTER)
	        {
	        	owner.handleListButton();
	        }
        }
    }
}
