package com.elvorix.crash;

/**
 * Owner of a logcat tail upload (LogcatTailTask).
 */
interface UploadCallback
{
}
