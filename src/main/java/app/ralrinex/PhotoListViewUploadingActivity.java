/*
 * Shows the photos currently being uploaded, as returned by the controller's
 * findImageItemUploading query. onCreate keeps the instance in the static m_pThis and registers
 * the static handler with the controller, so upload status notifications reach this screen;
 * onDestroy unregisters it and clears m_pThis. A notification with arg1 equal to 2 replaces the
 * adapter with one built from a fresh query; any other arg1 only redraws the existing rows.
 * Tapping a row opens the photo update screen with the image id and the source tag listuploading.
 */
package app.ralrinex;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.bratelor.common.ConstantDef;

import java.util.List;

public class PhotoListViewUploadingActivity extends ListActivity 
{
	/**
	 * Set in onCreate and cleared in onDestroy; the handler ignores notifications while it is
	 * null.
	 */
	public static PhotoListViewUploadingActivity m_pThis = null;
	public static Handler myHandler = new Handler() 
	{
		@Override
	    public void handleMessage(Message msg) 
	    {
			switch( msg.what )
			{
			case ConstantDef.MSG_UPLOAD_STATUS_NOTIFY: // list refresh notification
				{
					if( m_pThis != null )
					{
					    // arg1 of 2 reloads the list from the controller and installs the new
					    // adapter before the redraw.
					    if( msg.arg1 == 2 )
					    	m_pThis.setListAdapter( m_pThis.getAdapter() );  
					    m_pThis.listAdapter.notifyDataSetChanged();							
					}

				}
				break;
			}
	        super.handleMessage(msg);                
	    }
	};
	
	private ListView listView = null;
	private PhotoListAdapter listAdapter = null;
	/**
	 * Backing list of the adapter, so click positions index it directly.
	 */
	List<ImageItemBean> m_imageList = null;
		
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_listview);
        listView = (ListView) findViewById(android.R.id.list);    
        m_pThis = this;
        setListAdapter(getAdapter());  
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{	
				if( m_imageList != null )
				{				
					ImageItemBean item = m_imageList.get(position);
					if( item != null )
					{
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("imageid", item.getImageId());
						bundle.putString("from", "listuploading");
						intent.putExtras(bundle);
						intent.setClass(PhotoListViewUploadingActivity.this, PhotoUpdateActivity.class);
						startActivity(intent);
					}	
				}
			}
        });
        HandJiePaiMidlet.getInstance().m_midletController.registListenHandler(myHandler);
    }
    
    @Override  
    protected void onDestroy()
    {
  	  HandJiePaiMidlet.getInstance().m_midletController.unregistListenHandler(myHandler);
  	  super.onDestroy();
  	  // Cleared after unregistering, so the static handler stops reaching this activity.
  	  m_pThis = null;  
    }  
    
    private PhotoListAdapter getAdapter() 
    {	  
    	// First call queries and builds; later calls empty the old adapter and list before
    	// querying again. On any exception the error is printed and null is returned.
    	if( listAdapter == null )
    	{
    		try
    		{
    	        m_imageList = HandJiePaiMidlet.getInstance().m_midletController.findImageItemUploading();    	        
    	  		listAdapter = new PhotoListAdapter(this,m_imageList);
    		}
    		catch( Exception e)
    		{
    			e.printStackTrace();
    		}	
    	}
    	else
    	{
    		try
    		{
    			// Emptying the adapter also empties m_imageList, the list it was built on.
    			listAdapter.clear();
    			listAdapter = null;
    			if( m_imageList != null )
    			{
    				m_imageList.clear();
    				m_imageList = null;
    			}
    			m_imageList = HandJiePaiMidlet.getInstance().m_midletController.findImageItemUploading();			
    			listAdapter = new PhotoListAdapter(this, m_imageList);
    		}
    		catch( Exception e)
    		{
    			e.printStackTrace();
    		}	
    	}
		return listAdapter; 
    }
    
    /**
     * Shows a short toast message.
     */
    public void DisplayToast(String str)
    {
    	Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }
}
