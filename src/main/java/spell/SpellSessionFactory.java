package spell;

import core.SpellCore;

import support.SessionHandle;

import android.content.Context;
import android.os.Build;
import android.view.textservice.SpellCheckerSession;
import android.view.textservice.TextServicesManager;

/**
 * Opens a platform spell-check session for one request. When no session can
 * be opened, the result names the Android reason the SpellCore degrades on.
 */
public final class SpellSessionFactory {
    public final SpellCheckerPlugin plugin;

    public SpellSessionFactory(SpellCheckerPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Never throws for a missing context or service; both map to "noSession". Only a null session
     * from the manager gets a finer reason.
     */
    public SessionOpenResult open(int requestId, SpellCore core) {
        Context context = plugin.context;
        // Stays "noSession" when the session is null below API 31, or when the checker is enabled
        // and one is selected.
        String reason = "noSession";
        if (context == null) {
            return new SessionUnavailable("noSession");
        }
        Object systemService = context.getSystemService(Context.TEXT_SERVICES_MANAGER_SERVICE);
        TextServicesManager manager;
        if (systemService instanceof TextServicesManager) {
            manager = (TextServicesManager) systemService;
        } else {
            manager = null;
        }
        if (manager == null) {
            return new SessionUnavailable("noSession");
        }
        // The listener is bound to this requestId, so its callbacks can be matched against
        // whichever request is still pending.
        SpellCheckerSession session = manager.newSpellCheckerSession(null, null,
                new SpellSessionListener(plugin, requestId, core), true);
        if (session == null) {
            // The reason for a missing session can only be queried from API 31 on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (!manager.isSpellCheckerEnabled()) {
                    reason = "disabled";
                } else if (manager.getCurrentSpellCheckerInfo() == null) {
                    reason = "noSelectedChecker";
                }
            }
            return new SessionUnavailable(reason);
        }
        return new SessionOpened(new SessionHandle(session));
    }
}
