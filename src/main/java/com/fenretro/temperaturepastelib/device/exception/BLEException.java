/*
 * Checked exception that BLEManager.send throws when a payload is null; it adds only the standard
 * Exception constructors.
 */
package com.fenretro.temperaturepastelib.device.exception;

public class BLEException extends Exception {

    public BLEException() {
        super();
    }

    public BLEException(String error) {
        super(error);
    }

    public BLEException(String error, Throwable throwable) {
        super(error, throwable);
    }

    public BLEException(Throwable throwable) {
        super(throwable);
    }

}
