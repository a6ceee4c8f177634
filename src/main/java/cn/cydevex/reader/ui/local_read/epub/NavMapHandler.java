/*
 * A SAX handler that turns a navigation map into NavEntry objects appended to a list supplied by
 * the caller. The most recent non-blank text of a text element becomes the label. Each content
 * element inside a navPoint adds an entry with that label, its src attribute, and a running index
 * that starts at 0.
 */
package cn.cydevex.reader.ui.local_read.epub;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class NavMapHandler extends DefaultHandler {
    public ArrayList entries = new ArrayList();
    public String contentSrc; 
    public String label;
    /**
     * Never cleared in endElement, so chars after a closing text tag still reach the buffer; for
     * whitespace, trimming leaves the label unchanged.
     */
    public String currentTag;
    private int index = 0;
    private boolean inNavPoint = false;
    private StringBuilder textBuffer = new StringBuilder();
	
    public NavMapHandler(ArrayList entries)
    {
	this.entries = entries;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        currentTag = localName;
        
        if(currentTag.equals("navPoint"))
        	inNavPoint = true;
        
        if(currentTag.equals("text"))
        	textBuffer.setLength(0);
        
        if(inNavPoint){
        	if (currentTag.equals("content")) {
        		contentSrc = attributes.getValue("src");
        		NavEntry entry = new NavEntry();
        		entry.title = label;
        		entry.src = contentSrc;
        		entry.index = index++;
        		entries.add(entry);
        	}
        }
    }
    
    @Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		
		// Text may arrive in several calls, so chunks are joined before trimming: "Chap" followed
		// by "ter 1" leaves label "Chapter 1".
		if(currentTag.equals("text"))
    	{
    		textBuffer.append(ch, start, length);
    		String chars = textBuffer.toString().trim();
    		if(chars.length() >= 1)
    			label = chars;
    	}
	}
    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
    	if (localName.equals("navPoint"))
    		inNavPoint = false;
    }
    
    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
    }
    
    @Override
    public void endDocument() throws SAXException {
        super.endDocument();
    }

}
