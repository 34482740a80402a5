/*
 * Hands out increasing notification ids from one shared counter; the first call returns 3.
 */
package ru.brinefen.simple_ui;

import java.util.concurrent.atomic.AtomicInteger;

public class NotificationID {
    private final static AtomicInteger nextId = new AtomicInteger(2);

    public static int getID() {
        return nextId.incrementAndGet();
    }
}
