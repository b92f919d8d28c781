// Stand-in for the platform spell checker (part 2 of 3): the label of its checker, which has no
// resources to load one from.
package spellchecker;

import android.content.pm.PackageManager;
import android.view.textservice.SpellCheckerInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SpellCheckerInfo.class)
public class ShadowSpellCheckerInfo {
    @Implementation
    protected CharSequence loadLabel(PackageManager pm) {
        return "Built-in word list";
    }
}
