/*
 * Growable list of ints: add doubles the backing array, which starts at 5, whenever it is full,
 * and get checks the index against size rather than capacity. PatternAi uses it to collect cue
 * slots.
 */
package it.ap.physics;

public class IntList {

        private int size = 0;
        private int[] data = new int[5];


        public int size() {
            return this.size;
        }

        public boolean add(int g) {
            // With capacity 5, the sixth add copies everything into a 10-slot array.
            if (this.size >= this.data.length) {
                int[] newData = new int[2 * this.data.length];

                for (int i = 0; i < this.data.length; i++) {
                    newData[i] = this.data[i];
                }

                this.data = newData;
            }

            this.data[this.size++] = g;
            return true;
        }

        public int get(int index) {
            if (index >= this.size || index < 0) {
                throw new ArrayIndexOutOfBoundsException(index);
            }

            return this.data[index];
        }

    }
