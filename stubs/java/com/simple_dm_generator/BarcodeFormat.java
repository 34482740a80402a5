// Stand-in for the simple_dm_generator module (not served here): the code formats it writes.
package com.simple_dm_generator;

public enum BarcodeFormat {
    DATA_MATRIX
}
