/*
 * Hands out the calling thread's ThreadLocalRandom rather than a new Random, so the returned
 * instance belongs to the thread that created it.
 */
package random;

import kotlin.jvm.internal.Intrinsics;
import rng.RandomProvider;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

public final class ThreadRandomProvider extends RandomProvider {

    @Override
    public Random createRandom(){
        ThreadLocalRandom current = ThreadLocalRandom.current();
        Intrinsics.checkNotNullExpressionValue(current, "ThreadLocalRandom.current()");
        return current;
    }
}
