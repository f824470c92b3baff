/*
 * An immutable pair of LocalDateTime bounds compared with inclusive endpoints. consistent checks
 * the order of the bounds, intersects checks whether an endpoint of another window falls inside
 * this one, and overlaps applies that test in both directions.
 */
package com.evsarex.pipeline.stage.origin.jdbc.cdc.oracle.entity;

import java.time.LocalDateTime;

public class LocalDateTimeWindow {
    private final LocalDateTime left;
    private final LocalDateTime right;

    public LocalDateTimeWindow(LocalDateTime left, LocalDateTime right) {
        this.left = left;
        this.right = right;
    }

    public LocalDateTime getLeft() {
        return left;
    }

    public LocalDateTime getRight() {
        return right;
    }

    /**
     * Equal bounds count as consistent; a null bound throws NullPointerException.
     */
    public boolean consistent() {
        return ! right.isBefore(left);
    }

    /**
     * Checking both ways catches containment. For this window 10:00–11:00 and an argument of
     * 09:00–12:00, neither argument endpoint lies inside this window, but this window's left bound
     * of 10:00 lies inside the argument, so the result is true.
     */
    public boolean overlaps(LocalDateTimeWindow localDateTimeWindow) {
        return intersects(localDateTimeWindow) || localDateTimeWindow.intersects(this);
    }

    /**
     * Because && binds tighter than ||, the result is true when the argument's left or its right
     * lies in [left, right] with both ends included. An inverted argument returns false, but this
     * window's own order is not checked.
     */
    public boolean intersects(LocalDateTimeWindow localDateTimeRange) {
        if (localDateTimeRange.getLeft().isAfter(localDateTimeRange.getRight())) {
            return false;
        } else {
            return
                    (localDateTimeRange.left.isAfter(this.getLeft()) || localDateTimeRange.left.isEqual(this.getLeft()))
                            &&
                    (localDateTimeRange.left.isBefore(this.getRight()) || localDateTimeRange.left.isEqual(this.getRight()))

                            ||

                    (localDateTimeRange.right.isAfter(this.getLeft()) || localDateTimeRange.right.isEqual(this.getLeft()))
                            &&
                   (localDateTimeRange.right.isBefore(this.getRight()) || localDateTimeRange.right.isEqual(this.getRight()));
        }
    }

    @Override
    public String toString() {
        // Both bounds must be non-null, since toString is called on each of them.
        return "left" + '=' + '\'' + getLeft().toString() + '\'' + ',' +
                "right" + '=' + '\'' + getRight().toString() + '\'';
    }
}
