package com.calvovia;

/**
 * Anchor for the program's resources: images are looked up relative to this class, as
 * AppResources.class.getResource("images/..."), from com/calvovia/images on the class path.
 */
public final class AppResources 
{
	private AppResources() 
	{
	}
}
