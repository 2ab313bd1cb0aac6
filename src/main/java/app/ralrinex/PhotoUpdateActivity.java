/*
 * Shows a photo picked from one of the photo lists with its caption, and lets the user edit the
 * caption, change its upload status or delete it. setListener reads the intent extras and looks up
 * the item by its imageid in the shared controller list. From the item's status it chooses the
 * change button's label and handler, and it fills in the caption. Each action refuses an item
 * whose status is uploading, writes the changed list to file, tells the list screen named by the
 * from extra to refresh through NotifyUpdateListView, and closes. getBitMap rebuilds the image
 * path from the data directory, the id and the stored extension.
 */
package app.ralrinex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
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
/* #module name: 相册列表中点击图片后，显示的业务页面                      */
/* #description: 显示图片相关信息，编辑信息内容，以及相关业务操作          */
/************************************************************************/
public class PhotoUpdateActivity extends Activity{
	private EditText m_PhotoInfo;
	private Button   deleteButton;
	private Button   updateButton;
	private Button   changeButton;
		
	private ImageView        subPicImgView;
	
	/**
	 * Holds the extras from the list screen, which supply imageid and from. Every handler skips
	 * its work while this is null.
	 */
	private Bundle           m_preBundle = null;
	
	/**
	 * Clears the caption box on tap only while it shows the placeholder, so edited text is kept.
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
            // Soft-keyboard action buttons deliver a null event, so only an Enter key event hides
            // the keyboard. Returning false keeps the default editor handling.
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
    
    /** 启动上传按钮监听器    */ 
    private View.OnClickListener changeUploadClick = new View.OnClickListener() 
    {
    	public void onClick(View v) 
    	{
    		if(m_preBundle != null)
    		{
    			String  strImageId = m_preBundle.getString("imageid");
    			
    			// The item is looked up again on each click, so a status reached after the screen
    			// opened, such as uploading, is still caught. An id missing from the list passes
    			// this check.
    			ImageItemBean TempItem = HandJiePaiMidlet.getInstance().m_midletController.findImageItemById(strImageId);
    			if(TempItem != null && TempItem.m_nStatus == ImageItemBean.UPLOAD_STATUS_UPLOADING)
    			{
    				DisplayToast("正在上传，不能更新状态");
    				return;
    			}
    			
    			String  strBody    = m_PhotoInfo.getText().toString();
    			if(strBody.equals(ConstantDef.STRING_IMAGE_INFOR_DEFAULT))
    			{
    				strBody = "";
    			}
    			
    			// Moves the item to the wait status and stores the edited caption with it. This
    			// serves both the retry label for failed or stopped items and the upload label for
    			// unknown or new ones.
    			HandJiePaiMidlet.getInstance().m_midletController.updateImageItem(strImageId, ImageItemBean.UPLOAD_STATUS_WAIT, strBody);
    			HandJiePaiMidlet.getInstance().m_midletController.saveImageListToFile();
    									
    			DisplayToast("已成功加入上传队列");
    			
    			// false makes the list receive arg1 1, meaning the item changed rather than was
    			// removed.
    			NotifyUpdateListView(false);
    			
    			/** 跳转到列表视图页面   */
    			PhotoUpdateActivity.this.finish();
    		}    		
    	}
	};
	
