// Stand-in for the platform spell checker (part 3 of 3): a session that checks each word of a
// text against a small built-in word list and, for a word it lacks, suggests the nearest words by
// edit distance, answering on the main looper as the platform does.
package spellchecker;

import android.os.Handler;
import android.os.Looper;
import android.view.textservice.SentenceSuggestionsInfo;
import android.view.textservice.SpellCheckerInfo;
import android.view.textservice.SpellCheckerSession;
import android.view.textservice.SuggestionsInfo;
import android.view.textservice.TextInfo;
import android.view.textservice.TextServicesManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Checks each word itself instead of asking a spell checker service as the platform session does:
 * every word missing from WORDS gets one SuggestionsInfo with up to the limit's nearest words,
 * while known words get none.
 */
@Implements(SpellCheckerSession.class)
public class ShadowSpellCheckerSession {
    static final List<String> WORDS = Arrays.asList(
            "a", "and", "attached", "folder", "for", "held", "hello", "help", "hold", "i", "in", "inbox", "is",
            "it", "mail", "meeting", "message", "of", "on", "please", "reply", "see", "send", "sent", "thanks",
            "that", "the", "this", "to", "today", "tomorrow", "we", "wild", "with", "word", "work", "world",
            "would", "you");
    private static final Pattern WORD = Pattern.compile("\\p{L}+('\\p{L}+)*");

    private SpellCheckerSession.SpellCheckerSessionListener listener;

    /**
     * The executor is ignored, unlike the platform session, which calls the listener through it;
     * results here are always posted to the main looper.
     */
    @Implementation
    protected void __constructor__(SpellCheckerInfo info, TextServicesManager manager,
            SpellCheckerSession.SpellCheckerSessionListener listener, Executor executor) {
        this.listener = listener;
    }

    @Implementation
    protected void getSentenceSuggestions(TextInfo[] textInfos, int suggestionsLimit) {
        SentenceSuggestionsInfo[] results = new SentenceSuggestionsInfo[textInfos.length];
        for (int i = 0; i < textInfos.length; i++) {
            results[i] = check(textInfos[i], suggestionsLimit);
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onGetSentenceSuggestions(results));
    }

    @Implementation
    protected void close() {
        // Nothing is held: a submitted text is still answered, as the platform may do.
    }

    private static SentenceSuggestionsInfo check(TextInfo textInfo, int limit) {
        List<SuggestionsInfo> infos = new ArrayList<>();
        List<Integer> starts = new ArrayList<>();
        List<Integer> lengths = new ArrayList<>();
        Matcher matcher = WORD.matcher(textInfo.getText());
        while (matcher.find()) {
            String word = matcher.group().toLowerCase(Locale.ROOT);
            if (WORDS.contains(word)) {
                continue;
            }
            String[] nearest = WORDS.stream()
                    .sorted(Comparator.comparingInt(known -> distance(word, known)))
                    .limit(Math.max(limit, 0))
                    .toArray(String[]::new);
            int attributes = SuggestionsInfo.RESULT_ATTR_LOOKS_LIKE_TYPO
                    | (nearest.length > 0 ? SuggestionsInfo.RESULT_ATTR_HAS_RECOMMENDED_SUGGESTIONS : 0);
            infos.add(new SuggestionsInfo(attributes, nearest, textInfo.getCookie(), textInfo.getSequence()));
            starts.add(matcher.start());
            lengths.add(matcher.end() - matcher.start());
        }
        return new SentenceSuggestionsInfo(infos.toArray(new SuggestionsInfo[0]),
                starts.stream().mapToInt(Integer::intValue).toArray(),
                lengths.stream().mapToInt(Integer::intValue).toArray());
    }

    /** Levenshtein distance: the fewest insertions, deletions and replacements from a to b. */
    private static int distance(String a, String b) {
        int[] row = new int[b.length() + 1];
        for (int j = 0; j <= b.length(); j++) {
            row[j] = j;
        }
        for (int i = 1; i <= a.length(); i++) {
            int diagonal = row[0];
            row[0] = i;
            for (int j = 1; j <= b.length(); j++) {
                int above = row[j];
                row[j] = Math.min(Math.min(row[j] + 1, row[j - 1] + 1),
                        diagonal + (a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1));
                diagonal = above;
            }
        }
        return row[b.length()];
    }
}
