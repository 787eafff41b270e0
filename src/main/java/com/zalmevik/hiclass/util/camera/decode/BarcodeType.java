package com.zalmevik.hiclass.util.camera.decode;

/**
 * Which codes ZXingView looks for. HIGH_FREQUENCY: QR code, UPC-A, EAN-13 and Code 128.
 */
public enum BarcodeType {
    HIGH_FREQUENCY
}
