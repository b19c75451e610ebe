// Stand-in for the outside framework: a command of a module or subsystem.
package com.e1c.ring.framework.definition;

import java.util.Optional;

public interface ICommand<T> {

    /**
     * @return the result to print, if any
     * @throws CommandFailedException when the command fails with a code of its own
     */
    Optional<T> execute();

    String getDescription();

    String getParameterDescription(String name);
}
