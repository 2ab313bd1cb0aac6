package ece.xml;

import java.util.Vector;

/**
 * One element of a parsed XML document: its name, its text and its child elements.
 */
public class XML
{
	String m_strName;
	String m_strText = "";
	Vector<XML> m_children = new Vector<XML>();

	XML(String strName)
	{
		m_strName = strName;
	}

	// 第一个同名的下级元素，按文档顺序查找，没有则返回null
	public XML find1stByName(String strName)
	{
		for (XML child : m_children)
		{
			if (child.m_strName.equals(strName))
			{
				return child;
			}
			XML found = child.find1stByName(strName);
			if (found != null)
			{
				return found;
			}
		}
		return null;
	}

	// 所有同名的下级元素，按文档顺序
	public Vector<XML> findByName(String strName)
	{
		Vector<XML> found = new Vector<XML>();
		for (XML child : m_children)
		{
			if (child.m_strName.equals(strName))
			{
				found.add(child);
			}
			found.addAll(child.findByName(strName));
		}
		return found;
	}

	public String getText()
	{
		return m_strText;
	}
}
