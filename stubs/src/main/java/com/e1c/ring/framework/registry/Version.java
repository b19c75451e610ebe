// Stand-in for the outside framework: a module version, dotted numbers compared one by one.
package com.e1c.ring.framework.registry;

import java.util.Arrays;

public final class Version implements Comparable<Version> {

    private final String text;
    private final int[] numbers;

    private Version(String text, int[] numbers) {
        this.text = text;
        this.numbers = numbers;
    }

    /** @throws InvalidModuleQueryException when the text is not dotted numbers */
    public static Version parse(String text) {
        if (!text.matches("\\d+(\\.\\d+)*")) {
            throw new InvalidModuleQueryException("Invalid version: \"" + text + "\".");
        }
        return new Version(text, Arrays.stream(text.split("\\.")).mapToInt(Integer::parseInt).toArray());
    }

    @Override
    public int compareTo(Version other) {
        return Arrays.compare(numbers, other.numbers);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Version && compareTo((Version) o) == 0;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(numbers);
    }

    @Override
    public String toString() {
        return text;
    }
}
