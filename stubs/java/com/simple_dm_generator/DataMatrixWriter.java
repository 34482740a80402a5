// Stand-in for the simple_dm_generator module (not served here): hands the encoding to zxing's data-matrix writer.
package com.simple_dm_generator;

import com.simple_dm_generator.encoder.SymbolShapeHint;

import java.util.EnumMap;
import java.util.Map;

public class DataMatrixWriter {

    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints) {
        Map<com.google.zxing.EncodeHintType, Object> zxingHints = new EnumMap<>(com.google.zxing.EncodeHintType.class);
        if (hints != null) {
            for (Map.Entry<EncodeHintType, ?> hint : hints.entrySet()) {
                Object value = hint.getValue();
                if (value instanceof SymbolShapeHint) {
                    value = com.google.zxing.datamatrix.encoder.SymbolShapeHint.valueOf(((SymbolShapeHint) value).name());
                }
                zxingHints.put(com.google.zxing.EncodeHintType.valueOf(hint.getKey().name()), value);
            }
        }
        return new BitMatrix(new com.google.zxing.datamatrix.DataMatrixWriter().encode(
                contents, com.google.zxing.BarcodeFormat.valueOf(format.name()), width, height, zxingHints));
    }
}
