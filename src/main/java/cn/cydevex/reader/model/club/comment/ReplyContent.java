/*
 * Wraps only the text of a reply JSON object; a missing "text" gives an empty string.
 */
package cn.cydevex.reader.model.club.comment;

import org.json.JSONObject;

public class ReplyContent 
{
	private String text;
	
	public String getText()
	{
		return text;
	}
	
	public ReplyContent(JSONObject json)
	{
		this.text = json.optString("text");
	}
}
