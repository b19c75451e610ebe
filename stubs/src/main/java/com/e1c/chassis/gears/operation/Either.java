// Stand-in for the outside gears library: one of two values.
package com.e1c.chassis.gears.operation;

import java.util.function.Function;

public final class Either<L, R> {

    private final L left;
    private final R right;
    private final boolean isLeft;

    private Either(L left, R right, boolean isLeft) {
        this.left = left;
        this.right = right;
        this.isLeft = isLeft;
    }

    public static <L, R> Either<L, R> fromLeft(L left) {
        return new Either<>(left, null, true);
    }

    public static <L, R> Either<L, R> fromRight(R right) {
        return new Either<>(null, right, false);
    }

    public <T> T fold(Function<? super L, ? extends T> onLeft, Function<? super R, ? extends T> onRight) {
        return isLeft ? onLeft.apply(left) : onRight.apply(right);
    }
}
