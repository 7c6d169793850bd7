/*
 * Supplies the row-number labels, and its size follows the panel's current table model. Each label
 * is the row index plus the queue's start index; for example, a start index of 1 shows "1" for row
 * 0.
 */
package com.calvovia.mqve;

import javax.swing.AbstractListModel;

class RowNumberListModel extends AbstractListModel 
{
   final BrowseQueueAction browseAction;

   RowNumberListModel(BrowseQueueAction owner) 
   {
	  browseAction = owner;
   }
   public int getSize() { 
      return browseAction.frame.tableModel.getRowCount(); 
   }
   public Object getElementAt(int index) { 
      return Integer.toString(index + browseAction.frame.queueAttributes.getStartIndex());
   }
}