    /** 停止上传按钮监听器    */ 
    private View.OnClickListener changeStopClick = new View.OnClickListener() 
    {
    	public void onClick(View v) 
    	{
    		if(m_preBundle != null)
    		{
    			String  strImageId = m_preBundle.getString("imageid");
    			
    			ImageItemBean TempItem = HandJiePaiMidlet.getInstance().m_midletController.findImageItemById(strImageId);
    			if(TempItem != null && TempItem.m_nStatus == ImageItemBean.UPLOAD_STATUS_UPLOADING)
    			{
    				DisplayToast("正在上传，不能更新状态");
    				return;
    			}
    			
    			String  strBody    = m_PhotoInfo.getText().toString();
    			if(strBody.equals(ConstantDef.STRING_IMAGE_INFOR_DEFAULT))
    			{
    				strBody = "";
    			}
    			// The change button offers this handler only for items in the wait status, moving
    			// them to the stop status along with the edited caption.
    			HandJiePaiMidlet.getInstance().m_midletController.updateImageItem(strImageId, ImageItemBean.UPLOAD_STATUS_STOP, strBody);
    			HandJiePaiMidlet.getInstance().m_midletController.saveImageListToFile();
    									
    			DisplayToast("停止成功");
    			
    			NotifyUpdateListView(false);
    			
    			/** 跳转到列表视图页面   */
    			PhotoUpdateActivity.this.finish();
    		}    		
    	}
	};
	
    /** 更新按钮监听器    */ 
    private View.OnClickListener updateClick = new View.OnClickListener() 
    {
    	public void onClick(View v) 
    	{
    		if(m_preBundle != null)
    		{
    			String  strImageId = m_preBundle.getString("imageid");
    			
    			ImageItemBean TempItem = HandJiePaiMidlet.getInstance().m_midletController.findImageItemById(strImageId);
    			if(TempItem != null && TempItem.m_nStatus == ImageItemBean.UPLOAD_STATUS_UPLOADING)
    			{
    				DisplayToast("正在上传，不能更新");
    				return;
    			}
    			
    			String  strBody    = m_PhotoInfo.getText().toString();
    			if(strBody.equals(ConstantDef.STRING_IMAGE_INFOR_DEFAULT))
    			{
    				strBody = "";
    			}
    			
    			// Only the caption changes here; the item keeps its current status.
    			HandJiePaiMidlet.getInstance().m_midletController.updateImageItemBody(strImageId, strBody);
    			HandJiePaiMidlet.getInstance().m_midletController.saveImageListToFile();
    									
    			DisplayToast("更新成功");
    			
    			NotifyUpdateListView(false);
    			
    			/** 跳转到列表视图页面   */
    			PhotoUpdateActivity.this.finish();
    		}    		
    	}
	};
	
