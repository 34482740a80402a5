// Stand-in for the simple_dm_generator module (not served here): the data-matrix symbol shape, named as zxing's.
package com.simple_dm_generator.encoder;

public enum SymbolShapeHint {
    FORCE_SQUARE
}
