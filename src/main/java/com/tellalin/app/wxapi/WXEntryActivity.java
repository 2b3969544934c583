package com.tellalin.app.wxapi;

import io.dcloud.share.mm.AbsWXCallbackActivity;

/**
 * Entry activity that receives WeChat callbacks, handled by the DCloud base class.
 */
public class WXEntryActivity extends AbsWXCallbackActivity {

}
