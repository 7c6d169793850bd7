/*
 * Empty package-private class with no fields or methods.
 */
package com.calvovia.mqve;

class SplitLocationSwitchMap
{
}
