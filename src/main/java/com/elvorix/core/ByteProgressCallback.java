/*
 * Receives progress as an index, a received count and a total.
 */
package com.elvorix.core;

public interface ByteProgressCallback {
	void onProgress(Long fileIndex, Long receivedSize, Long totalSize);
}
