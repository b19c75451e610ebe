// Stand-in for the outside i18n library: every message is its @DefaultString, formatted with the
// call's arguments.
package com.e1c.g5.i18n;

import java.lang.reflect.Proxy;
import java.text.MessageFormat;

public final class LocalizableFactory {

    private LocalizableFactory() {
    }

    public static <T> T create(Class<T> messages) {
        return messages.cast(Proxy.newProxyInstance(messages.getClassLoader(), new Class<?>[] { messages },
            (proxy, method, args) -> MessageFormat.format(
                method.getAnnotation(DefaultString.class).value(), args == null ? new Object[0] : args)));
    }
}
