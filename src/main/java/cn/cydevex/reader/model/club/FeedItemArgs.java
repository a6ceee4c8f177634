/*
 * Empty base class for FeedItem args; GrabBookArgs and TalkAboutArgs extend it.
 */
package cn.cydevex.reader.model.club;

public class FeedItemArgs 
{
	
}
