/*
 * Decodes preview frames with a ZXing MultiFormatReader configured by hints. Each frame becomes a
 * luminance source over the whole frame or only the scan box, and is then binarized and decoded.
 * Any failure yields null, so the base class asks for another frame.
 */
package com.zalmevik.hiclass.util.camera.decode;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;

/**
 * QRCodeView that decodes the frames with ZXing.
 */
public class ZXingView extends QRCodeView {
    private final MultiFormatReader mReader = new MultiFormatReader();

    public ZXingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Installs the default hints before any frame can reach processData.
        setType(BarcodeType.HIGH_FREQUENCY, null);
    }

    /**
     * hints, when given, are used as they are instead of those of the type.
     */
    public void setType(BarcodeType type, Map<DecodeHintType, Object> hints) {
        // With no hints, the reader looks for QR code, UPC-A, EAN-13 and Code 128, tries harder at
        // some cost in speed, and reads text as UTF-8.
        if (hints == null) {
            hints = new EnumMap<>(DecodeHintType.class);
            hints.put(DecodeHintType.POSSIBLE_FORMATS, Arrays.asList(BarcodeFormat.QR_CODE,
                    BarcodeFormat.UPC_A, BarcodeFormat.EAN_13, BarcodeFormat.CODE_128));
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        }
        mReader.setHints(hints);
    }

    @Override
    protected String processData(byte[] data, int width, int height) {
        // The box is computed from the frame size: for a 640 × 480 frame it is 320 × 320 at (160,
        // 80).
        Rect area = mScanBoxView.isOnlyDecodeScanBoxArea() ? ScanBoxView.getBoxRect(width, height) : new Rect(0, 0, width, height);
        try {
            // Only the luma plane is used; the last argument leaves the image unmirrored.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
                    area.left, area.top, area.width(), area.height(), false);
            Result result = mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (ReaderException | IllegalArgumentException e) {
            return null;
        } finally {
            // Resets the reader after each attempt, so no state carries into the next frame.
            mReader.reset();
        }
    }
}
