package com.elvorix.core;

/**
 * Made once by the launcher before the launch starts; it holds nothing yet.
 */
public final class Preloader {
}
