/*
 * Extracts an Intent nested in another Intent's EXTRA_INTENT extra.
 */
package app.intent;

import android.content.Intent;

public abstract class IntentUtils {
  public static Intent unwrapIntentExtra(Intent intent) {
    // Yields null when that extra is absent or not an Intent.
    return intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
  }
}
