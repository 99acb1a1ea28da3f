// Stand-in for ActionBarSherlock's com.actionbarsherlock.app.SherlockFragmentActivity (4.4.0 is served, but its res
// repeats appcompat's attrs in other formats, which aapt refuses): version B uses only its FragmentActivity part.
package com.actionbarsherlock.app;

import android.support.v4.app.FragmentActivity;

public class SherlockFragmentActivity extends FragmentActivity {
}
