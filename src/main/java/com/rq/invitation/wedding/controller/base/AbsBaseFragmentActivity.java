/*
 * Abstract base for support-library FragmentActivity screens, built like the plain Activity base:
 * onCreate(Bundle) calls super first, then tunes the heap and stores the App reference. The result
 * and configuration hooks pass straight through to FragmentActivity, which needs
 * super.onActivityResult to route results to its fragments.
 */
package com.rq.invitation.wedding.controller.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.rq.invitation.wedding.App;

import dalvik.system.VMRuntime;

public abstract class AbsBaseFragmentActivity extends FragmentActivity {
	public App app;
	public abstract void onCreate();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		VMRuntime.getRuntime().setTargetHeapUtilization(0.7f);
		
		// Assigned only after super.onCreate, so anything that reads app during super.onCreate,
		// such as restored fragments, sees null.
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
    	// The first call fixes the duration, and later calls of either length reuse it.
    	if (toast == null) {
    		toast = Toast.makeText(this, msg, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    		toast.show();
    	} else {
    		toast.setText(msg);
    		toast.show();
    	}
    }
}
