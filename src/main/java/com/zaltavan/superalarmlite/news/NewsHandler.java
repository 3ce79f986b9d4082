package com.zaltavan.superalarmlite.news;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for the headlines feed, an RSS document: it gathers the title of each item into one
 * line for the scrolling news view.
 */
public class NewsHandler extends DefaultHandler {

	private static final String SEPARATOR = "   ***   ";

	private StringBuilder news = new StringBuilder();
	private StringBuilder title;
	private boolean inItem;

	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) {
		if (qName.equalsIgnoreCase("item")) {
			inItem = true;
		} else if (inItem && qName.equalsIgnoreCase("title")) {
			title = new StringBuilder();
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName) {
		if (qName.equalsIgnoreCase("item")) {
			inItem = false;
		} else if (title != null && qName.equalsIgnoreCase("title")) {
			String headline = title.toString().trim();
			if (headline.length() > 0) {
				if (news.length() > 0) {
					news.append(SEPARATOR);
				}
				news.append(headline);
			}
			title = null;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		if (title != null) {
			title.append(ch, start, length);
		}
	}

	/**
	 * The item headlines in feed order, or an empty string when the feed has none.
	 */
	public String getNews() {
		return news.toString();
	}
}
