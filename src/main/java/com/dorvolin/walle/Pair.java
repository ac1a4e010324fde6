/*
 * Immutable holder that lets a method return two values, such as the signing block and its offset.
 */
package com.dorvolin.walle;

/**
 * Two values returned together.
 */
final class Pair<A, B> {
    private final A first;
    private final B second;

    Pair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    public A getFirst() {
        return first;
    }

    public B getSecond() {
        return second;
    }
}
