package beldetia.common.util;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.Arrays;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * A resizable array of <tt>long</tt>s.
 */
public final class LongVector implements Serializable, Cloneable {
	
	private static final long serialVersionUID = 8437448887389765952L;
	
	/**
	 * Return value in case the element is not found.
	 */
	private static final int NOT_FOUND_INDEX = -1;
	
	private static final int DEFAULT_INITIAL_CAPACITY = 10;
	
	private static final float CAPACITY_INCREAMENT_FACTOR = 1.5f;
	
	/** Underlying vector to store the actual data. */
	private long[] elements;
	
	/**
	 * Number of elements in {@link #elements}.
	 */
	private int elementCount;
	
	
	/**
	 * Creates a vector with the default initial capacity.
	 */
	public LongVector() {
		this(DEFAULT_INITIAL_CAPACITY);
	}
	
	/**
	 * Creates a vector with the specified initial capacity.
	 * @param initialCapacity
	 * @throws IllegalArgumentException if initialCapacity is negative
	 */
	public LongVector(final int initialCapacity) {
		if (initialCapacity < 0) {
			throw new IllegalArgumentException("The initial capacity (" + initialCapacity + ") should be non-negative.");
		}
		this.elements = new long[initialCapacity];
	}
	
	/**
	 * Created a {@link LongVector}, which is initialized with the specified array.
	 * The array is inserted into the vector, not using the reference to the array,
	 * rather the elements are copied from the array.
	 * As a result, the specified array can be safely changed without effecting the
	 * constructed vector. 
	 * @param array
	 */
	public LongVector(final long[] array) {
		this.elements = Arrays.copyOf(array, array.length);
		this.elementCount = array.length;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
        }
        if (obj == null) {
        	return false;
        }
        if (getClass() != obj.getClass()) {
        	return false;
        }
        
        final LongVector other = (LongVector) obj;
        if (elementCount != other.elementCount) {
        	return false;
        }
        // Only counted elements are compared, so capacity and leftover values play no part.
        for (int ii = 0; ii < elementCount; ii++) {
        	if (elements[ii] != other.elements[ii]) {
        		return false;
        	}
        }
		return true;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
        int result = elementCount;
        for (int ii = 0; ii < elementCount; ii++) {
        	// Long.hashCode XORs the high and low 32 bits, so 1L and 1L << 32 contribute the same
        	// value.
        	result = prime * result + Long.valueOf(elements[ii]).hashCode();
        }

