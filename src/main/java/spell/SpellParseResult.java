package spell;

/** A decoded callback: SentencesResult, or MalformedResult when decoding failed. */
public abstract class SpellParseResult {
}
