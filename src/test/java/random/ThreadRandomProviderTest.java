/*
 * Checks that createRandom returns ThreadLocalRandom.current() of the thread that calls it, both
 * on the test thread and on a supplyAsync pool thread.
 */
package random;

import static org.junit.Assert.assertSame;

import org.junit.Test;

import java.util.Random;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ThreadLocalRandom;

public class ThreadRandomProviderTest {

    @Test
    public void givesTheCallingThreadsRandom() throws Exception {
        ThreadRandomProvider provider = new ThreadRandomProvider();

        assertSame(ThreadLocalRandom.current(), provider.createRandom());
        Random[] pair = CompletableFuture.supplyAsync(
                () -> new Random[] {provider.createRandom(), ThreadLocalRandom.current()}).get();
        assertSame(pair[1], pair[0]);
    }
}
