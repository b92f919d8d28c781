/*
 * Holds a decoded sentence-level callback: how many sentence entries the platform returned and the
 * rows built from them. Equality compares both fields, and hashCode combines them as 31 times the
 * count's hash plus the rows' hash, which keeps it consistent with equals.
 */
package spell;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/** One request callback, decoded. */

public final class SentencesResult extends SpellParseResult {
    /**
     * Length of the platform's result array, not the number of rows; it can be nonzero while rows
     * is empty if every entry was null.
     */
    public final int sentenceCount;
    public final List rows;

    public SentencesResult(int sentenceCount, List rows) {
        super();
        this.sentenceCount = sentenceCount;
        this.rows = rows;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SentencesResult)) {
            return false;
        }
        SentencesResult that = (SentencesResult) o;
        if (this.sentenceCount != that.sentenceCount) {
            return false;
        }
        if (!Intrinsics.areEqual(this.rows, that.rows)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = Integer.hashCode(this.sentenceCount);
        result = 31 * result + this.rows.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "Sentences(sentences=" + this.sentenceCount + ", rows=" + this.rows + ")";
    }
}
