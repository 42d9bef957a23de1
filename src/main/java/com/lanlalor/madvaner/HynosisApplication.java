/*
 * Application subclass whose static downloadJson starts a new LoadVoiceListView task on every
 * call.
 */
package com.lanlalor.madvaner;

import android.app.Application;
import android.content.Context;

import com.lanlalor.madvaner.util.LoadVoiceListView;

public class HynosisApplication extends Application{
  
	public static Context appliactionContext;
	@Override
	public void onCreate() {
		super.onCreate();
	}
   
	public static void  downloadJson(){
		 new LoadVoiceListView().execute();

	}
	
	
}
