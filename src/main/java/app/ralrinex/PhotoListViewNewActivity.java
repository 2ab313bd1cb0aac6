/*
 * Shows the photos not yet uploaded, as returned by the controller's findImageItemNew query.
 * onCreate stores the instance in the static m_pThis and registers the static handler with the
 * controller, so upload status notifications reach this screen; onDestroy unregisters the handler
 * and clears m_pThis. A notification with arg1 equal to 2 rebuilds the adapter from a fresh query,
 * while any other arg1 only redraws the current rows. Tapping a row opens the photo update screen
 * with the image id and a source tag.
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

public class PhotoListViewNewActivity extends ListActivity 
{
	public static PhotoListViewNewActivity m_pThis = null;
	/**
	 * Static handler that reaches the live screen only through m_pThis, so a notification arriving
	 * after onDestroy does nothing.
	 */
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
					    // arg1 of 2 means a full reload: getAdapter queries again and the new
					    // adapter is installed before the redraw.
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
	 * The same list the adapter was built on, so a clicked position indexes it directly.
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
						// The value listnew marks this list as the source; the uploaded and
						// uploading lists send their own values.
						bundle.putString("from", "listnew");
						intent.putExtras(bundle);
						intent.setClass(PhotoListViewNewActivity.this, PhotoUpdateActivity.class);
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
    	// First call queries and builds; later calls discard the old adapter and list first. If
    	// the query or constructor throws, the error is printed and null is returned.
    	if( listAdapter == null )
    	{	
    		try
    		{
    	        m_imageList = HandJiePaiMidlet.getInstance().m_midletController.findImageItemNew();    	   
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
    			// Clearing the adapter also empties m_imageList, since the adapter was built on
    			// that same list.
    			listAdapter.clear();
    			listAdapter = null;
    			if( m_imageList != null )
    			{
    				m_imageList.clear();
    				m_imageList = null;
    			}
    			m_imageList = HandJiePaiMidlet.getInstance().m_midletController.findImageItemNew();			
    			listAdapter = new PhotoListAdapter(this, m_imageList);
    		}
    		catch( Exception e)
    		{
    			e.printStackTrace();
    		}	
    	}
		return listAdapter;  
    }
    
    /*在屏幕底部显示提示*/
    public void DisplayToast(String str)
    {
    	Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }
    
    /*列表添加*/
    private void addItem() 
    {  
    	// Only redraws; items must already be in m_imageList.
    	listAdapter.notifyDataSetChanged();
    }  
  
    /*列表减少显示*/
    private void deleteItem() 
    {  
    	// Removes the last item if there is one and redraws; an empty list is left unchanged.
    	int size = m_imageList.size();    	
    	if( size > 0)
    	{   
    		m_imageList.remove(m_imageList.size() - 1);    
    		listAdapter.notifyDataSetChanged();
    	}
    }  
}
