/*
 * Builds the tree with a stack of open elements: each start tag becomes a child of the element on
 * top, and each text piece is appended to that element.
 */
package ece.xml;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayInputStream;
import java.util.Stack;

/**
 * Builds the XML tree of a UTF-8 document with the platform's pull parser (kXML).
 */
public class KXMLparser
{
	// 返回根元素
	public static XML parser(byte[] data) throws Exception
	{
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new ByteArrayInputStream(data), "UTF-8");
		Stack<XML> open = new Stack<XML>();
		XML root = null;
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next())
		{
			if (event == XmlPullParser.START_TAG)
			{
				XML node = new XML(parser.getName());
				if (open.isEmpty())
				{
					root = node;
				}
				else
				{
					open.peek().m_children.add(node);
				}
				open.push(node);
			}
			else if (event == XmlPullParser.END_TAG)
			{
				open.pop();
			}
			else if (event == XmlPullParser.TEXT && !open.isEmpty())
			{
				// Text around child tags joins the parent, so "<a>x<b>y</b>z</a>" gives a the text
				// "xz" and b the text "y".
				open.peek().m_strText += parser.getText();
			}
		}
		return root;
	}
}
