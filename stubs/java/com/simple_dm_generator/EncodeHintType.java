// Stand-in for the simple_dm_generator module (not served here): encoding hints, named as zxing's.
package com.simple_dm_generator;

public enum EncodeHintType {
    DATA_MATRIX_SHAPE,
    GS1_FORMAT
}
