/*
 * A SAX handler that flattens an XHTML chapter into plain text in text. The head's title comes
 * first as its own line, or titleFallback when the title is blank. Each non-empty p inside body is
 * then appended, followed by a newline and a two-char full-width indent. setTitleFallback must be
 * called before parsing; startDocument starts a new buffer, and reset clears the flags afterwards.
 */
package cn.cydevex.reader.ui.local_read.epub;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class TextHandler extends DefaultHandler 
{
	public StringBuilder text;
	public String elementName;
	private String lastText;
	private boolean inParagraph = false;
	private boolean inBody = false;
	private boolean inHead = false;
	private boolean inTitle = false;

	private String titleFallback;
	public void setTitleFallback(String tfb)
	{
		titleFallback = tfb;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		
		// lastText is cleared for each paragraph so that endElement can tell whether this p
		// produced any text.
		if(inBody && qName.equals("p"))
		{
		    lastText = null;
		    elementName = localName;
		    if (elementName != null)
			inParagraph = true;
		    else
			inParagraph = false;
		}
		
		if(qName.equals("body"))
			inBody = true;

		if(qName.equals("head"))
			inHead = true;
		
		if(inHead && localName.equals("title"))
			inTitle = true;
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		if(inBody && inParagraph)
	    {
	    	lastText = new String(ch, start, length).trim();
	    	if (lastText.length() >= 1)
	    	{
	    		// 去掉段首的全角缩进，统一由下面补上
	    		if (lastText.startsWith("　　"))
	    			lastText = lastText.substring(2, lastText.length());
	    		text.append(lastText);
	    	}
	    }
		
		// Only the first text chunk of the title is used; both flags are then cleared, so later
		// text in head is ignored.
		if(inTitle)
		{
			lastText = new String(ch, start, length).trim();
	    	if (lastText.length() >= 1)
	    	{
	    		text.append(lastText);
	    	}
	    	else
	    	{
				text.append(titleFallback);
	    	}
			text.append("\n");
			text.append("　　");
	    	lastText = "";
			
			inTitle = false;
			inHead = false;
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
        	// A p whose last chunk is blank adds no line break, so <p> </p> contributes nothing.
        	if (localName.equals("p") && lastText != null && lastText.length() > 0)
        	{
        		text.append("\n");
        		text.append("　　");
        	}
        	if (qName.equals("p"))
        		inParagraph = false;
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		
		text = new StringBuilder();
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}
	
	public void reset()
	{
		inBody = false;
		inParagraph = false;
		inHead = false;
		inTitle = false;
	}
}
