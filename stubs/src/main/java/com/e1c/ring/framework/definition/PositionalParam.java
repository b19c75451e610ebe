// Stand-in for the outside framework: a command field set from the argument at its order.
package com.e1c.ring.framework.definition;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PositionalParam {
    int order();

    String helpAlias();
}
