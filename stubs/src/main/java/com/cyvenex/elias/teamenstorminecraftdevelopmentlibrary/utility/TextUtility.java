// Stand-in for TEMDLib's TextUtility: joins words for reading, as in "a, b and c".
package com.cyvenex.elias.teamenstorminecraftdevelopmentlibrary.utility;

import java.util.Arrays;

public class TextUtility {
    public static String readableJoin(String[] words) { return readableJoin("and", words); }

    public static String readableJoin(String and, String[] words) {
        if (words.length < 2) return words.length == 0 ? "" : words[0];
        return String.join(", ", Arrays.copyOf(words, words.length - 1)) + " " + and + " " + words[words.length - 1];
    }
}
