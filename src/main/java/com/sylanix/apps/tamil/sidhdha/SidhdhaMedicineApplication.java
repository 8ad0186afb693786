/*
 * Installs MultiDex as the base context is attached, so classes from secondary dex files can load.
 */
package com.sylanix.apps.tamil.sidhdha;

import android.app.Application;
import android.content.Context;
import androidx.multidex.MultiDex;

public class SidhdhaMedicineApplication extends Application
{

	@Override
	protected void attachBaseContext( Context base )
	{
		super.attachBaseContext( base );
		MultiDex.install( this );
	}
}
