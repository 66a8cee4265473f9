/*
 * Factory contract: each subclass returns a Random instance of its choosing.
 */
package rng;

import java.util.Random;

/**
 * A source of random generators; subclasses decide which Random backs it.
 */
public abstract class RandomProvider {

    public abstract Random createRandom();
}
