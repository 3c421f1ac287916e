/*
 * Fills an array of countCap slots with random values in [0, upperBound), the first min(countCap,
 * upperBound) of them pairwise distinct; returns null if either argument is below 1.
 */
package com.renvilia.reader.midlayer;

/**
 * Random index generator
 */
public class RandomIndexUtil {
    public static int[] generate(int countCap, int upperBound) {
        int[] indexes = null;

        if (countCap >= 1 && upperBound >= 1) {

            int i;
            // With countCap above upperBound only upperBound distinct values exist, so the loop
            // stops there and later slots keep 0; e.g. (5, 3) gives 0, 1 and 2 in some order, then
            // 0, 0.
            indexes = new int[countCap];

            indexes[0] = (int) (Math.random() * upperBound);

            // a slot is redrawn until it differs from all earlier ones
            for (i = 1; i < (countCap < upperBound ? countCap : upperBound); ) {
                indexes[i] = (int) (Math.random() * upperBound);
                int distinctCount = 0;

                for (int j = 0; j < i; ++j) {

                    if (indexes[i] != indexes[j]) {
                        ++distinctCount;
                    } else {
                        distinctCount = 0;
                    }
                }

                // A match resets the tally, so it reaches i only if no earlier slot matched;
                // otherwise i stays and the slot is drawn again.
                if (distinctCount == i) {
                    ++i;
                }
            }
        }

        return indexes;
    }

    public static int[] pickIndices(int countCap, int upperBound) {
        return generate(countCap, upperBound);
    }
}
