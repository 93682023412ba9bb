/*
 * Splash activity that prepares shared game state in Constants and then hands over to Menu.
 * onCreate stores the screen size and reads preferences. It then asks GCM for a registration ID
 * and starts a background thread. After a one-second pause, that thread computes scale rates,
 * registers sound resources and copies user preferences into Constants. It then posts a message
 * whose handler, on the main thread, starts Menu and finishes this activity.
 */
package kr.co.velvador.google.cocomongjoyland;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.google.android.gcm.GCMRegistrar;

import kr.co.velvador.util.BgSoundUtil;
import kr.co.velvador.util.Constants;
import kr.co.velvador.util.EffectSoundUtil;
import kr.co.velvador.util.Util;

public class Loading extends Activity {

	private SharedPreferences prefs;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.loading);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// The screen size must be stored before appInit's thread divides by it.
		Constants.PHONE_WIDTH = super.getWindowManager()
				.getDefaultDisplay().getWidth();
		Constants.PHONE_HEIGHT = super.getWindowManager()
				.getDefaultDisplay().getHeight();
		
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		
		gcmInit();
		
		appInit();

	}
	
	/**
	 * GCMRegistrar's device and manifest checks throw when GCM cannot be used here. Such an
	 * exception leaves onCreate before appInit starts loading.
	 */
	private void gcmInit(){
		
		GCMRegistrar.checkDevice(this);

		GCMRegistrar.checkManifest(this);
		
		Constants.GCM_REG_ID = GCMRegistrar.getRegistrationId(this);
		
		// Registration is requested only when Util.isNull reports the stored ID as missing;
		// otherwise the cached ID is kept.
		if (Util.isNull(Constants.GCM_REG_ID)) {
			GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	public void appInit() {

		// Loading runs off the UI thread. The one-second sleep keeps the splash layout visible
		// even when loading is quick.
		Thread thread = new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(1000L);
					
					// This is set first, before any step in the try that could throw.
					Constants.DIE_CHK = "live";
					
					// Each scale factor is the design size divided by the real screen size. The
					// TMP copies keep those starting values.
					Constants.WIDTH_RATE = Constants.BASIC_PHONE_WIDTH
							/ Constants.PHONE_WIDTH;
					
					Constants.HEIGHT_RATE = Constants.BASIC_PHONE_HEIGHT
							/ Constants.PHONE_HEIGHT;

					Constants.TMP_WIDTH_RATE = Constants.WIDTH_RATE;

					Constants.TMP_HEIGHT_RATE = Constants.HEIGHT_RATE;

					// Sounds are stored under fixed numeric keys, so a key must keep mapping to
					// the same resource.
					EffectSoundUtil.getInstance().init(Loading.this);
					EffectSoundUtil.getInstance().addSound(1,R.raw.effect_app);
					EffectSoundUtil.getInstance().addSound(2,R.raw.effect_change);
					EffectSoundUtil.getInstance().addSound(3,R.raw.effect_findfault);
					EffectSoundUtil.getInstance().addSound(4, R.raw.effect_findgood);
					EffectSoundUtil.getInstance().addSound(5, R.raw.effect_gameclear);
					EffectSoundUtil.getInstance().addSound(6, R.raw.effect_gamefail);
					EffectSoundUtil.getInstance().addSound(7, R.raw.effect_go);
					EffectSoundUtil.getInstance().addSound(8, R.raw.effect_itemclick);
					EffectSoundUtil.getInstance().addSound(9, R.raw.effect_lasttimealram);
					EffectSoundUtil.getInstance().addSound(10, R.raw.effect_lifedecrease);
					EffectSoundUtil.getInstance().addSound(11, R.raw.effect_menuclick);
					EffectSoundUtil.getInstance().addSound(12, R.raw.effect_robothelp);
					EffectSoundUtil.getInstance().addSound(13, R.raw.effect_scroll);
					EffectSoundUtil.getInstance().addSound(14, R.raw.effect_timeitemincrease);
			
					BgSoundUtil.getInstance().init(Loading.this);
					BgSoundUtil.getInstance().addSound(1, R.raw.bg_main);
					BgSoundUtil.getInstance().addSound(2, R.raw.bg_virusking);
					
					
					// Each preference falls back to its default when unset; a user never saved
					// gets USER_NO "0".
					Constants.SOUND_YN = prefs.getBoolean("PREF_SOUND_YN", true);
				
					TelephonyManager telManager = (TelephonyManager)Loading.this.getSystemService(Context.TELEPHONY_SERVICE); 
					
					Constants.USER_NO = prefs.getString("PREF_USER_NO", "0");
					Constants.EMAIL = prefs.getString("PREF_EMAIL", "");
					Constants.TEL = prefs.getString("PREF_TEL", "");
					Constants.SEX = prefs.getString("PREF_SEX", "2");
					Constants.BIRTHDAY = prefs.getString("PREF_BIRTHDAY", "");
					
					// Needs phone-state permission. Read last, so that a throw here leaves the
					// preferences above read. "" + turns a null ANDROID_ID into the text "null".
					Constants.DEVICE_NO = ""+Settings.Secure.getString(Loading.this.getContentResolver(),Settings.Secure.ANDROID_ID)+Util.nullTo(telManager.getDeviceId(),""); 

				} catch (Exception e) {
					e.printStackTrace();
				}

				// The message is sent outside the try, so Menu still opens if loading threw
				// partway. The empty Bundle carries nothing the handler reads.
				Message msg = handler.obtainMessage();
				Bundle dataMap = new Bundle();
				msg.setData(dataMap);
				handler.sendMessage(msg);				
			}
		});
		thread.start();

	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// swallow the back key while loading
		case KeyEvent.KEYCODE_BACK:
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * The handler is created while the activity is constructed on the main thread, so it is bound
	 * to the main looper and runs startActivity there. finish drops the splash from the back
	 * stack.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			Loading.this.startActivity(new Intent(Loading.this,Menu.class));
			Loading.this.finish();
		}
	};


}
