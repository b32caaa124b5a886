/*
 * Keeps objects in an array that starts with five slots and doubles whenever it is full. get
 * checks the index against the number of added items, not the array length. clear sets every slot
 * to null but keeps the grown array.
 */
package it.ap.physics;

/**
 * Simple list implementation
 */

public class ObjectList {

    private int size = 0;
    private Object[] elements = new Object[5];

    public int size() {
        return size;
    }

    public boolean add(Object o) {
        if (size >= elements.length) {
            Object[] temp = new Object[(2 * elements.length)];

            for (int i = 0; i < (elements.length); i++) {
                temp[i] = elements[i];
            }

            elements = temp;
        }

        elements[size++] = o;
        return true;
    }

    public void clear() {
        size = 0;

        for (int i = 0; i < (elements.length); i++) {
            elements[i] = null;
        }
    }

    public Object get(int index) {
        if ((index < size) && (index >= 0)) {
            return elements[index];
        } else {
            throw new ArrayIndexOutOfBoundsException(index);
        }
    }

}
