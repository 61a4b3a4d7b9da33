/*
 * Settings screen for the alarm sound and behaviour, built from the preferencias XML and kept in
 * the default shared preferences. It shows either the tone picker or the music picker, chosen by
 * "tipotonoPref" at creation and swapped live by the change listener. The music entry opens an
 * external audio picker, whose result is saved to "tonoPref" in onActivityResult. A confirmation
 * dialog guards restoreDefaults, which rewrites stored values, syncs the on-screen widgets and
 * resets the saved siestas.
 */
package com.branero.siesta;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.provider.MediaStore.Audio.Media;
import android.widget.Toast;

import com.branero.extra.SeekBarPreference;
import com.branero.siesta.datos.Siestas;

public class PreferenciasActivity extends PreferenceActivity implements OnSharedPreferenceChangeListener{
	 private static final String DEBUG_TAG="PreferenceActivity";
	PreferenceCategory categoriaTono;
	Preference tonoPref;
	Preference musicaPref;
	SharedPreferences prefs;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.preferencias);

        // The same store the preference screen writes to, so registering here lets
        // onSharedPreferenceChanged see every edit made on this screen.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefs.registerOnSharedPreferenceChangeListener(this);
        
        categoriaTono=(PreferenceCategory)findPreference("categoryTono");
        tonoPref=findPreference("tonoPref");
        musicaPref=findPreference("musicaPref");

        musicaPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// Asks for an audio item from external media; if no app handles the intent the
				// exception is caught and a toast is shown instead of crashing, and returning true
				// marks the click as handled.
				Intent tmpIntent = new Intent(Intent.ACTION_PICK,
						Media.EXTERNAL_CONTENT_URI);
					try {
						startActivityForResult(tmpIntent, 0);
					} catch (Exception E) {
						Toast.makeText(
								PreferenciasActivity.this,
								getResources().getString(R.string.errNoActivity),
								Toast.LENGTH_SHORT).show();
					}
				return true;
			}
		});
        
        Preference defaultsPref=findPreference("defaultsPref");
        defaultsPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// One listener serves both dialog buttons; only the positive button resets
				// anything, the negative one just closes.
				DialogInterface.OnClickListener dialogClickListener=new DialogInterface.OnClickListener() {
				    @Override
				    public void onClick(DialogInterface dialog, int which) {
				        switch (which){
				        case DialogInterface.BUTTON_POSITIVE:
				            restoreDefaults();
				            dialog.dismiss();
				            break;

				        case DialogInterface.BUTTON_NEGATIVE:
				        	dialog.dismiss();
				            break;
				        }
				    }
				};
				
				AlertDialog.Builder builder = new AlertDialog.Builder(PreferenciasActivity.this);
				builder.setMessage(getResources().getString(R.string.pregunta_defaults)).setPositiveButton(getResources().getString(R.string.si), dialogClickListener)
				    .setNegativeButton(getResources().getString(R.string.no), dialogClickListener).show();
				
				return true;
			}
		});
        
        // Keeps only one sound picker visible: "0" hides the music picker, "1" hides the tone
        // picker, and any other value, including a missing key read as "", leaves both shown.
        if (prefs.getString("tipotonoPref", "").equals("0"))
        	categoriaTono.removePreference(musicaPref);
		else if (prefs.getString("tipotonoPref", "").equals("1"))
			categoriaTono.removePreference(tonoPref);	      
    }


	@Override
	protected void onDestroy() {
		// Paired with the registration in onCreate so the listener stops receiving changes once
		// the activity is gone.
		prefs.unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// Same rule as at creation, applied live; each branch also re-adds the other picker, so
		// switching back and forth always leaves the matching one shown.
		if (key.equals("tipotonoPref"))
		{
			if (prefs.getString("tipotonoPref", "").equals("0"))
			{
				categoriaTono.removePreference(musicaPref);
				categoriaTono.addPreference(tonoPref);
			}
			else if (prefs.getString("tipotonoPref", "").equals("1"))
			{	
				categoriaTono.removePreference(tonoPref);
				categoriaTono.addPreference(musicaPref);
			}
		}
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
	    // Only resultCode is checked, so a cancelled pick leaves "tonoPref" unchanged.
	    switch (resultCode)
	    {
	        case Activity.RESULT_OK:
	        	Uri mp3FileUri;
	        	// The ringtone picker's extra is tried first; otherwise the URI returned by the
	        	// media pick is used, and either one is stored as a string in "tonoPref".
	        	mp3FileUri = (Uri) data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI); 
	    		if(mp3FileUri!=null)
	    		{
	    			String ringTonePath = mp3FileUri.toString(); 
	    			SharedPreferences.Editor ed = prefs.edit();
	    			ed.putString("tonoPref", ringTonePath);
	    			ed.commit();
	    		}
	    		else
	    		{
	    			Uri miCancion=data.getData();
		    		if(miCancion!=null)
		    		{
		    			String ringTonePath = miCancion.toString(); 
		    			SharedPreferences.Editor ed = prefs.edit();
		    			ed.putString("tonoPref", ringTonePath);
		    			ed.commit();
		    		}
	    		}
	            break;
	    }
    }
	
	private void restoreDefaults()
	{
		// Defaults: type "0", both sounds "DEFAULT_SOUND", vibration and silence on, volume 80.
		// Committing type "0" when it was "1" fires onSharedPreferenceChanged, which brings the
		// tone picker back.
		SharedPreferences.Editor editor=prefs.edit();
		editor.putString("tipotonoPref", "0");
		editor.putString("tonoPref", "DEFAULT_SOUND");
		editor.putString("musicaPref", "DEFAULT_SOUND");
		editor.putBoolean("vibracionPref", true);
		editor.putBoolean("silencioPref", true);
		editor.putInt("volumenPref", 80);
		editor.commit();
		
		// The preference objects on screen hold their own displayed values, so each is set to
		// match what was just committed.
		ListPreference lp=(ListPreference)findPreference("tipotonoPref");
		lp.setValue("0");
		SeekBarPreference sp=(SeekBarPreference)findPreference("volumenPref");
		sp.setValue(80);
		CheckBoxPreference cp=(CheckBoxPreference)findPreference("vibracionPref");
		cp.setChecked(true);
		cp=(CheckBoxPreference)findPreference("silencioPref");
		cp.setChecked(true);
		
		//reiniciamos las alarmas:
		Siestas.restoreDefaults();
	}

}
