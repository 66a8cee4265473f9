package random;

import checks.NullChecks;
import rng.RandomProvider;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

public final class ThreadRandomProvider extends RandomProvider {

    @Override
    public Random createRandom(){
        // This instance belongs to the calling thread, so use it only on that thread.
        ThreadLocalRandom current = ThreadLocalRandom.current();
        NullChecks.checkNotNullValue(current, "ThreadLocalRandom.current()");
        return current;
    }
}
