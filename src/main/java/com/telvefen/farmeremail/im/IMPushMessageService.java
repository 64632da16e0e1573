/*
 * Background service that keeps the push receiver running. It starts PushMessageReceiver when
 * created and on each start command, and starts itself again when destroyed.
 */
package com.telvefen.farmeremail.im;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.telvefen.farmeremail.config.AppPrefs;

public class IMPushMessageService extends Service { 
	 @Override  
	    public IBinder onBind(Intent intent) {  
	         
	        return null;  
	    }  
	     
	    @Override  
	    public void onCreate() {  
	        super.onCreate();  
	        Log.d("IMPushMessageServicet onCreate-->","onCreate");

			// Preferences are initialised here because the system can create this service without
			// any activity having set them up.
			AppPrefs.init(getApplicationContext(), "farmeremail");
    		PushMessageReceiver.getInstance(getApplicationContext()).start();  
	    }  
	  
	    @Override  
	    public void onDestroy() { 
	    	getApplicationContext().startService(new Intent(getApplicationContext(),IMPushMessageService.class)); 
	        super.onDestroy();  
	    }  
	  
	    @Override  
	    public int onStartCommand(Intent intent, int flags, int startId) { 
	      Log.d("IMPushMessageServicet onStartCommand-->","onStartCommand-"+PushMessageReceiver.listening);  
	        if(!PushMessageReceiver.listening||PushMessageReceiver.foreground)
	        	PushMessageReceiver.getInstance(getApplicationContext()).start();  
	        // START_REDELIVER_INTENT asks the system to recreate the service after it is killed
	        // and to redeliver the last intent.
	        return START_REDELIVER_INTENT;  
	    }  

}
