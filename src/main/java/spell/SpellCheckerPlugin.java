/*
 * Bridges a Flutter method channel to the platform spell checker and dispatches each call by
 * method name. Attach builds a SpellCore whose two factory slots both wrap this plugin. A check
 * records a new pending request in the core, posts a timeout task on the main handler, opens a
 * session through the factory and submits the text with the request id as cookie.
 * SpellSessionListener later decodes the answer with buildSuggestions. Open and submit failures
 * end in SpellCore.finish with an error outcome, and detach or reset finish whatever request is
 * pending.
 */
package spell;

import core.SpellCore;

import keepalive.SpellCall;

import tasks.DelayedTask;
import tasks.LogFunction;

import actions.CancelAction;

import support.SessionHandle;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.textservice.SentenceSuggestionsInfo;
import android.view.textservice.SpellCheckerInfo;
import android.view.textservice.SuggestionsInfo;
import android.view.textservice.TextInfo;
import android.view.textservice.TextServicesManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

/**
 * Spell checking via Android's platform TextServicesManager SpellCheckerSession.
 * Channel name net.example.fidomail/spell.
 *
 * Each `check` opens a fresh session and submits one sentence. Only one
 * request is pending at a time; a new `check` supersedes the pending one.
 *
 * The call cannot hang: a watchdog timeout always resolves it, and detach
 * resolves anything in flight.
 */
