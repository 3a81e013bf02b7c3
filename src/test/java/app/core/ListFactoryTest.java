/*
 * Checks that ListFactory.listOf returns its two mixed-type arguments as a list, in order.
 */
package app.core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;

public class ListFactoryTest {

    @Test
    public void listOfKeepsBothInOrder() {
        assertEquals(Arrays.asList("first", 2), ListFactory.listOf("first", 2));
    }
}
