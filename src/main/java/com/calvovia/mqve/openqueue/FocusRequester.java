/*
 * Runnable that asks the owning SubscriptionToMonitorMaskDialog to give keyboard focus to its
 * maskComboBox; it keeps only that dialog reference.
 */
package com.calvovia.mqve.openqueue;

/**
 * Focus requester.
 */
class FocusRequester implements Runnable
{
    final SubscriptionToMonitorMaskDialog owner;
//-----------------------------------------------------------------------------

    /**
     * Constructor
     * @param owner
     */
    FocusRequester(SubscriptionToMonitorMaskDialog owner)
    {
        this.owner = owner;
    }
//-----------------------------------------------------------------------------    
	
    @Override    
    public void run()
    {
    	// owner and its maskComboBox must already exist when run is called, otherwise this throws
    	// a NullPointerException.
    	owner.maskComboBox.requestFocus();
    }
//-----------------------------------------------------------------------------
    
} // end of FocusRequester class
