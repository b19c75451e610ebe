/*
 * Gives the short description of a module loaded through a compatibility loader.
 */
package com.e1c.ring.cli.parser.step;

public interface ICompatModuleInstance {

    String getShortDescription();
}
