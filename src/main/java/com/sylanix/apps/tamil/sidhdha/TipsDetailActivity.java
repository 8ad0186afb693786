/*
 * Loads and lists the tips whose line numbers come in the "INDICES" extra, under a banner ad built
 * in code, and lets the user share one as text or as an image. onCreate adds the ad, parses the
 * indices and shows a progress dialog whose preparation starts FetchTipsTask. The task collects
 * the chosen lines of the tips asset into tipsData in the background. Then onPostExecute dismisses
 * the dialog and binds the list. A tapped row is shared as plain text or passed to
 * ShareImageActivity with this screen's POSITION and fileName extras.
 */
package com.sylanix.apps.tamil.sidhdha;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.sylanix.apps.tamil.sidhdha.data.Tips;
import com.sylanix.apps.tamil.sidhdha.view.TipsAdapter;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class TipsDetailActivity extends Activity implements AdapterView.OnItemClickListener
{
	private static final int PROGRESS_DIALOG = 0;
	private static final String FAIL = "FAIL";
	private static final String SUCCESS = "SUCCESS";
	private ProgressDialog progressDialog;
	private List<Integer> tipsIndices;
	private List<Tips> tipsData;
	private int tipsTitleIndex;
	private FirebaseAnalytics mFirebaseAnalytics;
	private String fileName;

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		// Create the screen
		super.onCreate( savedInstanceState );
		setContentView( R.layout.layout_tips_detail );
		initializeAds();
		tipsData = new ArrayList<Tips>();
		tipsIndices = new ArrayList<Integer>();
		String currentStringIndices = getIntent().getStringExtra( "INDICES" );
		// The extra must be numbers joined by a comma and a space: "4, 9" gives [4, 9], while
		// "4,9" or an empty string makes parseInt throw.
		for ( String number : currentStringIndices.split( ", " ) )
		{
			tipsIndices.add( Integer.parseInt( number ) );
		}
		if ( ! ( tipsIndices.size() <= 0 ) )
		{
			// showDialog runs onCreateDialog on first use and then onPrepareDialog, which starts
			// the background read.
			showDialog( PROGRESS_DIALOG );
		}
		// Defaults to -1 when absent and is only forwarded to ShareImageActivity.
		tipsTitleIndex = getIntent().getIntExtra( "POSITION", -1 );
		fileName = getIntent().getStringExtra( "fileName" );

		this.mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
	}

	private void initializeAds() {
		MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");
		// The banner is created in code: its size and ad unit id are set before loadAd, which
		// needs both, and it is then added to this container from the layout.
		LinearLayout adContainer = findViewById(R.id.ad_banner_tips_detail);
		AdView mAdView = new AdView(this);
		mAdView.setAdSize(AdSize.SMART_BANNER);
		mAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		adContainer.addView(mAdView);
	}

	private void sendFirebaseEvent(String shared) {
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.VALUE, shared);
		this.mFirebaseAnalytics.logEvent("share", bundle);
	}

	private void setTipsDataListView()
	{
		// Called only after FetchTipsTask returns SUCCESS, so the adapter gets the full list on
		// the UI thread.
		TipsAdapter tipsAdapter = new TipsAdapter( TipsDetailActivity.this, tipsData );
		ListView tipsListView = findViewById( R.id.tipsScroller );
		tipsListView.setAdapter( tipsAdapter );
		tipsListView.setOnItemClickListener( this );
	}

	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		super.onActivityResult( requestCode, resultCode, data );
		// 100 is the request code used when ShareImageActivity is launched.
		if ( requestCode == 100 )
		{
			// progressDialog stays null if onCreateDialog never ran.
			if ( progressDialog != null && progressDialog.isShowing() )
			{
				progressDialog.dismiss();
			}
		}
	}

	@Override
	public void onItemClick( AdapterView< ? > adapterView, View view, final int position, long l )
	{
		AlertDialog.Builder builder = new AlertDialog.Builder( this );
		builder.setTitle( "Share as" ).setItems( R.array.share_as, new DialogInterface.OnClickListener()
		{
			public void onClick( DialogInterface dialog, int which )
			{
				Intent shareIntent;
				// which is the index in R.array.share_as: 0 shares text, 1 opens the image screen,
				// and any other value does nothing.
				switch ( which )
				{
					case 0:
						sendFirebaseEvent("text");
						// Text Selected
						shareIntent = new Intent();
						shareIntent.setAction( Intent.ACTION_SEND );
						// position indexes tipsData directly, matching the rows because the
						// adapter is built from this same list.
						shareIntent.putExtra( Intent.EXTRA_TEXT, tipsData.get( position ).title + "\n" + tipsData.get( position ).tip );
						shareIntent.setType( "text/plain" );
						startActivity( shareIntent );
						break;
					case 1:
						// Image Selected
						sendFirebaseEvent("image");
						shareIntent = new Intent( TipsDetailActivity.this, ShareImageActivity.class );
						shareIntent.putExtra( "TIPS_TITLE", tipsData.get( position ).title );
						shareIntent.putExtra( "TIPS", tipsData.get( position ).tip );
						// The screen's POSITION rather than the tapped row, so all tips here get
						// the same header image.
						shareIntent.putExtra( "POSITION", tipsTitleIndex );
						shareIntent.putExtra( "fileName", fileName );
						startActivityForResult( shareIntent, 100 );
						break;
				}
			}
		} );
		builder.create().show();
	}

	@Override
	protected Dialog onCreateDialog( int id )
	{
		// Loading Dialog
		if ( id == PROGRESS_DIALOG )
		{
			progressDialog = new ProgressDialog( this );
			progressDialog.setProgressStyle( ProgressDialog.STYLE_SPINNER );
			progressDialog.setMessage( "Loading data, please wait..." );
			return progressDialog;
		}
		else
		{
			return super.onCreateDialog( id );
		}
	}

	@Override
	protected void onPrepareDialog( int id, Dialog dialog )
	{
		switch ( id )
		{
			case PROGRESS_DIALOG:
				progressDialog.setProgress( 0 );
				// Each preparation of the dialog starts a fresh task, so every showDialog call for
				// it reads the asset again.
				FetchTipsTask tipsTask = new FetchTipsTask();
				tipsTask.execute();
				break;
		}
	}

	public void share( View view )
	{
		AlertDialog.Builder alertDialog = new AlertDialog.Builder( this );
		alertDialog.setTitle( "Share" );
		alertDialog.setMessage( "Tap on the tips, to share it !" );
		alertDialog.setPositiveButton( "Ok", new DialogInterface.OnClickListener()
		{
			public void onClick( DialogInterface dialog, int which )
			{
				dialog.dismiss();
			}
		} );
		// Showing Alert Message
		alertDialog.create().show();
	}

	/**
	 * doInBackground runs on a worker thread; onPostExecute runs on the UI thread, where the list
	 * is bound.
	 */
	private class FetchTipsTask extends AsyncTask<String, Void, String>
	{
		@Override
		protected String doInBackground( String... params )
		{
			BufferedReader bufferedReader = null;
			InputStream inputStream = null;
			// Declared outside the try so the catch can log the line being read when the failure
			// happened; it is null if opening the asset failed.
			String currentContent = null;
			try
			{
				String fileToRead = "tips.txt";
				Tips currentTip;

				inputStream = getAssets().open( "data/" + fileToRead );
				bufferedReader = new BufferedReader( new InputStreamReader( inputStream, "UTF-8" ) );
				int lineNumber = 0;
				while ( ( currentContent = bufferedReader.readLine() ) != null )
				{
					if ( tipsIndices.contains( lineNumber ) )
					{
						// Fields 1 and 3 become title and tip: "x~~~~Fever~~~~y~~~~Rest" gives
						// title "Fever" and tip "Rest"; fewer than four fields throws and the read
						// ends with FAIL.
						String[] tipsContent = currentContent.split( "~~~~" );
						currentTip = new Tips( tipsContent[ 1 ], tipsContent[ 3 ] );
						tipsData.add( currentTip );
					}
					lineNumber++;
				}
				return SUCCESS;
			}
			catch ( Exception e )
			{
				// Log the line that was being processed when the failure happened
				Log.e( "BEAUTY TIPS", currentContent );
				Log.e( "BEAUTY TIPS", "Exception While Reading Content...", e );
			}
			finally
			{
				try
				{
					if ( bufferedReader != null )
					{
						bufferedReader.close();
					}
					if ( inputStream != null )
					{
						inputStream.close();
					}
				}
				catch ( Exception e )
				{}
			}
			return FAIL;
		}

		@Override
		protected void onPostExecute( String string )
		{
			try
			{
				// dismissDialog throws if the dialog was never shown; that is ignored so the
				// result is still handled.
				dismissDialog( PROGRESS_DIALOG );
			}
			catch ( Exception e )
			{}
			// On FAIL no adapter is set and the list stays empty.
			if ( string.equals( SUCCESS ) )
			{
				setTipsDataListView();
			}
		}
	}
}
