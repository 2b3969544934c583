package com.tellalin.app.wxapi;

import io.dcloud.feature.payment.weixin.AbsWXPayCallbackActivity;

/**
 * Entry activity that receives WeChat Pay results, handled by the DCloud base class.
 */
public class WXPayEntryActivity extends AbsWXPayCallbackActivity{

}
