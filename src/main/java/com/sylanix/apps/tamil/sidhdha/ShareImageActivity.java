/*
 * Shows one tip's title and text from intent extras above a header image loaded from assets, and
 * shares that content as a PNG picture. onCreate maps the "fileName" extra to an asset folder and
 * loads the picture numbered POSITION + 1. It also keeps the ScrollView that shareImage later
 * draws into a bitmap. getImageUri writes that bitmap to the cache directory and returns a Uri,
 * and shareImage sends it with ACTION_SEND unless the Uri is null.
 */
package com.sylanix.apps.tamil.sidhdha;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.core.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ShareImageActivity extends Activity
{
	/**
	 * Captured by shareImage; its current on-screen size fixes the size of the shared picture.
	 */
	private ScrollView contentLayout;

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.layout_share_image );

		TextView tipsContent = findViewById( R.id.txt_share_tips );
		tipsContent.setText( getIntent().getStringExtra( "TIPS" ) );

		TextView tipsTitle = findViewById( R.id.txt_share_tips_title );
		tipsTitle.setText( getIntent().getStringExtra( "TIPS_TITLE" ) );
		ImageView imageTitle = findViewById( R.id.img_share_title );
		AssetManager assetManager = getAssets();
		InputStream imageStream = null;

		int tipsTitleIndex = getIntent().getIntExtra( "POSITION", 0 );
		// Routes without a "fileName" extra reach the default case and show no header image.
		String fileToRead = String.valueOf( getIntent().getStringExtra( "fileName" ) );
		// String.valueOf turns a missing extra into the text "null", so the switch always gets a
		// non-null value and cannot throw.
		switch ( fileToRead )
		{
			case AppConstants.problemsFilePath:
				fileToRead = "problems_images/";
				break;
			case AppConstants.partsFilePath:
				fileToRead = "parts_images/";
				break;
			case AppConstants.thingsFilePath:
				fileToRead = "things_images/";
				break;
            case AppConstants.articlesFilePath:
                fileToRead = "articles_images/";
                break;
			default:
				fileToRead = null;
		}
		if ( fileToRead != null )
		{
			try
			{
				// Pictures are numbered from 1 while POSITION counts from 0: POSITION 2 with the
				// parts path opens "parts_images/3.jpg".
				imageStream = assetManager.open( fileToRead + String.valueOf( (tipsTitleIndex + 1) ) + ".jpg" );
				Bitmap bitmap = BitmapFactory.decodeStream( imageStream );
				imageStream.close();
				imageTitle.setImageBitmap( bitmap );
			}
			catch ( IOException e )
			{
				// A missing asset ends here and leaves the header image empty, while the tip text
				// still shows.
				Log.e( "File Not Found...", String.valueOf( e ) );
			}
		}
		contentLayout = findViewById( R.id.layout_share_content );
	}

	public void shareImage( View view )
	{
		// A zero width or height makes createBitmap throw, so the bitmap is null; getImageUri then
		// fails inside its own catch and nothing is shared.
		Bitmap bitmap = getBitmapFromView( contentLayout, contentLayout.getWidth(), contentLayout.getHeight() );
		Uri bmpUri = getImageUri( bitmap );

		if ( bmpUri != null )
		{
			// Construct a ShareIntent with link to image
			Intent shareIntent = new Intent();
			shareIntent.setAction( Intent.ACTION_SEND );
			shareIntent.setType( "image/*" );
			shareIntent.putExtra( Intent.EXTRA_STREAM, bmpUri );
			// Launch sharing dialog for image
			startActivity( shareIntent );
		}
	}

	/**
	 * Supposed to take a view and convert its content into bitmap
	 */
	private Bitmap getBitmapFromView( View view, int defaultWidth, int defaultHeight )
	{
		Bitmap returnedBitmap = null;
		try
		{
			// ARGB_8888 uses 4 bytes per pixel, so a 1080 x 1920 view needs about 8.3 MB. Anything
			// drawn beyond the view's own width and height falls outside the bitmap.
			returnedBitmap = Bitmap.createBitmap( defaultWidth, defaultHeight, Bitmap.Config.ARGB_8888 );
			Canvas canvas = new Canvas( returnedBitmap );
			view.draw( canvas );
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
		return returnedBitmap;
	}

	/**
	 * Supposed to take a bitmap and store in to the local folder and return the Uri
	 */
	private Uri getImageUri( Bitmap bitmap )
	{
		Uri bmpUri = null;
		try
		{
			long timestamp = System.currentTimeMillis();

			// Naming by the current millisecond gives each share its own file in the cache
			// directory.
			File file = new File( this.getCacheDir(), String.valueOf( timestamp ) + ".png" );
			FileOutputStream out = new FileOutputStream( file );
			// PNG is lossless, so the quality value of 100 has no effect here.
			bitmap.compress( Bitmap.CompressFormat.PNG, 100, out );
			out.flush();
			out.close();
			file.setReadable( true, false );
			bmpUri = Uri.fromFile( file );
			// From N on, a content Uri from the FileProvider replaces the file Uri; the authority
			// string must match the provider declared for this app.
			if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.N )
			{
				bmpUri = FileProvider.getUriForFile(this, "com.sylanix.apps.tamil.sidhdha.fileprovider", file);
			}
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}

		return bmpUri;
	}
}
