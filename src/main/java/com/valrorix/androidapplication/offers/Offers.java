/*
 * Opens the message center screen as a bottom-navigation tab inside the Main base activity, and
 * passes the launch intent to onNewIntent.
 */
package com.valrorix.androidapplication.offers;

import android.os.Bundle;

import com.valrorix.androidapplication.Main;
import com.valrorix.androidapplication.R;
import com.urbanairship.messagecenter.MessageCenterFragment;

public class Offers extends Main {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Replaces whatever is in the container, so the message center fragment is the only content
    // there.
    getSupportFragmentManager()
      .beginTransaction()
      .replace(R.id.container, new MessageCenterFragment(), "message_center")
      .commit();

    // Sends the starting intent through the same handler that later intents use.
    onNewIntent(this.getIntent());
  }

  @Override
  protected boolean hasBottomNavigation() {
    return true;
  }

  @Override
  protected int getBottomNavSelectedItemId() {
    return R.id.offers;
  }

  @Override
  protected int getContentViewId() {
    return R.layout.offers;
  }
}
