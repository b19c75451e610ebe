// Stand-in for the outside layout module: constants for calling the older command line.
package com.e1c.ring.cli.layout;

public final class RingCompatConstants {

    /** The parameter types of the older command line's main method. */
    public static final Class<?>[] CLI_MAIN_METHOD_ARG_TYPES = { String[].class };

    private RingCompatConstants() {
    }
}