    /** 删除按钮监听器    */ 
    private View.OnClickListener deleteClick = new View.OnClickListener() 
    {
    	public void onClick(View v) 
    	{
    		// Asks for confirmation first. Cancel does nothing and leaves the screen open.
    		new AlertDialog.Builder(PhotoUpdateActivity.this)
    		.setTitle("提示")  
		    .setMessage("确定删除?")  
		    .setPositiveButton("确定", new DialogInterface.OnClickListener(){  
		        @Override  
		        public void onClick(DialogInterface dialog, int whichButton)
		        {  
		        	// Any exception in the steps below is caught and dropped, so the dialog simply
		        	// closes, and the screen stays open if the exception came before finish.
		        	try
		        	{
		        		if(m_preBundle != null)
		        		{
		        			String  strImageId = m_preBundle.getString("imageid");
		        				        			
		        			/** 删除在状态列表中的项目    */
		        			ImageItemBean TempItem = HandJiePaiMidlet.getInstance().m_midletController.findImageItemById(strImageId);
		        			if(TempItem != null && TempItem.m_nStatus == ImageItemBean.UPLOAD_STATUS_UPLOADING)
		        			{
		        				DisplayToast("正在上传，不能删除");
		        				// Returning here skips finish, so the screen stays open for an
		        				// item being uploaded.
		        				return;
		        			}
		        			
		        			// The path is the image directory plus id and extension. For example,
		        			// id 123 with ext jpg gives the directory followed by 123.jpg;
		        			// getBitMap builds the same path. An item already gone from the list
		        			// has no file step.
		        			if(TempItem != null)
		        			{
		        				String tempPicPath = ConstantDef.DIR_MAIN_DATA_IMAGE + strImageId + "." + TempItem.m_strExt;
		        				
		        				File picFile = new File(tempPicPath);
		        				if(picFile.exists())
		        				{
		        					picFile.delete();
		        				}
		        			}
		        			
		        			// The list entry is removed and the list saved even when no item was
		        			// found for the id or its file did not exist.
		        			HandJiePaiMidlet.getInstance().m_midletController.removeImageItemById(strImageId);
		        			HandJiePaiMidlet.getInstance().m_midletController.saveImageListToFile();
		        							
		        			DisplayToast("删除成功！");
		        			
		        			// true sends arg1 2 so the list screen treats the id as deleted.
		        			NotifyUpdateListView(true);
		        		}	
		        		
		    		    /** 跳转到列表页面     */
		        		PhotoUpdateActivity.this.finish();
		        	}catch(Exception e)
		        	{}			        	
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
	
	/** 启动后，执行该方法      */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_update);
        
        /**  程序设置为全屏模式    */    
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        		                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        // Must run before getBitMap, which reads m_preBundle assigned here, and before the image
        // is set, since subPicImgView is looked up here.
        setListener();
        
        /** 获取图片文件     */
	    Bitmap     picToSub = this.getBitMap();	
	    BitmapDrawable bmpDraw=new BitmapDrawable(picToSub);
	    subPicImgView.setImageDrawable(bmpDraw);	    
    }
    
    /** 设置监听器       */
    public void setListener()
    {
    	m_preBundle = this.getIntent().getExtras();
    	
    	subPicImgView =(ImageView) findViewById(R.id.subPicImgView);
    	
        changeButton      = (Button)findViewById(R.id.changeButton);
        updateButton      = (Button)findViewById(R.id.updateButton);
        deleteButton      = (Button)findViewById(R.id.deleteButton);
        m_PhotoInfo       = (EditText)findViewById(R.id.photoInfo);
        
        m_PhotoInfo.setOnClickListener(clickListener);
        m_PhotoInfo.setOnEditorActionListener(actionListener);
        
        // Without extras, or when the id is not in the list, the change button keeps its layout
        // text and gets no listener, and the caption box keeps its layout content.
        if(m_preBundle != null)
        {
        	String  strImageId = m_preBundle.getString("imageid");
        	
        	/** 根据图片状态设置状态切换按钮    */
        	ImageItemBean TempItem = HandJiePaiMidlet.getInstance().m_midletController.findImageItemById(strImageId);
        	if(TempItem != null)
        	{
        		// Failed or stopped items get a retry label and unknown or new ones an upload
        		// label, and both lead to changeUploadClick. Waiting items get stop. Any other
        		// status, uploading among them, hides the button.
        		if(TempItem.m_nStatus == ImageItemBean.UPLOAD_STATUS_FAIL || TempItem.m_nStatus == ImageItemBean.UPLOAD_STATUS_STOP)
	        	{
        			changeButton.setText("重传");
	        		changeButton.setOnClickListener(changeUploadClick);
	        	}
	        	else if(TempItem.m_nStatus == ImageItemBean.UPLOAD_STATUS_UNKNOWN || TempItem.m_nStatus == ImageItemBean.UPLOAD_STATUS_NEW)
	        	{
	        		changeButton.setText("上传");
	        		changeButton.setOnClickListener(changeUploadClick);
	        	}
	        	else if(TempItem.m_nStatus == ImageItemBean.UPLOAD_STATUS_WAIT)
	        	{
	        		changeButton.setText("停止");
	        		changeButton.setOnClickListener(changeStopClick);
	        	}
	        	else
	        	{	        		
	        		changeButton.setVisibility(View.GONE);
	        	}
        		
        		// A null or empty body shows the placeholder, which the tap listener clears and
        		// each save handler turns back into an empty body.
        		if(TempItem.m_strBody != null && !TempItem.m_strBody.equals(""))
                {
                	m_PhotoInfo.setText(TempItem.m_strBody);
                }
                else
                {
                	m_PhotoInfo.setText(ConstantDef.STRING_IMAGE_INFOR_DEFAULT);
                }
        	}        	
        }
        
        /** 设置更新按钮监听器   */ 
        updateButton.setOnClickListener(updateClick);
        
        /** 设置删除按钮监听器   */ 
        deleteButton.setOnClickListener(deleteClick);       
    }
    
    /** 获取图片文件     */
    public Bitmap getBitMap()
    {
    	if(m_preBundle == null)
    		return null;
    	
    	String  strImageId = m_preBundle.getString("imageid");
    	
    	// Returns null when there are no extras or no list item for the id. decodeFile also yields
    	// null when the file cannot be decoded.
    	ImageItemBean TempItem = HandJiePaiMidlet.getInstance().m_midletController.findImageItemById(strImageId);
    	if(TempItem == null)
    	{
    		return null;
    	}
    	    	
    	String tempPicPath = ConstantDef.DIR_MAIN_DATA_IMAGE + strImageId + "." + TempItem.m_strExt;
    	
    	BitmapFactory.Options options = new BitmapFactory.Options(); 
        // Samples at a quarter of the width and height, one sixteenth of the pixels. For example,
        // a 2048 by 1536 photo decodes to 512 by 384.
        options.inSampleSize =  4; 
        Bitmap bm = BitmapFactory.decodeFile(tempPicPath,options);
        return bm;
    }
    
    /** 显示提示信息     */
	public void DisplayToast(String str) 
	{
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}
	
	/**  如果更改了图片状态，或者删除了图片，则通知图片列表进行刷新   */ 
	public void NotifyUpdateListView(boolean bDelete)
	{
    	// The refresh goes only to the list named by the from extra: listuploading, listuploaded
    	// or listnew. A null or other value, or a list whose static handler is null, gets no
    	// message.
    	if(m_preBundle != null)
		{
			String  strImageId = m_preBundle.getString("imageid");
			String  strFrom    = m_preBundle.getString("from");
			
			if(strFrom != null)
			{
				if(strFrom.equals("listuploading"))
				{			
					/** 更新列表      */
					if(PhotoListViewUploadingActivity.myHandler != null)
					{
						/** 发送消息更新页面    */
						Message message = new Message();
						// what marks a status notice, obj carries the image id, and arg1 is 1 for
						// a change or 2 for a delete. The same layout is used for all three lists.
						message.what = ConstantDef.MSG_UPLOAD_STATUS_NOTIFY;
						message.obj = strImageId;
						message.arg1 = 1;
						
						if(bDelete)
						{
							message.arg1 = 2;
						}
						
						// sendMessage queues the message for the handler's looper instead of
						// running the list update here.
						PhotoListViewUploadingActivity.myHandler.sendMessage(message);
					}
				}
				else if(strFrom.equals("listuploaded"))
				{
					/** 更新列表      */
					if(PhotoListViewUploadedActivity.myHandler != null)
					{
						/** 发送消息更新页面    */
						Message message = new Message();
						message.what = ConstantDef.MSG_UPLOAD_STATUS_NOTIFY;
						message.obj = strImageId;
						message.arg1 = 1;
						
						if(bDelete)
						{
							message.arg1 = 2;
						}
						
						PhotoListViewUploadedActivity.myHandler.sendMessage(message);
					}
				}
				else if(strFrom.equals("listnew"))
				{
					/** 更新列表      */
					if(PhotoListViewNewActivity.myHandler != null)
					{
						/** 发送消息更新页面    */
						Message message = new Message();
						message.what = ConstantDef.MSG_UPLOAD_STATUS_NOTIFY;
						message.obj = strImageId;
						message.arg1 = 1;
						
						if(bDelete)
						{
							message.arg1 = 2;
						}
						
						PhotoListViewNewActivity.myHandler.sendMessage(message);
					}
				}					
			}
		}
	}
}
