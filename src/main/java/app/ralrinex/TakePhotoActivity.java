/*
 * Runs a full-screen landscape camera screen. The surface callbacks open the camera, start the
 * preview and release the camera when the surface goes away. A capture is started by the shoot
 * button or the hardware camera key, with autofocus first when HandJiePaiMidlet's shared setting
 * says so. The mInProgress flag is set before each capture request and cleared when the picture
 * arrives or focusing fails, so a second press is ignored meanwhile. The JPEG bytes are saved
 * under a unique id, and the id, time, location, size and path go to PhotoPreviewActivity in a
 * Bundle.
 */
package app.ralrinex;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.bratelor.common.ConstantDef;
import com.bratelor.common.SLocationGpsInfo;

import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TakePhotoActivity extends Activity  implements SurfaceHolder.Callback,OnClickListener{
	
	/**
	 * Menu item ids; only one of the two is in the menu at a time, chosen by the current autofocus
	 * setting.
	 */
	public static final int ITEM_ID_AUTOFOCUS_CLOSE = 111;
	public static final int ITEM_ID_AUTOFOCUS_OPEN = 112;
	
	private Camera mCamera;
	/**
	 * Used both in the saved file name and as the "ext" value passed to the preview screen.
	 */
	private String mImageExt ="jpg";
	/**
	 * Tells surfaceChanged whether a running preview must be stopped before the camera is
	 * reconfigured.
	 */
	private boolean mPreviewRunning;
	private SurfaceView mSurfaceView;
	private SurfaceHolder mSurfaceHolder;
	private TextView previewInfo;
	private Button  exitButton,uploadButton, paizhaoButton;
	/**
	 * True from a capture request until its picture or focus callback finishes; both triggers
	 * check it to ignore repeated presses.
	 */
	private boolean mInProgress = false;
	
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this order is required.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.photo_take);
	    getWindow().setFormat(PixelFormat.TRANSLUCENT);
	    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);    //设置为横屏模式
        // Runs after setContentView so that findViewById can find the layout's views.
        initMyCamera();
	}
	
	//初始化数据
	public void initMyCamera()
	{
		setListeners();
		mSurfaceView =  (SurfaceView) findViewById(R.id.surface_camera);
	    mSurfaceHolder = mSurfaceView.getHolder();
	    mSurfaceHolder.addCallback(this);
	    // Older Android versions need the push-buffers type for a surface that shows the camera
	    // preview.
	    mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}
	
	
	//设置相关监听器
	private void setListeners() {
		previewInfo = (TextView)findViewById(R.id.previewinfo);
		exitButton = (Button) findViewById(R.id.exitPro);
		uploadButton = (Button) findViewById(R.id.uploadPhoto);
		paizhaoButton = (Button) findViewById(R.id.paizhao);
	
		exitButton.setOnClickListener(clickExitButton);
		uploadButton.setOnClickListener(clickUploadButton); 
		
		paizhaoButton.setOnClickListener(clickShootButton);
		
		}
	
	
	
	//开始拍照处理
	Camera.PictureCallback mPictureCallback = new Camera.PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera camera)
        {
              try
              {                   
                   // With null data nothing is written and no preview opens; only mInProgress is
                   // reset below.
                   if (data != null)
                   {
                       Date   now=new Date();
                       // The 14-digit timestamp is the id prefix; the random suffix keeps ids
                       // taken in the same second apart.
                       SimpleDateFormat   dateFormat   =   new SimpleDateFormat( "yyyyMMddHHmmss");
                       String strImageId;
                       String strRan;
                       // The random suffix is 0 to 999999 and not zero-padded (0.0421 gives
                       // "42100"), so id length varies; the loop retries until the controller has
                       // no image item with that id.
                       do{  
                    	   strRan = String.valueOf((int) (Math.random() * 1000000));  
                           strImageId= dateFormat.format(now)+strRan;         
                       }while(HandJiePaiMidlet.getInstance().m_midletController.findImageItemById(strImageId)!=null);
                       
                       // Formatted from the same Date as the id, so the id and the displayed time
                       // agree.
                       SimpleDateFormat   timeFormat   =   new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss");
                       String strTime = timeFormat.format(now);
                       
                       
                       SLocationGpsInfo  locationGpsInfo = new  SLocationGpsInfo();
                       // The empty info object is filled by the call; its longitude and latitude
                       // are then turned into strings.
                       HandJiePaiMidlet.getInstance().GetLocationGpsInfo(locationGpsInfo);
                       String strLon =  String.valueOf(locationGpsInfo.dblLongitude);
                       String strLat =  String.valueOf(locationGpsInfo.dblLatitude);

                       String strFilename =  ConstantDef.DIR_MAIN_DATA_IMAGE  + strImageId + "."+mImageExt;
                       
                       // Opening the file or writing to it can throw IOException, which the outer
                       // catch turns into the storage message.
                       FileOutputStream file = new FileOutputStream(strFilename);
                       try
                       {
                           file.write(data);
                       }
                       finally
                       {
                           // The stream is closed even when the write fails.
                           file.close();
                       }
                       
                       Intent intent=new Intent(); 
                       Bundle  bundle = new	Bundle();
                       bundle.putString("imageid",strImageId);
       				   bundle.putString("time",strTime);
    				   bundle.putString("lon",strLon);
    				   bundle.putString("lat",strLat);  
    				   bundle.putString("ext",mImageExt);  
    				   // Size in whole kilobytes by integer division: 204800 bytes gives "200",
    				   // under 1024 bytes gives "0".
    				   bundle.putString("size", String.valueOf(data.length/1024 ));         
    				   bundle.putString("filename",strFilename);       
   					   intent.putExtras(bundle); 
   					   intent.setClass(TakePhotoActivity.this, PhotoPreviewActivity.class);          
                       // The activity is only marked to finish here, so the following
                       // startActivity still runs from it.
                       TakePhotoActivity.this.finish();
                       
                       TakePhotoActivity.this.startActivity(intent);
                       
                   }

              } catch (IOException e)
              {
            	  // Any IOException from saving closes the screen after a long toast.
            	  DisplayToast("拍照出错，请重新存储卡是否存在或者已满", Toast.LENGTH_LONG);
                  TakePhotoActivity.this.finish();
              }
              catch (Exception e)
              {
            	  DisplayToast("拍照出错，请重新打开",Toast.LENGTH_LONG);
            	  TakePhotoActivity.this.finish();
              }
              // Reached after success, null data or either error, so the flag is always released.
              mInProgress = false;
         }
   };
	
	//拍照声音处理
	Camera.ShutterCallback mShutterCallback = new Camera.ShutterCallback()
	  {
	      // Passed to takePicture but does nothing.
	      @Override
	      public void onShutter() {
	           
	      }
	}; 
	
	//退出按钮处理
	private OnClickListener clickExitButton = new	View.OnClickListener()
	{
		public void onClick(View v)
		{					    	    		    
			// Only closes this screen; the camera is released through surfaceDestroyed.
			TakePhotoActivity.this.finish();		    
		}
	};
	//上传按钮处理
	private OnClickListener clickUploadButton = new	View.OnClickListener()
	{
		public void onClick(View v){	
			Intent intent=new Intent(); 
 
			// Opens the photo list screen and closes this one.
			intent.setClass(TakePhotoActivity.this, PhotoListTabsActivity.class);                 
			TakePhotoActivity.this.startActivity(intent);
			TakePhotoActivity.this.finish();		
		}
	};
		
     //拍照按钮处理
    private OnClickListener clickShootButton = new	View.OnClickListener()
	{
    
		//该函数是获取照片的关键，封装了mCamera.takePicture函数
		public void onClick(View v)
		{						
		    // When autofocus is on, the picture is not taken here but in mAutoFocusCallBack once
		    // focusing ends.
		    if(HandJiePaiMidlet.getInstance().m_camera_autofocus == ConstantDef.CAMERA_AUTOFOCUS_OPEN)
		    {	
		    	if ( !mInProgress)
		    	{
		    	   previewInfo.setText("开始拍照，自动对焦中");
		    	   mInProgress = true;
		    	   mCamera.autoFocus(mAutoFocusCallBack);
		    	   }
		    }
		    else if ( !mInProgress)
		    {
		    	
		    	previewInfo.setText("开始拍照");
		    	mInProgress = true;
		    	mCamera.takePicture(mShutterCallback, null, mPictureCallback);
		    }
		}
	};
		
  /**
    * 处理聚焦事件 onAutoFocus 为聚焦完成后的回调函数，本例在此进行拍照
    */
   private Camera.AutoFocusCallback mAutoFocusCallBack = new Camera.AutoFocusCallback()
   {
	    // On success the JPEG format is set again before capture; on failure only the flag is
	    // cleared, so no picture is taken and the next press can retry.
	    @Override
	    public void onAutoFocus(final boolean success, final Camera camera)
	    {
	            if (success)
	            {
	                final Camera.Parameters cameraParameters = mCamera.getParameters();
	                cameraParameters.setPictureFormat(PixelFormat.JPEG);
	                mCamera.setParameters(cameraParameters);
	                mCamera.takePicture(mShutterCallback, null, mPictureCallback);
	            }
	            else
	            {
	                mInProgress = false;
	            }
	    }
   };


	public void surfaceCreated(SurfaceHolder holder)
	{	
	    // The camera is held from here until surfaceDestroyed releases it.
	    mCamera = Camera.open();
	}
	


	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// surfaceChanged can run more than once; the preview must be stopped before parameters and
		// display change.
		if (mPreviewRunning) {
			mCamera.stopPreview();
		}
		Camera.Parameters p = mCamera.getParameters();
		p.setPictureFormat(PixelFormat.JPEG);
		mCamera.setParameters(p);
		
		try {
			mCamera.setPreviewDisplay(holder);
		} catch (IOException e) {
			// Without a display the preview would show nothing, so the screen closes with a message.
			e.printStackTrace();
			DisplayToast("拍照出错，请重新打开",Toast.LENGTH_LONG);
			TakePhotoActivity.this.finish();
			return;
		}
		
		mCamera.startPreview();	
        // Set only after the preview really starts, so a display failure leaves it false.
        mPreviewRunning = true;
		}

	public void surfaceDestroyed(SurfaceHolder holder) {
		// The camera is stopped and released here so other users of the camera can open it; the
		// field is then cleared.
		mCamera.stopPreview();
        mPreviewRunning = false;
        mCamera.release();
        mCamera = null;
		
	}
		
		

	/**
	 * Required by the OnClickListener interface; the buttons use their own listener fields
	 * instead.
	 */
	public void onClick(View v) {
		
	}
	
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		 // Runs each time the menu is shown, so clearing first avoids piling up items; the single
		 // item offers the opposite of the current setting.
		 menu.clear();
		 if(HandJiePaiMidlet.getInstance().m_camera_autofocus == ConstantDef.CAMERA_AUTOFOCUS_OPEN)
		 {	 
             menu.add(Menu.NONE,ITEM_ID_AUTOFOCUS_CLOSE,0,"关闭自动对焦");
		 }  
		 else
		 {
             menu.add(Menu.NONE,ITEM_ID_AUTOFOCUS_OPEN,0,"打开自动对焦");
		 }
		 return super.onPrepareOptionsMenu(menu);
    }
    
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch(item.getItemId())
		{
	        case ITEM_ID_AUTOFOCUS_CLOSE: 
	        {  
	        	// The state is checked before flipping, so picking the item again leaves the
	        	// setting as it is.
	        	if(HandJiePaiMidlet.getInstance().m_camera_autofocus == ConstantDef.CAMERA_AUTOFOCUS_OPEN)
	        	{
	    	        HandJiePaiMidlet.getInstance().m_camera_autofocus = ConstantDef.CAMERA_AUTOFOCUS_CLOSE;
	        	}
	        }  
	        return true;
	        case ITEM_ID_AUTOFOCUS_OPEN: 
	        {  
	        	if(HandJiePaiMidlet.getInstance().m_camera_autofocus == ConstantDef.CAMERA_AUTOFOCUS_CLOSE)
	        	{
	    	        HandJiePaiMidlet.getInstance().m_camera_autofocus = ConstantDef.CAMERA_AUTOFOCUS_OPEN;
	        	}
	        }  
	        return true;
			
		}
		// Ids other than the two autofocus items are not handled here.
		return false;
	}
    
	
    public void DisplayToast(String str,int length)
    {
    	Toast toast = Toast.makeText(this, str, length);
        toast.show();
    }
	
			
	public boolean onKeyDown(int keyCode,KeyEvent event)
	{	
		// Down events of the camera and back keys are consumed so default handling doesn't act on
		// them; their actions run in onKeyUp.
		if(keyCode == KeyEvent.KEYCODE_CAMERA)
		{
			return true;
		}
		
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
             return true;
		}
		return super.onKeyDown(keyCode,event);
	}
	
	public boolean onKeyUp(int keyCode,KeyEvent event)
	{
		
		// The camera key repeats the shoot-button logic, including the in-progress guard.
		if(keyCode == KeyEvent.KEYCODE_CAMERA)
		{
		    if(HandJiePaiMidlet.getInstance().m_camera_autofocus == ConstantDef.CAMERA_AUTOFOCUS_OPEN)
		    {	
		    	if ( !mInProgress)
		    	{
		    	   previewInfo.setText("开始拍照，自动对焦中");
		    	   mInProgress = true;
		    	   mCamera.autoFocus(mAutoFocusCallBack);
		    	   }
		    }
		    else if ( !mInProgress)
		    {
		    	previewInfo.setText("开始拍照");
		    	mInProgress = true;
		    	mCamera.takePicture(mShutterCallback, null, mPictureCallback);
		    }
		    return true;
		}
		else if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			// The back key closes the screen on release, without any confirmation.
			TakePhotoActivity.this.finish();
			return true;
		}
		
		return super.onKeyUp(keyCode,event);
	}
	
}
