/*
 * Hosts three tabs, labeled uploading, not uploaded and uploaded, each running the list activity
 * for that set of photos, inside a full-screen window with no title bar.
 */
package app.ralrinex;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TabHost;

public class PhotoListTabsActivity extends TabActivity
{	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{	
	    /** Called when the activity is first created. */
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before any content is added; with the fullscreen
		// flag this hides both the title bar and status bar.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
				
	    TabHost tabHost = getTabHost();  
	    Intent intent;
	    // Each tab's content is a separate activity started from an intent carrying
	    // FLAG_ACTIVITY_CLEAR_TOP.
	    intent = new Intent(this, PhotoListViewUploadingActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    tabHost.addTab(tabHost.newTabSpec("tab1").setIndicator("上传中").setContent(intent));
	    intent = new Intent(this, PhotoListViewNewActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    tabHost.addTab(tabHost.newTabSpec("tab2").setIndicator("未上传").setContent(intent));
	    intent = new Intent(this, PhotoListViewUploadedActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    tabHost.addTab(tabHost.newTabSpec("tab3").setIndicator("已上传").setContent(intent));
	}	
}
