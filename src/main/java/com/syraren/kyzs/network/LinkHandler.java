/*
 * Callback that receives a fetched response body, or null on failure.
 */
package com.syraren.kyzs.network;

public interface LinkHandler {
        public void toUI(byte[] data);
}
