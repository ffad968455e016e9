package com.melvavo.session;

import java.util.Iterator;

import kotlin.collections.Grouping;
import kotlin.text.StringsKt;

/// Groups the characters of a char sequence, keyed by the character itself.
public final class CharSequenceGrouping implements Grouping<Character, Character> {
    public final CharSequence source;

    public CharSequenceGrouping(CharSequence charSequence) {
        // The reference is stored as given, so iteration reads the sequence's contents at that
        // time.
        source = charSequence;
    }

    @Override
    public final Iterator<Character> sourceIterator() {
        return StringsKt.iterator(source);
    }

    @Override
    public final Character keyOf(Character element) {
        // Each character is its own key, so equal characters fall into one group.
        return element.charValue();
    }
}
