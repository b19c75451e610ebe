// Stand-in for the outside framework: an installed module.
package com.e1c.ring.framework.definition;

public interface IModule extends ICommandsContainer {

    /** An application module's commands run on an instance of its application type. */
    boolean isApplicationModule();

    String getApplicationType();

    String getShortDescription();

    String getDetailedDescription();
}
