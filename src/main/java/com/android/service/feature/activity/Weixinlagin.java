/*
 * Declares an AppCompatActivity with no layout or behaviour of its own.
 */
package com.android.service.feature.activity;

import android.support.v7.app.AppCompatActivity;

public class Weixinlagin extends AppCompatActivity{
}
