/*
 * The one button kind that setButtonBackground acts on.
 */
package com.seldenix.apps;

public enum ButtonType
{
	POSITIVE
}
