// Stand-in for the outside annotation library's @WillClose (see README.md).
package com.e1c.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.PARAMETER)
public @interface WillClose {
}
