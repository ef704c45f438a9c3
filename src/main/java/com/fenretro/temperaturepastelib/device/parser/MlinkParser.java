package com.fenretro.temperaturepastelib.device.parser;

/**
 * All device communication messages must be parsed here
 */
public abstract class MlinkParser {

    /**
     * The default entrance of message parsing
     * @param rawValue
     */
    public abstract void parse(byte[] rawValue,String strtimestamp);

}
