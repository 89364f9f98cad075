/*
 * Tests the primitive vectors: a byte vector that grows from zero capacity, inserts, removes,
 * resizes, clones and clears, and a long vector that counts, sorts, binary-searches, reverses and
 * gives a read-only list view.
 */
package beldetia.common.util;

import static org.junit.jupiter.api.Assertions.*;

import java.util.NoSuchElementException;

import org.junit.jupiter.api.Test;

class VectorTest {

    @Test
    void byteVectorGrowsInsertsAndRemoves() {
        // Starting at capacity 0 makes the very first add grow the storage.
        ByteVector v = new ByteVector(0);
        for (byte b = 0; b < 20; b++) {
            v.add(b);
        }
        // Inserting 99 at index 0 shifts bytes 0..19 right, giving 21 elements.
        v.add(0, (byte) 99);
        assertEquals(21, v.size());
        assertEquals(99, v.firstElement());
        assertEquals(99, v.remove(0));
        assertTrue(v.removeElement((byte) 5));
        assertEquals(-1, v.indexOf((byte) 5));
        // Removing 99 and 5 leaves 19 elements; growing to 25 must fill the new slots with 0.
        v.setSize(25);
        assertEquals(0, v.lastElement());
        assertThrows(IndexOutOfBoundsException.class, () -> v.get(25));
        assertEquals(v, v.clone());
        v.clear();
        assertThrows(NoSuchElementException.class, v::lastElement);
    }

    @Test
    void longVectorSortsAndSearches() {
        LongVector v = new LongVector(new long[] {30L, 10L, 20L, 10L});
        assertEquals(2, v.count(10L));
        // 10 sits at indexes 1 and 3.
        assertEquals(3, v.lastIndexOf(10L));
        v.sort();
        assertArrayEquals(new long[] {10L, 10L, 20L, 30L}, v.toArray());
        // Sorted {10, 10, 20, 30} puts 20 at index 2.
        assertEquals(2, v.indexOfWithBinarySearch(20L));
        v.reverse();
        assertEquals(30L, v.get(0));
        assertEquals(4, v.asUnmodifiableList().size());
        assertThrows(UnsupportedOperationException.class, () -> v.asUnmodifiableList().add(1L));
    }
}
