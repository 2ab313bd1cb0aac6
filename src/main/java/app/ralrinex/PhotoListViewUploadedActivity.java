/*
 * Shows the photos already uploaded, as returned by the controller's findImageItemUploaded query.
 * onCreate keeps the instance in the static m_pThis and registers the static handler with the
 * controller; onDestroy unregisters it and clears m_pThis. A status notification with arg1 equal
 * to 2 rebuilds the adapter from a fresh query; any other arg1 only redraws. Tapping a row opens
 * the photo update screen with the image id and the source tag listuploaded.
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

import com.bratelor.common.ConstantDef;

import java.util.List;

public class PhotoListViewUploadedActivity extends ListActivity 
{
	/**
	 * Set in onCreate and cleared in onDestroy; the handler does nothing while it is null.
	 */
	public static PhotoListViewUploadedActivity m_pThis = null;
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
					    // arg1 of 2 rebuilds the adapter from a new query and installs it before
					    // the redraw.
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
	 * Backing list of the adapter, so a clicked position indexes it directly.
	 */
	private List<ImageItemBean> m_imageList = null;
		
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
						bundle.putString("from", "listuploaded");
						intent.putExtras(bundle);
						intent.setClass(PhotoListViewUploadedActivity.this, PhotoUpdateActivity.class);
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
		  // Cleared after unregistering, so later notifications no longer touch this activity.
		  m_pThis = null;  
	  }  
    
    private PhotoListAdapter getAdapter() 
    {	  
    	// First call queries and builds; later calls empty the old adapter and list before
    	// querying again. If anything throws, the error is printed and null is returned.
    	if( listAdapter == null )
    	{	
    		try
    		{
    	        m_imageList = HandJiePaiMidlet.getInstance().m_midletController.findImageItemUploaded();   	        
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
    			m_imageList = HandJiePaiMidlet.getInstance().m_midletController.findImageItemUploaded();			
    			listAdapter = new PhotoListAdapter(this, m_imageList);
    		}
    		catch( Exception e)
    		{
    			e.printStackTrace();
    		}	
    	}
		return listAdapter;  
    }
    
}
