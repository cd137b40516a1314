/*
 * How a ResItem is brought up to date; it starts at Unknow.
 */
package com.elvorix.core;

public enum UpdateMethod {
	Unknow, Download, Patch
}
