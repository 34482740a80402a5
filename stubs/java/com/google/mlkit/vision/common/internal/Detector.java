// Stand-in for ML Kit's internal Detector interface, which vision-common 17.x dropped but object-detection 16.2.3 still extends.
package com.google.mlkit.vision.common.internal;

import androidx.lifecycle.LifecycleObserver;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.common.InputImage;

import java.io.Closeable;

public interface Detector<T> extends Closeable, LifecycleObserver {
    Task<T> process(InputImage image);
}
