// Stand-in for the uni-app runtime, which no registry serves: only the members that this project calls.
package io.dcloud.feature.payment.weixin;

import android.app.Activity;

/** The runtime's Activity that takes WeChat Pay's results: a plain Activity here. */
public class AbsWXPayCallbackActivity extends Activity {
}
