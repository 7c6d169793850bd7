/*
 * Maps typed keys in the open-queue dialog to its actions: Escape cleans up from any source, Enter
 * opens from the name combo or Open button, and Enter on the List button lists.
 */
package com.calvovia.mqve.dialog.openqueue;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class OpenQueueKeyListener extends KeyAdapter 
{
	final OpenQueueDialog owner;

   OpenQueueKeyListener(OpenQueueDialog owner)
   {
       super();
       this.owner = owner;
   }
   
    @Override
	public void keyTyped(KeyEvent e) 
    {
        // Comparing getKeyChar with VK_ESCAPE and VK_ENTER works because those key codes equal the
        // Escape and newline characters.
        if (e.getKeyChar() == KeyEvent.VK_ESCAPE)
        {
        	owner.dialogCleanUp();
        }
        if (e.getSource() == owner.queueNameBox || e.getSource() == owner.openButton)
        {
	        if (e.getKeyChar() == KeyEvent.VK_ENTER)
	        {
	        	owner.handleOpenButton();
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
