/*
 * Abstract base for TabActivity screens, with the same startup as the other bases: the heap target
 * is tuned and an App reference is stored in app after super.onCreate. Unlike the others,
 * PopToastRapid is protected, so subclasses may call it directly with their own isLong flag.
 */
package com.rq.invitation.wedding.controller.base;

import android.app.TabActivity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Toast;

import com.rq.invitation.wedding.App;

import dalvik.system.VMRuntime;

public abstract class AbsBaseTabActivity extends TabActivity {
	public App app;
	public abstract void onCreate();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		VMRuntime.getRuntime().setTargetHeapUtilization(0.7f);
		
		// The cast fails with ClassCastException unless the application is an App.
		app = (App) this.getApplication();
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
    protected void PopToastRapid(String msg, boolean isLong) {
    	// isLong matters only here; once toast exists, a call with a different isLong still shows
    	// with the first duration.
    	if (toast == null) {
    		toast = Toast.makeText(this, msg, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    		toast.show();
    	} else {
    		toast.setText(msg);
    		toast.show();
    	}
    }
}
