package com.belnetor.jiexing.global.view.materialedittext.validation;

/**
 * Subclasses supply the rule used to count the length of text.
 */
public abstract class METLengthChecker {
    /**
     * Calculate the length of {@code text}
     *
     * @param text
     * the text to be checked
     * @return the length of {@code text}
     */
    public abstract int getLength(CharSequence text);

}
