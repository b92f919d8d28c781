/*
 * Receives the platform callbacks for one session, which was opened for a single request id.
 * Sentence-level answers are decoded with SpellCheckerPlugin.buildSuggestions, checked again
 * against the core's pending request, and turned into an outcome that is passed to
 * SpellCore.finish. Word-level answers, and answers for a request that is no longer pending, are
 * only logged.
 */
package spell;

import core.SpellCore;

import android.util.Log;
import android.view.textservice.SentenceSuggestionsInfo;
import android.view.textservice.SpellCheckerSession;
import android.view.textservice.SuggestionsInfo;

import java.util.List;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;

public final class SpellSessionListener implements SpellCheckerSession.SpellCheckerSessionListener {
   public final SpellCheckerPlugin plugin;
   public final int requestId;
   public final SpellCore core;

   public SpellSessionListener(SpellCheckerPlugin plugin, int requestId, SpellCore core) {
      this.plugin = plugin;
      this.requestId = requestId;
      this.core = core;
   }

   @Override
   public void onGetSuggestions(SuggestionsInfo[] results) {
      // Check submits only sentence-level requests, so word-level results are logged and
      // discarded.
      this.core.logger.invoke("spell: request " + this.requestId + " word-level callback ignored");
   }

   @Override
   public void onGetSentenceSuggestions(SentenceSuggestionsInfo[] results) {
      int rid = this.requestId;
      SpellCheckerPlugin plugin = this.plugin;
      SpellRequest pending = this.core.pending;
      // A callback for any id other than the pending one is logged at debug level and dropped
      // without decoding.
      if (pending != null && pending.id == rid) {
         SpellParseResult result;
         List raw = null;
         try {
            // A null results array is decoded as an empty one, which gives a count of 0 and
            // therefore NoSuggestions.
            Pair suggestions = SpellCheckerPlugin.buildSuggestions(results != null ? results : new SentenceSuggestionsInfo[0], rid);
            List rows = (List) suggestions.getFirst();
            // Written to the plugin only after the recheck below, so a dropped result leaves the
            // current suggestions alone.
            raw = (List) suggestions.getSecond();
            result = new SentencesResult(results != null ? results.length : 0, rows);
         } catch (Exception e) {
             String msg = e.getMessage();
             if (msg == null) msg = e.getClass().getSimpleName();
             result = new MalformedResult(msg);
         }

         // Pending is read again after decoding; if it changed in the meantime, the result is
         // dropped and plugin.suggestions is left alone.
         SpellRequest current = this.core.pending;
         if (current == null || current.id != rid) {
            this.core.logger.invoke("spell: request " + rid + " answered after it finished \u2014 dropped");
            return;
         }

         SpellOutcome outcome;
         if (result instanceof SentencesResult) {
            SentencesResult sentences = (SentencesResult) result;
            plugin.suggestions = raw;
            // Zero means the platform returned an empty array; a nonempty array whose entries were
            // all null still yields SpellSuggestions with no rows.
            if (sentences.sentenceCount == 0) {
               outcome = NoSuggestions.INSTANCE;
            } else {
               outcome = new SpellSuggestions(sentences.rows);
            }
         } else if (result instanceof MalformedResult) {
            outcome = new SpellError("decode: ".concat(((MalformedResult) result).message));
         } else {
            throw new NoWhenBranchMatchedException();
         }

         core.finish(rid, outcome);
         return;
      } else {
         Log.d("fidomail.spell", "spell: request " + rid + " late callback dropped");
      }
   }

}
