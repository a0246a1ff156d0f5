/*
 * Stand-in for the 360 game SDK's container Activity, which the login and pay intents name.
 * The real one hosts 360's login and pay pages; the stand-in Matrix answers those intents itself.
 */
package com.qihoopay.insdk.activity;

import android.app.Activity;

public class ContainerActivity extends Activity {
}
