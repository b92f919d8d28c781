package spell;

/** What SpellSessionFactory.open gives: SessionOpened or SessionUnavailable. */
public abstract class SessionOpenResult {
}
