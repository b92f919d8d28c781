// Stand-in for the platform spell checker (part 1 of 3): Robolectric's TextServicesManager reports
// spell checking off and opens no session; this one reports a checker of its own and opens
// ShadowSpellCheckerSession, which checks words against a small built-in list. Spell checking can
// be switched off with `enabled`, as a user can in the system settings.
package spellchecker;

import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Parcel;
import android.view.textservice.SpellCheckerInfo;
import android.view.textservice.SpellCheckerSession;
import android.view.textservice.TextServicesManager;

import java.util.Collections;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(TextServicesManager.class)
public class ShadowTextServicesManager {
    /** The one switch: false turns spell checking off. */
    public static boolean enabled = true;

    @RealObject
    private TextServicesManager realManager;

    @Implementation
    protected boolean isSpellCheckerEnabled() {
        return enabled;
    }

    @Implementation
    protected SpellCheckerInfo getCurrentSpellCheckerInfo() {
        ResolveInfo service = new ResolveInfo();
        service.serviceInfo = new ServiceInfo();
        service.serviceInfo.packageName = "spellchecker";
        service.serviceInfo.name = "spellchecker.WordListSpellChecker";
        service.serviceInfo.applicationInfo = new ApplicationInfo();
        // SpellCheckerInfo is made by the platform alone; its parcel form is label, id, settings
        // activity, service and subtypes.
        Parcel parcel = Parcel.obtain();
        parcel.writeInt(0);
        parcel.writeString("spellchecker/.WordListSpellChecker");
        parcel.writeString(null);
        service.writeToParcel(parcel, 0);
        parcel.writeTypedList(Collections.<SpellCheckerInfo>emptyList());
        parcel.setDataPosition(0);
        SpellCheckerInfo info = SpellCheckerInfo.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return info;
    }

    @Implementation
    protected SpellCheckerSession newSpellCheckerSession(Bundle bundle, Locale locale,
            SpellCheckerSession.SpellCheckerSessionListener listener, boolean referToSpellCheckerLanguageSettings) {
        return enabled ? new SpellCheckerSession(null, realManager, listener, Runnable::run) : null;
    }
}
