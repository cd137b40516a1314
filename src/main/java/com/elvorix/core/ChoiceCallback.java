package com.elvorix.core;

/**
 * Answer of a dialog made by Logger.showDialog: 0 is the positive button, 1 the negative one.
 */
public interface ChoiceCallback {
	void onChoice(int which);
}