public final class SpellCheckerPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
   /**
    * Channel, context and core are set in onAttachedToEngine and nulled on detach; onMethodCall
    * treats a null context or core as detached.
    */
   public MethodChannel channel;
   public Context context;
    public SpellCore core;
    /**
     * Main-looper handler on which check posts the 12-second watchdog tasks.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Maps from the most recently accepted callback, in the shape built by buildSuggestions; check
     * clears it and SpellSessionListener replaces it only for the request that is still pending.
     */
    public List suggestions = CollectionsKt.emptyList();


    /**
     * Flattens the platform callback into two parallel lists, one entry per non-null
     * SuggestionsInfo: Row objects for the core and plain maps for the channel. Null sentence
     * entries and null infos are skipped, so three entries with one null yield rows from the other
     * two.
     */
    public static Pair buildSuggestions(SentenceSuggestionsInfo[] results, int requestId) {
        ArrayList rows = new ArrayList();
        ArrayList suggestions = new ArrayList();

        for (SentenceSuggestionsInfo ssi : results) {
            if (ssi != null) {
                int infoCount = ssi.getSuggestionsCount();

                for (int index = 0; index < infoCount; ++index) {
                    SuggestionsInfo si = ssi.getSuggestionsInfoAt(index);
                    if (si != null) {
                        int start = ssi.getOffsetAt(index);
                        // Offset plus length gives the exclusive end; an offset of 4 with length 5
                        // spans 4 to 9 in the submitted text.
                        int end = ssi.getLengthAt(index) + start;
                        List words = new ArrayList();
                        int wordCount = si.getSuggestionsCount();

                        for (int wordIndex = 0; wordIndex < wordCount; ++wordIndex) {
                            String word = si.getSuggestionAt(wordIndex);
                            // Null or blank suggestions are dropped from words, but the map's
                            // count below still reports the platform's raw count, so count can
                            // exceed the size of the suggestions list.
                            if (word != null && !StringsKt.isBlank(word)) {
                                words.add(word);
                            }
                        }

                        // The cookie was set to the request id at submit; a mismatch is only
                        // logged and the row is still kept.
                        if (si.getCookie() != requestId) {
                            Log.w("fidomail.spell", "spell: request " + requestId + " echoed cookie " + si.getCookie());
                        }

                        rows.add(new Row(start, end, si.getSuggestionsAttributes(), words));
                        suggestions.add(MapsKt.mapOf(new Pair[]{TuplesKt.to("start", Integer.valueOf(start)), TuplesKt.to("end", Integer.valueOf(end)), TuplesKt.to("attributes", si.getSuggestionsAttributes()), TuplesKt.to("count", si.getSuggestionsCount()), TuplesKt.to("cookie", si.getCookie()), TuplesKt.to("sequence", si.getSequence()), TuplesKt.to("suggestions", words)}));
                    }
                }
            }
        }

        return TuplesKt.to(rows, suggestions);
    }


    public SpellCheckerPlugin() {
    }

   @Override
   public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
      this.context = binding.getApplicationContext();
      // Both SpellSessionFactory arguments wrap this plugin, so the scheduler's plugin.mainHandler
      // that check uses is this instance's handler.
      this.core = new SpellCore(new SpellSessionFactory(this), new SpellSessionFactory(this), new LogFunction());
      MethodChannel methodChannel = new MethodChannel(binding.getBinaryMessenger(), "net.example.fidomail/spell");
      methodChannel.setMethodCallHandler(this);
      this.channel = methodChannel;
   }

   @Override
   public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
      // The pending request is finished with a detached error before core is cleared, while it is
      // still reachable.
      SpellCore spellCore = this.core;
      if (spellCore != null) {
         SpellRequest pending = spellCore.pending;
         if (pending != null) {
            spellCore.finish(pending.id, new SpellError("detached"));
         }
      }
      this.core = null;
      MethodChannel methodChannel = this.channel;
      if (methodChannel != null) {
         // Removing the handler stops further channel calls from reaching this plugin.
         methodChannel.setMethodCallHandler(null);
      }
      this.channel = null;
      // With context null, SpellSessionFactory.open returns noSession for any later open.
      this.context = null;
   }

   @Override
   public void onMethodCall(MethodCall call, MethodChannel.Result result) {
      Context ctx = this.context;
      SpellCore c = this.core;
      // Calls that arrive after detach go to the else branch, which replies success with a
      // failed/detached map rather than an error.
      if (ctx != null && c != null) {
         String method = call.method;
         if (method != null) {
               // A switch on the string hash, with each case confirming the name by equals; a null
               // or unmatched name falls through to notImplemented.
               switch(method.hashCode()) {
               case -892481550:
                  if (method.equals("status")) {
                     int api = Build.VERSION.SDK_INT;
                     Map statusMap;
                     // Below API 31 only the level is reported and the other three fields are
                     // null; on 31 and later, a missing TextServicesManager reports enabled as
                     // false.
                     if (api < Build.VERSION_CODES.S) {
                        statusMap = MapsKt.mapOf(new Pair[]{TuplesKt.to("api", api), TuplesKt.to("enabled", null), TuplesKt.to("checker", null), TuplesKt.to("checkerLabel", null)});
                        result.success(statusMap);
                        return;
                     }

                     Object service = ctx.getSystemService(Context.TEXT_SERVICES_MANAGER_SERVICE);
                     if (!(service instanceof TextServicesManager)) {
                        service = null;
                     }

                     TextServicesManager tsm = (TextServicesManager) service;
                     if (tsm == null) {
                        statusMap = MapsKt.mapOf(new Pair[]{TuplesKt.to("api", api), TuplesKt.to("enabled", false), TuplesKt.to("checker", null), TuplesKt.to("checkerLabel", null)});
                        result.success(statusMap);
                        return;
                     }

                     // The label is resolved through the package manager and stays null when there
                     // is no current checker or it has no label.
                     SpellCheckerInfo info = tsm.getCurrentSpellCheckerInfo();
                     String label = null;
                     if (info != null) {
                        CharSequence sequence = info.loadLabel(ctx.getPackageManager());
                        if (sequence != null) {
                           label = sequence.toString();
                        }
                     }
                     Map checkerMap = MapsKt.mapOf(new Pair[]{TuplesKt.to("api", api), TuplesKt.to("enabled", tsm.isSpellCheckerEnabled()), TuplesKt.to("checker", info != null ? info.getId() : null), TuplesKt.to("checkerLabel", label)});
                     result.success(checkerMap);
                     return;
                  }
                  break;
               case 94627080:
                  if (method.equals("check")) {
                     // Normal checks pass probe as false, so a stall argument is ignored.
                     this.check(c, call, result, false);
                     return;
                  }
                  break;
               case 106940336:
                  if (method.equals("probe")) {
                     // Probing is only available in debuggable builds.
                     if ((ctx.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                        this.check(c, call, result, true);
                        return;
                     }

                     result.notImplemented();
                     return;
                  }
                  break;
               case 108404047:
                  if (method.equals("reset")) {
                     // Reset finishes any pending request with a reset error and replies true
                     // whether or not a request was pending.
                     SpellRequest pending = c.pending;
                     if (pending != null) {
                        c.finish(pending.id, new SpellError("reset"));
                     }

                     result.success(Boolean.TRUE);
                     return;
                  }
                  break;
               case -372024179:
                  if (method.equals("openSettings")) {
                     // Two intents are tried in order: the spell-checker settings activity by
                     // explicit class, then the input method settings action. Both carry
                     // FLAG_ACTIVITY_NEW_TASK because startActivity is called on the application
                     // context.
                     List<Intent> target = ArraysKt.toList(new Intent[]{(new Intent()).setClassName("com.android.settings", "com.android.settings.Settings$SpellCheckersSettingsActivity").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), (new Intent("android.settings.INPUT_METHOD_SETTINGS")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)});
                     boolean opened = false;

                     for (Intent open : target) {
                        try {
                           // A missing activity is passed over silently and the next intent is
                           // tried; other exceptions are logged and also fall through to the next
                           // intent.
                           ctx.startActivity(open);
                           opened = true;
                        } catch (ActivityNotFoundException e) {
                        } catch (SecurityException e) {
                           Log.w("fidomail.spell", "openSettings: " + e.getMessage());
                        } catch (Exception e) {
                           Log.w("fidomail.spell", "openSettings: " + e.getMessage());
                        }

                        // The reply is sent as soon as one intent starts; if none do, the loop
                        // ends and false is sent once.
                        if (opened) {
                           result.success(opened);
                           return;
                        }
                     }

                     result.success(opened);
                     return;
                  }
                  break;
               default:
                  break;
               }
         }

         result.notImplemented();
      } else {
         Map detachedMap = MapsKt.mapOf(new Pair[]{TuplesKt.to("kind", "failed"), TuplesKt.to("message", "detached")});
         result.success(detachedMap);
      }

   }

   /**
    * Starts one request: it supersedes the pending one, arms a 12-second watchdog, opens a session
    * and submits text as one TextInfo. probe is true only for the probe method, and only then is
    * the "stall" argument read.
    */
   public void check(SpellCore c, MethodCall call, MethodChannel.Result result, boolean probe) {
      String text = call.argument("text");
      if (text == null) {
         text = "";
      }

      Integer maxArgument = call.argument("maxSuggestions");
      // An absent maxSuggestions becomes 0 and absent text becomes an empty string; both are
      // passed unchanged to the session.
      int maxSuggestions = maxArgument != null ? maxArgument.intValue() : 0;
      boolean stallRequested = false;
      if (probe) {
         Boolean stallArgument = call.argument("stall");
         stallRequested = stallArgument != null ? stallArgument.booleanValue() : false;
      }

      // A mutable flag handed to SpellCall together with the channel result and the probe flag;
      // that SpellCall is the completion object stored on the request.
      Ref.BooleanRef replied = new Ref.BooleanRef();
      // Cleared at the start of each check, so a list from an earlier request does not carry over
      // to this one.
      this.suggestions = CollectionsKt.emptyList();
      SpellCall onFinish = new SpellCall(replied, result, this, probe);

      // A new request supersedes whatever is still pending.
      SpellRequest previous = c.pending;
      if (previous != null) {
         c.finish(previous.id, new SpellError("superseded"));
      }
      // Ids come from the core's counter: with nextId 7, this request is 7 and the next check gets
      // 8. The id is also the TextInfo cookie and the key the listener matches on.
      int requestId = c.nextId;
      c.nextId = requestId + 1;
      SpellRequest request = new SpellRequest(requestId, onFinish);
      c.pending = request;
      c.logger.invoke("spell: request " + requestId + " open");

      // Watchdog: resolve the request if the session never calls back.
      SpellSessionFactory scheduler = c.scheduler;
      // The timeout task is bound to this id, so if it fires after a later request has replaced
      // this one, it names an id that is no longer pending.
      SpellTimeoutTask timeout = new SpellTimeoutTask(requestId, c);
      DelayedTask task = new DelayedTask(timeout);
      SpellCheckerPlugin plugin = scheduler.plugin;
      plugin.mainHandler.postDelayed(task, 12000L);
      // The cancel handle pairs the plugin with the exact task that was posted, and it is stored
      // on the request.
      request.cancelTimeout = new CancelAction(plugin, task);

      SessionOpenResult opened;
      try {
         // Opening also registers a SpellSessionListener for this id, which ties the session's
         // callbacks to this request.
         opened = c.opener.open(requestId, c);
      } catch (Exception e) {
         String message = e.getMessage();
         // An exception without a message is reported by its class name, so an
         // IllegalStateException with a null message yields "open: IllegalStateException".
         c.finish(requestId, new SpellError("open: ".concat(message == null ? e.getClass().getSimpleName() : message)));
         return;
      }
      // Unavailable carries the factory's reason: noSession, disabled or noSelectedChecker.
      if (opened instanceof SessionUnavailable) {
         c.finish(requestId, new SpellUnavailable(((SessionUnavailable) opened).reason));
         return;
      }
      if (!(opened instanceof SessionOpened)) {
         // Any other SessionOpenResult type is not handled and escapes as
         // NoWhenBranchMatchedException.
         throw new NoWhenBranchMatchedException();
      }
      SessionHandle handle = ((SessionOpened) opened).handle;
      // The handle is stored on the request before submitting, so it is attached even if the
      // submit throws.
      request.session = handle;
      // A stalled probe never submits, so only the watchdog resolves it.
      if (!stallRequested) {
         try {
            // Submits one TextInfo with cookie requestId and sequence 0. A successful submit
            // returns here, and the answer arrives later in
            // SpellSessionListener.onGetSentenceSuggestions.
            handle.session.getSentenceSuggestions(new TextInfo[]{new TextInfo(text, requestId, 0)}, maxSuggestions);
            return;
         } catch (Exception e) {
            String message = e.getMessage();
            c.finish(requestId, new SpellError("submit: ".concat(message == null ? e.getClass().getSimpleName() : message)));
            return;
         }
      }
   }

}
