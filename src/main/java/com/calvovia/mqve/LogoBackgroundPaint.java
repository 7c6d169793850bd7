/*
 * Paints the main frame's background image over a docking station's normal background, 25 pixels
 * from the top. The image is centred when it fits; otherwise it is scaled down with a 5-pixel side
 * margin.
 */
package com.calvovia.mqve;

import bibliothek.gui.dock.util.BackgroundComponent;
import bibliothek.gui.dock.util.BackgroundPaint;
import bibliothek.gui.dock.util.PaintableComponent;

import com.calvovia.common.gui.util.TraceLogger;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

// Background drawing class
class LogoBackgroundPaint implements BackgroundPaint 
{
	/**
	 * Maps each BackgroundComponent to the ImageObserverWrapper last built for it.
	 */
	private Map observers;	
	final MainTableFrame frame;
	
    // Creates a background paint that draws the frame's background image
	LogoBackgroundPaint( final MainTableFrame frame)
    {
		this.frame = frame;	
		observers = new HashMap();
    }
        
	public void install(BackgroundComponent arg0) { }
    public void uninstall(BackgroundComponent arg0) { }

	public void paint( BackgroundComponent arg0, PaintableComponent paint, Graphics g) 
	{
		paint.paintBackground(g);
		final Component c = paint.getComponent();
		// Example: a 400x100 image in a 300-pixel component gives targetWidth 290 and targetHeight
		// 100*290/400 = 72 after integer division.
		if ( frame.backgroundImage.getWidth(null) > c.getWidth()) {
			int targetWidth = c.getWidth() - 10;
			int targetHeight = (frame.backgroundImage.getHeight(null) * targetWidth) / frame.backgroundImage.getWidth(null);
			try {
				// backgroundImage must be a BufferedImage, and it is rescaled on every paint. A
				// component 10 pixels wide or less yields a non-positive width that BufferedImage
				// rejects; the exception is traced and nothing is drawn.
				BufferedImage scaledImage = scaleImage((BufferedImage)frame.backgroundImage, targetWidth, targetHeight);
				g.drawImage( scaledImage, 5, 25, getObserver(arg0, c));
			}
			catch (Exception ex) {
				TraceLogger.trace("MainTableFrame", "LogoBackgroundPaint:paint", "Exception: " + ex.getMessage());
			}
		}
		else {
			// center image horizontally
			int xpos = (c.getWidth() - frame.backgroundImage.getWidth(null)) / 2;
			// Example: a 500-pixel component with a 400-pixel image gives xpos 50.
			g.drawImage( frame.backgroundImage, xpos, 25, getObserver(arg0, c));
		}
	}	
	
	private BufferedImage scaleImage( final BufferedImage image, final int width, final int height) {
		BufferedImage result = new BufferedImage(width,height,BufferedImage.TYPE_INT_RGB);
        Graphics2D g = result.createGraphics();
        g.drawImage(image,0,0,width,height,null);
        g.dispose();
        return result;		
	}
	
    private ImageObserverWrapper getObserver(BackgroundComponent arg0, Component c) 
    {
        ImageObserverWrapper observer = (ImageObserverWrapper) observers.get(arg0);
        // A wrapper is rebuilt when the stored one wraps a different component, so image updates
        // reach the component now painted.
        if(observer == null || observer.observer != c) 
        {
            observer = new ImageObserverWrapper(c);
            observers.put(arg0, observer);
        }
        return observer;
    }

}
