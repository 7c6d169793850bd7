package com.calvovia.mqve;

import java.awt.Image;
import java.awt.image.ImageObserver;

class ImageObserverWrapper implements ImageObserver 
{
    
    /**
     * Package-visible so LogoBackgroundPaint can check which component a cached wrapper forwards
     * to.
     */
    ImageObserver observer;
    
    /** Creates a wrapper around the given observer. */
    public ImageObserverWrapper(final ImageObserver observer) 
    {
        this.observer = observer;
    }
    
    /** Forwards the image update to the wrapped observer. */
    public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height) 
    {
    	return observer.imageUpdate(img, infoflags, x, y, width, height);
    }
}