        return result;
	}
	
	
	//Vector handling methods
	
	/**
	 * Returns the capacity of this vector.
	 * @return the capacity of this vector
	 */
	public int capacity() {
		return elements.length;
	}

	public int size() {
		return elementCount;
	}
	
	public boolean isEmpty() {
		return elementCount == 0;
	}

	/**
	 * Sets the size of the vector.
	 * @param size
	 */
	public void setSize(final int size) {
		final int newSize = Math.max(0, size);
		// Shrinking only lowers the count, and the array keeps its capacity. A negative size is
		// treated as 0.
		if (newSize <= elementCount) {
			elementCount = newSize;
		} else {
			//Increasing the size means that the elements have to be initialized to zero.
			//It can be done by setting the elementCount to the new value before that 
			//all the new indexes (up to the new size) will be considered as used indexes which is wrong before zero value insertion.
			ensureCapacity(newSize);
			// Slots past elementCount can still hold values left by an earlier shrink, remove or
			// clear. They are zeroed before being counted so those stale values never become
			// visible.
			Arrays.fill(elements, elementCount, newSize, 0L);
			elementCount = newSize;
		}
	}
	
	/**
	 * Trims the capacity of this vector.
	 * Anything that is not used in this vector will be removed.
	 * An unused 'space' in this vector is in the interval [elementCount, elements.length].
	 */
	public void trimToSize() {
		if (elements.length > elementCount) {
			elements = toArray();
		}
	}
	
	/**
	 * Ensures the minimum capacity.
	 * @param minCapacity
	 */
	public void ensureCapacity(final int minCapacity) {
		if (minCapacity > elements.length) {
			// Grows by half of the current capacity, or straight to minCapacity if that is larger.
			// 10 becomes 15, but 0 and 1 stay unchanged under the factor alone (1 * 1.5 truncates
			// to 1), so minCapacity decides.
			final int newCapacity = Math.max((int)(elements.length * CAPACITY_INCREAMENT_FACTOR), minCapacity);
			elements = Arrays.copyOf(elements, newCapacity);
		}
	}
	
	//Methods related to the element handling
	
	public long get(final int index) {
		if (index >= elementCount) {
			throw new IndexOutOfBoundsException(String.format("%d index is invalid, element count is %d ", index, elementCount));
		}
		return elements[index];
	}
	
	/**
	 * Updating the value of a given index.
	 * The index has to be lower than elementCount.
	 * @param index
	 * @param newValue
	 */
	public void set(final int index, final long newValue) {
		if (index >= elementCount) {
			throw new IndexOutOfBoundsException(String.format("%d index is invalid, element count is %d ", index, elementCount));
		}
		elements[index] = newValue;
	}
	
	/**
	 * Gets the first element of the vector.
	 * @return the first element of the vector
	 */
	public long firstElement() {
		if (elementCount == 0) {
			throw new NoSuchElementException("The vector is empty.");
		}
		return elements[0];
	}
	
	public long lastElement() {
		if (elementCount == 0) {
			throw new NoSuchElementException("The vector is empty.");
		}
		return elements[elementCount - 1];
	}
	
	
	//Addition methods
	
	public void add(final long number){
		final int newValueCount = elementCount + 1;
		if (newValueCount > elements.length) {
			ensureCapacity(newValueCount);
		}
		elements[elementCount++] = number;
	}
	
	/**
	 * If the <code>index</code> is equal to the current element count, then the number will be added
	 * into the last position.
	 * @param index
	 * @param number
	 * @throws IndexOutOfBoundsException if index > elementCount
	 */
	public void add(final int index, final long number){
		if (index > elementCount) {
			throw new IndexOutOfBoundsException(String.format("%d index is invalid, element count is %d ", index, elementCount));
		}
		// Capacity is secured first because the shift writes one slot past the current last
		// element.
		ensureCapacity(elementCount + 1);
		//Shifting the right side of the array with 1 element.
		System.arraycopy(elements, index, elements, index + 1, elementCount - index);
		elements[index] = number;
		elementCount++;
	}
	
	public boolean addAll(final LongVector vector){
		if (vector == null) {
			throw new IllegalArgumentException("The input should not be null.");
		}
		// The source array and its count are read before addElements may replace elements, so
		// adding a vector to itself copies its old contents exactly once.
		return addElements(vector.elements, 0, vector.elementCount);
	}
	
	public boolean addAll(final long[] array){
		if (array == null) {
			throw new IllegalArgumentException("The input array should not be null.");
		}
		return addElements(array, 0, array.length);
	}
	
	/**
	 * 
	 * @param array
	 * @param offset
	 * @param count maximum number of elements from the <code>offset</code> to add
	 * @return true if at least one element has been added
	 */
	public boolean addElements(final long[] array, final int offset, final int count) {
		// The count is clipped to what the source holds from offset. Offset 2, count 10 and a
		// 5-element array give 3 values.
		final int maxLength = Math.min(offset + count, array.length) - offset;
		ensureCapacity(elementCount + maxLength);
		System.arraycopy(array, offset, elements, elementCount, maxLength);
		elementCount += maxLength;
		return maxLength > 0;
	}
	
	
	//Removing methods
	
	/**
	 * Removes the object from the given index.
	 * @param index
	 * @return the removed object.
	 */
	public long remove(final int index){
		// get checks the index before anything is shifted, so a bad index throws and leaves the
		// vector unchanged.
		final long removedElement = get(index);
		// Counts the elements right of index. Removing index 2 of 5 moves 2 values left, and
		// removing the last element moves none.
		final int numElemsMovedEnd = elementCount - index - 1;
		if (numElemsMovedEnd > 0) {
			System.arraycopy(elements, index + 1, elements, index, numElemsMovedEnd);
		}
		elementCount--;
		return removedElement;
	}
	
	/**
	 * Removes the last element of this vector.
	 * @return the last element of this vector
	 * @see #remove(int)
	 */
	public long removeLast(){
		// On an empty vector this asks for index -1, which fails with an
		// IndexOutOfBoundsException.
		return remove(elementCount - 1);
	}
	
	/**
	 * Removes the first occurrence of the specified number from this vector.
	 * @param number
	 * @return true if the element has been removed.
	 */
	public boolean removeElement(final long number){
		final int foundAtIndex = indexOf(number);
		if (foundAtIndex >= 0){
			remove(foundAtIndex);
			return true;
		}
		return false;
	}
	
	/**
	 * Removes all the elements from this vector.
	 */
	public void clear(){
		// Old values stay in the array, and setSize zeroes them if the vector grows again.
		elementCount = 0;
	}
	
	/**
	 * Assign all the element with the same given value.
	 * @param newValue
	 */
	public void fill(final long newValue) {
		Arrays.fill(elements, 0, elementCount, newValue);
	}
	
	
	//Query methods
	
	/**
	 * True if this vector contains the given element.
	 * @param valueToFind
	 * @return true if this vector contains the given element
	 */
	public boolean contains(final long valueToFind){
		return indexOf(valueToFind, 0) >= 0;
	}

	/**
	 * Finds the first occurrence of the given element in this vector.
	 * @param valueToFind
	 * @return the index of the first occurrence of the given element in this vector
	 */
	public int indexOf(final long valueToFind){
		return indexOf(valueToFind, 0);
	}
	
	public int indexOf(final long valueToFind, final int fromIndex){
		//negative numbers have to be handled
 		final int start = Math.max(0, fromIndex);
 		// A negative fromIndex starts at 0, and one at or beyond elementCount returns
 		// NOT_FOUND_INDEX.
 		for (int ii = start; ii < elementCount; ii++) {
 			if (valueToFind == elements[ii]) {
 				return ii;
 			}
 		}
		return NOT_FOUND_INDEX;
	}
	
	/**
	 * Getting an occurrence of the given element with the help of {@link java.util.Arrays#binarySearch(long[], int, int, long)}
	 * The {@link #elements} array has to be sorted before that can be used.
	 * @param valueToFind
	 * @return the index of an occurrence of the given element
	 */
	public int indexOfWithBinarySearch(final long valueToFind) {
		// The result only means something when the first elementCount values are sorted, and with
		// duplicates any matching index may come back. Negative insertion points collapse to
		// NOT_FOUND_INDEX.
		final int index = Arrays.binarySearch(elements, 0, elementCount, valueToFind);
		return index >= 0 ? index : NOT_FOUND_INDEX;
	}

	/**
	 * Finds the last occurrence of the given element.
	 * @param valueToFind
	 * @return the last occurrence of the given element
	 */
	public int lastIndexOf(final long valueToFind){
		return lastIndexOf(valueToFind, elementCount - 1);
	}
	
	public int lastIndexOf(final long valueToFind, final int fromIndex){
		//negative numbers have to be handled
		for (int ii = Math.min(fromIndex, size() - 1); ii >= 0; ii--){
			if (valueToFind == elements[ii]){
				return ii;
			}
		}
		return NOT_FOUND_INDEX;
	}
	
	/**
	 * Returns the number of indexed value exactly matching with <code>valueToFind</code>.
	 * @param valueToFind
	 * @return the number of indexed value exactly matching with valueToFind
	 */
	public int count(final long valueToFind){
		int counter = 0;
		for (int ii = 0; ii < elementCount; ii++){
			if (elements[ii] == valueToFind) {
				counter++;
			}
		}
		return counter;
	}
	
	
	//Sort and towards changing methods
	
	/**
	 * Sorting the elements of this {@link LongVector} with {@link Arrays#sort(long[], int, int)}. 
	 */
	public void sort() {
		Arrays.sort(elements, 0, elementCount);
	}
	
	/**
	 * Reverse the elements's position.
	 */
	public void reverse() {
		int counter = elementCount / 2;
		while (--counter >= 0) {
			final int pairIndex = elementCount - 1 - counter;
			// Counter runs from elementCount / 2 - 1 down to 0 and swaps each index with its
			// mirror. For 5 elements it swaps 1 with 3, then 0 with 4, and the middle stays in
			// place.
			swap(elements, counter, pairIndex);
		}
	}
	
	private static void swap(final long[] array, final int index1, final int index2) {
		final long tmp = array[index1];
		array[index1] = array[index2];
		array[index2] = tmp;
	}
	
	
	//Cloning and conversion methods
	
	@Override
	public LongVector clone() {
		LongVector vector;
		try {
			vector = (LongVector)super.clone();
		} catch (final CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
		// super.clone shares the array, so it is replaced by a copy trimmed to elementCount and
		// the clone's capacity equals its size.
		vector.elements = Arrays.copyOf(elements, elementCount);
		return vector;
    }
	
	public long[] toArray(){
		return Arrays.copyOf(elements, elementCount);
	}
	
	@Override
	public String toString(){
		if (elementCount == 0) {
			return "[]";
		} else if (elementCount == 1) {
			return "[" + get(0) + ']';
		}
		
		// Three characters per element is only an initial guess, and the builder grows as needed.
		final StringBuilder sb = new StringBuilder(elementCount * 3);
		sb.append('[');
		sb.append(get(0));
		for (int ii = 1; ii < elementCount; ii++){
			sb.append(',');
			sb.append(get(ii));
		}
		sb.append(']');
		return sb.toString();
	}
	
	
	/**
	 * Return a {@link List} which wraps up the elements of the vector.
	 * The returned list is unmodifableList, no modification is allowed.
	 * @return a {@link List} which wraps up the elements of the vector
	 */
	public List<Long> asUnmodifiableList() {
		// The view reads through on every call, so later changes to this vector show up in it.
		// AbstractList rejects add, set and remove with UnsupportedOperationException.
		return new AbstractList<Long>() {
			
			@Override
			public Long get(final int index) {
				return LongVector.this.get(index);
			}
			
			@Override
			public int size() {
				return LongVector.this.size();
			}
			
		};
	}

}
