/*
 * Carries the message of a spell-check callback whose suggestions could not be decoded; the
 * session listener turns it into a "decode: " error. Equality, hash and text form all come from
 * the message alone, so two results with equal messages are equal.
 */
package spell;

import kotlin.jvm.internal.Intrinsics;

public final class MalformedResult extends SpellParseResult {
    public final String message;

    public MalformedResult(String message) {
        this.message = message;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MalformedResult)) {
            return false;
        }
        MalformedResult that = (MalformedResult) o;
        if (!Intrinsics.areEqual(this.message, that.message)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return this.message.hashCode();
    }

    @Override
    public String toString() {
        return "Malformed(message=" + this.message + ")";
    }
}
