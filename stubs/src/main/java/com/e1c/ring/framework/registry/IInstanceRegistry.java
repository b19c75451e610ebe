// Stand-in for the outside framework: the instances of applications that modules work on.
package com.e1c.ring.framework.registry;

import java.util.List;

public interface IInstanceRegistry {

    /** @return the instance, or null */
    Instance findByName(String name);

    List<Instance> findByType(String component);
}
