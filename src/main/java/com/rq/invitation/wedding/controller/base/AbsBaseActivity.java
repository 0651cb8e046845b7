/*
 * Abstract base for plain Activity screens: onCreate(Bundle) lets the framework set up, tunes the
 * heap target and caches the application as App in app. Toast helpers make a new toast on each
 * call, while the rapid variants share one cached toast.
 */
package com.rq.invitation.wedding.controller.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Toast;

import com.rq.invitation.wedding.App;

import dalvik.system.VMRuntime;

public abstract class AbsBaseActivity extends Activity {
	public App app;
	public abstract void onCreate();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Asks the Dalvik runtime to keep the heap about 70% used after garbage collection.
		VMRuntime.getRuntime().setTargetHeapUtilization(0.7f);
		
		// Throws ClassCastException unless the application object is an App.
		app = (App) this.getApplication();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	Toast toast = null;
    protected void PopToastShort(String msg) {
    	Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
    
    protected void PopToastLong(String msg) {
    	Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    protected void PopToastShortRapid(String msg) {
    	PopToastRapid(msg, false);
    }
    
    protected void PopToastLongRapid(String msg) {
    	PopToastRapid(msg, true);
    }
    
    // Reuses one toast so repeated calls replace its text instead of queueing new toasts.
    private void PopToastRapid(String msg, boolean isLong) {
    	if (toast == null) {
    		toast = Toast.makeText(this, msg, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    		toast.show();
    	} else {
    		// Only the text changes, and the duration stays as set at creation, so a short rapid
    		// call followed by a long one shows both briefly.
    		toast.setText(msg);
    		toast.show();
    	}
    }
}
