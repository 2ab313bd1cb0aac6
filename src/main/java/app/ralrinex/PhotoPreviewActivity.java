/*
 * Shows a freshly taken photo at reduced size and lets the user add a caption, then queue the
 * photo for upload, keep it, or discard it. onCreate calls setListener, which reads the intent
 * extras into m_preBundle and binds the views, before getBitMap decodes the file named by the
 * filename extra. Queue and save both build an ImageItemBean from the extras and the caption, add
 * it to the shared controller list, write the list to file and return to TakePhotoActivity. They
 * differ only in the status they give the item. Discarding deletes the photo file after a
 * confirmation dialog.
 */
package app.ralrinex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bratelor.common.ConstantDef;

import java.io.File;

/************************************************************************/
/* #module name: 图片预览页面                                            */
/* #description: 显示拍摄的图片                                          */
/************************************************************************/
public class PhotoPreviewActivity extends Activity{
	private EditText m_PhotoInfo;
	private Button   subButton;
	private Button   returnButton;
	private Button   saveButton;
	private ImageView subPicImgView;
	/**
	 * Holds the extras of the launching intent and is filled in setListener. While it is null, no
	 * handler touches an item, though a confirmed discard still returns to the camera screen.
	 */
	private Bundle m_preBundle = null;
	
	/**
	 * Clears the caption box on tap only while it still holds the default placeholder, so text the
	 * user typed is never wiped.
	 */
	View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
        	String strTempInfo = m_PhotoInfo.getText().toString();
        	if(strTempInfo.equals(ConstantDef.STRING_IMAGE_INFOR_DEFAULT))
        		m_PhotoInfo.setText("");
        }
    };
    
    TextView.OnEditorActionListener actionListener = new TextView.OnEditorActionListener()
    {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
        {
            // The event is null for soft-keyboard action buttons, so the keyboard is hidden here
            // only for an Enter key event. Returning false leaves the default editor action
            // handling in place.
            if(event != null)
            {
            	if(event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
			    {			    	
				    InputMethodManager in = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
				    in.hideSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);			
			    }
            }
            return false;
        }
    };
    
    /** 上传按钮监听器     */ 
    private View.OnClickListener subClick = new View.OnClickListener() 
    {
    	public void onClick(View v) 
    	{
    		if(m_preBundle != null)
    		{
    			String  strImageId = m_preBundle.getString("imageid");
    			String  strTime    = m_preBundle.getString("time");
    			String  strLon     = m_preBundle.getString("lon");
    			String  strLat     = m_preBundle.getString("lat");
    			String  strExt     = m_preBundle.getString("ext");
    			String  strSize    = m_preBundle.getString("size");
    			String  strBody    = m_PhotoInfo.getText().toString();
    			// A caption equal to the placeholder is stored as empty so the prompt never
    			// becomes a photo's body. This also empties a caption the user typed to match it
    			// exactly.
    			if(strBody.equals(ConstantDef.STRING_IMAGE_INFOR_DEFAULT))
    			{
    				strBody = "";
    			}
    						
    			// Queued items start in the wait status. The save handler builds the same item
    			// with the new status instead.
    			ImageItemBean TempItem = new ImageItemBean(strImageId, ImageItemBean.UPLOAD_STATUS_WAIT, strBody, strLon, strLat, strExt, strTime, strSize);
    			HandJiePaiMidlet.getInstance().m_midletController.addImageItem(TempItem);
    			// The list is written out right after the add, so the saved file includes this
    			// item.
    			HandJiePaiMidlet.getInstance().m_midletController.saveImageListToFile();
    									
    		    /** 跳转到拍摄页面   */
    			Intent intent = new Intent();
    			intent.setClass(PhotoPreviewActivity.this, TakePhotoActivity.class);
    							
    			DisplayToast("已经加入上传队列");
    			// finish only asks for this screen to close, so the startActivity that follows
    			// still opens the camera screen.
    			PhotoPreviewActivity.this.finish();
    			startActivity(intent);  
    		}
    	}
	};
	
    /** 保存按钮监听器     */ 
    private View.OnClickListener saveClick = new View.OnClickListener() 
    {
    	public void onClick(View v) 
    	{
    		if(m_preBundle != null)
    		{
    			String  strImageId = m_preBundle.getString("imageid");
    			String  strTime    = m_preBundle.getString("time");
    			String  strLon     = m_preBundle.getString("lon");
    			String  strLat     = m_preBundle.getString("lat");
    			String  strExt     = m_preBundle.getString("ext");
    			String  strSize    = m_preBundle.getString("size");
    			String  strBody    = m_PhotoInfo.getText().toString();
    			if(strBody.equals(ConstantDef.STRING_IMAGE_INFOR_DEFAULT))
    			{
    				strBody = "";
    			}
    						
    			// Saving records the item with the new status rather than the wait status that the
    			// upload button sets.
    			ImageItemBean TempItem = new ImageItemBean(strImageId, ImageItemBean.UPLOAD_STATUS_NEW, strBody, strLon, strLat, strExt, strTime, strSize);
    			HandJiePaiMidlet.getInstance().m_midletController.addImageItem(TempItem);
    			HandJiePaiMidlet.getInstance().m_midletController.saveImageListToFile();
    									
    		    /** 跳转到拍摄页面   */
    			Intent intent = new Intent();
    			intent.setClass(PhotoPreviewActivity.this, TakePhotoActivity.class);
    							
    			DisplayToast("已经保存到存储卡中");
    			PhotoPreviewActivity.this.finish();
    			startActivity(intent);  
    		}    		
    	}
	};
    
    /** 返回按钮监听器      */ 
    private View.OnClickListener returnClick = new View.OnClickListener() 
    {
    	public void onClick(View v) 
    	{
    		// Asks for confirmation first. Cancel does nothing and leaves this screen open.
    		new AlertDialog.Builder(PhotoPreviewActivity.this)
    		.setTitle("提示")  
		    .setMessage("确定放弃上传?")  
		    .setPositiveButton("确定", new DialogInterface.OnClickListener(){  
		        @Override  
		        public void onClick(DialogInterface dialog, int whichButton)
		        {  
		        	// A confirmed discard deletes only the file named by the filename extra, when
		        	// that extra is set, and then returns to the camera screen whether or not a
		        	// file was removed.
		        	if(m_preBundle != null)
		        	{
		        		String tempPicPath = m_preBundle.getString("filename");
		        		if(tempPicPath != null && tempPicPath != "")
		        		{
		        			File picFile = new File(tempPicPath);
		        			picFile.delete();
		        		}
		        	}	        	
		        	
		    		/** 跳转到拍摄页面   */
					Intent intent = new Intent();
					intent.setClass(PhotoPreviewActivity.this, TakePhotoActivity.class);
					PhotoPreviewActivity.this.finish();
					startActivity(intent);  	        	
		        }  
		    }).setNegativeButton("取消", new DialogInterface.OnClickListener()
		    { 
		        @Override  
		        public void onClick(DialogInterface dialog, int whichButton)
		        {  
		         
		        }  
		    }).show();  		
    	}
    };
	
	/** 启动后，执行该方法        */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_preview);
        
        /**  程序设置为全屏模式    */    
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        		                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        // Must run before getBitMap, which returns null while m_preBundle is unset, and before the
        // image is shown, since setListener looks up subPicImgView.
        setListener();
        
        /** 获取图片文件     */
	    Bitmap     picToSub = this.getBitMap();	
	    BitmapDrawable bmpDraw=new BitmapDrawable(picToSub);
	    subPicImgView.setImageDrawable(bmpDraw);
	    
    }
    
    /** 设置监听器        */
    public void setListener()
    {
    	// getExtras gives null when the intent carried no extras, and every handler checks for
    	// that.
    	m_preBundle = this.getIntent().getExtras();
    	
    	subPicImgView =(ImageView) findViewById(R.id.subPicImgView);
        subButton     = (Button)findViewById(R.id.subButton);
        returnButton  = (Button)findViewById(R.id.returnMain);
        m_PhotoInfo   = (EditText)findViewById(R.id.photoInfo);
        saveButton    = (Button)findViewById(R.id.saveButton);       
        
        /** 设置上传按钮监听器 */ 
        subButton.setOnClickListener(subClick);
        
        /** 设置返回按钮监听器 */ 
        returnButton.setOnClickListener(returnClick);
        
        /** 设置保存按钮监听器 */ 
        saveButton.setOnClickListener(saveClick);
        
        m_PhotoInfo.setOnClickListener(clickListener);
        m_PhotoInfo.setOnEditorActionListener(actionListener);
    }
    
    /** 获取图片文件     */
    public Bitmap getBitMap()
    {
    	if(m_preBundle == null)
    		return null;
    	
    	String filename = m_preBundle.getString("filename");
    	
    	BitmapFactory.Options options = new BitmapFactory.Options(); 
        // Decodes at half the width and height, a quarter of the pixels. For example, a 2048 by
        // 1536 photo becomes a 1024 by 768 bitmap.
        options.inSampleSize =  2; 
        Bitmap bm = BitmapFactory.decodeFile(filename,options);
        return bm;
    }
    
    /** 显示提示信息    */
	public void DisplayToast(String str) 
	{
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}   
}
