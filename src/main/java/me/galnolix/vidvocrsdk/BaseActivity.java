/*
 * Activity base that wraps its context with ContextUtils.wrapBaseContext before attaching, so
 * subclasses resolve resources through the wrapped context.
 */
package me.galnolix.vidvocrsdk;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import me.galnolix.vidvocrsdk.util.ContextUtils;

public class BaseActivity extends AppCompatActivity {
	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(ContextUtils.wrapBaseContext(newBase));
	}
}
