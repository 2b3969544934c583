// Stand-in for the uni-app runtime, which no registry serves: only the members that this project calls.
package io.dcloud.share.mm;

import android.app.Activity;

/** The runtime's Activity that takes WeChat's callbacks: a plain Activity here. */
public class AbsWXCallbackActivity extends Activity {
}
