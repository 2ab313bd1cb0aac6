/*
 * Builds one row per photo item, showing its body text, a block with time, size and upload status,
 * and a downsampled thumbnail read from a file. Rows are cached by list position, so each position
 * is inflated and its image decoded only on its first request. Later requests for that position
 * reuse the cached row and rewrite only the two text views. The passed-in convertView is never
 * used; the cache takes its place.
 */
package app.ralrinex;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratelor.common.ConstantDef;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
    photo adapter
 */
public class PhotoListAdapter extends ArrayAdapter<ImageItemBean>
{
	/**
	 * Inflated rows keyed by list position; nothing removes entries, so a row lives as long as the
	 * adapter.
	 */
	private Map<Integer, View> viewMap = new HashMap<Integer, View>();
	
	public PhotoListAdapter(Activity activity, List<ImageItemBean> imageList) 
	{
		// Resource id 0 is passed because getView inflates its own row layout rather than using
		// ArrayAdapter's default text view.
		super(activity, 0, imageList);
	}
	
    /*获取每行显示具体内容*/
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View rowView = viewMap.get(position);
		
		// First request for this position: inflate, fill text, decode the thumbnail, then cache
		// the row.
		if( rowView == null )
		{
			// Inflated with no parent, so the list does not apply the layout params of the row's
			// root.
			rowView = ((Activity)getContext()).getLayoutInflater().inflate(R.layout.imageitem_row, null);
			
			ImageItemBean imageItem = getItem(position);
			
			TextView textView = (TextView) rowView.findViewById(R.id.title);			
			textView.setText( imageItem.getBody() );
			
			TextView textView2 = (TextView) rowView.findViewById(R.id.time);
			// Builds three lines; for example, time 10:05 and size 35 give the time line, then
			// 大小：35KB, then a status line.
			String strTime = "时间：" + imageItem.getTime();
			strTime += "\n大小：" + imageItem.getSize() + "KB";
			int nStatus = imageItem.getStatus();
			// Each of the six known upload statuses gets its own label; any other value gets the
			// unknown-status label.
			if( nStatus == ImageItemBean.UPLOAD_STATUS_NEW )
				strTime += "\n状态：新拍未传";
			else if( nStatus == ImageItemBean.UPLOAD_STATUS_SUCCESS )
				strTime += "\n状态：上传成功";
			else if( nStatus == ImageItemBean.UPLOAD_STATUS_FAIL )
				strTime += "\n状态：上传失败";
			else if( nStatus == ImageItemBean.UPLOAD_STATUS_STOP )
				strTime += "\n状态：停止上传";
			else if( nStatus == ImageItemBean.UPLOAD_STATUS_UPLOADING )
				strTime += "\n状态：正在上传";
			else if( nStatus == ImageItemBean.UPLOAD_STATUS_WAIT )
				strTime += "\n状态：等待上传";
			else
				strTime += "\n状态：未知状态";
			textView2.setText( strTime );		
				
			ImageView imageView = (ImageView) rowView.findViewById(R.id.image);
			String strImageId = imageItem.getImageId();
			// The thumbnail is set only when an image id is present; otherwise the layout's own
			// image stays.
			if( strImageId != null && !strImageId.isEmpty() )
			{
				BitmapFactory.Options options=new BitmapFactory.Options();
				// A sample size of 8 decodes at one eighth the width and height, so a 3200x2400
				// photo becomes 400x300 and uses 1/64 of the pixels.
				options.inSampleSize=8;
				// Path is the image directory constant, then the id, a dot and the extension, e.g.
				// id abc with ext jpg gives the directory plus abc.jpg.
				String filename = ConstantDef.DIR_MAIN_DATA_IMAGE + strImageId + "." +imageItem.getExt();
				Bitmap bm=BitmapFactory.decodeFile(filename, options);
				BitmapDrawable bmpDraw = new BitmapDrawable(bm);
				imageView.setImageDrawable( bmpDraw );			
			}		
			viewMap.put(position, rowView);
		}
		else
		{
			// Cached row: only title and time/status text are rewritten, so a status change shows
			// without inflating again; the thumbnail set on first build is kept.
			ImageItemBean imageItem = getItem(position);
			
			TextView textView = (TextView) rowView.findViewById(R.id.title);			
			textView.setText( imageItem.getBody() );
			
			TextView textView2 = (TextView) rowView.findViewById(R.id.time);
			String strTime = "时间：" + imageItem.getTime();
			strTime += "\n大小：" + imageItem.getSize() + "KB";
			int nStatus = imageItem.getStatus();
			if( nStatus == ImageItemBean.UPLOAD_STATUS_NEW )
				strTime += "\n状态：新拍未传";
			else if( nStatus == ImageItemBean.UPLOAD_STATUS_SUCCESS )
				strTime += "\n状态：上传成功";
			else if( nStatus == ImageItemBean.UPLOAD_STATUS_FAIL )
				strTime += "\n状态：上传失败";
			else if( nStatus == ImageItemBean.UPLOAD_STATUS_STOP )
				strTime += "\n状态：停止上传";
			else if( nStatus == ImageItemBean.UPLOAD_STATUS_UPLOADING )
				strTime += "\n状态：正在上传";
			else if( nStatus == ImageItemBean.UPLOAD_STATUS_WAIT )
				strTime += "\n状态：等待上传";
			else
				strTime += "\n状态：未知状态";
			textView2.setText( strTime );		
		}		
		return rowView;
	}
}
