// Stand-in for the outside framework: the help texts of a subsystem.
package com.e1c.ring.framework.definition;

public interface ISubsystemHelp {

    String getIdParamDescription();
}
