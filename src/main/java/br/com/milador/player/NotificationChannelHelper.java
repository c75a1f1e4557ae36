/*
 * Wraps the NotificationChannel constructor, passing the ID, name and importance through
 * unchanged.
 */
package br.com.milador.player;

import android.app.NotificationChannel;

/** Creates a notification channel. */
public final class NotificationChannelHelper {

  public static NotificationChannel create(
      String id, CharSequence name, int importance) {
    return new NotificationChannel(id, name, importance);
  }

}
