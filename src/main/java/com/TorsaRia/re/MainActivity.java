/*
 * Runs a jMonkeyEngine scene full-screen, putting the platform name in the Applet's slot 0 and a
 * fifteen-digit string derived from Build fields in slot 1. After the fragment is found, a
 * background thread polls the Applet every 333 ms to open a web page on request and stops when the
 * Applet clears its run flag. The back key sends the scene to its menu first and only then offers
 * to quit.
 */
package com.TorsaRia.re;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.jme3.app.AndroidHarnessFragment;

import app.experiment.Applet;

import java.util.logging.Level;
import java.util.logging.LogManager;

public class MainActivity extends Activity {

	AndroidHarnessFragment jmeFragment = null;
	
	public MainActivity() {
       LogManager.getLogManager().getLogger("").setLevel(Level.INFO);
	}
	
	protected void onCreate(Bundle savedInstanceState) { 
	    super.onCreate(savedInstanceState); 

	    // requestWindowFeature must come before setContentView or Android throws.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);  
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
	             WindowManager.LayoutParams.FLAG_FULLSCREEN);  
	   
	    setContentView(R.layout.main);
	    jmeFragment = (AndroidHarnessFragment)getFragmentManager().
                findFragmentById(R.id.jmeFragment);
	   
	    ((Applet)jmeFragment.getJmeApplication()).setPhoneInfo("Android", 0);
	    ((Applet)jmeFragment.getJmeApplication()).setPhoneInfo(getSerialNumber(), 1);
	    // Started only after jmeFragment is set, since run reads it immediately.
	    automan=new autoMan();
	    automan.start();
	    
	} 
	
    /**
     * Each of the fifteen terms is a hashed Build field cut to its last decimal digit. The leading
     * "" makes every + a concatenation, so a field hashing to 2081 appends "1" and a null or empty
     * field appends "0".
     */
    public String getSerialNumber() {
	    	String m_szDevIDShort = "" + 
		    Math.abs(getID(Build.MANUFACTURER))%10  +
		    Math.abs(getID(Build.CPU_ABI)       )%10 +
		    Math.abs(getID(Build.BOARD)         )%10 +
		    Math.abs(getID(Build.BRAND)         )%10 +
		    Math.abs(getID(Build.CPU_ABI)       )%10 +
		    Math.abs(getID(Build.DEVICE)        )%10 +
		    Math.abs(getID(Build.DISPLAY)       )%10 +
		    Math.abs(getID(Build.HOST)          )%10 +
		    Math.abs(getID(Build.ID)            )%10 +
		    Math.abs(getID(Build.MANUFACTURER)  )%10 +
		    Math.abs(getID(Build.MODEL)         )%10 +
		    Math.abs(getID(Build.PRODUCT)       )%10 +
		    Math.abs(getID(Build.TAGS)          )%10 +
		    Math.abs(getID(Build.TYPE)          )%10 +
		    Math.abs(getID(Build.USER)          )%10 ; 
	    return m_szDevIDShort; 
	}

	/**
	 * Uses a 31-based polynomial hash kept in a long and reduced modulo Integer.MAX_VALUE before
	 * narrowing; "AB" gives 65*31+66 = 2081. A wrapped negative long stays above
	 * -Integer.MAX_VALUE, so Math.abs in the caller always yields a non-negative value.
	 */
	public int getID(String str) {
		long res = 0;
		if (str == null) {
			return 0;
		} else {
			int length = str.length();
			if (length > 0) {
				char[] strChar = str.toCharArray();
				for (int i = 0; i < length; i++) {
					res = 31 * res + strChar[i];
				}
				res %= Integer.MAX_VALUE;
			}
		}
		return (int) res;
	}
	
	
	long lastTime=0;
	autoMan automan=null;
	public boolean dispatchKeyEvent(KeyEvent event) { 
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) { 
			// Once quitting has cleared jmeFragment, later back presses are still consumed but do
			// nothing.
			if (jmeFragment != null && event.getAction() == KeyEvent.ACTION_DOWN	&& event.getRepeatCount() == 0) {					
				long currTime=System.currentTimeMillis();
				long deltaTime=currTime-lastTime;
				boolean menustate=( (Applet)jmeFragment.getJmeApplication() ).getMenuState();
				if(!menustate){
					( (Applet)jmeFragment.getJmeApplication() ).setToMenu();
					return true;
				}
				
				new AlertDialog.Builder(this).setTitle("你想退出仿真系统 ？")
				.setMessage("请点选下面的确认按钮！")
				.setNegativeButton("取消",new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog, int which) { }	})
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				// Confirming pauses and destroys the fragment, then drops the reference the null
				// check above depends on.
				public void onClick(DialogInterface dialog, int whichButton) {
				jmeFragment .onPause(); 
				jmeFragment .destroy();
				jmeFragment =  null ; } })
				.show();
			}
			return true;
		} 
	  return super.dispatchKeyEvent(event); 
	}
	
	
	
	
	
	 class autoMan implements Runnable{
     	Thread rundemo=null;
     	/**
     	 * A second start is ignored while a thread is held; stop interrupts it and clears the
     	 * field.
     	 */
     	public void start(){
     	if(rundemo==null){
     		rundemo=new Thread(this,""+hashCode());
     		rundemo.start();
     	}  		
     }
 	public void stop(){
	  if(rundemo!=null){
       	rundemo.interrupt();
       	rundemo=null;
     	}
   }
 	
 	
     public void run() {
    	 // The Applet is captured once, and the page request is checked before the run flag. The
    	 // loop ends on a false getconRun or an interrupted sleep, after which stop clears the
    	 // thread field.
    	 Applet app=((Applet)jmeFragment.getJmeApplication());
    	 try{
    		 while(true){
    			if(  app.getopenHtml() )  {          
    				Uri uri = Uri.parse("http://www.chem-sim.example/lab/");
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);  
                    startActivity(it);
    			}
        		if(  !app.getconRun() )break;
    			Thread.sleep(333);
    		}
    	 }
    	 catch(InterruptedException ie)
    	 {}
    	 stop();
     }
	}
	 
	 
	
	
	
	/**
	 * appClass names the Applet class to create. The surface uses 24 bits per pixel and a 16-bit
	 * depth buffer with no alpha, stencil or multisampling. Key and mouse events are on, joystick
	 * events off.
	 */
	public static class JmeFragment extends AndroidHarnessFragment{
		
		public JmeFragment() {
			
			appClass="app.experiment.Applet";
			eglBitsPerPixel=24;
			eglAlphaBits=0;
			eglDepthBits=16;
			eglSamples=0;
			eglStencilBits=0;
			frameRate=-1;
			maxResolutionDimension=-1;
			joystickEventsEnabled=false;
			keyEventsEnabled=true;
			mouseEventsEnabled=true;
			finishOnAppStop=true;
			handleExitHook=true;
			exitDialogTitle="Do you want to exit?"; 
			exitDialogMessage="Use your home key.";
			splashPicID=0;

		}
		
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			((Applet)getJmeApplication()).setAPIID(android.os.Build.VERSION.SDK_INT); 
			}
		
	}
}
